/*
 * Declares a chainable contract for animating a number in a MagicTextView: set the values, the
 * duration and an end callback, then start.
 */
package com.wellavio.texaspoker.moudle;

public interface IRiseNumber {
    MagicTextView withNumber(int start, int end, String type);

    MagicTextView withNumber(float number, boolean offsetOrTotal);

    MagicTextView setDuration(long duration);

    void setOnEnd(MagicTextView.EndListener callback);

    void start();
}
