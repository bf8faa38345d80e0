/*
 * Text view that fills its glyphs with a vertical linear gradient between startColor and endColor,
 * on top of StrokeTextView's outline. The colors and shaderType come from magicTextView attributes
 * or from setColor. onDraw rebuilds the gradient from the current height on each draw, so resizes
 * and color changes show on the next frame.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.wellavio.texaspoker.R;

public class ShaderTextView extends StrokeTextView {
	
	private int startColor, endColor;
	private int shaderType;

	public ShaderTextView(Context context) {
		super(context);
	}

	public ShaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray mTypedArray =context.obtainStyledAttributes(attrs, R.styleable.magicTextView);
		// Attributes 0 to 2 of magicTextView; both colors default to -1 and the type defaults to
		// 0.
		this.startColor = mTypedArray.getColor(0, -0x1);
		this.endColor = mTypedArray.getColor(1, -0x1);
		this.shaderType = mTypedArray.getInt(2, 0);
		mTypedArray.recycle();
	}
	
	public void setColor(int startColor,int endColor){
		this.startColor=startColor;
		this.endColor=endColor;
		
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getWidth();
        int endY = getHeight();
 
        Shader shader ; 
        // Type 0 mirrors around mid-height: startColor at the top and bottom, endColor at 50%. Any
        // other type holds startColor down to 40% of the height, then blends to endColor at the
        // bottom.
        if(shaderType==0){
        	shader =new LinearGradient(0, 0, 0, endY, new int[] { startColor, endColor, startColor},
                    new float[] { 0, 0.5f, 1 }, Shader.TileMode.MIRROR);
        }
        else{
        	shader =new LinearGradient(0, 0, 0, endY, new int[] { startColor, startColor, endColor},
                    new float[] { 0, 0.4f, 1 }, Shader.TileMode.MIRROR);
        }
        // The shader goes on this view's paint only. super.onDraw draws borderText with that
        // view's own paint, so the outline keeps its color.
        getPaint().setShader(shader);
        super.onDraw(canvas);
	}

}
