/*
 * Plays a VIP's car entrance in chat. The car view first runs an animation resource, then the name
 * view appears. After a pause, playAnim slides the car left and down while fading it out.
 * startvip2Anim begins this chain and schedules playAnim itself, and stopAnim cancels the
 * slide-out kept in the shared set field.
 */
package com.wellavio.texaspoker.anim;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

/**
 * vip自己出现车的聊天动画(平移加淡化的集合动画)
 *
 */
public class VipMoveAnim extends Animation {
    private ObjectAnimator animator;
    Handler moveHander = new Handler();
    Handler delayHandler = new Handler();


    /**
     * When the resource animation ends, the name view stays shown for 3800 ms if type is 3 and
     * 2800 ms otherwise, and then the slide-out runs with a shift of half the car's width.
     */
    public void startvip2Anim(final View ivMove, final View vVipName, final int type) {
        final Animation anim = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(),
                R.anim.vip_car);
        ivMove.clearAnimation();
        ivMove.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is dropped before clearAnimation so that clearing cannot fire this
                // end callback a second time.
                anim.setAnimationListener(null);
                ivMove.clearAnimation();
                vVipName.setVisibility(View.VISIBLE);
                if (type == 3) {
                    moveHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playAnim(ivMove, vVipName, 0.5f, type);
                        }
                    }, 2800 + 1000);
                } else {
                    moveHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playAnim(ivMove, vVipName, 0.5f, type);
                        }

                    }, 1800 + 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Holds the latest slide-out so that stopAnim can cancel it; each playAnim call replaces it.
     */
    AnimationSet set;

    /**
     * With tranToXDelta 0.5 the view moves left by half its own width and down by a fifth of its
     * height over 500 ms, while alpha falls from 0.7 to 0. flVipApron is made INVISIBLE, so it
     * keeps its layout space.
     */
    public void playAnim(final View vmove, final View flVipApron, float tranToXDelta, int type) {
        vmove.setVisibility(View.VISIBLE);
        flVipApron.setVisibility(View.INVISIBLE);
        set = new AnimationSet(true);

        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -tranToXDelta, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
        set.addAnimation(trans);
        set.addAnimation(alphaAnimation);
        set.setDuration(500);
        // fillAfter holds the faded end state until the end callback clears the animation and sets
        // the view GONE.
        set.setFillAfter(true);
        vmove.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vmove.clearAnimation();
                set.setAnimationListener(null);
                set.cancel();
                vmove.setVisibility(View.GONE);
                playAgain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.start();
    }

    private void playAgain() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setAnim(ViewGroup ivPlayer) {
        LayoutTransition layoutTransition = ivPlayer.getLayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
    }

    public void stopAnim() {

        if (set != null) {
            set.cancel();
        }
    }
}
