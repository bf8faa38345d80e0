/*
 * Cuts a growing wedge out of a foreground image drawn over the view's background. init copies the
 * foreground into the offscreen bitmap b through canvas c. BarAnimation sweeps mAngle from 0 to
 * 360 and invalidates the view, and each onDraw draws b and then erases an arc of mAngle degrees
 * from it.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;

public class BetButton extends ImageView {

    /**
     * Applies no view transform; it only turns progress into a sweep angle, so interpolatedTime
     * 0.25 gives 90 degrees, and the end gives 360.
     */
    public class BarAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                mAngle = 360 * interpolatedTime;
            } else {
                mAngle = 360;
            }
            postInvalidate();
        }
    }

    BarAnimation anim;
    private float mAngle;
    private Paint mWheelPaint;
    private RectF mWheelRectangle = new RectF();
    TypedArray typeArr;
    int foreground;
    int fGround_w;
    int fGround_h;

    Bitmap fg;
    Bitmap bg;
    Bitmap b;
    Canvas c;


    public BetButton(Context context) {
        super(context);

        init(null, 0);
    }

    /**
     * The constructors with attributes read the betButton attributes; the one-argument constructor
     * leaves the foreground and size ids at 0.
     */
    public BetButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        typeArr = context.obtainStyledAttributes(attrs, R.styleable.betButton);
        foreground = typeArr.getResourceId(0, 0);
        fGround_w = typeArr.getResourceId(1, 0);
        fGround_h = typeArr.getResourceId(2, 0);

        typeArr.recycle();

        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // 用于擦除前景的扇形画笔
        mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mWheelPaint.setColor(Color.WHITE);
        mWheelPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever the paint lands, so the arc punches a
        // transparent wedge into b instead of painting white.
        mWheelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        anim = new BarAnimation();

        int w= getResources().getDimensionPixelSize(fGround_w);
        int h=getResources().getDimensionPixelSize(fGround_h);

        // Both the background and the foreground resource are cast, so each must be a
        // BitmapDrawable.
        bg = ((BitmapDrawable) getBackground()).getBitmap();
        fg = ((BitmapDrawable) getResources().getDrawable(foreground)).getBitmap();
        // b and the rectangle are w by h pixels, taken from the betButton size attributes.
        mWheelRectangle.set(0, 0, w, h);
        b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        c.drawBitmap(fg, null, mWheelRectangle, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(b, null, mWheelRectangle, null);
        // The arc starts at twelve o'clock and sweeps clockwise. Because it erases into b after b
        // has been drawn, each erase appears on the next frame, and the wedges build up.
        c.drawArc(mWheelRectangle, -90, mAngle, true, mWheelPaint);

    }

    public void setDuration(int millis) {
        // Animation's duration defaults to 0, so call this before starting.
        anim.setDuration(millis);
    }

    public void startCustomAnimation() {
        startAnimation(anim);
    }

    public void rstartCustomAnimation() {
        // Clearing and redrawing fg restores the uncut foreground; startCustomAnimation skips this
        // step.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        c.drawBitmap(fg, null, mWheelRectangle, null);
        startAnimation(anim);
    }

}
