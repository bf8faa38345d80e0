/*
 * A clickable, focusable tab whose label is a MagicTextView inflated from shader_tab. The
 * attribute constructor reads from extendRadio: the backgrounds, the border and gradient colors,
 * the initial checked state, the text size, the label, and optional offsets. It applies them to
 * the label, then calls setChecked. Checked draws a stroked gradient label on the pressed
 * background. Unchecked draws a flat colored label with a shadow on the normal background. The
 * one-argument constructor only inflates, so its backgrounds and colors stay 0.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;

public class ShaderTab extends FrameLayout {
	
	int pressed, normal;
	MagicTextView magicTextView;
	boolean checked;
	
	Context context;
	TypedArray typeArr;
	
	String labStr1;
	int startColor, endColor, borderColor, borderWidth, top, left, textSize;
	
	
	/**
	 * Inflates the label without attribute values, so setChecked can use magicTextView.
	 */
	public ShaderTab(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.shader_tab, this, true);
		magicTextView = (MagicTextView)findViewById(R.id.textView);
	}
	
	public ShaderTab(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		typeArr = context.obtainStyledAttributes(attrs,R.styleable.extendRadio);
		pressed = typeArr.getResourceId(0, 0);					//背景
		normal = typeArr.getResourceId(1,0);					//背景
		borderColor=typeArr.getColor(5, -1);					//边框色
		startColor=typeArr.getColor(3, -1);						//渐变起始色
		endColor=typeArr.getColor(4, -1);						//渐变结束色
		borderWidth=typeArr.getInt(6, 2);						//边框宽
		checked=typeArr.getBoolean(9, false);					//初始化状态
		// textSize, top and left hold dimen resource ids, not pixels. They are resolved to pixels
		// further down, and textsize_60px is the default size.
		textSize=typeArr.getResourceId(12,R.dimen.textsize_60px);
		labStr1 = typeArr.getString(7);					//标题
		top=typeArr.getResourceId(10, 0);
		left=typeArr.getResourceId(11, 0);
		
		
		LayoutInflater.from(context).inflate(R.layout.shader_tab, this, true);
		
		magicTextView = (MagicTextView)findViewById(R.id.textView);
		
		LinearLayout.LayoutParams params=null;
		// A nonzero top or left id becomes a negative margin of that size, pulling the label up or
		// left. With neither set, the label keeps the params from its layout.
		if(top!=0){
			params=new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin=-context.getResources().getDimensionPixelSize(top);
			
		}
		if(left!=0){
			if(params==null){
				params=new LinearLayout.LayoutParams(
	        			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			params.leftMargin=-context.getResources().getDimensionPixelSize(left);
		}
		if(params!=null){
			magicTextView.setLayoutParams(params);
		}
		// Recycled only after every attribute read above.
		typeArr.recycle();
		
		magicTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(textSize));
		
		// 设置事件
		this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        
        // Runs after inflation and after the colors are read, since setChecked uses magicTextView
        // and those fields.
        setChecked(checked);
        magicTextView.setText(labStr1);
	}
	
	public void setChecked(boolean isChecked){
		if (isChecked){
			this.setBackgroundResource(pressed);
			
			// Earlier shadows are cleared so the checked look shows only the stroke and the
			// gradient shader.
			magicTextView.clearOuterShadows();
			magicTextView.setStroke(1, borderColor);
			magicTextView.setShader(startColor, endColor, 1);
			magicTextView.postInvalidate();
		}else{
			this.setBackgroundResource(normal);
			
			// Stroke and shader are cleared before the flat color is set. Clearing shadows before
			// adding one stops them from stacking across repeated calls.
			magicTextView.clearStroke();
			magicTextView.clearShader();
			magicTextView.setTextColor(context.getResources().getColor(R.color.mall_tab_text_color));
			magicTextView.clearOuterShadows();
			magicTextView.addOuterShadow(0, 1, 1, context.getResources().getColor(R.color.shadow_color));
			magicTextView.postInvalidate();
		}
	}

}
