/*
 * Plays a frame-by-frame bitmap animation on a translucent surface drawn above other views. Frame
 * names are built from a prefix and zero-padded numbers, given by XML attributes or setAttribute,
 * then resolved to drawable ids and decoded once into bitmaps, scaled up when narrower than the
 * view. showAnim wraps the bitmaps in a FrameAnimation, and startPlay runs a DrawThread that every
 * 30 ms clears the canvas and draws the next frame until the animation reports it has stopped. The
 * thread then stops itself. surfaceCreated can also start a thread when none exists.
 */
package com.wellavio.texaspoker.anim.surface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;

/**
 * @desc - test for surface view
 */
public class TestSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    TypedArray typeArr;
    FrameAnimation sprite;
    Bitmap[] bitmaps;
    private DrawThread mDrawThread;
    private static final int DRAW_INTERVAL = 30;
    public int mPlayID = 0;
    public boolean mIsLoop = false;
    /**
     * Frame duration passed to FrameAnimation; the draw thread itself ticks every DRAW_INTERVAL.
     */
    public int frameTime = 100;
    String f_name;
    int mframeCount;
    int mlimit;
    String[] frameBitmapID;
    private SurfaceHolder mHolder;
    int delay;

    public TestSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index: 0 name prefix, 1 frame count, 2 digit width, 3 loop flag,
        // 4 delay, 5 frame time (default 100).
        typeArr = context.obtainStyledAttributes(attrs, R.styleable.animFxView);
        f_name = typeArr.getString(0);
        mframeCount = typeArr.getInt(1, 0);
        mlimit = typeArr.getInt(2, 0);
        mIsLoop = typeArr.getBoolean(3, false);
        delay = typeArr.getInt(4, 0);
        frameTime = typeArr.getInt(5, 100);
        // One slot larger than the frame count; the last slot is never filled.
        frameBitmapID = new String[mframeCount + 1];
        typeArr.recycle();
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(false);
        // Runs before layout, so getWidth() is still 0 and initBitmap scales no frame loaded here.
        setFrameList("");
    }

    public TestSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Leaves the frame settings empty; setAttribute must be called before showAnim.
     */
    public TestSurfaceView(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(false);
    }

    /**
     * Replaces every frame setting and dropping bitmaps forces setFrameList to decode the new
     * frames.
     */
    public void setAttribute(String f_name, int frameCount, int lim, boolean isLoop, int delay, int frameTME) {
        this.f_name = f_name;
        mframeCount = frameCount;
        mlimit = lim;
        mIsLoop = isLoop;
        this.delay = delay;
        this.frameTime = frameTME;
        frameBitmapID = new String[mframeCount + 1];
        bitmaps = null;
        setFrameList("");
    }

    /**
     * type goes between the prefix and the number: prefix "win", type "" and digit width 4 give
     * "win_0001" for the first frame.
     */
    public void setFrameList(String type) {
        for (int i = 0; i < mframeCount; i++) {
            String num = getFrame(mlimit, i + 1);
            frameBitmapID[i] = f_name + type + "_" + num;
        }
        initBitmap();
    }

    void initBitmap() {
        // Frames are decoded only once per setAttribute call. setAttribute clears the bitmaps
        // already loaded so the new frames are decoded.
        if (bitmaps == null) {
            bitmaps = new Bitmap[mframeCount + 1];
            for (int i = 0; i < mframeCount; i++) {
                String name = frameBitmapID[i];
                // Resolves each built name to a drawable id in the app's own package.
                int resId = TexaspokerApplication.getAppContext().getResources()
                        .getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(),
                        resId);
                // Only frames narrower than the current view width are scaled.
                if (bitmap.getWidth() < getWidth()) {
                    bitmap = big(bitmap, getWidth());
                }
                bitmaps[i] = bitmap;
            }
        }
    }

    public void showAnim() {
        sprite = new FrameAnimation(bitmaps, frameTime, mIsLoop);
        startPlay();
    }

    public void startPlay() {
        Log.v("test surfaceView", "start_play");
        // A new thread starts only when none exists or the last one has cleared its running flag.
        if (mDrawThread == null || !mDrawThread.isRunning) {
            mDrawThread = new DrawThread();
            mDrawThread.start();
        }
    }

    private class DrawThread extends Thread {
        public volatile boolean isRunning = false;

        public DrawThread() {
            isRunning = true;
        }

        /**
         * The join loop runs one time, since finally clears its flag either way.
         */
        public void stopThread() {
            isRunning = false;
            // lets join() return at once when called from the draw thread itself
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
                        sprite.draw(canvas);
                        // Stopping from inside the loop ends it: the flag is now false, so the
                        // while test fails after this pass's sleep.
                        if (sprite.isStop()) {
                            stopThread();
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

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        Log.v("test surfaceView", "surface_created");
        // Starts a thread only on first creation; later surfaces rely on startPlay.
        if (mDrawThread == null) {
            mDrawThread = new DrawThread();
            mDrawThread.start();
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

    /**
     * Left-pads frame with zeros to lim digits: lim 4, frame 7 adds "0" three times then "7",
     * giving "0007"; frame 12 gives "0012". Longer numbers are kept whole (lim 2, frame 123 gives
     * "123"), and lim 0 gives "".
     */
    private static String getFrame(int lim, int frame) {
        String endS = "";
        String curF = String.valueOf(frame);
        for (int i = lim; i > 0; i--) {
            if (curF.length() >= i) {
                endS += curF;
                break;
            } else {
                endS += "0";
            }

        }
        return endS;
    }

    private Bitmap big(Bitmap bitmap, int view_w) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        float scale = 0;
        // Scale is win_w over the bitmap width plus 0.4: win_w 1200 and width 600 give 2.4,
        // applied to both axes so the aspect ratio is kept.
        scale = ((float) (QScene.getInstance().win_w / bmpWidth) + (float) 0.4);

        // 缩放图片的尺寸
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 产生缩放后的Bitmap对象
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);

        return resizeBitmap;
    }
}
