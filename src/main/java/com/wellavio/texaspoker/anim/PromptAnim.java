/*
 * Fades an ImageView in and out with alpha animations to make a prompt button blink. All three
 * playAnim overloads read the shared isAlpha flag to pick the fade direction. Only the overload
 * without a final argument flips that flag, restarting itself from its end callback so the image
 * pulses until stopAnim detaches the callback. The other two overloads play once and then hide the
 * image, either after a delay or at once.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * 闪烁按钮(更多)动画
 *
 */
public class PromptAnim extends LinearLayout {
    Context context;
    /**
     * Each playAnim overload reads this to choose a rising or a falling fade; only the end
     * callback of the looping overload toggles it.
     */
    boolean isAlpha;//是否为淡出过程

    public PromptAnim(Context context) {
        super(context);
        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public PromptAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Plays one fade up to full opacity, or from full down to half when isAlpha is set; with type
     * 2 the image is hidden 500 ms after the pass ends, and any other type leaves it visible.
     */
    public void playAnim(int duration, final ImageView iv, int startOffset, final int type) {
        iv.setVisibility(VISIBLE);
        AlphaAnimation alphaAnimation = null;
        if (!isAlpha) {
            alphaAnimation = new AlphaAnimation(0.0f, 1f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        }

        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(startOffset);
        // The set, clear, cancel and start calls all end in startAnimation, which runs the fade
        // from its beginning even if another animation was attached.
        iv.setAnimation(alphaAnimation);
        iv.clearAnimation();

        alphaAnimation.cancel();
        alphaAnimation.start();
        iv.startAnimation(alphaAnimation);


        // A listener attached after startAnimation still gets every callback, because the
        // animation only begins on the view's next drawn frame.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 2) {//type==2时隐藏按钮
                            iv.setVisibility(GONE);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A repeat count of 1 plays the fade twice, so with duration 300 the image pulses for 600 ms
     * after startOffset and is then set GONE at once.
     */
    public void playAnim(int duration, final ImageView iv, int startOffset, final SeekBar progress) {
        iv.setVisibility(VISIBLE);

        AlphaAnimation alphaAnimation = null;
        if (!isAlpha) {
            alphaAnimation = new AlphaAnimation(0.5f, 1f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        }

        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(1);//设置重复次数
        alphaAnimation.setStartOffset(startOffset);
        iv.setAnimation(alphaAnimation);
        iv.clearAnimation();

        alphaAnimation.cancel();
        alphaAnimation.start();
        iv.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Each end flips isAlpha and calls this method again with the same arguments, so the image
     * alternates between 0 and 1 opacity with startOffset before every pass, until stopAnim breaks
     * the chain.
     */
    public void playAnim(int duration, final ImageView iv, int startOffset) {
        iv.setVisibility(VISIBLE);
        AlphaAnimation alphaAnimation = null;
        if (!isAlpha) {
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }

        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(startOffset);
        iv.setAnimation(alphaAnimation);
        iv.clearAnimation();

        alphaAnimation.cancel();
        alphaAnimation.start();
        iv.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAlpha = !isAlpha;
                playAnim(duration, iv, startOffset);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The listener is removed before clearing, so ending the animation here cannot start another
     * pass of the looping overload.
     */
    public void stopAnim(ImageView imageView) {
        imageView.setVisibility(GONE);
        Animation animation = imageView.getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
        }
        imageView.clearAnimation();
    }


}
