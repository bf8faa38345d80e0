/*
 * Button that takes its background ids, an optional centered icon and an optional select overlay
 * from the customButton styleable, then swaps backgrounds as it is pressed, enabled, checked or
 * selected. Only the two-argument constructor reads the attributes; the others leave every id at
 * 0. updateSelect stores the flag that onDraw reads to draw the overlay.
 */
package com.wellavio.texaspoker.moudle;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

public class CustomButton extends Button {
	TypedArray typeArr;
	int pressedId, normalId, enabledId, selectId, selectGId, iconId;
	Bitmap bitmap;
	Bitmap selectBmp;
	Matrix matrix;
	Boolean disableId = false;
	// 控制点击的间隔时间
	private Handler timeHandler = new Handler();
	public CustomButton(Context context) {
		super(context);

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.typeArr = context.obtainStyledAttributes(attrs,
				R.styleable.customButton);
		// Attribute indices 0 to 6 hold the pressed, normal, disabled, select and select-overlay
		// backgrounds, the icon, and a flag that mutes the press sound.
		this.pressedId = this.typeArr.getResourceId(0, 0);
		this.normalId = this.typeArr.getResourceId(1, 0);
		this.enabledId = this.typeArr.getResourceId(2, 0);
		this.selectId = this.typeArr.getResourceId(3, 0);
		this.selectGId = this.typeArr.getResourceId(4, 0);
		this.iconId = this.typeArr.getResourceId(5, 0);
		this.disableId = this.typeArr.getBoolean(6, false);
		this.typeArr.recycle();
		if (!isEnabled()) {
			setBackgroundResource(enabledId);
		}
		if (iconId > 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), iconId);
		}
		if (selectGId > 0) {
			selectBmp = decodeResource(getResources(), selectGId);
		}
		this.setOnFocusChangeListener(new OnFocusHandler());
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 控制点击的间隔时间
	 */
	public void setClickGapTime(int milliSecond) {
		// Each call posts its own runnable, so when calls overlap, clicks come back when the
		// earliest delay ends.
		setClickable(false);
		timeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeHandler.removeCallbacks(this);
				setClickable(true);
			}
		}, milliSecond);
	}

	
	public void updateIcon(int _iconId) {
		iconId = _iconId;
		// An id of 0 or less keeps the previous bitmap.
		if (iconId > 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), iconId);
		}
		this.postInvalidate();
	}

	public void updateCustom(int _normalId, int _selectId) {
		normalId = _normalId;
		selectId = _selectId;
		this.setBackgroundResource(normalId);
		this.postInvalidate();
	}

	/**
	 * This overload replaces the normal and pressed backgrounds, not the icon.
	 */
	public void updateIcon(int _normalId, int _pressed) {
		normalId = _normalId;
		pressedId = _pressed;
		this.setBackgroundResource(normalId);
		this.postInvalidate();
	}

	public void setEnabled(boolean bool) {
		super.setEnabled(bool);
		if (bool) {
			this.setBackgroundResource(normalId);
		} else {
			this.setBackgroundResource(enabledId);
		}
	}

	public void setChecked(boolean bool) {
		if (bool)
			this.setBackgroundResource(pressedId);
		else
			this.setBackgroundResource(normalId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			// Centers the icon: a 100-pixel-wide button with a 40-pixel bitmap gives x = 30. The
			// icon is drawn after the background and before super.onDraw draws the text on top.
			int x = (getMeasuredWidth() - bitmap.getWidth()) / 2;
			int y = (getMeasuredHeight() - bitmap.getHeight()) / 2;
			canvas.drawBitmap(bitmap, x, y, null);
		}

		if (selectGId != 0) {
			if (isSelect) {
				// The scale is computed once from the first canvas width and then reused; a
				// 200-pixel canvas over a 100-pixel overlay scales both axes by 2.
				if (matrix == null) {
					float scalex = (float) canvas.getWidth()
							/ selectBmp.getWidth();
					matrix = new Matrix();
					matrix.postScale(scalex, scalex);
				}
				canvas.drawBitmap(selectBmp, matrix,null);
			}
		}
		super.onDraw(canvas);
		// The touch listener is installed from onDraw, so it is only active once the button has
		// drawn; returning false lets normal click handling run.
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(!disableId){
						SoundAndDisplaySettings.getInstance().playSound(5);
					}
					v.setBackgroundResource(pressedId);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(normalId);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// getResourceName returns package:type/entry, so index 1 after the slash is
					// the entry name; on cancel, the normal background comes back only for
					// message_n.
					String bacName = getResources().getResourceName(normalId);
					bacName = bacName.split("/")[1];// 资源名message_n
					if (bacName.equals("message_n")) {
						v.setBackgroundResource(normalId);
					}
				}
				return false;
			}
		});
	}

	private boolean isSelect = false;

	public boolean hasSelect() {
		return selectId > 0 || selectGId > 0;
	}

	public boolean hasSelectGId() {
		return selectGId > 0;
	}

	public void updateSelect(boolean focus) {
		this.isSelect = focus;
		// A select background id takes precedence; only without one does the overlay path redraw
		// so onDraw can read isSelect.
		if (selectId != 0) {
			if (focus) {
				setBackgroundResource(selectId);
			} else {
				this.setBackgroundResource(normalId);
			}

		} else if (selectGId != 0) {
			this.postInvalidate();
		} else {
			Log.d("CustomRadio", "focus=" + focus + "selectId=" + selectId);
		}
	}

	private Bitmap decodeResource(Resources resources, int id) {
		TypedValue value = new TypedValue();
		try {
			// Opening the raw resource fills value with the resource's density; using that as the
			// target density makes the decode skip scaling.
			resources.openRawResource(id, value).close();
		} catch (IOException e) {
			// The density has already been read into value.
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(resources, id, opts);
	}
}
