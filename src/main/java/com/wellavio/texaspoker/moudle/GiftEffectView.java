/*
 * Queues gift-effect messages and plays them in two channels: one top banner (itemtop) and a
 * stream of side ribbons that slide into a container. addItemData fills in ribbon image names and
 * frame counts from effectRibbon, then routes the message to the top queue, which showTop drains
 * while itemtop is not playing, or to the ribbon queue, which showLevel drains. showLevel starts
 * one ribbon and sets isDelay, and delayedRunnable clears it 300 ms later and calls showLevel
 * again, so ribbons start at least 300 ms apart. setBaseData must run before ribbon messages
 * arrive, because it supplies the containers and the slide coordinates. onDestroy empties the
 * queues and drops the shared instance.
 */
package com.wellavio.texaspoker.moudle;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftEffectView {

	/**
	 * Shared instance; onDestroy sets it back to null, so the next getInstance builds a fresh
	 * object.
	 */
	private static GiftEffectView mInstance = null;

	List<GiftInfo> list = null;
	List<GiftEffectInfo> msgList = null;
	List<GiftEffectInfo> msgTopList = null;
	GiftEffectItem itemtop = null; 
	FrameLayout view = null;
	FrameLayout worldView = null;
	float topy = 0;
	float leftx = 0;
	float centerx = 0;	
	/**
	 * Six reusable ribbon views, picked round-robin by showInd, so a view is reused after five
	 * others have been shown.
	 */
	ArrayList<GiftEffectItemVc> levelList = new ArrayList<GiftEffectItemVc>();
	/**
	 * Number of vertical ribbon slots; insertInd cycles 0, 1, 2 and places each ribbon one topy
	 * step lower than the last.
	 */
	int countMax = 3;
	int insertInd = 0;
	int showInd = 0;
	
	Handler handler = new Handler();
	/**
	 * True for 300 ms after a ribbon starts; while set, showLevel leaves the queue alone.
	 */
	boolean isDelay = false;
	public AlphaAnimation anim = null;
	public AnimationSet anmiSet = null;
	public ViewGroup viewGroupGiftNotify = null;
	public View viewGiftNotify = null;

	public GiftEffectView() {
		super();
		msgList = new ArrayList<GiftEffectInfo>();
		msgTopList = new ArrayList<GiftEffectInfo>();
		for(int i = 0;i < 6;i++){
			levelList.add(new GiftEffectItemVc());
		}
		itemtop = new GiftEffectItem();
	}
	public static GiftEffectView getInstance() {
		if (mInstance == null) {
			mInstance = new GiftEffectView();
		}
		return mInstance;
	}
	
	public void setBaseData(List<GiftInfo> list, View con, View world) {
		this.list = list;
		view = (FrameLayout) con;
		worldView = (FrameLayout) world;
		
		//添加顶部特效节点
		if(itemtop.getParent() == null) {
			// itemtop is attached only once, even when setBaseData is called again.
			worldView.addView(itemtop);
		}
		
		//边条动画
		topy = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y165);
		leftx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y1350);
		centerx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y450);
	}	
	
	public void addItemData(GiftEffectInfo info){
		// A non-top message with effectLevel 0 has nothing to show and is dropped. For ribbons 1–3
		// both frame counts are 8, ribbon 4 uses 2 top frames, and any other effectRibbon value
		// leaves the names and counts in info as they were.
		if(info.effectLevel == 0 && info.isTop == 0){
			return;
		}
		if(info.effectRibbon == 1){
			info.effectBgName = "down_bar_1";
			info.effectTopName = "down_effect_b";
			info.tFrameTop = 8;
			info.tFrameBg = 8;
		} 
		if(info.effectRibbon == 2){
			info.effectBgName = "down_bar_2";
			info.effectTopName = "down_effect_b";			
			info.tFrameTop = 8;
			info.tFrameBg = 8;
		}
		if(info.effectRibbon == 3){
			info.effectBgName = "down_bar_3";
			info.effectTopName = "down_effect_b";	
			info.tFrameTop = 8;
			info.tFrameBg = 8;
		}
		if(info.effectRibbon == 4){
			info.effectBgName = "down_bar_4";
			info.effectTopName = "down_effect_b";
			info.tFrameTop = 2;
			info.tFrameBg = 8;
		}		
		
		if(info.isTop == 1){//顶部特效
			msgTopList.add(info);
			showTop();
		}else{//边条特效
			msgList.add(info);
			showLevel();
		}
	}	
	public void showLevel(){
		if(msgList.size() > 0){
			GiftEffectInfo info = (GiftEffectInfo) msgList.get(0);			
			if(!isDelay){
				int count = view.getChildCount();
				// With the container empty, the next ribbon goes back to the first slot.
				if(count == 0){
					insertInd = 0;
				}
				isDelay = true;
				showNext(info);
				// The message leaves the queue only once it has been shown; while isDelay is set
				// it waits here for delayedRunnable.
				msgList.remove(0);
			}
		}
	}
	
	public void showTop(){
		// Re-attaches itemtop if it was detached, for example by worldView.removeAllViews in
		// onDestroy.
		if (itemtop.getParent() == null) {
			if(worldView != null && itemtop != null) {
				worldView.addView(itemtop);
			}
		}
		
		// Only one top effect plays at a time; while itemtop.isPlay is set, messages stay queued
		// for a later showTop call.
		if(msgTopList.size() > 0&& ! itemtop.isPlay){
			GiftEffectInfo info = (GiftEffectInfo) msgTopList.remove(0);
			itemtop.updateInfo(info);
		}
	}
	
	public void onDestroy(){
		if(worldView != null)
			worldView.removeAllViews();
		msgList.clear();
		msgTopList.clear();		
		if(itemtop != null) {
			itemtop.removeAllViews();
			itemtop = null;
		}
		mInstance = null;
	}

	private void showNext(GiftEffectInfo info) {
		if(view != null){
			// showInd runs 0..5 and wraps, matching the six views in levelList.
			GiftEffectItemVc item = (GiftEffectItemVc)levelList.get(showInd);
			showInd++;
			if(showInd == levelList.size()){
				showInd = 0;
			}
			item.updateInfo(info);
			Log.d("gifteffectview", "showind = " + showInd + ",numchild = " + view.getChildCount());
			view.addView(item);
			view.setVisibility(View.VISIBLE);
			item.setVisibility(View.VISIBLE);			
			
			// Slot y is topy times (insertInd + 1): insertInd 0 gives topy, 1 gives 2·topy, and 2
			// gives 3·topy.
			float y = topy + topy * insertInd;
			viewGroupGiftNotify = view;
			viewGiftNotify = item;
			TranslateAnimation animationGiftNotify = new TranslateAnimation(leftx, centerx, y, y);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			// The set's setDuration(300) is applied to every child. So the slide and fade-in run
			// from 0 to 300 ms, and this fade-out, offset by 1200, runs from 1200 to 1500 ms.
			anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setStartOffset(1200);
			anmiSet = new AnimationSet(true);
			anmiSet.addAnimation(animationGiftNotify);
			anmiSet.addAnimation(alphaAnimation);		
			anmiSet.addAnimation(anim);		
			// Keeps the faded-out state until the end listener removes the view.
			anmiSet.setFillAfter(true);			
			animationGiftNotify.setInterpolator(new DecelerateInterpolator());
			anmiSet.setDuration(300);
			insertInd++;
			if(insertInd == countMax){
				insertInd = 0;
			} 
			
			Animation.AnimationListener animListenerGiftNotify = new Animation.AnimationListener() {
				
				// Captured when the listener is created, because the shared fields are set to null
				// right after the animation starts.
				public ViewGroup viewGroup = viewGroupGiftNotify;
				public View view = viewGiftNotify;
				
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The removal is posted, not done directly, so the view tree is not changed
					// while the animation-end callback is being dispatched.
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
		// Releases the isDelay gate after 300 ms; this is posted even when view is null.
		handler.postDelayed(delayedRunnable, 300);		
	}	
	private Runnable delayedRunnable = new Runnable(){

		@Override
		public void run() {
			isDelay = false;
			handler.removeCallbacks(delayedRunnable);
			showLevel();
		}		
	};
}
