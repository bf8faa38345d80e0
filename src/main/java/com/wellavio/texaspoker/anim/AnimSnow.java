/*
 * Draws falling bitmaps. addRandomSnow places one flake above the top edge at a random x. Each
 * onDraw moves every flake 50 px down with a small sideways jitter, draws those below y = 0 and
 * drops those that reach view_height. Nothing here schedules redraws, so flakes move only when the
 * view is invalidated.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * 一个不停往下落雪的view
 * 用法： 1.SetView（设置目标view的高宽） 
 * 2. addRandomSnow（传入一张图和一个系数，随机生成起点坐标）
 */
public class AnimSnow extends View {

	private final static Random RNG = new Random();
	private final Paint mPaint = new Paint();
	private ArrayList<Snow> snows = new ArrayList<Snow>();
	int view_height = 0;
	int view_width = 0;

	public AnimSnow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimSnow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void SetView(int height, int width) {
		view_height = height;
		view_width = width;
	}
	public int GetSnowNum() {
		return snows.size();
	}

	public void addRandomSnow(Bitmap newBitmap,float surfaceNum) {//surfaceNum 起点y坐标随机范围相对view高度的倍数
		
		// SetView must come first: nextInt needs a positive bound, so a zero width, or height
		// times surfaceNum below 1, throws. Height 800 with surfaceNum 1.5 gives a start y between
		// -1199 and 0.
		Snow snow = new Snow(RNG.nextInt(view_width),-RNG.nextInt((int)(view_height*surfaceNum)), newBitmap);
		snows.add(snow);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < snows.size(); i++) {
			Snow snow = snows.get(i);
			if (snow == null){
				continue;
			}
			if (snow.y >= view_height) {
				// Stepping i back keeps the element that shifts into slot i from being skipped.
				snows.remove(i);
				i--;
			} else {
				snow.y += 50;

				if (RNG.nextBoolean()) {
					//随机让雪花横向偏移一点
					int rng = RNG.nextInt(3);
					// 2 minus 0, 1 or 2 gives a drift of +2, +1 or 0, so flakes only move right or
					// stay put.
					snow.x += 2 - rng;
				}

				if (snow.y > 0)
					canvas.drawBitmap(snow.bitmap, snow.x, snow.y, mPaint);
			}
		}
	}

	private class Snow {
		public int x;
		public int y;
		public Bitmap bitmap;

		public Snow(int newX, int newY, Bitmap newBitmap) {
			this.x = newX;
			this.y = newY;
			this.bitmap = newBitmap;
		}

		@Override
		public String toString() {
			return "Coordinate: [" + this.x + "," + this.y + "]";
		}
	}
}
