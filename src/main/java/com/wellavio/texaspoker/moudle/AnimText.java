/*
 * Shows a text label that slides and fades in, then hides itself and notifies a listener. initText
 * applies the text, the colour, the pixel size and fake bold. playAnim builds a one-second
 * translate-plus-alpha set. When the set ends, stopAnim sets the view GONE before
 * ICompleted.onComplete is called, so the listener finds the view already hidden.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

public class AnimText extends TextView {

    Context context;

    /**
     * 设定完成后的监听
     * @param iCompleted
     */
    public void setComplete(ICompleted iCompleted){
        this.iCompleted = iCompleted;
    }

    /**
     * 播放完成
     */
    public interface ICompleted {
        void onComplete();
    }

    /**
     * Optional; while it is null, the end of the animation only hides the view.
     */
    ICompleted iCompleted = null;
    AnimationSet set;

    public AnimText(Context context) {
        super(context);
        this.context = context;
    }

    public AnimText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置文字及样式
     * @param _str
     */
    public void initText(String _str){
        setText(_str);
        setTextColor(context.getResources().getColor(R.color.anim_text_color));
        // COMPLEX_UNIT_PX makes the pixel size read from the dimension resource apply as is,
        // without scaling it again by density.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimensionPixelSize(R.dimen.textsize_40px));
        getPaint().setFakeBoldText(true);
    }

    /**
     * 播放动画
     */
    public void playAnim(float _fromXDelta, float _toXDelta, float _fromYDelta, float _toYDelta){
        setVisibility(VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(_fromXDelta, _toXDelta, _fromYDelta, _toYDelta);//设置动画的移动坐标
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);//设置渐变范围
        // Passing true makes the translate and the alpha share one interpolator, and the set's
        // 1000 ms duration then applies to both children.
        set = new AnimationSet(true);
        set.addAnimation(anim);
        set.addAnimation(alpha);
        set.setDuration(1000);//设置持续时间
        startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                /**
                 * 隐藏，并且停止动画
                 */
                stopAnim();
                if (iCompleted!=null){
                    iCompleted.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 停止动画
     */
    public void stopAnim(){
        // Callable before playAnim: while no set has been built, only the visibility changes.
        setVisibility(GONE);
        if (set!=null){
            set.cancel();
        }
    }
}
