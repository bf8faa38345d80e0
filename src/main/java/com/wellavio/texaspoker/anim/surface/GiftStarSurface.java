/*
 * Plays a row of six stars that appear one after another, each stepping through five frame images
 * and holding the last. startAnim resets the counters and starts a DrawThread that, every 60 ms,
 * raises curDur, shows curDur / 2 stars (at most six), draws each shown star's current frame and
 * advances that star's frame index. After curDur passes totalDur + 1 the thread stops itself.
 * curDur and listInd are reset on the caller's thread and changed on the draw thread.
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

public class GiftStarSurface extends SurfaceView implements SurfaceHolder.Callback {
    private static final int DRAW_INTERVAL = 60;
    private DrawThread mDrawThread;
    private SurfaceHolder mHolder;
    /**
     * list holds the five frame ids; listInd holds the current frame index of each of the six
     * stars.
     */
    private int[] list = { R.drawable.tv_star_0001, R.drawable.tv_star_0002, R.drawable.tv_star_0003,
            R.drawable.tv_star_0004, R.drawable.tv_star_0005 }, listInd = new int[] {
            0, 0, 0, 0, 0, 0
    };
    /**
     * curDur is counted against this; the thread ends once curDur exceeds 15.
     */
    private int totalDur = 14;
    private int starLen = 6;// 一共六个星星
    private int curDur = 0;

    private class DrawThread extends Thread {
        public volatile boolean isRunning = false;

        public DrawThread() {
            isRunning = true;
        }

        /**
         * When run() calls this on its own thread, interrupt sets the flag so join throws at once
         * instead of waiting on itself, and the loop then ends.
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
            while (isRunning) {
                Canvas canvas = null;
                try {
                    synchronized (mHolder) {
                        canvas = mHolder.lockCanvas();
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        int len = 0;
                        curDur++;
                        // A new star appears every second frame: curDur 1 shows none, 2 shows one,
                        // 12 and later show all six.
                        len = curDur / 2;
                        if (len >= starLen)
                            len = starLen;
                        for (int j = 0; j < len; j++) {
                            // Stars sit side by side at y 0, spaced by the y60 dimension.
                            int x = j * getResources().getDimensionPixelSize(R.dimen.y60);
                            int ind = listInd[j];
                            // Clamping at 4, the last entry of list, makes each star hold its
                            // final frame.
                            if (ind >= 4)
                                ind = 4;
                            // Each frame bitmap is decoded again on every pass.
                            Bitmap bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext()
                                    .getResources(), list[ind]);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                canvas.drawBitmap(bitmap, x, 0, null);
                            }
                            listInd[j] = ind + 1;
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

                // curDur reaches 16 on the sixteenth pass, which is the last one drawn.
                if (curDur > totalDur + 1) {
                    stopThread();
                }
            }
        }
    }

    public GiftStarSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(false);
    }

    public GiftStarSurface(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(false);
    }

    /**
     * Resets curDur and every star's frame so a replay starts empty; a thread already running is
     * not stopped here.
     */
    public void startAnim() {
        curDur = 0;
        for (int i = 0; i < starLen; i++) {
            listInd[i] = 0;
        }
        mDrawThread = new DrawThread();
        mDrawThread.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Creates an unstarted thread; drawing starts only through startAnim.
        mDrawThread = new DrawThread();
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
}
