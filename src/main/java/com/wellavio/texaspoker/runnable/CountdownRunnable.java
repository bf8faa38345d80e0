/*
 * Plays a numeric countdown on an ImageView by showing the drawable named skin plus the current
 * count while a countdown animation runs, then stepping down when each animation ends. The caller
 * sets ivImage, count and the skin fields before run; resetCountdown re-invokes itself from the
 * animation end listener until count reaches 0 or isStop is set. Once count falls to changeCount,
 * the remaining frames use newSkin.
 */
package com.wellavio.texaspoker.runnable;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;

public class CountdownRunnable implements Runnable {
    private Context context;
    public int count;
    public boolean isStop;
    public ImageView ivImage = null;
    public int resId = 0;
    public String skin = "bet";
    public int changeCount = 0;
    public String newSkin = "bet";

    public void run() {
        context = TexaspokerApplication.getAppContext();
        // ivImage is used here without a null check, so it must be assigned before run.
        ivImage.setVisibility(View.VISIBLE);
        resetCountdown();
    }

    void resetCountdown() {
        if (ivImage != null) {
            // Example: skin "bet" and count 3 look up the drawable named bet3; a name that is not
            // found yields id 0, which clears the background.
            final int id = context.getResources().getIdentifier(skin + count, "drawable", context.getPackageName());
            ivImage.setBackgroundResource(id);
            // The TV build (QConfig.mTv) uses its own animation resource.
            int resource = QConfig.getInstance().mTv ? R.anim.tv_countdown : R.anim.countdown;
            Animation animation = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), resource);
            animation.setFillAfter(true);
            ivImage.startAnimation(animation);
            animation.start();

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting isStop freezes the current frame: the chain stops, and the view is
                    // neither cleared nor hidden.
                    if (!isStop) {
                        count--;
                        // Example: starting at count 5 with changeCount 3, frames 5 and 4 use
                        // skin, while frames 3, 2 and 1 use newSkin; with changeCount 0, the skin
                        // never switches.
                        if (changeCount > 0 && count <= changeCount) {
                            skin = newSkin;
                        }
                        if (count > 0) {
                            resetCountdown();
                        } else {
                            // After the last frame, the animation and background are cleared and
                            // the view is hidden until the next run.
                            ivImage.clearAnimation();
                            ivImage.setBackgroundResource(0);
                            ivImage.setVisibility(View.INVISIBLE);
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
