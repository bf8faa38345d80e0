/*
 * Plays a pop-in animation on one count image for GiftNumGroup. The direction passed at
 * construction picks the animation resource, and resetNum starts it again each time the group
 * reveals this image.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

/**
 * Desc: 礼物视图特效里面的每个数字动画item
 */


public class GiftNumAnim {

    private Context context;
    public ImageView ivImage = null;

    private int direction = 1;

    public GiftNumAnim(int direction) {
        this.direction = direction;
    }

    public void resetNum() {
        // Does nothing until ivImage has been assigned.
        if (ivImage != null) {

            context = TexaspokerApplication.getAppContext();

            int animId = R.anim.num_right_anim;
            // -1 picks num_left_anim; any other value picks num_right_anim.
            if (direction == -1) {
                animId = R.anim.num_left_anim;
            }
            Animation animation = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), animId);
            // Tension 3 makes the image overshoot its end position before it settles.
            OvershootInterpolator lin = new OvershootInterpolator(3);
            animation.setInterpolator(lin);
            // setFillAfter holds the end frame until onAnimationEnd clears the animation, which
            // returns the image to its plain layout state.
            animation.setFillAfter(true);
            ivImage.startAnimation(animation);
            animation.start();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.cancel();
                    ivImage.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
}
