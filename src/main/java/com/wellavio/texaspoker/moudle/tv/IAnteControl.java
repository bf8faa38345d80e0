/*
 * Contract for a betting panel: round-based updates, section visibility, ante changes and ante
 * bounds.
 */
package com.wellavio.texaspoker.moudle.tv;

public interface IAnteControl {
    public void updateView(int round);
    public void ShowBJ(int id, boolean bool);
    public void SetAnteValue(int value);
    public void updateAnteValue();
    public void setMinAnte(int value);
    public void setMaxAnte(int value);
}
