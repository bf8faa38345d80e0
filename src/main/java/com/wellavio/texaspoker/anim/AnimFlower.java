/*
 * A View that draws a burst of flower or star bitmaps as moving particles. addFlower fills the
 * shared list with particles whose start point and velocity depend on layoutType and on the size
 * given to setSize. Each onDraw call moves every particle one step and fades it once curDelay
 * passes alphaDelay. It drops a particle once it falls below the view or its alpha runs out.
 * Nothing here calls invalidate or advances curDelay, so both frame pacing and the start of fading
 * come from the caller; removeList empties the list and resets curDelay.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

import java.util.ArrayList;
import java.util.Random;

public class AnimFlower extends View
{
	private final Paint paint = new Paint();
	private final Random random = new Random();
	private ArrayList<Flower> list = new ArrayList<Flower>();
	int view_h = 0;
	int view_w = 0;
	int speed = 10;
	public int delay = 1300;
	public int curDelay = 0;
	public int frameTime = 100;
	public int alphaDelay = 0;
	String layoutType = EffectAnimManager.LAYOUT_TYPE_TOP_CENTER;
	int n = 0;
	public AnimFlower(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimFlower(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setSize(int w, int h)
	{
		this.view_w = w;
		this.view_h = h;
	}
	
	public void setSpeed(int s)
	{
		this.speed = s;
	}
	
	public void setLayoutType(String type)
	{
		this.layoutType = type;
	}
	
	public void addFlower(String type, int num)
	{
		int[] imgIds = null;
		if(type == EffectAnimManager.DESIGN_STYLE_FLOWER)
		{
			imgIds = new int[] { R.drawable.flower_01, R.drawable.flower_02, R.drawable.flower_03 };
		}
		else if(type == EffectAnimManager.DESIGN_STYLE_STAR)
		{
			imgIds = new int[] { R.drawable.star_03 };
		}

		// Sets the fraction of the view height used for start rows: 33 flowers give 0.5, so start
		// y falls in the top half. Above 66 the range passes view_h, and those flowers are dropped
		// on the first onDraw.
		float surfaceNum = num/66f;
		if (surfaceNum == 0) surfaceNum = 0.1f;
		int len = imgIds.length;

		int i = num / 4;

		for (int n = 0; n < num; n++)
		{
			int _index = random.nextInt(len);
			int _imgid = imgIds[_index];
			Bitmap bitmap = ((BitmapDrawable) TexaspokerApplication.getAppContext().getResources().getDrawable(_imgid)).getBitmap();
			
			// init position
			int _x = random.nextInt(2);
			int _y = random.nextInt(2);
			int h_x = 0;
			int h_y = 0;
			int rand_direct_x = 0;
			int rand_direct_y = 0;
			if(layoutType == EffectAnimManager.LAYOUT_TYPE_TOP_CENTER)
			{
				// setSize must come first: nextInt needs a positive bound, so view_w below 3 or a
				// zero height range throws IllegalArgumentException.
				int base_x =  view_w / 3;
				int rand_x;
				// nextInt(7) > 2 holds for 4 of 7 values, so about 57% of flowers start in the
				// middle third of the width and the rest anywhere across it.
				if (random.nextInt(7) > 2) {
					rand_x = random.nextInt(view_w / 3);
					h_x = base_x + rand_x;
				} else {
					rand_x = random.nextInt(view_w);
					h_x = rand_x;
				}

				int rand_y = random.nextInt((int)(view_h * surfaceNum));
				h_y = rand_y;
				
				// Speeds are 5 to 14 pixels per frame; _x picks the horizontal sign and _y == 1
				// makes the flower rise.
				rand_direct_x = (random.nextInt(10) + 5) * (_x == 0 ? -1 : 1);
				rand_direct_y = (random.nextInt(10) + 5) * (_y == 1 ? -1 : 1);
			}
			else if(layoutType == EffectAnimManager.LAYOUT_TYPE_CENTER_CENTER)
			{
				// Starts near the centre, offset by nextInt(num) - 50; with num 100 the offset is
				// -50 to 49.
				h_x = (int) (view_w * 0.5) + random.nextInt(num) - 50;
				h_y = (int) (view_h * 0.5) + random.nextInt(num) - 50;
				
				// Radial burst: speed r is 40 to 54 and angle ao is 0 to 359 degrees, converted
				// with 3.14 for pi, so ao 90 gives dx 0 and dy close to r.
				int r = random.nextInt(15) + 40;
				int ao = random.nextInt(360);
				rand_direct_x = (int) (r * Math.cos(ao*3.14 / 180));
				rand_direct_y = (int) (r * Math.sin(ao*3.14 / 180));
			}
			else
			{
				h_x = random.nextInt(view_w);
				h_y = random.nextInt((int)(view_h * surfaceNum));
				
				rand_direct_x = (random.nextInt(10) + 5) * (_x == 0 ? -1 : 1);
				rand_direct_y = (random.nextInt(10) + 5) * (_y == 1 ? -1 : 1);
			}
			
			// Every flower starts at alpha 100, not full opacity.
			Flower flower = new Flower(bitmap, h_x, h_y, 100, rand_direct_x, rand_direct_y);
			list.add(flower);
		}
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw(canvas);
		n++;
		Log.v("animflower","n="+n);
		for (int i = 0; i < list.size(); i++)
		{
			Flower flower = list.get(i);
			// i-- after removal keeps the loop from skipping the element that shifts into slot i.
			if (flower.y > view_h || flower.alpha <= 0)
			{
				list.remove(i);
				i--;
				continue;
			}
			
			flower.y+=flower.direct_y;
			flower.x+=flower.direct_x;
			
			// While fading, each frame takes 20 to 34 off alpha, so a flower starting at 100
			// reaches zero or below after 3 to 5 frames and is removed on the next one.
			if(this.alphaDelay>0 && this.curDelay > this.alphaDelay)
			{
				flower.alpha = flower.alpha - random.nextInt(15) - 20;
				// paint is shared, so each flower sets it before drawing: its own alpha while
				// fading, 255 otherwise.
				paint.setAlpha(flower.alpha);
			}
			else
			{
				paint.setAlpha(255);
			}
			
			// Flowers at or above the top edge are moved but not drawn; only the bottom edge and
			// alpha remove them.
			if (flower.y > 0){
				canvas.drawBitmap(flower.bitmap, flower.x, flower.y, paint);
			}
		}
	}
	
	public void removeList()
	{
		list.clear();
		this.curDelay = 0;
	}

	public int getListNum()
	{
		return list.size();
	}

	/**
	 * Per-particle state: position in pixels, velocity in pixels per frame, and alpha as passed to
	 * Paint.
	 */
	private class Flower
	{
		public Bitmap bitmap;
		public int alpha;
		public int x;
		public int y;
		public int direct_x;
		public int direct_y;

		public Flower(Bitmap bmp, int posx, int posy, int a, int dx, int dy) {
			bitmap = bmp;
			x = posx;
			y = posy;
			alpha = a;
			direct_x = dx;
			direct_y = dy;
		}
		/**
		 * The isRecycled check and the null assignment make repeat calls do nothing.
		 */
		public void dispose()
		{
			if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

}
