/*
 * A horizontal row that inflates a label and an EditText, configures them from the inputText
 * styleable attributes, and swaps its own background between a normal and a highlighted drawable
 * as the EditText gains or loses focus. Only the AttributeSet constructor inflates the children;
 * after the one-argument constructor, label and text stay null and every accessor would throw.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

public class EditTextWithLabel extends LinearLayout{
	
	int ems = 0; //EditText长度
	int hintColor; // hint text color
	String hintMsg;//hint 内容
	int inputType;//输入类型
	String labStr; //Lable内容
	TextView label; //text Lable
	EditText text;
	/**
	 * Held only while the constructor reads attributes; it is recycled at the end of the
	 * constructor.
	 */
	TypedArray typeArr;
	
	public EditTextWithLabel(Context context) {
		super(context);
	}
	
	public EditTextWithLabel(Context context,AttributeSet attrs){
		super(context,attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.login_input_bg);
		
		// The numbers passed to the getters are positions within the inputText styleable, and
		// every read must happen before recycle.
		typeArr = context.obtainStyledAttributes(attrs, R.styleable.inputText);
		// An ems value of 0 adds no LengthFilter, so input length is unlimited.
		ems = typeArr.getInt(0, 0);
		// Without the attribute, the hint colour defaults to a light grey.
		hintColor = typeArr.getColor(3, Color.rgb(0xcf, 0xcf, 0xcf));
		hintMsg = typeArr.getString(2);
		labStr = typeArr.getString(1);
		// An inputType of 0 keeps whatever input type the inflated layout declares.
		inputType = typeArr.getInteger(4, 0);
		
		// attachToRoot is true, so findViewById on this view finds the inflated children.
		LayoutInflater.from(context).inflate(R.layout.edit_text_with_label, this, true);
		
		label = (TextView)findViewById(R.id.comp_le_label);
		text = (EditText)findViewById(R.id.comp_le_content);
		text.setOnFocusChangeListener(new OnFocusChangeListenerImp());
		
		//设置长度限制、提示、标签与输入类型
		if(ems>0)
			text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ems)});
		if(hintMsg!=null && !hintMsg.equals("")){
			text.setHint(hintMsg);
			text.setHintTextColor(hintColor);
		}
		if(labStr != null && !labStr.equals(""))
			label.setText(labStr);
		
		if(inputType!=0)
			text.setInputType(inputType);
		
		typeArr.recycle();//TypedArray回收
	}
	
	/**
	 * Changes the outer row's background, not the EditText's, so the whole row lights up while
	 * typing.
	 */
	private class OnFocusChangeListenerImp implements View.OnFocusChangeListener{
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				setBackgroundResource(R.drawable.login_input_light);
			}else
				setBackgroundResource(R.drawable.login_input_bg);
		}	
	}
	
	/**
	 * Sets the highlight before requesting focus, so the row stays highlighted even when
	 * requestFocus returns false.
	 */
	public boolean setSubViewFocus(){
		setBackgroundResource(R.drawable.login_input_light);
		return text.requestFocus();
	}
	
	public EditText getEditText(){
		return text;
	}
	
	public String getContent(){
		return text.getText().toString();
	}
	
	public void setContent(String content){
		text.setText(content);
	}
	
	/**
	 * The index must lie within the current text length, or EditText throws
	 * IndexOutOfBoundsException.
	 */
	public void setSelection(int index){
		text.setSelection(index);
	}
	
	public void setError(String error){
		text.setError(error);
	}
	
}
