/*
 * Check box that draws only its background, chosen from pressed and normal ids in the customButton
 * styleable, and plays a sound when touched.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

public class CustomCheckBox extends CheckBox {
	TypedArray typeArr;
	int pressed, normal, selectId;
	
	public CustomCheckBox(Context context) {
		super(context);
	}
	
	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.typeArr = context.obtainStyledAttributes(attrs,R.styleable.customButton);
		// Reads indices 0, 1 and 3 of the same styleable that CustomButton uses.
		this.pressed = this.typeArr.getResourceId(0, 0);
		this.normal = this.typeArr.getResourceId(1, 0); 
		this.selectId=this.typeArr.getResourceId(3, 0);
		this.typeArr.recycle();
		// The superclass constructor set the checked state before these ids were read.
		setChecked(isChecked());
		addClick();
	}
	
	/**
	 * An empty onDraw means neither the check mark nor the text is drawn, only the background.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	}
	
	public void setChecked(boolean bool) {
		super.setChecked(bool);
			// The pressed background appears only when the box is checked and no select id is set;
			// with a select id, the box shows normal whether checked or not.
			if(bool&&selectId==0){
				this.setBackgroundResource(pressed);
			}else{
				this.setBackgroundResource(normal);
			}
	}

	void addClick() {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					SoundAndDisplaySettings.getInstance().playSound(5);
				}
				return false;
			}
		});
	}
	
	
	public boolean hasSelect() {
		return selectId > 0 ;
	}

	private boolean isSelect = false;

	public void updateSelect(boolean focus) {
		this.isSelect = focus;
		// Without a select id, focus changes leave the background alone.
		if (selectId != 0) {
			if (focus) {
				setBackgroundResource(selectId);
			} else {
				this.setBackgroundResource(normal);
			}
		}
	}
}
