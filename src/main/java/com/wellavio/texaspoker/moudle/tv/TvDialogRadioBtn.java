/*
 * Draws a mail-dialog tab as a radio button, with an optional icon to the left of centred text.
 * The MailTabInfo constructor loads both icons scaled to y126 by y130, pads the left side by y130
 * so the text clears the icon, and stores mail.id as the tag. onDraw then paints the checked or
 * unchecked icon underneath the normal text.
 */
package com.wellavio.texaspoker.moudle.tv;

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
import com.wellavio.texaspoker.info.MailTabInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.BitmapUtil;

public class TvDialogRadioBtn extends RadioButton {

	int posx;
	int iconp,iconn;
	Bitmap chk_bmp,def_bmp;
	int def_textsize;
	Bitmap bannerBmp;
	
	public TvDialogRadioBtn(Context context, MailTabInfo mail) {
		super(context);
		setButtonDrawable(android.R.color.transparent);
		setBackgroundResource(R.drawable.radio_tab);
		setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y349), 
				context.getResources().getDimensionPixelSize(R.dimen.y111)));
		def_textsize = getResources().getDimensionPixelSize(R.dimen.textsize_45px);
		posx = getResources().getDimensionPixelSize(R.dimen.y30);
		// Icons and padding are set only when icon_n_res is given, and icon_p_res is read together
		// with it.
		if(mail.icon_n_res!=null)
		{
			iconn = getResources().getIdentifier(mail.icon_n_res, "drawable", context.getPackageName());
			iconp = getResources().getIdentifier(mail.icon_p_res, "drawable", context.getPackageName());
			int bmp_h,bmp_w;
			bmp_h = getResources().getDimensionPixelSize(R.dimen.y130);
			bmp_w = getResources().getDimensionPixelSize(R.dimen.y126);
			chk_bmp = BitmapFactory.decodeResource(getResources(), iconp);
			chk_bmp = BitmapUtil.getInstance().ZoomImg(chk_bmp,bmp_w , bmp_h );
			def_bmp = BitmapFactory.decodeResource(getResources(), iconn);
			def_bmp = BitmapUtil.getInstance().ZoomImg(def_bmp, bmp_w, bmp_h);
			setPadding(getResources().getDimensionPixelSize(R.dimen.y130), 0, 
					getResources().getDimensionPixelSize(R.dimen.y27), 0);

		}
		setText(mail.title);
		setTag(mail.id);
		setGravity(Gravity.CENTER);
		ColorStateList csl = getResources().getColorStateList(R.color.btn_tab_color);
		setTextColor(csl);
		setTextSize(TypedValue.COMPLEX_UNIT_PX,def_textsize);

		// A click only plays sound 5; checking is left to RadioButton and its group.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundAndDisplaySettings.getInstance().playSound(5);
			}
		});

	}

	/**
	 * This constructor loads no icons, so onDraw draws only the text.
	 */
	public TvDialogRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}

	
	/**
	 * Both states use posx, and the icon is centred vertically: a 120 px tall tab with a 100 px
	 * icon draws it at y 10. Drawing before super.onDraw keeps the text on top of the icon.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int x,y;
		if(isChecked())
		{
			x = posx;
			bannerBmp = chk_bmp;
		}
		else
		{
			x = posx;
			bannerBmp = def_bmp;
		}
		if(bannerBmp!=null)
		{
				y = (getMeasuredHeight()-bannerBmp.getHeight())/2;
				canvas.drawBitmap(bannerBmp, x, y, null);
		}
		super.onDraw(canvas);
	}

}
