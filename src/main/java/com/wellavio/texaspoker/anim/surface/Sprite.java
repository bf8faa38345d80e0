/*
 * Holds the position, speed and FrameAnimation of one sprite. draw pulls the next frame and marks
 * the sprite stopped when no usable frame comes back. updatePosition moves it down with a growing
 * speed.
 */
package com.wellavio.texaspoker.anim.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * @description 动画精灵
 */
public class Sprite {

	/**
	 * Direction values for the direction field; no method shown here reads them.
	 */
	public static final int UP = 3;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int DOWN = 0;

	/** 精灵的宽度 */
	public int width;
	/** 精灵的高度 */
	public int height;
	/** 精灵x方向上的坐标 */
	public float x;
	/** 精灵y方向上的坐标 */
	public float y;
	/** 精灵移行方向 */
	public int direction;
	/** 精灵移动的速度 */
	public double speed;

	/** 精灵动画 */
	public FrameAnimation frameAnimations;

	/**
	 * Set by draw when no frame is left; nothing in this class clears it.
	 */
	public boolean isStop;

	public Sprite(FrameAnimation animations) {
		frameAnimations = animations;
	}

	/**
	 * 
	 * @param animations
	 *            精灵动画帧
	 * @param positionX
	 *            精灵x方向的坐标
	 * @param positionY
	 *            精灵y方向的坐标
	 * @param width
	 *            精灵动画帧的宽度
	 * @param height
	 *            精灵动画帧的高度
	 * @param speed
	 *            精灵移动的速度
	 */
	public Sprite(FrameAnimation animations, int positionX, int positionY, int width, int height, float speed) {
		frameAnimations = animations;
		this.x = positionX;
		this.y = positionY;
		this.width = width;
		this.height = height;
		this.speed = speed;
	}

	public Sprite(FrameAnimation animations, int positionX, int positionY, float speed) {
		frameAnimations = animations;
		this.x = positionX;
		this.y = positionY;
		this.speed = speed;
	}

	/**
	 * 方法描述： 每次refresh的时候 更新自由落体的位置
	 */
	public void updatePosition() {
		// Speed is added before it grows by 0.5, so from y 0 and speed 0 the positions run 0, 0.5,
		// 1.5, 3.0.
		y = (float) (y + speed);
		speed = speed + 0.5d;
	}

	/**
	 * 方法描述： 回收动画的所有帧位图 , 回收后禁止重用
	 */
	public void clear() {
		// Frames are recycled in place; the FrameAnimation keeps its array.
		Bitmap[] bitmaps = frameAnimations.getBitmaps();
		if (bitmaps == null || bitmaps.length <= 0)
			return;
		int len = bitmaps.length;
		for (int i = 0; i < len; i++) {
			Bitmap b = bitmaps[i];
			if (b != null) {
				b.recycle();
			}
		}
	}

	/**
	 * 方法描述： 绘制动画精灵的下一帧 , 没有可用的帧时标记为停止
	 */
	public void draw(Canvas canvas) {
		// 开始切换原先的动画精灵位图 先获取动画每一帧位图对象
		Bitmap currentBitmap = frameAnimations.nextFrame();

		// A null or recycled frame counts as the end of the animation.
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			canvas.drawBitmap(currentBitmap, x, y, null);
		} else {
			isStop = true;
		}
	}

}
