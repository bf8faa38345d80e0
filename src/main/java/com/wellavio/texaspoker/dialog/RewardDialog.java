/*
 * Extends the auto-dismissing dialog builder with a reward display. contentView must be set to a
 * layout that contains llRewards, ivSun, ivSunCircle, tvSubhead and rlReward. addSunEffect or
 * removeSunEffect must run before addItem, clearItem or showSubhead, because those two methods
 * fill the view fields that the rest use. Both modes make a touch-down on rlReward dismiss the
 * dialog created by show().
 */
package com.wellavio.texaspoker.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFlower;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

public class RewardDialog extends DelayDialog {
    LinearLayout llRewards;
    AnimFlower starEffect;
    ImageView ivSun,ivSunCircle;
    TextView tvSubhead;
    private Runnable effectOver = new Runnable() {
        @Override
        public void run() {
            EffectAnimManager.getInstance().removeRenderObject(starEffect);
            starEffect.setVisibility(View.GONE);
        }
    };
    public RewardDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Looks up the views, shows and rotates the sun images, plays the pop-in animation on the
     * reward panel, and hides the subhead.
     */
    public void addSunEffect(){
        llRewards=(LinearLayout)contentView.findViewById(R.id.llRewards);
        ivSun=(ImageView)contentView.findViewById(R.id.ivSun);
        ivSunCircle=(ImageView)contentView.findViewById(R.id.ivSunCircle);

        tvSubhead=(TextView)contentView.findViewById(R.id.tvSubhead);


        ivSun.setVisibility(View.VISIBLE);
        ivSunCircle.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_sun);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the sun turning at a constant speed instead of easing in and
        // out.
        operatingAnim.setInterpolator(lin);
        ivSun.startAnimation(operatingAnim);
        operatingAnim.start();

 
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.popup_enter);
        FrameLayout rlReward=(FrameLayout)contentView.findViewById(R.id.rlReward);
        // Only ACTION_DOWN is consumed. The dialog field stays null until show() runs, so touches
        // before that dismiss nothing.
        rlReward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if(dialog!=null)
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        rlReward.startAnimation(animation);
        animation.start();

        showSubhead(false);
    }

    /**
     * The same setup as addSunEffect without any animation: the sun images are removed from the
     * layout with GONE and the subhead is shown.
     */
    public void removeSunEffect(){
        FrameLayout rlReward=(FrameLayout)contentView.findViewById(R.id.rlReward);
        rlReward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if(dialog!=null)
                        dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        llRewards=(LinearLayout)contentView.findViewById(R.id.llRewards);
        ivSun=(ImageView)contentView.findViewById(R.id.ivSun);
        ivSunCircle=(ImageView)contentView.findViewById(R.id.ivSunCircle);

        tvSubhead=(TextView)contentView.findViewById(R.id.tvSubhead);


        ivSun.setVisibility(View.GONE);
        ivSunCircle.setVisibility(View.GONE);
        showSubhead(true);
    }

    /**
     * Depends on tvSubhead having been looked up by addSunEffect or removeSunEffect.
     */
    public void showSubhead(boolean isShow){
        if(isShow){
            tvSubhead.setVisibility(View.VISIBLE);
        }else{
            tvSubhead.setVisibility(View.GONE);

        }
    }

    /**
     * Each call appends a new row to the end of llRewards, and rows build up until clearItem() is
     * called. isShow is passed on to the row's ShowFeather.
     */
    public void addItem(int iconId,int val,boolean isShow){
        DialogRewardItem item=new DialogRewardItem(context,isShow);
        item.setItem(iconId, val);
        llRewards.addView(item);
    }

    public void addItem(String uri,int val,boolean isShow){
        DialogRewardItem item=new DialogRewardItem(context,isShow);
        item.setItem(uri, val);
        llRewards.addView(item);
    }

    public void addItem(String uri,String val,boolean isShow){
        DialogRewardItem item=new DialogRewardItem(context,isShow);
        item.setItem(uri, val);
        llRewards.addView(item);
    }

    public void addItem(int val,boolean isShow){
        DialogRewardItem item = new DialogRewardItem(context,isShow);
        item.setItem(val);
        llRewards.addView(item);
    }

    public void clearItem(){
        llRewards.removeAllViews();
    }
}
