/*
 * Draws its text one character at a time on the canvas, starting a new line at each line-break
 * character or when the next character would not fit in the display width minus the left and right
 * padding. The constructor captures the paint, padding, available width, text size and initial
 * text once, and onDraw works only from those fields. After drawing, onDraw sets the view height
 * from the number of lines used.
 */
package com.wellavio.texaspoker.moudle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
	private Paint paint1 = new Paint();
	private float textShowWidth;
	private float paddingLeft;
	private float paddingRight;
	private float textSize;
	private String text;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint1 = getPaint();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		// The width comes from the whole display rather than from this view's measured width, and
		// the cast means the view must be created with an Activity context.
		textShowWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				- paddingLeft - paddingRight;
		textSize = getTextSize();
		text = getText().toString();
	}

	/**
	 * Only stores the string for onDraw; it neither passes it to TextView nor requests a redraw.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (text == null || text.equals("")) {
			return;
		}
		float shouDrawWidth = 0.0f;
		float yplus = 0;
		char[] textCharArray = this.text.toCharArray();
		for (int i = 0; i < textCharArray.length; i++) {
			// Measured before the wrap check so the fit test uses this character's own width.
			float mean = paint1.measureText(textCharArray, i, 1);
			if (textCharArray[i] == '\n' || textCharArray[i] == '\r') {
				yplus++;
				shouDrawWidth = 0.0f;
			}
			// Wraps when the space left on the line is smaller than this character; e.g. width
			// 300, 290 used, character 12 wide gives a new line.
			if (textShowWidth - shouDrawWidth < mean) {
				yplus++;
				shouDrawWidth = 0.0f;
			}
			// The baseline of line n is textSize*(n+1), so the first line sits at y = textSize.
			canvas.drawText(textCharArray, i, 1, paddingLeft + shouDrawWidth,
					textSize * (yplus + 1), paint1);// x坐标逐个增加
			shouDrawWidth += mean;// 宽度进行统计
		}
		// For example, textSize 20 and yplus 2 (three lines) give a height of 65 pixels.
		setHeight((int) textSize * ((int) yplus + 1) + 5);// 设置控件高度
	}

	/**
	 * Returns the whole string when it fits; otherwise it widens start..end one character at a
	 * time and, once that span is wider than width, stores it (including the character that
	 * overflowed) and starts the next piece there.
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[] { content };
		}

		int start = 0, end = 1, i = 0;
		int n = (int) Math.ceil(textWidth / width);
		String[] split = new String[n];

		while (start < length) {
			if (p.measureText(content, start, end) > width) {
				split[i++] = (String) content.subSequence(start, end);
				start = end;
			}
			if (end == length) {
				split[i] = (String) content.subSequence(start, end);
				break;
			}
			end += 1;
		}
		return split;
	}
}
