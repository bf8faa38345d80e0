/*
 * Animates another player's VIP entrance on one view with a single AnimationSet that moves it,
 * fades it in and grows it from zero size about its centre, all at once.
 */
package com.wellavio.texaspoker.anim;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * vip其他玩家进入的动画(平移、淡化、缩放的集合动画)
 *
 */
public class VipPlayersAnim extends Animation {
    Handler playerHander = new Handler();

    AnimationSet set;

    /**
     * Offsets are fractions of the view's own size, and the target Y is negated, so ToYDelta 0.3
     * ends 0.3 heights above the start. After a 600 ms offset the set runs for 250 ms, and
     * fillAfter leaves the view at full size and opacity where it lands.
     */
    public void playAnim(float fromXDelta, float ToXDelta, float fromYDelta, float ToYDelta,
                         final View vipPlayer, final View vVipName, View ivMove, final int type) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, ToXDelta, Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, -ToYDelta);
        // Passing true makes the three parts share one interpolator, so they ease in step.
        set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(trans);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setStartOffset(600);
        set.setDuration(250);
        vipPlayer.clearAnimation();
        set.cancel();
        set.start();
        vipPlayer.startAnimation(set);
        set.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playerHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
