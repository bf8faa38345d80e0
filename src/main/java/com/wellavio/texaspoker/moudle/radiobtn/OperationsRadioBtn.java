/*
 * Radio button built on CustomRadio. When it is checked and tagBmp is set, it draws tagBmp centred
 * using the size of the inherited bitmap field, then runs the parent drawing.
 */
package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.wellavio.texaspoker.moudle.CustomRadio;

/**
 * 运营后台Btn
 *
 */
public class OperationsRadioBtn extends CustomRadio {
	int id;
	int txtBgIcon;
	int tagIcon;
	Bitmap tagBmp;
	Bitmap txtBmp;
	
	public  OperationsRadioBtn(Context context,int id) {
		super(context);	
		
	}
	public  OperationsRadioBtn(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (tagBmp != null && isChecked()) {
			// Centring uses the inherited bitmap's size; for example, a 200 px wide view and a 120
			// px wide bitmap give x = 40.
			int x = (getMeasuredWidth() - bitmap.getWidth())/2;
			int y = (getMeasuredHeight() - bitmap.getHeight())/2;
			canvas.drawBitmap(tagBmp, x, y, null);
		}
		super.onDraw(canvas);
	}
}
