/*
 * Shows and tears down the win or lose effect for one game result inside the tv_result layout. The
 * constructor reads the GameResult singleton once, inflates the win or lose layout and puts the
 * total in the chip text. showEffect then starts the animations for that result, and hideEffect
 * stops them and empties tv_result. The win path also adds a star TipAnimSurface to the activity
 * content, which hideEffect removes. isShow tracks whether an effect is on screen between these
 * two calls.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.surface.TipAnimSurface;
import com.wellavio.texaspoker.info.GameResult;
import com.wellavio.texaspoker.moudle.ShaderTextView;

public class TvGameResultView {

    public boolean isShow = false;

    Activity activity;

    RelativeLayout parentView;

    /**
     * Copied from GameResult at construction: 1 means the win layout was inflated, 0 the lose
     * layout. Later changes to GameResult do not affect this view.
     */
    public int result;

    TipAnimSurface tipAnim;
    ColorMatrixColorFilter filter;

    ShaderTextView chip;

    public TvGameResultView(Activity activity) {
        this.activity = activity;
        parentView = (RelativeLayout) activity.findViewById(R.id.tv_result);

        GameResult gameResult = GameResult.getInstance();
        result = gameResult.result;
        // Only 1 and 0 inflate a layout, and tv_chip must come from one of them for chip to be
        // found.
        if (gameResult.result == 1) {
            LayoutInflater.from(activity).inflate(R.layout.tv_view_effect_win, parentView);
        } else if (gameResult.result == 0) {
            LayoutInflater.from(activity).inflate(R.layout.tv_view_effect_lose, parentView);
        }

        chip = (ShaderTextView) parentView.findViewById(R.id.tv_chip);
        chip.setText("" + gameResult.total);

        // Saturation 0.3 keeps 30% of the colour; showEffect applies this to the lose background.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.3f);
        filter = new ColorMatrixColorFilter(matrix);
    }


    public void hideEffect() {
        isShow = false;
        // Which layout is present is detected by the test_win and test_lose ids rather than by
        // result, so only animations that exist are stopped.
        if (parentView.findViewById(R.id.test_win) != null) {

            ImageView iv_3d = (ImageView) activity.findViewById(R.id.tv_youwin_line);
            iv_3d.clearAnimation();
            ImageView animImg = (ImageView) activity.findViewById(R.id.win_anim);
            AnimationDrawable anim = (AnimationDrawable) animImg.getBackground();
            if (anim != null) {
                anim.stop();
            }
            // tipAnim was added to the activity content, outside parentView, so it is removed from
            // its own parent. Setting it to null makes the next ShowTipAnim build a fresh one.
            if (tipAnim != null) {
                tipAnim.stop();
                ViewGroup tipParent = (ViewGroup) tipAnim.getParent();
                if (tipParent != null) {
                    tipParent.removeView(tipAnim);
                }
                tipAnim = null;
            }
        }

        if (parentView.findViewById(R.id.test_lose) != null) {

            ImageView animImg = (ImageView) activity.findViewById(R.id.lose_anim);
            AnimationDrawable anim = (AnimationDrawable) animImg.getBackground();
            if (anim != null) {
                anim.stop();
            }

            ImageView iv = (ImageView) activity.findViewById(R.id.tv_youlose_deng);
            iv.clearAnimation();
        }
        // Clearing tv_result last lets the lookups above still find the inflated views.
        parentView.removeAllViews();
    }

    public void showEffect() {
        isShow = true;
        if (result == 1) {
            // stop before start rewinds the frame_win background. The sun animation on
            // tv_youwin_line then runs at constant speed.
            ImageView animImg = (ImageView) activity.findViewById(R.id.win_anim);
            if (animImg != null) {
                animImg.setBackgroundResource(R.drawable.frame_win);
                AnimationDrawable anim = (AnimationDrawable) animImg.getBackground();
                anim.stop();
                anim.start();
            }
            ImageView iv_3d = (ImageView) activity.findViewById(R.id.tv_youwin_line);

            //动画
            Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_sun);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            iv_3d.startAnimation(operatingAnim);
            operatingAnim.start();

            ShowTipAnim(7);
        } else if (result == 0) {
            LinearLayout ll = (LinearLayout) activity.findViewById(R.id.lose_bg);
            ll.getBackground().setColorFilter(filter);

            ImageView iv = (ImageView) activity.findViewById(R.id.tv_youlose_deng);

            //动画
            Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.tv_deng_alpha);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            iv.startAnimation(operatingAnim);
            operatingAnim.start();


            ImageView animImg = (ImageView) activity.findViewById(R.id.lose_anim);
            int locationTo[] = new int[2];
            animImg.getLocationOnScreen(locationTo);

            ImageView wlAnim = (ImageView) activity.findViewById(R.id.lose_tag);
            int location[] = new int[2];
            wlAnim.getLocationOnScreen(location);
            Log.d("focus", "fromX = " + location[0] + ", fromY=" + location[1] + "top = " + wlAnim.getTop());

            int gapH = activity.getResources().getDimensionPixelSize(R.dimen.y450);

            // lose_tag moves from its own screen position to that of lose_anim, lowered by the
            // y450 dimension. With lose_tag at y 200, lose_anim at y 500 and a 450 px gap, it
            // travels 750 px down over 300 ms.
            TranslateAnimation animation = new TranslateAnimation(0, locationTo[0] - location[0], 0, locationTo[1] + gapH - location[1]);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(300);
            wlAnim.setAnimation(animation);

            //动画监听器
            Animation.AnimationListener animListenerGiftNotify = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // When the drop ends, the frame_lose animation starts and lose_tag is hidden,
                    // so the moving tag hands over to the frame animation.
                    ImageView animImg = (ImageView) activity.findViewById(R.id.lose_anim);
                    if (animImg != null) {
                        animImg.setBackgroundResource(R.drawable.frame_lose);
                        AnimationDrawable anim = (AnimationDrawable) animImg.getBackground();
                        anim.stop();
                        anim.start();
                    }

                    ImageView big = ((ImageView)activity.findViewById(R.id.lose_tag));
                    big.setVisibility(View.INVISIBLE);
                }
            };
            animation.setAnimationListener(animListenerGiftNotify);
        }
    }




    //显示星光动画
    void ShowTipAnim(int num) {
        // TipAnimSurface keeps its size in static fields, so these are set before the first
        // instance is created. Later calls reuse the same surface, reload the tv_star_ bitmaps and
        // start it again.
        if (tipAnim == null) {
            TipAnimSurface.SCREEN_WIDTH = activity.getResources().getDimensionPixelSize(R.dimen.y900);
            TipAnimSurface.SCREEN_HEIGHT = activity.getResources().getDimensionPixelSize(R.dimen.y350);
            tipAnim = new TipAnimSurface(activity, R.dimen.y50, R.dimen.y200, R.dimen.y400);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            activity.addContentView(tipAnim, params);
            tipAnim.initBitmap("tv_star_", 5, 4);
            tipAnim.showRadomAnim(num, 70);
        } else {
            tipAnim.initBitmap("tv_star_", 5, 4);
            tipAnim.showRadomAnim(num, 70);
        }
        tipAnim.start();
    }
}
