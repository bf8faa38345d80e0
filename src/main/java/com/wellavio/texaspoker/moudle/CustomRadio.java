/*
 * Radio button whose background follows its checked, enabled and focused state, using ids from the
 * customButton styleable or from InitCustomRadio. It can draw a centered icon beneath its text.
 * Each constructor and InitCustomRadio overload ends in init, which applies the starting
 * background and decodes the icon; onDraw then installs the listener that plays a sound and swaps
 * backgrounds.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

public class CustomRadio extends RadioButton {
	private Context context;
	TypedArray typeArr;
	public int pressed, normal, enabled, selectId,iconId;
	public Bitmap bitmap;

	public CustomRadio(Context context) {
		super(context);
		this.context=context;
		this.setOnFocusChangeListener(new OnFocusHandler());
	}

	public CustomRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.typeArr = context.obtainStyledAttributes(attrs,
				R.styleable.customButton);
		this.pressed = this.typeArr.getResourceId(0, 0);
		this.normal = this.typeArr.getResourceId(1, 0);
		this.enabled = this.typeArr.getResourceId(2, 0);
		this.selectId = this.typeArr.getResourceId(3, 0);
		// Reads indices 0, 1, 2, 3 and 5; the select-overlay and mute entries that CustomButton
		// reads are ignored.
		this.iconId= this.typeArr.getResourceId(5, 0);
		this.typeArr.recycle();
		this.setOnFocusChangeListener(new OnFocusHandler());
		init();
	}
	/**
	 * Each overload overwrites only the ids it takes and then reruns init, so the other ids keep
	 * their earlier values.
	 */
	public void InitCustomRadio(int pid, int nid){
		this.pressed =pid;
		this.normal = nid;
		init();
	}
	public void InitCustomRadio(int pid, int nid,int sid){
		this.pressed =pid;
		this.normal = nid;
		this.selectId=sid;
		init();
	}
	public void InitCustomRadio(int pid, int nid, int eid, int iid){
		this.pressed =pid;
		this.normal = nid;
		this.enabled=eid;
		this.iconId=iid;
		init();
	}
	
	public void InitText(int resid,int size){
		this.setText(resid);
		this.setTextColor(context.getResources().getColorStateList(R.color.btn_tab_color));
		// The size is in raw pixels, not scaled units.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		this.setGravity(Gravity.CENTER);
	}
	
	public void InitText(String resid,int size){
		this.setText(resid);
		this.setTextColor(context.getResources().getColorStateList(R.color.btn_tab_color));
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		this.setGravity(Gravity.CENTER);
	}
	
	public void InitSize(int width, int height){
		// These are LinearLayout params, matching a LinearLayout parent.
		LinearLayout.LayoutParams layoutParams  = new  LinearLayout.LayoutParams(width, height);
		this.setLayoutParams(layoutParams);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	private void init(){
		if (!isEnabled()) {
			// When the radio is disabled and no disabled id is set, the background is left
			// unchanged.
			if (this.enabled > 0)
				this.setBackgroundResource(enabled);
		} else {
			this.setBackgroundResource(normal);
		}
		// An icon id of 0 keeps any bitmap decoded earlier.
		if(iconId>0){
			bitmap=BitmapFactory.decodeResource(getResources(), iconId);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap!=null){
			int x = (getMeasuredWidth() - bitmap.getWidth()) / 2;
			int y = (getMeasuredHeight() - bitmap.getHeight()) / 2;
			canvas.drawBitmap(bitmap, x, y, null);
		}
		super.onDraw(canvas);
		// The listener is added only while the radio is clickable; it plays sound 5 and sets the
		// pressed background on check, and sets normal on uncheck.
		if (isClickable()) {
			this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						SoundAndDisplaySettings.getInstance().playSound(5);
						buttonView.setBackgroundResource(pressed);
					}else{
						buttonView.setBackgroundResource(normal);
					}
				}
			});
		}
	}

	public void setChecked(boolean bool) {
	
		super.setChecked(bool);
		// This sets the same backgrounds directly, so checking from code updates the look even
		// without the listener.
		if (bool)
			this.setBackgroundResource(pressed);
		else
			this.setBackgroundResource(normal);
	}

	public void setEnabled(boolean bool, int resId) {
		super.setEnabled(bool);
		this.enabled = resId;
		// The passed id is stored for init and updateSelect, but disabling here shows
		// R.drawable.tab_d; enabling leaves the background as it was.
		if (!bool) {
			setBackgroundResource(R.drawable.tab_d);
		}
	}

	public void updateSelect(boolean focus) {
	
		if (selectId != 0) {
			// Losing focus restores the background by priority: checked gives pressed, then
			// disabled gives the disabled id if one is set, otherwise normal.
			if (focus) {
				setBackgroundResource(selectId);
			} else {
				if (isChecked()) {
					setBackgroundResource(pressed);
				} else if (!isEnabled()) {
					if (enabled > 0)
						setBackgroundResource(enabled);
				} else {
					setBackgroundResource(normal);
				}
			}
		} else {
			Log.d("CustomRadio", "focus=" + focus + "selectId=" + selectId);
		}
	}
}
