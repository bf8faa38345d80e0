/*
 * Sweeps a small light sprite from left to right across a transparent, always-on-top SurfaceView
 * for a gift effect. startAnim resets the position and launches a DrawThread. That thread redraws
 * every 60 ms, cycling through five drawables and moving 24 px per frame, and stops itself after
 * 34 frames. surfaceDestroyed stops whichever thread mDrawThread holds.
 */
package com.wellavio.texaspoker.anim.surface;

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

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

public class GiftDotLightSurface extends SurfaceView implements SurfaceHolder.Callback {

    private static final int DRAW_INTERVAL = 60;
    private DrawThread mDrawThread;
    private SurfaceHolder mHolder;
    private int curX;
    /**
     * The frame order 1, 2, 3, 2, 1 makes the light swell and then shrink back within each cycle
     * of five draws.
     */
    private int[] list = { R.drawable.dot_light_0001, R.drawable.dot_light_0002, R.drawable.dot_light_0003,
            R.drawable.dot_light_0002, R.drawable.dot_light_0001 };
    private int curDur = 0;
    /**
     * The loop stops once curDur exceeds this value, after 34 draws, which is a little over 2 s at
     * 60 ms of sleep each.
     */
    private int maxDur = 33;
    private int endX;
    private int curInd = 0;

    public GiftDotLightSurface(Context context) {
        super(context);
        mHolder = getHolder(); // 通过SurfaceHolder来管理SurfaceView
        mHolder.addCallback(this);
        setZOrderOnTop(true); // 固定置顶
        mHolder.setFormat(PixelFormat.TRANSLUCENT); // 开启SurfaceView透明模式
        setFocusable(false); // 不可获取焦点
        endX = getResources().getDimensionPixelSize(R.dimen.y1200);
    }
    public GiftDotLightSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder(); // 通过SurfaceHolder来管理SurfaceView
        mHolder.addCallback(this);
        setZOrderOnTop(true); // 固定置顶
        mHolder.setFormat(PixelFormat.TRANSLUCENT); // 开启SurfaceView透明模式
        setFocusable(false); // 不可获取焦点
        endX = getResources().getDimensionPixelSize(R.dimen.y1200);
    }


    public void startAnim() {
        // The sprite starts 50 px left of the view's edge; after 34 steps of 24 px it has reached
        // x 766.
        curX = -50;
        curDur = 0;
        mDrawThread = new DrawThread();
        mDrawThread.start();
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A thread created here is not started; startAnim replaces it with one that is.
        mDrawThread = new DrawThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mDrawThread != null) {
            mDrawThread.stopThread();
        }
    }

    private class DrawThread extends Thread {
        /**
         * Volatile so that the loop sees a false written by stopThread from another thread.
         */
        public volatile boolean isRunning = false; // 用于控制线程进行
        /**
         * 线程构造方法，设置运行状态为true
         */
        public DrawThread() {
            isRunning = true;
        }

        /**
         * 执行线程功能循环
         */
        @Override
        public void run() {
            while (isRunning) {
                Canvas canvas = null;

                try {
                    synchronized (mHolder) {
                        canvas = mHolder.lockCanvas(); // 锁定并获得画布
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // 每次绘制都去除上次遗留的痕迹
                        curInd++;
                        curDur++;
                        curX += 24;
                        // curInd advances before it is used, so the first draw shows index 1 and
                        // the order then runs 1, 2, 3, 4, 0.
                        if (curInd > 4) {
                            curInd = 0;
                        }
                        // Each frame decodes its bitmap afresh from resources and draws it at
                        // (curX, 0).
                        Bitmap tempbitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(),
                                list[curInd]);
                        if (tempbitmap != null && !tempbitmap.isRecycled()) {
                            canvas.drawBitmap(tempbitmap, curX, 0, null);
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
                if(curDur>maxDur){
                    stopThread();
                }
            }
        }
        /**
         * 安全停止线程
         */
        public void stopThread() {
            // Clears the flag and interrupts any sleep so the loop ends, then joins once to wait
            // for run to return; an InterruptedException from the join is printed and not retried.
            isRunning = false;
            interrupt();
            boolean workIsNotFinish = true;
            while (workIsNotFinish) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                workIsNotFinish = false;
            }
        }
    }
}
