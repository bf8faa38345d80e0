/*
 * Gives a TextView an outline by keeping a second TextView, borderText, that shadows this one.
 * init sets borderText's paint to STROKE style with borderWidth and the border color. The
 * overrides keep the two views in step: onMeasure copies the text over and measures both with the
 * same specs. onLayout gives borderText the same bounds, and onDraw paints the outline first so
 * the normal fill covers its inner half. Changes to the width go through init; color and text
 * setters act on borderText directly.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

/**
 * 支持加边框
 * 
 */
public class StrokeTextView extends TextView {

	public TextView borderText = null;
	private int borderColor, borderWidth;

	public StrokeTextView(Context context) {
		super(context);

		// borderText must exist before init, which reads its paint.
		borderText = new TextView(context);
		init();
	}

	/**
	 * 读写布局文件中设置的参数
	 * 
	 * @param context
	 * @param attrs
	 */
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.magicTextView);
		this.borderColor = mTypedArray.getColor(3, 0xFFFF0000);
		// With the default width of 0, init is skipped and borderText's paint is left as the
		// attributes made it.
		this.borderWidth = mTypedArray.getInt(4, 0);
		mTypedArray.recycle();

		borderText = new TextView(context, attrs);

		if (borderWidth > 0)
			init();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		borderText = new TextView(context, attrs, defStyle);
		init();
	}

	/**
	 * Unlike the two-argument overload, this does not request a redraw.
	 */
	public void SetBorder(int borderWidth) {
		this.borderWidth = borderWidth;
		init();
	}

	public void SetBorder(int borderColor, int borderWidth) {
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
		init();
		postInvalidate();
	}

	public void setShadow(){
		if(borderText!=null){
			borderText.setShadowLayer(1f, 1f, 1f, getResources().getColor(R.color.shadow_color));
		}
	}
	
	public void init() {
		// 获取原型对象
		TextPaint tp1 = borderText.getPaint();
		// STROKE style makes borderText draw only the glyph outlines, borderWidth wide. Gravity is
		// copied so the outline lines up with the fill.
		if (borderWidth > 0) {
			// 设置轮廓文字
			tp1.setStrokeWidth(borderWidth);
			tp1.setStyle(Paint.Style.STROKE);
			// 设置轮廓颜色
			borderText.setTextColor(borderColor);
			borderText.setGravity(getGravity());
		} else
			tp1.setStrokeWidth(0);
	}

	/**
	 * 设置两个文字颜色
	 * 
	 * @param textColor
	 * @param _color
	 */
	public void setBorderColor(int textColor, int _color) {
		// textColor and _color are color resource ids, resolved here; the one-argument overload
		// takes a color value instead.
		setTextColor(getResources().getColor(textColor));
		borderText.setTextColor(getResources().getColor(_color));
		postInvalidate();
	}

	/**
	 * 设置两个文字颜色
	 * 
	 * @param textColor
	 * @param _color
	 */
	public void setBorderColor(int textColor, int _color, int borderWidth) {
		// Stores the width and updates the stroke paint before the colors are applied.
		this.borderWidth = borderWidth;
		init();
		setTextColor(getResources().getColor(textColor));
		borderText.setTextColor(getResources().getColor(_color));
		postInvalidate();
	}

	/**
	 * 设置描边颜色
	 * 
	 * @param _color
	 */
	public void setBorderColor(int _color) {
		borderText.setTextColor(_color);
		postInvalidate();
	}

	/**
	 * 重写以下，保证描边与本体同步
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		borderText.setLayoutParams(params); // 描边也设置相同属性
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 描边设置相同文本
		CharSequence tt = borderText.getText();
		// Copies this view's text into borderText whenever they differ, so the outline follows
		// setText with no extra call. This happens before both views are measured with the same
		// specs.
		if (tt == null || !tt.equals(this.getText())) {
			borderText.setText(getText());
			postInvalidate();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderText.measure(widthMeasureSpec, heightMeasureSpec); // 描边也进行测量
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Both views get the same bounds so the outline sits exactly under the fill.
		borderText.layout(left, top, right, bottom); // 描边也进行layout
	}

	public void setItalic() {
		// getText() is inserted as is, so any markup characters in it are parsed as HTML too.
		String source = "<i>" + getText() + "</i>";
		this.setText(Html.fromHtml(source));
		this.borderText.setText(Html.fromHtml(source));
	}

	public void setBorderText(String content) {
		if (borderText != null) {
			borderText.setText(content);
		}
	}
	
	public void setBorderTypeface(Typeface tf){
		if(borderText!=null){
			borderText.setTypeface(tf);
		}
	}

	public void setBorderText(int contentId) {
		if (borderText != null) {
			borderText.setText(contentId);
		}
	}

	void setBorderText(CharSequence text) {
		if (borderText != null) {
			borderText.setText(text);
		}
	}

	/**
	 * 覆盖以下自已的onDraw,用于绘制描边自已
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		borderText.draw(canvas); // 先绘制描边
		super.onDraw(canvas); // 父类绘制原型，就覆盖描边上，看不解描边。
	}
}
