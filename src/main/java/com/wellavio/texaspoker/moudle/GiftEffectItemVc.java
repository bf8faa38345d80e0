/*
 * A smaller gift panel. updateInfo chooses a frame-animation preset from effectLevel, fills in the
 * sender, VIP badge, amount and optional background, loads the gift icon through Fresco, and
 * registers animFx with EffectAnimManager. When the gift was sent more than once, the combo tag
 * and digits are revealed in two timed steps through handler. Only the no-argument constructor
 * inflates the children.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

import java.util.ArrayList;

/**
 * VC使用
 * 
 */
public class GiftEffectItemVc extends LinearLayout
{
	/**
	 * Last info passed to updateInfo.
	 */
	GiftEffectInfo info;
	
	ImageView effectBg;
	
	TextView sendtxt;
	TextView numtxt;
	SimpleDraweeView giftImg;
	ImageView ivVipLev;//vip等级icon
	MagicTextView txtp;
	TextView txtn;
	AnimFx animFx;
	NumView llList;
	
	int numW;
	int numH;
	
	View v = null;
	ImageView combIcon;
	
	ImageView effectTop;
	ImageView giftIcon;
	public Boolean isPlay = false;
	
	/**
	 * Runs the delayed combo reveal steps, showComb followed by showNumb.
	 */
	Handler handler = new Handler();
	
	//子视图列表
	ArrayList<View> list = new ArrayList<View>();
	/**
	 * Inflates item_gift_effect through the current activity and adds it as a child, with a 350 by
	 * 350 size for the frame animation.
	 */
	public GiftEffectItemVc()
	{
		super(ActivityUtil.getCurActivity());
		
		v = LayoutInflater.from(ActivityUtil.getCurActivity()).inflate(R.layout.item_gift_effect, null);
		effectBg = (ImageView) v.findViewById(R.id.gift_effect_bg);
		sendtxt = (TextView) v.findViewById(R.id.effect_send_txt);
		numtxt = (TextView) v.findViewById(R.id.effect_num_txt);
		combIcon = (ImageView)v.findViewById(R.id.ivgift_comb_tag);
		llList = (NumView) v.findViewById(R.id.gift_comb_num);
		ivVipLev = (ImageView)v.findViewById(R.id.ivVipLev);
		txtp = (MagicTextView) v.findViewById(R.id.gift_effect_txtp);
		txtn = (TextView) v.findViewById(R.id.gift_effect_txtn);
		giftImg = (SimpleDraweeView)v.findViewById(R.id.ivGiftImg);
		animFx = (AnimFx) v.findViewById(R.id.animFxGift);
		animFx.setSize(getResources().getDimensionPixelSize(R.dimen.y350),
				getResources().getDimensionPixelSize(R.dimen.y350));
		
		numW = getResources().getDimensionPixelSize(R.dimen.y72);
		numH = getResources().getDimensionPixelSize(R.dimen.y90);
		llList.updateNumSize(numW, numH);
		addView(v);

	}
	
	/**
	 * Inflates nothing, so updateInfo on an item built this way throws NullPointerException.
	 */
	public GiftEffectItemVc(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void updateInfo(GiftEffectInfo info)
	{
		this.info = info;
		// Levels 1 to 4 each set a name, frame time, frame count and name length. Any other level
		// keeps animFx's previous settings; for example, level 5 after a level 3 gift replays the
		// "star" preset.
		if (info.effectLevel==4)
		{
			animFx.setAnimName("shooting_star");
			animFx.setFrameTime(60);
			animFx.setFrameCount(10);
			animFx.setNameLen(5);
		}
		else if (info.effectLevel==3)
		{
			animFx.setAnimName("star");
			animFx.setFrameTime(30);
			animFx.setFrameCount(18);
			animFx.setNameLen(5);
		}
		else if (info.effectLevel==1)
		{
			animFx.setAnimName("flower");
			animFx.setFrameTime(30);
			animFx.setFrameCount(20);
			animFx.setNameLen(4);
		}
		else if (info.effectLevel==2)
		{
			animFx.setAnimName("sun");
			animFx.setFrameTime(30);
			animFx.setFrameCount(20);
			animFx.setNameLen(5);
		}
		Log.v("gift effect", "gift effect=="+ info.effectLevel);
		//这里设置信息
		String pName = StringUtils.getSubString(info.playerName);
		
		Context context = TexaspokerApplication.getAppContext();
		// Same name-based badge lookup: level 2 gives "v2", and an id of 0 hides the badge.
		int resid =  context.getResources().getIdentifier("v"+ info.vipVel, "drawable",
				context.getPackageName());
		if(resid > 0) {
			ivVipLev.setVisibility(VISIBLE);
			ivVipLev.setBackgroundResource(resid);
		}else{
			ivVipLev.setVisibility(GONE);
		}
		txtp.setText(pName + " ");
		txtn.setText("" + info.num);

		//设置特效背景
		if(info.effectBgName != null){
			// An unknown name yields id 0, which clears the background. A null name leaves the
			// previous background in place.
			int giftIndentify = getResources().getIdentifier(info.effectBgName,
					"drawable", getContext().getPackageName());
			
			effectBg.setBackgroundResource(giftIndentify);
		}
		sendtxt.setText(getContext().getString(R.string.com_bro_gift_text_send));
		
		// INVISIBLE rather than GONE keeps their space reserved, so the layout does not shift when
		// they appear.
		if(info.sendCount > 1){
			combIcon.setVisibility(INVISIBLE);
			llList.setVisibility(INVISIBLE);
			int left = -getResources().getDimensionPixelSize(R.dimen.y15);
			llList.setValue(info.sendCount, "num_", true, left);
			// The tag appears after 800 ms and the digits 300 ms later, 1100 ms after the update.
			handler.postDelayed(showComb, 800);
			
		}else{
			combIcon.setVisibility(GONE);
			llList.setVisibility(GONE);
		}
		
		//礼物图标
		int iconId = GiftData.getInstance().getIconByGiftId(info.giftId);
		String path = ResourceUrlData.getInstance().getPath(iconId);//按资源id取图片路径
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
		giftImg.setController(controller);
		
		animFx.setFrameList("");
		// Registers animFx on every update; this class never removes it from the manager.
		EffectAnimManager.getInstance().addFrameObject(animFx);
	}
	
	/**
	 * First reveal step, which also schedules the digits.
	 */
	private Runnable showComb = new Runnable(){

		@Override
		public void run() {
			combIcon.setVisibility(VISIBLE);
			handler.postDelayed(showNumb, 300);
		}
		
	};

	private Runnable showNumb = new Runnable(){

		@Override
		public void run() {
			llList.setVisibility(VISIBLE);
		}
		
	};
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void clearAnimation()
	{
		super.clearAnimation();
	}
}
