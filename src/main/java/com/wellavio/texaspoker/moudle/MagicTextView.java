package com.wellavio.texaspoker.moudle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.wellavio.texaspoker.R;

import java.util.ArrayList;

/**
 * 描边、渐变、外阴影的文字，并能滚动数字。
 * 描边沿用 StrokeTextView（magicTextView 属性 3、4），渐变读属性 0、1、2，画法同 ShaderTextView；
 * 布局里没给渐变色就不用渐变。因为是 StrokeTextView，同一个 id 按 StrokeTextView 取也可以。
 */
public class MagicTextView extends StrokeTextView implements IRiseNumber {

	/**
	 * 数字滚动结束的回调
	 */
	public interface EndListener {
		void onEndFinish();
	}

	private boolean shaderOn;
	private int startColor, endColor, shaderType;

	private ArrayList<Shadow> outerShadows = new ArrayList<Shadow>();

	// 滚动数字
	private float fromNumber, toNumber;
	private String suffix = "";
	private long duration = 1000;
	private ValueAnimator animator;
	private EndListener endListener;

	private static class Shadow {
		float r, dx, dy;
		int color;
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.magicTextView);
		// The gradient is used only when the layout gives a colour; -0x1 is opaque white, as in
		// ShaderTextView.
		shaderOn = mTypedArray.hasValue(0) || mTypedArray.hasValue(1);
		this.startColor = mTypedArray.getColor(0, -0x1);
		this.endColor = mTypedArray.getColor(1, -0x1);
		this.shaderType = mTypedArray.getInt(2, 0);
		mTypedArray.recycle();
	}

	/**
	 * 设置描边
	 */
	public void setStroke(float width, int color) {
		SetBorder(color, (int) width);
	}

	/**
	 * 去掉描边：描边层宽度归零并变透明
	 */
	public void clearStroke() {
		SetBorder(0);
		borderText.setTextColor(Color.TRANSPARENT);
		postInvalidate();
	}

	/**
	 * 设置渐变。type 0 为 start-end-start 上下对称，其他为上部 40% 纯 start 再过渡到 end
	 */
	public void setShader(int startColor, int endColor, int type) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.shaderType = type;
		shaderOn = true;
		postInvalidate();
	}

	public void clearShader() {
		shaderOn = false;
		getPaint().setShader(null);
		postInvalidate();
	}

	/**
	 * 加一个外阴影。半径 0 表示不模糊的硬阴影
	 */
	public void addOuterShadow(float r, float dx, float dy, int color) {
		Shadow shadow = new Shadow();
		// Paint drops a shadow layer whose radius is 0, so a hard shadow gets a tiny radius.
		shadow.r = Math.max(r, 0.01f);
		shadow.dx = dx;
		shadow.dy = dy;
		shadow.color = color;
		outerShadows.add(shadow);
		postInvalidate();
	}

	public void clearOuterShadows() {
		outerShadows.clear();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setShader(null);
		// 外阴影在最下层：每个阴影带着文字画一遍，最后的正常一遍盖住文字本身
		for (int i = 0; i < outerShadows.size(); i++) {
			Shadow shadow = outerShadows.get(i);
			paint.setShadowLayer(shadow.r, shadow.dx, shadow.dy, shadow.color);
			super.onDraw(canvas);
		}
		paint.clearShadowLayer();

		if (shaderOn) {
			int endY = getHeight();
			Shader shader;
			if (shaderType == 0) {
				shader = new LinearGradient(0, 0, 0, endY, new int[] { startColor, endColor, startColor },
						new float[] { 0, 0.5f, 1 }, Shader.TileMode.MIRROR);
			} else {
				shader = new LinearGradient(0, 0, 0, endY, new int[] { startColor, startColor, endColor },
						new float[] { 0, 0.4f, 1 }, Shader.TileMode.MIRROR);
			}
			paint.setShader(shader);
		}
		super.onDraw(canvas);
	}

	/**
	 * Callers pass the new value first and the old one second: the number rolls from end up (or
	 * down) to start, and the text ends as start followed by type ("M", "K" or "").
	 */
	@Override
	public MagicTextView withNumber(int start, int end, String type) {
		toNumber = start;
		fromNumber = end;
		suffix = type;
		return this;
	}

	/**
	 * 无后缀滚动：offsetOrTotal 为 true 时 number 是在上次目标值上的增量，否则就是新的目标值
	 */
	@Override
	public MagicTextView withNumber(float number, boolean offsetOrTotal) {
		fromNumber = toNumber;
		toNumber = offsetOrTotal ? toNumber + number : number;
		suffix = "";
		return this;
	}

	@Override
	public MagicTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}

	@Override
	public void start() {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(fromNumber, toNumber);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format((Float) animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled roll is replaced by the next one, which ends on its own value.
				if (canceled) {
					return;
				}
				setText(format(toNumber));
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	/**
	 * 整数目标按整数显示，带小数的目标保留两位
	 */
	private String format(float value) {
		if (toNumber == (int) toNumber) {
			return Math.round(value) + suffix;
		}
		return String.format("%.2f", value) + suffix;
	}
}
