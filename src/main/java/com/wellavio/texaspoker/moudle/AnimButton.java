/*
 * Plays this view's frame animation through EffectAnimManager, either once or repeatedly on a
 * Handler timer. startAnim fires the first play at once and can post a runnable that replays and
 * reposts itself every intervalTime ms. The attach and detach callbacks cancel and resume that
 * loop, so it runs only while the view is attached.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

public class AnimButton extends AnimFx {

    Context context;
    private int intervalTime = 2000;
    private boolean repeating = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so each
     * replay runs on that thread.
     */
    Handler handlerTime = new Handler();
    Runnable runnableTime = new Runnable(){
        @Override
        public void run(){
            animFx.setFrameList("");
            EffectAnimManager.getInstance().addFrameObject(animFx);
            handlerTime.postDelayed(runnableTime, intervalTime);  // 每隔intervalTime毫秒执行一次runnable.
        }
    };

    AnimFx animFx;

    public AnimButton(Context context){
        super(context);
        animFx = this;
    }

    public AnimButton(Context _context, AttributeSet _attrs){
        super(_context, _attrs);
        context = _context;
        animFx = this;
    }

    /**
     * 开始动画
     * @param _intervalTime
     */
    public void startAnim(int _intervalTime){
        // Clearing any pending run first keeps repeated startAnim calls from stacking several
        // timers.
        handlerTime.removeCallbacks(runnableTime);
        intervalTime = _intervalTime;
        // An interval of 0 or less plays once and leaves repeating false, so a later reattach does
        // not restart the loop.
        repeating = _intervalTime > 0;
        animFx.setFrameList("");
        EffectAnimManager.getInstance().addFrameObject(animFx);
        if (_intervalTime>0){
            handlerTime.postDelayed(runnableTime, intervalTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (repeating) {
            handlerTime.removeCallbacks(runnableTime);
            handlerTime.postDelayed(runnableTime, intervalTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handlerTime.removeCallbacks(runnableTime);
        super.onDetachedFromWindow();
    }
}
