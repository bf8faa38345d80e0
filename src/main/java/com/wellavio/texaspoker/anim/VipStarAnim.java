/*
 * An ImageView showing one star of the VIP animation. init scales the star and places it inside a
 * RelativeLayout. playAnim blinks it after a delay and then hides it through stopAnim.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * vip动画上星星的动画
 *
 */
public class VipStarAnim extends ImageView {
    boolean isAlpha;
    int duration;
    AnimationSet set;
    Context context;
    RelativeLayout.LayoutParams params;

    public VipStarAnim(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
    }

    public VipStarAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
    }

    /**
     * w scales both axes equally about the view's pivot. The margins go through the RelativeLayout
     * params built in the constructor, so the parent is expected to be a RelativeLayout.
     */
    public void init(float w, int leftMargin, int topMargin) {
        setScaleX(w);
        setScaleY(w);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        setLayoutParams(params);
    }


    public void playAnim(int duration) {
        this.duration = duration;
        float a;
        float b;
        if (!isAlpha) {//0.0f代表完全透明，而0.5f则代表半透明
            a = 0.0f;
            b = 1f;
        } else {
            a = 1.0f;
            b = 0.0f;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(a, b);
        alphaAnimation.setDuration(duration);
        // With one repeat the fade plays twice, so duration 400 keeps the star animating for 800
        // ms after the 800 ms start offset before stopAnim hides it.
        alphaAnimation.setRepeatCount(1);//设置重复次数

        alphaAnimation.setStartOffset(800);
        // start followed by setAnimation lets the fade begin on the view's next drawn frame.
        alphaAnimation.start();
        setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sets the view GONE, and clears and cancels the animation only when set is non-null.
     */
    public void stopAnim() {
        setVisibility(GONE);
        if (set != null) {
            clearAnimation();
            set.cancel();
        }
    }
}
