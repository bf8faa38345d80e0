/*
 * Runs a countdown on a NumView, one animation per number. run() makes the view visible and starts
 * resetCountdown(). Each animation's end listener lowers count and starts the next step by calling
 * resetCountdown() again, so the countdown is driven by animation callbacks, not a loop. When
 * count reaches zero the view is hidden and a "CLEAR_COUNTDOWN" broadcast is sent. Callers set
 * ivImage, count and the skin fields before posting the runnable.
 */
package com.wellavio.texaspoker.runnable;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.moudle.NumView;

public class TurnNumRunnable implements Runnable {

    private Context context;
    public NumView ivImage = null;
    public int resId = 0;
    /**
     * Number shown by the current step; lowered by one at the end of each animation.
     */
    public int count;
    public String skin = "bet";
    /**
     * Checked only when an animation ends, so setting it stops the chain after the current step
     * instead of cutting the animation short.
     */
    public boolean isStop;
    /**
     * When positive, the step whose count is at or below this value and every later step use
     * newSkin; zero leaves the skin unchanged.
     */
    public int changeCount = 0;
    public String newSkin = "bet";

    @Override
    public void run() {
        // The context must be set before resetCountdown(), which reads resources from it.
        context = TexaspokerApplication.getAppContext();
        ivImage.setVisibility(View.VISIBLE);
        resetCountdown();
    }

    void resetCountdown(){
        if (ivImage != null) {
            int move = -context.getResources().getDimensionPixelSize(R.dimen.y24);
            ivImage.setValue(count, skin, true, move);

            int countdown = R.anim.casino_countdown;
            if (QConfig.getInstance().mTv){
                countdown = R.anim.tv_countdown;
            }
            Animation hideAction = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), countdown);
            hideAction.setFillAfter(true);
            ivImage.startAnimation(hideAction);
            hideAction.start();
            hideAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isStop)
                    {
                        count--;
                        // Example: count 3, changeCount 2: 3 shows with skin; after it ends count
                        // becomes 2, skin switches to newSkin, and 2 then 1 show with it.
                        if (changeCount > 0 && count <= changeCount) {
                            skin = newSkin;
                        }
                        if (count > 0)
                        {
                            ivImage.setVisibility(View.VISIBLE);
                            resetCountdown();
                        } else {
                            // At zero the fill-after state is cleared so the view can be hidden.
                            ivImage.clearAnimation();

                            ivImage.setVisibility(View.INVISIBLE);
                            Intent mIntent = new Intent("CLEAR_COUNTDOWN");
                            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
