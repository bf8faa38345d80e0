/*
 * Animates a burst of flower bitmaps that drift across a translucent surface drawn above other
 * views. startAnim stops any running draw thread, adds maxNum flowers with random start points and
 * per-frame steps to the shared list, then starts a DrawThread. Every 60 ms that thread clears the
 * canvas, moves each flower by its step and draws it. A flower is dropped once it passes view_h.
 * The list is filled on the caller's thread and read and pruned on the draw thread; stopAnim and
 * surfaceDestroyed block until that thread ends.
 */
package com.wellavio.texaspoker.anim.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.ArrayList;
import java.util.Random;

public class GiftFlowerSurface extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Milliseconds the draw thread sleeps between frames.
	 */
	private static final int DRAW_INTERVAL = 60;
	private DrawThread mDrawThread;
	private SurfaceHolder mHolder;
	private int[] resIds = { R.drawable.flower_01, R.drawable.flower_02, R.drawable.flower_03 };
	private ArrayList<Flower> list = new ArrayList<GiftFlowerSurface.Flower>();
	private final Random random = new Random();
	/**
	 * Number of flowers each addFlower call appends.
	 */
	private int maxNum = 40;

	/**
	 * Taken from dimension resources in the constructors, not from the measured view size; these
	 * bound the spawn area and the point where a flower is dropped.
	 */
	int view_h = 0;
	int view_w = 0;

	/**
	 * One flower: its current top-left position, its bitmap, and the pixels it moves in x and y
	 * per frame.
	 */
	private class Flower {
		public int x;
		public int y;
		public Bitmap bitmap;
		public int alpha;
		public int direct_y;
		public int direct_x;

		public Flower(Bitmap b, int posx, int posy, int a, int dx, int dy) {
			bitmap = b;
			x = posx;
			y = posy;
			alpha = a;
			direct_x = dx;
			direct_y = dy;
		}

		/**
		 * Recycles the bitmap and clears the reference, so a second call does nothing.
		 */
		public void dispose() {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	public GiftFlowerSurface(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds the view on the application context, for code that creates it directly rather than
	 * from a layout.
	 */
	public GiftFlowerSurface() {
		super(TexaspokerApplication.getAppContext());
		mHolder = getHolder();
		mHolder.addCallback(this);
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusable(false);
		view_w = getResources().getDimensionPixelSize(R.dimen.y1200);
		view_h = getResources().getDimensionPixelSize(R.dimen.y510);
	}

	public GiftFlowerSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHolder = getHolder();
		mHolder.addCallback(this);
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusable(false);
		view_w = getResources().getDimensionPixelSize(R.dimen.y1200);
		view_h = getResources().getDimensionPixelSize(R.dimen.y510);
	}

	/**
	 * Stops and joins the old thread first so only one thread draws; flowers left from an earlier
	 * run stay in the list next to the new ones.
	 */
	public void startAnim() {
		stopAnim();
		addFlower(resIds);
		mDrawThread = new DrawThread();
		mDrawThread.start();
	}

	/**
	 * Blocks until the draw thread has finished its current pass.
	 */
	public void stopAnim() {
		if (mDrawThread != null) {
			mDrawThread.stopThread();
		}
	}

	// 加入花瓣特效
	public void addFlower(int[] resIds) {
		// With maxNum 40, surfaceNum is 40/66 ≈ 0.606, so flowers start in the top ~60% of view_h;
		// the 0.1 fallback applies only when maxNum is 0.
		float surfaceNum = (float) maxNum / 66;
		if (surfaceNum == 0)
			surfaceNum = (float) 0.1;

		int len = resIds.length;
		int i = maxNum / 4;
		for (int j = 0; j < maxNum; j++) {
			int index = random.nextInt(len);
			int resId = resIds[index];

			Bitmap bitmap = ((BitmapDrawable) TexaspokerApplication.getAppContext().getResources()
					.getDrawable(resId)).getBitmap();
			int rand_x = random.nextInt(2);
			int rand_y = random.nextInt(2);

			// 出生位置的范围控制
			int h_x;
			int base_x = view_w / 3;
			// nextInt(7) > 2 holds for 3..6, so 4 of 7 flowers start in the middle third; e.g.
			// view_w 1200 gives base_x 400 and h_x in [400, 800). The rest start anywhere in [0,
			// 1200).
			if (random.nextInt(7) > 2) {
				h_x = base_x + random.nextInt(view_w / 3);
			} else {
				h_x = random.nextInt(view_w);
			}
			int h_y = random.nextInt((int) (view_h * surfaceNum));
			// Horizontal step is 5..14 pixels per frame, pointing left when rand_x is 0.
			int rand_direct_x = (random.nextInt(10) + 5) * (rand_x == 0 ? -1 : 1);
			// Vertical step is also 5..14 pixels, upward (negative) when rand_y is 1.
			int rand_direct_y = (random.nextInt(10) + 5) * (rand_y == 1 ? -1 : 1);
			Flower f = new Flower(bitmap, h_x, h_y, 100, rand_direct_x, rand_direct_y);
			list.add(f);
		}
	}

	/**
	 * Runs on the draw thread; i-- after a removal keeps the next flower from being skipped when
	 * the list shifts down.
	 */
	private void drawFlower(Canvas canvas) {
		for (int i = 0; i < list.size(); i++) {
			Flower f = list.get(i);
			if (f.y > view_h || f.alpha <= 0) {
				list.remove(i--);
			} else {
				f.y += f.direct_y;
				f.x += f.direct_x;
				// A flower above the top edge still moves but is not drawn until its y turns
				// positive.
				if (f.y > 0) {
					canvas.drawBitmap(f.bitmap, f.x, f.y, null);
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Only creates the thread object; nothing starts it here, so drawing begins with
		// startAnim.
		if (mDrawThread == null || !mDrawThread.isAlive()) {
			mDrawThread = new DrawThread();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mDrawThread != null) {
			mDrawThread.stopThread();
		}
	}

	private class DrawThread extends Thread {
		public volatile boolean isRunning = false;

		public DrawThread() {
			isRunning = true;
		}

		/**
		 * Clears the flag, then interrupts so a sleeping run() wakes at once; the join loop runs
		 * one time, since finally clears its flag whether or not join was interrupted.
		 */
		public void stopThread() {
			isRunning = false;
			interrupt();
			boolean workIsNotFinish = true;
			while (workIsNotFinish) {
				try {
					join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					workIsNotFinish = false;
				}
			}
		}

		@Override
		public void run() {
			super.run();
			while (isRunning) {
				Canvas canvas = null;
				try {
					// Locking on the holder keeps lock, draw and post of one frame together.
					synchronized (mHolder) {
						canvas = mHolder.lockCanvas();
						if (canvas != null) {
							// CLEAR wipes the previous frame to transparent so moved flowers leave
							// no trail.
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							drawFlower(canvas);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mHolder != null && canvas != null) {
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					Thread.sleep(DRAW_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
