/*
 * Drives an inflated ante panel for each betting round: button labels and tags, side-bet sections
 * and the current ante. The constructor looks up four border frames, hides them and writes the
 * scene's min-max range into the limit label. updateView(0) resets curAnte to the scene minimum
 * and shows the borders; SetAnteValue then moves curAnte by a step and clamps it to
 * minAnte/maxAnte, which setMinAnte and setMaxAnte must fill first. updateAnteValue renders
 * curAnte plus bonus and jackpot amounts, using the flags that updateJorB sets.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

public class TvAnteControlView implements IAnteControl{
    /**
     * Root of the panel; every child lookup in this class goes through it.
     */
    final View ante;
    FrameLayout upView,downView,rightView,leftView;
    /**
     * minAnte and maxAnte start at 0, and SetAnteValue clamps to them.
     */
    int maxAnte,minAnte,curAnte;
    /**
     * Both side bets start enabled, so their amounts show by default.
     */
    boolean isBouns = true;
    boolean isJackpot = true;

    public TvAnteControlView(View ante) {
        this.ante = ante;
        upView = (FrameLayout)ante.findViewById(R.id.fl_ante_up);
        downView = (FrameLayout)ante.findViewById(R.id.fl_ante_down);
        rightView = (FrameLayout)ante.findViewById(R.id.fl_ante_right);
        leftView = (FrameLayout)ante.findViewById(R.id.fl_ante_left);
        showBorderBtn(View.INVISIBLE);

        StrokeTextView limitStr = (StrokeTextView)ante.findViewById(R.id.tv_ante_limit);
        String limit = "("+ NumberUtils.getGapNum(QScene.getInstance().minAnte)+"-"+NumberUtils.getGapNum(QScene.getInstance().maxAnte)+")";
        limitStr.setText(limit);
    }


    @Override
    public void updateView(int round) {
        ShaderTextView tvBet = (ShaderTextView)ante.findViewById(R.id.tvBetOK);
        ShaderTextView tvFold = (ShaderTextView)ante.findViewById(R.id.tvFold);
        Button btBet = (Button)ante.findViewById(R.id.betOKBtn);
        Button btFold = (Button)ante.findViewById(R.id.betGiveupBtn);
        // Borders are hidden on every round, and only round 0 shows them again.
        showBorderBtn(View.INVISIBLE);
        if (!FocusMetroManager.isInMenu){
            btBet.requestFocus();
        }

        // Each round gives the two buttons different labels and different negative tags. Rounds
        // other than 0 to 3 only hide the borders and request focus.
        switch (round) {
            case 0:
                tvBet.setText(R.string.btn_texas_ante);
                tvFold.setText(R.string.btn_texas_fold);
                btBet.setTag(-1);
                btFold.setTag(-6);
                ShowBJ(R.id.fl_ante_up, QConfig.getInstance().mBonus);
                ShowBJ(R.id.fl_ante_down, QConfig.getInstance().mJackpot);
                // The ante restarts from the scene's minimum, not from the minAnte field.
                curAnte = QScene.getInstance().minAnte;
                updateAnteValue();
                showBorderBtn(View.VISIBLE);
                break;
            case 1:
                tvBet.setText(R.string.btn_texas_bet);
                tvFold.setText(R.string.btn_texas_fold);
                btBet.setTag(-2);
                btFold.setTag(-3);
                break;
            case 2:
            case 3:
                tvBet.setText(R.string.btn_texas_call);
                tvFold.setText(R.string.btn_texas_check);
                btBet.setTag(-4);
                btFold.setTag(-5);
                break;
        }
    }

    @Override
    public void ShowBJ(int id, boolean bool) {
        // A null result means the id is not inside this panel, and then nothing changes.
        FrameLayout flbj = (FrameLayout)ante.findViewById(id);
        if (flbj != null){
            if (bool){
                flbj.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE instead of GONE keeps the section's space in the layout.
                flbj.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void SetAnteValue(int value) {
        int chipNum = (curAnte + value);
        if (chipNum < minAnte){
            chipNum = minAnte;
        }else if(chipNum > maxAnte){
            chipNum = maxAnte;
        }
        curAnte = chipNum;
        updateAnteValue();
    }


    public void showBorderBtn(int showType){
        upView.setVisibility(showType);
        downView.setVisibility(showType);
        rightView.setVisibility(showType);
        leftView.setVisibility(showType);
    }

    @Override
    public void updateAnteValue() {
        TvBetChip tvAnte = (TvBetChip)ante.findViewById(R.id.tv_ante);
        TvBetChip tvBouns = (TvBetChip)ante.findViewById(R.id.tv_bouns);
        TvBetChip tvJackpot = (TvBetChip)ante.findViewById(R.id.tv_jackpot);
        tvAnte.setNumStr(String.valueOf(curAnte));
        // The side bets are half the ante, using integer division: an ante of 25 gives 12.
        int bjVal = curAnte/2;
        tvBouns.setNumStr(String.valueOf(isBouns ? bjVal : 0));
        tvJackpot.setNumStr(String.valueOf(isJackpot ? bjVal : 0));
        // Only the ante chip is asked to redraw here.
        tvAnte.postInvalidate();
    }


    /**
     * A type of 6 toggles the bonus and any other type toggles the jackpot. The new value appears
     * only after the next updateAnteValue.
     */
    public void updateJorB(boolean isCheck, int type){
        if (type == 6){
            isBouns = isCheck;
        }else{
            isJackpot = isCheck;
        }
    }

    @Override
    public void setMinAnte(int value) {
        minAnte = value;
    }

    @Override
    public void setMaxAnte(int value) {
        maxAnte = value;
    }
}
