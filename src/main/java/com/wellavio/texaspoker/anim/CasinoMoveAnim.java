/*
 * Shows an icon that slides into place while fading in, then hides itself. initAnteIcon adds the
 * ImageView; playAnim moves the layout vertically and PlayAnimX horizontally. Each runs a
 * translate-plus-alpha set with a 200 ms start offset. When the set ends, a delayed runnable calls
 * stopCaionAnim, which hides the layout and the icon. The set field holds the most recently
 * started animation.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CasinoMoveAnim extends LinearLayout {

    Context mContext;
    ImageView imageView;
    
    AnimationSet set;
    Handler handler = new Handler();
    
    public CasinoMoveAnim(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public CasinoMoveAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
    
    /**
     * colWidth and colHeight are dimension resource ids converted to pixels; each call adds
     * another ImageView and the field keeps only the newest.
     */
    public void initAnteIcon(int res,int colWidth,int colHeight){
        imageView = new ImageView(mContext);
        addView(imageView);
        
        LayoutParams params = new LayoutParams(
                getResources().getDimensionPixelSize(colWidth),
                getResources().getDimensionPixelSize(colHeight));
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(res);
    }
    
    public void playAnim(int posx,int fosy,int tosy){
        setVisibility(View.VISIBLE);
        if(imageView != null){
            imageView.setVisibility(View.VISIBLE);
        }
        
        // Offsets are pixels relative to the layout's position: posx 0, fosy 100, tosy 0 starts
        // 100 px below and ends in place.
        TranslateAnimation translateAnimation = new TranslateAnimation(posx,posx,fosy,tosy);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        
        // The duration set on the set applies to both children, which share the set's
        // interpolator.
        set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(300);
        // The set runs on the layout itself, so the icon moves with it.
        startAnimation(set);
        set.setFillAfter(true);
        set.setStartOffset(200);
        
        set.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
                // With fill-after, the layout stays at its end position for 1000 ms before it is
                // hidden.
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Drops any still-queued copy of this runnable before hiding.
                        handler.removeCallbacks(this);
                        stopCaionAnim();
                    }
                }, 1000);
            }
        });
    }
    
    public void PlayAnimX(int fox, int tox, int fosy){
        setVisibility(View.VISIBLE);
        if(imageView != null){
            imageView.setVisibility(View.VISIBLE);
        }
        
        // Horizontal variant: y stays at fosy while x goes from fox to tox over 400 ms, and hiding
        // follows 700 ms after the end.
        TranslateAnimation translateAnimation = new TranslateAnimation(fox,tox,fosy,fosy);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        
        set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(400);
        
        startAnimation(set);
        set.setFillAfter(true);
        set.setStartOffset(200);
        set.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        stopCaionAnim();
                    }
                }, 700);
            }
        });
    }
    
    public void stopCaionAnim(){
        
        // The layout is always hidden; the set is cancelled and the icon cleared only when both an
        // icon and a set exist.
        setVisibility(View.GONE);
        if(imageView != null && set != null){
            set.cancel();
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
        }
    }
}
