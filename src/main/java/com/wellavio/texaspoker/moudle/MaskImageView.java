/*
 * The mask is cached in a field and built on the first draw after each size change, so createMask
 * runs once per size rather than on every frame. Each draw paints the image into an offscreen
 * layer and then draws the mask over it. The DST_IN paint keeps the image's pixels only where the
 * mask has alpha.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 遮罩图片：图片只在遮罩不透明的地方显示。子类在 createMask 里画出与视图同大的遮罩，
 * 视图大小变了才重新生成。
 */
public abstract class MaskImageView extends ImageView {
	private Bitmap mask;
	private Paint maskPaint;

	public MaskImageView(Context context) {
		super(context);
		init();
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the layer's pixels scaled by the mask's alpha, so half-transparent mask
		// edges fade the image rather than cutting it sharply.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * 生成遮罩，大小为视图的 getWidth() x getHeight()
	 */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A view with no size draws nothing, so createMask is only ever asked for a mask of
		// positive size.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		if (mask == null) {
			mask = createMask();
		}
		// The image is drawn into its own layer, then the mask keeps only the pixels it covers.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		// If createMask returned null, the image is drawn unmasked and mask stays null, so the
		// next draw calls createMask again.
		if (mask != null) {
			canvas.drawBitmap(mask, 0, 0, maskPaint);
		}
		canvas.restoreToCount(layer);
	}
}
