/*
 * Builds a tab-style radio button for one announcement. The id constructor looks up the
 * announcement, resolves its normal and pressed icon names and any new/hot badge to drawables, and
 * scales those bitmaps once. It also sets the title, tag, padding and text style. onDraw then
 * paints the icon for the current checked state on the left and the badge in the top-right corner,
 * and lets RadioButton draw the text over them.
 */
package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.BitmapUtil;

/**
 * 公告RadioBtn
 *
 */
public class AnnouncementRadioBtn extends RadioButton {
	int id;
	int iconp;
	int iconn;
	int tagIcon;//new/hot角标图标
	int def_textsize;//文字的大小
	int posx;
	
	Bitmap bannerBmp;
	Bitmap tagBmp;
	Bitmap chk_bmp;
	Bitmap def_bmp;
	
	public  AnnouncementRadioBtn(Context context,int id) {
		super(context);
		// A transparent button drawable removes the radio indicator, so only the tab background,
		// the custom bitmaps and the text show.
		this.setButtonDrawable(android.R.color.transparent);
		this.setBackgroundResource(R.drawable.radio_tab);
		this.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y499),context.getResources().getDimensionPixelSize(R.dimen.y158)));
		
		this.id=id;
		AnnouncementData manager = AnnouncementData.getInstance();
		AnnouncementInfo info = manager.getInfoById(id);
		// getIdentifier maps the announcement's resource names to drawable ids; an unknown name
		// yields 0.
		iconn = getResources().getIdentifier(info.icon_n_res, "drawable", context.getPackageName());
		iconp = getResources().getIdentifier(info.icon_p_res, "drawable", context.getPackageName());
		
		// isnew takes precedence when both flags are 1; if neither is set, or the name is not
		// found, tagIcon stays 0 and no badge bitmap is made.
		if(info.isnew == 1){
			tagIcon = getResources().getIdentifier("icon_new","drawable", context.getPackageName());
		}else if(info.ishot == 1){
			tagIcon = getResources().getIdentifier("icon_hot","drawable", context.getPackageName());
		}
		//添加图标
		if(tagIcon != 0){
			tagBmp= BitmapFactory.decodeResource(getResources(), tagIcon);
			int width = getResources().getDimensionPixelSize(R.dimen.y62);
			int height = getResources().getDimensionPixelSize(R.dimen.y62);
			// The badge is scaled to a y62 by y62 square before it is drawn.
			tagBmp = BitmapUtil.getInstance().ZoomImg(tagBmp,width, height);		
		}
		//添加文字
		def_textsize=getResources().getDimensionPixelSize(R.dimen.textsize_45px);
		posx=getResources().getDimensionPixelSize(R.dimen.y30);
		// TV builds switch to the larger text size; posx is the same in both modes.
		if(QConfig.getInstance().mTv){
			def_textsize=getResources().getDimensionPixelSize(R.dimen.textsize_50px);
		}
		
		int bmp_h=getResources().getDimensionPixelSize(R.dimen.y130);
		int bmp_w=getResources().getDimensionPixelSize(R.dimen.y126);
		// Both state icons are decoded and scaled to y126 wide by y130 high here, so onDraw only
		// has to pick one.
		chk_bmp= BitmapFactory.decodeResource(getResources(), iconp);
		chk_bmp = BitmapUtil.getInstance().ZoomImg(chk_bmp,bmp_w, bmp_h);
		def_bmp= BitmapFactory.decodeResource(getResources(), iconn);
		def_bmp = BitmapUtil.getInstance().ZoomImg(def_bmp,bmp_w, bmp_h);
		setText(info.getBannerTitle());
		// The announcement id is stored as the view tag so selection handlers can tell which
		// announcement was chosen.
		setTag(info.id);
		// The y130 left padding keeps the centred text away from the left side, where onDraw
		// paints the icon.
		setPadding( getResources().getDimensionPixelSize(R.dimen.y130), 0, getResources().getDimensionPixelSize(R.dimen.y27), 0);
		setGravity(Gravity.CENTER);
		
		ColorStateList csl = getResources().getColorStateList(R.color.btn_tab_color);
		setTextColor(csl);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, def_textsize);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//添按键音效
				SoundAndDisplaySettings.getInstance().playSound(5);
			}
		});
	}
	/**
	 * When built from XML no announcement is loaded, so every bitmap stays null and onDraw paints
	 * only the text.
	 */
	public  AnnouncementRadioBtn(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x=posx;
		if(isChecked()){
			bannerBmp=chk_bmp;
		}else{
			bannerBmp=def_bmp;
		}
		if (bannerBmp != null) {
			// Centres the icon vertically; for example, a 158 px tall view and a 130 px icon give
			// y = 14.
			int y = (getMeasuredHeight() - bannerBmp.getHeight()) / 2;
			canvas.drawBitmap(bannerBmp, x, y, null);
		}
		if (tagBmp != null) {
			x = getMeasuredWidth() - tagBmp.getWidth();
			canvas.drawBitmap(tagBmp, x, 0, null);
		}
		// This runs last so the text is drawn over the bitmaps.
		super.onDraw(canvas);
	}
}
