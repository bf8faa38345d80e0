/*
 * Queues gift notices and plays them as animated bars in two containers given by setBaseData,
 * which must run before any notice arrives. addItemData picks bar and effect image names and frame
 * counts from the level or the top flag. It then sends top notices to a single GiftEffectItem in
 * the world container and level notices to a FIFO list. showLevel shows one level notice at a
 * time: showNext slides a reused bar into one of three rows, and a delayed runnable clears isDelay
 * after 500 ms and calls showLevel again until the list is empty.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.moudle.GiftEffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Kept as one shared instance by getInstance, so every notice goes through the same queues, rows
 * and bar pool.
 */
public class EffectGiftView {
    private static EffectGiftView mInstance = null;

    /**
     * Set in setBaseData from dimension resources: topy is the row step, leftx the slide's start x
     * and centerx its end x.
     */
    float topy;
    float leftx;
    float centerx;

    /**
     * FIFO queues where index 0 is the next notice to show; top notices wait in msgTopList while
     * itemtop is playing.
     */
    List<GiftEffectInfo> msgList = null;
    List<GiftEffectInfo> msgTopList = null;
    GiftEffectItem itemtop = null;

    /**
     * view holds the level bars and worldView the top item; both are cast to FrameLayout, so
     * setBaseData must be given FrameLayouts.
     */
    FrameLayout view = null;
    FrameLayout worldView = null;

    LayoutInflater inflater;
    /**
     * Pool of bars built in the constructor and handed out in turn by showNext.
     */
    ArrayList<EffectItemView> levelList = new ArrayList<EffectItemView>();

    /**
     * countMax is the number of rows; insertInd picks the next bar's row and wraps 0, 1, 2;
     * showInd picks the next bar in levelList and wraps after 5.
     */
    int countMax = 3;
    int insertInd = 0;
    int showInd = 0;

    /**
     * Built on the constructing thread's Looper, so the instance must first be created on a thread
     * that has one, normally the main thread.
     */
    Handler handler = new Handler();
    /**
     * True for 500 ms after a bar is shown, which stops showLevel from starting another.
     */
    boolean isDelay = false;


    public EffectGiftView() {
        msgList = new ArrayList<GiftEffectInfo>();
        msgTopList = new ArrayList<GiftEffectInfo>();
        inflater = (LayoutInflater) TexaspokerApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Six bars are inflated once and reused in turn through showInd. Each bar is found with
        // findViewById and detached from its parent layout.
        for (int i = 0; i < 6; i++) {
            EffectItemView item;
            item = (EffectItemView) ((RelativeLayout) inflater.inflate(R.layout.view_gift_test, null)).findViewById(R.id.gift2);
            ((ViewGroup) item.getParent()).removeView(item);
            levelList.add(item);
        }
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static EffectGiftView getInstance() {
        if (mInstance == null) {
            mInstance = new EffectGiftView();
        }
        return mInstance;
    }

    public void setBaseData(View con, View world) {
        this.view = (FrameLayout) con;
        this.worldView = (FrameLayout) world;
        // Each call adds a new GiftEffectItem, so calling setBaseData again adds a further item to
        // the world container and replaces itemtop.
        itemtop = new GiftEffectItem();
        worldView.addView(itemtop);
        topy =  TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y165);
        leftx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y1050);
        centerx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y450);
    }

    public void addItemData(GiftEffectInfo info) {
        // A notice with neither a level nor the top flag has no effect and is dropped.
        if(info.effectLevel == 0 && info.isTop == 0){
            return;
        }
        if(info.effectLevel == 1){
            info.effectBgName = "down_bar_1";
            info.effectTopName = "down_effect_b";
            info.tFrameTop = 8;
            info.tFrameBg = 8;
        }
        if(info.effectLevel == 2){
            info.effectBgName = "down_bar_2";
            info.effectTopName = "down_effect_b";
            info.tFrameTop = 8;
            info.tFrameBg = 8;
        }
        if(info.effectLevel == 3){
            info.effectBgName = "down_bar_3";
            info.effectTopName = "down_effect_b";
            info.tFrameTop = 8;
            info.tFrameBg = 8;
        }
        if(info.effectLevel == 4){
            info.effectBgName = "down_bar_4";
            info.effectTopName = "down_effect_b";
            info.tFrameTop = 2;
            info.tFrameBg = 8;
        }
        // This check comes after the level checks, so a top notice uses the up_bar images even if
        // it also has a level.
        if(info.isTop == 1){
            info.effectBgName = "up_bar";
            info.effectTopName = "up_effect";
            info.tFrameTop = 7;
            info.tFrameBg = 11;
        }
        if(info.isTop == 1){
            msgTopList.add(info);
            showTop();
        }else{
            msgList.add(info);
            showLevel();
        }

    }


    public void showLevel(){
        if (msgList.size() > 0) {
            GiftEffectInfo info = msgList.get(0);
            if(!isDelay){
                int count = view.getChildCount();
                // With no bars left on screen, rows start again from the top.
                if(count == 0){
                    insertInd = 0;
                }
                // isDelay is set before showNext and cleared only by the delayed runnable, so
                // later calls leave the queue alone until then.
                isDelay = true;
                showNext(info);
                msgList.remove(0);
            }
        }
    }


    public void showTop() {
        if (msgTopList.size() > 0) {
            // Only one top notice plays at a time; while itemtop.isPlay is true the notice stays
            // queued.
            if (!itemtop.isPlay) {
                GiftEffectInfo info = msgTopList.remove(0);
                itemtop.updateInfo(info);
            }
        }
    }

    private void showNext(GiftEffectInfo info){
        if (view != null) {
            // Bars are reused in turn; with at least 500 ms between turns, a bar returns no sooner
            // than 3 s after it was last handed out.
            EffectItemView item = levelList.get(showInd);
            showInd++;
            if (showInd == levelList.size()) {
                showInd = 0;
            }
            item.updateData(info);
            Log.d("gifteffectview", "showind = " + showInd + ",numchild = " + view.getChildCount());
            view.addView(item);
            //插入的Y
            float yf = topy + topy * insertInd;

            viewGroupGiftNotify = view;
            viewGiftNotify = item;

            ////////////移动
            Animation animationGiftNotify = new TranslateAnimation(leftx, centerx, yf, yf);
            Animation alphaAnimation = new AlphaAnimation(0f, 1.0f);//透明度
            anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300);
            anim.setStartOffset(1200);
            anmiSet = new AnimationSet(true);
            anmiSet.addAnimation(animationGiftNotify);
            anmiSet.addAnimation(alphaAnimation);
            anmiSet.addAnimation(anim);

            anmiSet.setFillAfter(true);
            animationGiftNotify.setInterpolator(new DecelerateInterpolator());
            anmiSet.setDuration(300);

            insertInd++;
            if (insertInd == countMax) {
                insertInd = 0;
            }
            // The listener copies viewGroupGiftNotify and viewGiftNotify into its own fields when
            // it is built, so nulling those shared fields afterwards does not change which bar it
            // removes.
            Animation.AnimationListener animListenerGiftNotify = new Animation.AnimationListener() {
                public ViewGroup viewGroup = viewGroupGiftNotify;
                public View view = viewGiftNotify;

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Removal is posted so that it runs after the animation callback has returned.
                    viewGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            view.clearAnimation();
                            viewGroup.removeView(view);
                        }
                    });
                }
            };

            anmiSet.setAnimationListener(animListenerGiftNotify);

            item.startAnimation(anmiSet);
        }
        viewGroupGiftNotify = null;
        viewGiftNotify = null;
        // This runs even when view is null, so the queue keeps draining and notices taken while no
        // container is set are not shown.
        handler.postDelayed(delayedRunnable, 500);
    }

    /**
     * Hand-off slots read by the listener's field initialisers; they are set just before the
     * listener is built and cleared after.
     */
    public ViewGroup viewGroupGiftNotify = null;
    public View viewGiftNotify = null;
    /**
     * Hold the most recently built fade-out and animation set.
     */
    public AlphaAnimation anim = null;
    public AnimationSet anmiSet = null;

    private Runnable delayedRunnable = new Runnable() { //动画之间的延迟

        @Override
        public void run() {
            isDelay = false;
            // Drops any other pending copy, so only one timer is queued before showLevel can post
            // a new one.
            handler.removeCallbacks(delayedRunnable);
            showLevel();
        }

    };

}
