/*
 * A tab that inflates two ShaderTextView labels, gives both the same gradient colours and border
 * from the extendRadio attributes, and shows one of two background drawables depending on its
 * checked state. It is made clickable and focusable, so it can take touches and focus.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.wellavio.texaspoker.R;

public class ExtendTab extends FrameLayout{
	ShaderTextView textView1,textView2;
	String labStr1, labStr2;
	int borderColor,startColor,endColor,borderWidth;
	int pressed,normal;//状态背景图
	boolean checked; //初始选中状态
	TypedArray typeArr;
	public ExtendTab(Context context) {
		super(context);
	}
	
	public ExtendTab(Context context,AttributeSet attrs) {
		super(context, attrs);
		// All attributes are copied into fields and the array is recycled before inflating.
		// Colours default to opaque white and the border width defaults to 2.
		typeArr = context.obtainStyledAttributes(attrs, R.styleable.extendRadio);
		pressed = typeArr.getResourceId(0, 0);
		normal = typeArr.getResourceId(1, 0);
		borderColor = typeArr.getColor(5, 0xffffffff);
		startColor = typeArr.getColor(3, 0xffffffff);
		endColor = typeArr.getColor(4, 0xffffffff);
		borderWidth = typeArr.getInt(6, 2);
		checked = typeArr.getBoolean(9, false);
		labStr1 = typeArr.getString(7);
		labStr2 = typeArr.getString(8);
		typeArr.recycle();
		
		LayoutInflater.from(context).inflate(R.layout.extend_tab, this,true);
		textView1 = (ShaderTextView)findViewById(R.id.textView1);
		textView2 = (ShaderTextView)findViewById(R.id.textView2);
		// Safe to call before the labels are set up, because it only uses the pressed and normal
		// resource ids already read.
		setChecked(checked);
		
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		textView1.setText(labStr1);
		textView2.setText(labStr2);
		
		textView1.setColor(startColor, endColor);
		textView1.SetBorder(borderColor, borderWidth);
		
		textView2.setColor(startColor, endColor);
		textView2.SetBorder(borderColor, borderWidth);
	}
	
	/**
	 * When the matching attribute is missing, its id is 0, and setBackgroundResource(0) clears the
	 * background.
	 */
	public void setChecked(boolean checked){
		if(checked)
			setBackgroundResource(pressed);
		else
			setBackgroundResource(normal);
	}
}
