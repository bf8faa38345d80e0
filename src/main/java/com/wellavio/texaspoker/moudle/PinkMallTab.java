/*
 * A clickable tab that inflates pink_mall_tab into itself and shows a label in a MagicTextView.
 * From layout attributes it reads a pressed background, a normal background and the label text.
 * setChecked swaps the background and restyles the label's stroke and gradient colors between the
 * selected and normal looks. The constructors run init before setChecked, because setChecked needs
 * magicTextView.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;

public class PinkMallTab extends RelativeLayout{
	
	int pressed, normal;
	MagicTextView magicTextView;
	boolean checked = false;
	
	Context context;
	TypedArray typeArr;
	
	String labStr;
	
	public PinkMallTab(Context context) {
		super(context);
		this.context = context;
		init();
		// checked is false here, so the tab starts in the normal look.
		setChecked(checked);
	}
	
	public PinkMallTab(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		// Indexes 0, 1 and 7 of extendRadio give the pressed background, normal background and
		// label. A missing attribute yields 0 or null.
		typeArr = context.obtainStyledAttributes(attrs,R.styleable.extendRadio);
		pressed = typeArr.getResourceId(0, 0);
		normal = typeArr.getResourceId(1,0);
		labStr = typeArr.getString(7);
		typeArr.recycle();
		
		init();
		setChecked(checked);
	}
	
	void init(){
		LayoutInflater.from(context).inflate(R.layout.pink_mall_tab, this, true);
		
		magicTextView = (MagicTextView)findViewById(R.id.textView);
		magicTextView.setText(labStr);
		
		// 设置事件
		this.setClickable(true);
        this.setFocusable(true);
	}
	
	/**
	 * Only stores the ids; the background changes on the next setChecked call.
	 */
	public void setBackground(int pressed,int normal){
		this.pressed = pressed;
		this.normal = normal;
	}
	
	public void setText(String str){
		if (magicTextView != null){
			magicTextView.setText(str);
		}
	}
	
	public void setText(int strId){
		if (magicTextView != null){
			magicTextView.setText(strId);
		}
	}
	
	public void setChecked(boolean isChecked){
		// The background is cleared first. A resource id of 0, as left by the one-argument
		// constructor, leaves the tab with no background.
		this.setBackgroundResource(0);
		if (isChecked){
			this.setBackgroundResource(pressed);
			
			magicTextView.setStroke(1, getResources().getColor(R.color.text_color2));
			magicTextView.setShader(getResources().getColor(R.color.text_color_p), getResources().getColor(R.color.text_color3), 1);
			magicTextView.postInvalidate();
		}else{
			this.setBackgroundResource(normal);
			magicTextView.setStroke(1, getResources().getColor(R.color.text_color4));
			magicTextView.setShader(getResources().getColor(R.color.text_color_p), getResources().getColor(R.color.text_color5), 1);
			magicTextView.postInvalidate();
		}
	}

}
