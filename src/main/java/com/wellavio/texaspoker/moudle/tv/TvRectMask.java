/*
 * Builds a mask bitmap the size of the view: a black rounded rectangle across the full width,
 * inset from the top and bottom by two dimension resources. The two-argument constructor stores
 * resource ids from the imgMask attributes, and createMask turns them into pixel sizes each time
 * it runs.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.MaskImageView;

public class TvRectMask extends MaskImageView {
    int showW,showH;
    int cutTop,cutBottom;
    int gap;
    public TvRectMask(Context context) {
        super(context);
    }

    public TvRectMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArr = context.obtainStyledAttributes(attrs,R.styleable.imgMask);
        // These hold resource ids, not pixels; createMask converts cutTop and cutBottom later.
        showW = typeArr.getResourceId(0,0);
        showH = typeArr.getResourceId(1,0);
        cutTop = typeArr.getResourceId(2,0);
        cutBottom = typeArr.getResourceId(3,0);
        typeArr.recycle();
    }

    public TvRectMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        int width = getWidth();
        int height = getHeight();

        // If allocation throws OutOfMemoryError, cas stays null, nothing is drawn and null is
        // returned.
        Bitmap mask = null;
        Canvas cas = null;
        try{
            mask = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            cas = new Canvas(mask);
        }catch (OutOfMemoryError err){
            err.printStackTrace();
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        float topGap,bottomGap;
        float w =getWidth();
        float h =getHeight();

        topGap = getContext().getResources().getDimensionPixelSize(cutTop);
        bottomGap = getContext().getResources().getDimensionPixelSize(cutBottom);
        // Example: with h = 300, a 20 px top cut and a 40 px bottom cut, the rectangle spans y =
        // 20 to y = 260.
        float top = h - bottomGap;
        RectF rectF = new RectF(0,topGap,w,top);
        if (cas != null) {
            // Both corner radii are a fixed 35 px.
            cas.drawRoundRect(rectF,35,35,paint);
        }
        return  mask;

    }
}
