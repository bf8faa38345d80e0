/*
 * Plays a gift announcement panel. updateInfo fills in the sender, VIP badge, gift name and
 * counts, then move() runs an alpha animation on the panel and asks Fresco for each frame bitmap
 * of the gift's animation. Bitmaps arrive on handler; once enough frames are collected while
 * isPlay is true, animFx is registered with EffectAnimManager, and the flower surface starts one
 * second later. When the alpha animation ends, delayedRunnable hides the panel, unregisters the
 * frames, stops the flowers, clears isPlay and broadcasts GIFT_SHOW_END. Only the no-argument
 * constructor builds the child views.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.anim.surface.GiftFlowerSurface;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

import java.util.ArrayList;

public class GiftEffectItem extends RelativeLayout
{
	/**
	 * Set by updateInfo and read by move to look up the gift's frame resource.
	 */
	GiftEffectInfo info;

	ImageView effectBg;
	ImageView ivGiftCombTag;

	TextView sendtxt;
	TextView numtxt;
	ImageView ivVipLev;//vip等级
	MagicTextView txtp;
	TextView txtn;
	TextView txtpname;
	AnimFx animFx;
	NumView llList;
	NumView globalNumView;
	ImageView ivGlobalPrefix;

	int numW;
	int numH;

	RelativeLayout v = null;
	TextView combIcon;

	/**
	 * True from move() until delayedRunnable runs. Bitmaps that arrive after that are stored but
	 * never start the frame animation.
	 */
	public Boolean isPlay = false;
	/**
	 * Filled by handler and emptied at the start of each loadBitmaps call.
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	GiftFlowerSurface effectTop;




	/**
	 * Receives one message per requested frame, with the decoded bitmap under the key "bitmap".
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bitmap bitmap = msg.getData().getParcelable("bitmap");
			bitmaps.add(bitmap);
			// With 12 frames, for example, the twelfth bitmap triggers this block. The
			// remove-then-add step re-registers animFx after its bitmap list is replaced.
			if (isPlay && bitmaps.size() >= animFx.getFrameCount())
			{
				EffectAnimManager.getInstance().removeFrameObject(animFx);
				animFx.setVisibility(View.VISIBLE);
				animFx.setBitmaps(bitmaps);
				EffectAnimManager.getInstance().addFrameObject(animFx);
				delayTime.postDelayed(runnableFlower, 1000);//播放一秒后再加花
			}

		}

	};
	/**
	 * Posted to the panel when the alpha animation ends, and runs the teardown that returns the
	 * item to idle.
	 */
	private Runnable delayedRunnable = new Runnable() {
		public void run() {
			System.gc();
			v.setVisibility(View.GONE);
			animFx.setVisibility(View.GONE);
			EffectAnimManager.getInstance().removeFrameObject(animFx);
			// Cancels the flower start if the frames completed less than a second before the panel
			// finished.
			delayTime.removeCallbacks(runnableFlower);
			effectTop.stopAnim();
			isPlay = false;
			thisIsOver();
		}
	};

	/**
	 * Shared by the flower start and its cancellation in delayedRunnable, so both must use this
	 * same handler.
	 */
	private Handler delayTime = new Handler();//延时处理Handler
	private Runnable runnableFlower = new Runnable() {
		@Override
		public void run() {
			effectTop.startAnim();
			// Also drops any further pending posts of this runnable, so the flowers start only
			// once.
			delayTime.removeCallbacks(this);
		}
	};




	/**
	 * Views are inflated through the current activity from ActivityUtil. The panel is added as a
	 * child and stays invisible until move() shows it.
	 */
	public GiftEffectItem()
	{

		super(ActivityUtil.getCurActivity());

		v = (RelativeLayout) LayoutInflater.from(ActivityUtil.getCurActivity()).inflate(R.layout.view_gift_effect_global, null);
		effectBg = (ImageView) v.findViewById(R.id.gift_effect_bg);
		ivGiftCombTag = (ImageView)v.findViewById(R.id.ivgift_comb_tag);
		sendtxt = (TextView) v.findViewById(R.id.effect_send_txt);
		numtxt = (TextView) v.findViewById(R.id.effect_num_txt);
		ivVipLev = (ImageView)v.findViewById(R.id.ivVipLev);
		txtp = (MagicTextView) v.findViewById(R.id.gift_effect_txtp);
		txtpname = (TextView)v.findViewById(R.id.gift_effect_txtpname);
		animFx = (AnimFx) v.findViewById(R.id.animFxGift);
		animFx.setSize(getResources().getDimensionPixelSize(R.dimen.y240),
				getResources().getDimensionPixelSize(R.dimen.y300));
		animFx.resType = 2;
		llList = (NumView) v.findViewById(R.id.gift_comb_num);
		globalNumView = (NumView)v.findViewById(R.id.globalNumView);
		ivGlobalPrefix = (ImageView)v.findViewById(R.id.ivGlobalPrefix);


		numW = getResources().getDimensionPixelSize(R.dimen.y72);
		numH = getResources().getDimensionPixelSize(R.dimen.y90);
		// Only the combo-count view is resized; globalNumView keeps its layout size.
		llList.updateNumSize(numW, numH);
		addView(v);
		v.setVisibility(View.INVISIBLE);
		//设置顶部花朵
		effectTop = new GiftFlowerSurface();//顶部加花
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.y1200),
				getResources().getDimensionPixelSize(R.dimen.y510)
		);

		// Inserting at child index 1 puts the flower surface above the panel's first child and
		// below the children after it.
		v.addView(effectTop, 1, params);

	}

	/**
	 * Inflates nothing, so updateInfo on an item built this way throws NullPointerException.
	 */
	public GiftEffectItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void updateInfo(GiftEffectInfo info)
	{
		this.info = info;
		//这里设置信息
		String pName = StringUtils.getSubString(info.playerName);
		Context context = TexaspokerApplication.getAppContext();
		// The badge is looked up by name, e.g. level 3 gives drawable "v3". A missing drawable
		// gives id 0, which hides the badge.
		int resid =  context.getResources().getIdentifier("v"+ info.vipVel, "drawable",
				context.getPackageName());
		if(resid > 0) {
			ivVipLev.setVisibility(View.VISIBLE);
			ivVipLev.setBackgroundResource(resid);
		}else{
			ivVipLev.setVisibility(View.GONE);
		}
		txtp.setText(pName + " ");
		txtpname.setText(" " + info.g_name);
		int left1 =  -getResources().getDimensionPixelSize(R.dimen.y6);
		globalNumView.setValue(info.num, "num_", false, left1);
		sendtxt.setText(getContext().getString(R.string.com_bro_gift_text_send));//屏幕提示
		EffectAnimManager.getInstance().removeFrameObject(animFx);
		// The combo count and its tag and prefix images appear only when the gift was sent more
		// than once.
		if(info.sendCount > 1){
			int left = -getResources().getDimensionPixelSize(R.dimen.y15);
			llList.setValue(info.sendCount, "picture_n", true, left);
			llList.setVisibility(View.VISIBLE);
			ivGiftCombTag.setVisibility(View.VISIBLE);
			ivGlobalPrefix.setVisibility(View.VISIBLE);

		}else{
			llList.setVisibility(View.GONE);
			ivGiftCombTag.setVisibility(View.GONE);
			ivGlobalPrefix.setVisibility(View.GONE);

		}

		move();
	}

	public void clearDrawable()
	{
		removeAllViews();
	}

	private void move(){
		v.setVisibility(View.VISIBLE);
		isPlay = true;//播放中
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		AlphaAnimation alphaEndAnimation = new AlphaAnimation(1f, 0f);
		AnimationSet anmiSet = new AnimationSet(true);
		anmiSet.addAnimation(alphaAnimation); //[按顺序]动画
		anmiSet.addAnimation(alphaEndAnimation);
		alphaAnimation.setDuration(100);
		alphaEndAnimation.setDuration(100);
		// The start offset holds off the fade-out, so the panel stays visible after fading in.
		alphaEndAnimation.setStartOffset(4000);
		anmiSet.setDuration(3500);
		//AnimationListener 动画监听者
		Animation.AnimationListener animationListenerGiftNotify = new Animation.AnimationListener() {
			public View view = v;
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Deferring through post runs the teardown after the animation callback returns.
			public void onAnimationEnd(Animation animation) {
				//延后执行结束处理
				view.post(delayedRunnable);

			}
		};
		anmiSet.setAnimationListener(animationListenerGiftNotify);
		v.startAnimation(anmiSet);
		//开始播放

		EffectAnimManager.getInstance().removeFrameObject(animFx);
		//更新中间的gif礼物动画
		//礼物Res图片显示
		int iconRes = GiftData.getInstance().getInfoByGiftId(info.giftId).iconId;
		// An icon id of 0 skips frame loading; the panel still animates and teardown still runs.
		if(iconRes != 0){
			animFx.setFrameResId(iconRes);
			loadBitmaps();
		}
	}

	/**
	 * Each entry of getFrameRes is parsed as an integer resource id and mapped to a path; a
	 * non-numeric entry throws NumberFormatException.
	 */
	void loadBitmaps(){
		bitmaps.clear();
		String[] strings = animFx.getFrameRes();
		for(int i=0; i<animFx.getFrameCount();i++){
			int id = Integer.parseInt(strings[i]);
			String path = ResourceUrlData.getInstance().getPath(id);//按资源id取图片路径
			FrescoUtils.instance().loadBitmap(path, handler);
		}
	}

	/**
	 * Broadcasts the GIFT_SHOW_END action through the application context so receivers elsewhere
	 * learn the show has finished.
	 */
	private void thisIsOver(){
		//发送一个广播给另一个进行操作
		Intent mIntent = new Intent("GIFT_SHOW_END");//发送广播--显示礼物结束
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
}
