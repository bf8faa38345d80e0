/*
 * Plays a frame animation on a transparent SurfaceView layered above other views, using a
 * background thread. showAnim loads drawables named prefix plus 1 to n, wraps them in a
 * FrameAnimation and starts the thread. Every 30 ms the thread clears the surface, lets the sprite
 * draw, and stops itself once the sprite reports it is done. Surface destruction and stop() end
 * the thread from outside.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.surface.FrameAnimation;

/**
 * 帧动画view，通过 showAnim 传入图片名前缀、总帧数、duration 和是否循环播放
 */
public class FrameSurface extends SurfaceView implements SurfaceHolder.Callback {

	private static final int DRAW_INTERVAL = 30;

	private SurfaceHolder mHolder;
	private DrawThread mDrawThread;
	private Context mContext;
	FrameAnimation sprite;

	public FrameSurface(Context context) {
		super(context);
		mContext = context;
		setZOrderOnTop(true);
		setFocusable(false);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
	}

	public FrameSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setZOrderOnTop(true);
		setFocusable(false);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
	}
	
	public void showAnim(String resNmae,int totalFrames,int duration,boolean repeat){
		initBitmap(resNmae, totalFrames);
		sprite = new FrameAnimation(bitmaps, duration, repeat);
		start();
	}
	
	Bitmap[] bitmaps;
	private void initBitmap(String resNmae,int totalFrames){
		// Frames load once per instance: later showAnim calls reuse the first bitmaps even with
		// another prefix or frame count.
		if(bitmaps==null){
			bitmaps=new Bitmap[totalFrames];
			for(int i=0;i<totalFrames;i++){
				String name=resNmae+(i+1);
				int resId=TexaspokerApplication.getAppContext().getResources().getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());
				Bitmap bitmap= BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
				bitmaps[i] = bitmap;
			}
		}
	}
	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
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

	public void start() {
		// A new thread starts only when none is running; a running thread reads the sprite field
		// each pass and so draws the new sprite.
		if (mDrawThread == null || !mDrawThread.isRunning) {
			mDrawThread = new DrawThread();
			mDrawThread.start();
		}
	}
	
	public void stop(){
		// sprite is set by showAnim, so stop must not be called before it.
		sprite.clear();
		if(mDrawThread!=null){
			mDrawThread.stopThread();
		}
	}

	private class DrawThread extends Thread {

		public volatile boolean isRunning = false;

		public DrawThread() {
			isRunning = true;
		}

		public void stopThread() {

			// Clearing the flag ends run after the current pass; callers on other threads then
			// wait in join for that exit.
			isRunning = false;
			// 在绘制线程内部调用时不能 join 自己，否则会永远阻塞
			if (Thread.currentThread() == this) {
				return;
			}
			boolean workIsNotFinish = true;
			while (workIsNotFinish) {
				try {
					join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// An interrupted join is only logged, and no second attempt is made.
				workIsNotFinish = false;
			}
		}

		@Override
		public void run() {
			while (isRunning) {
				Canvas canvas = null;
				try {
					synchronized (mHolder) {
						// If lockCanvas returns null, the drawColor call throws; the exception is
						// logged and the finally block skips the unlock.
						canvas = mHolder.lockCanvas();
						// CLEAR mode wipes the previous frame so the translucent surface shows
						// what lies behind it.
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
						sprite.draw(canvas);
						if(sprite.isStop()){
							stopThread();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mHolder != null && canvas != null)
						mHolder.unlockCanvasAndPost(canvas);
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
