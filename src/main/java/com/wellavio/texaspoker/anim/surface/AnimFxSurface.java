/*
 * Plays a frame animation on a transparent SurfaceView kept on top, loading each frame's drawable
 * by name. Names are built from a base name, a tag and a zero-padded frame number starting at 1,
 * using values read from XML attributes or passed to setAttribute. Each drawBmp call draws the
 * current frame and advances the index. A looping animation wraps to the start; a one-shot stays
 * on its last frame and removes this view from EffectUpdateManager's render objects. readyHandler
 * gets a message once the surface exists, and finishHandler gets one when clear rewinds playback.
 */
package com.wellavio.texaspoker.anim.surface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.utils.effect.EffectUpdateManager;

public class AnimFxSurface extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Holds one drawable name per frame, with index 0 holding frame number 1; the array has one
     * slot more than there are frames, and that last slot stays null.
     */
    String[] frameBitmapID;  //动画图片id
    /**
     * Index of the frame that drawBmp draws next.
     */
    public int mPlayID = 0;    //开始播放id
    public boolean mIsLoop = false; //是否循环播放
    public int frameTime = 100;  //帧间间隔
    public int delay = 2500;     //间隔时间，这里既间隔mFrameCount张图片的时间
    public int curDelay = 0;
    TypedArray typeArr;
    String f_name;
    int mframeCount;
    int mlimit;

    private Handler readyHandler; //surfaceCreated时候执行的handler,此时一般都可以开始执行动画了

    private SurfaceHolder mHolder;
    private Bitmap bitmap;

    private int showWidth;  //surface显示宽度
    private int showHeight; //surface显示高度

    Handler finishHandler;

    public AnimFxSurface(Context context, Handler handler) {
        super(context);
        readyHandler = handler;
        mHolder = getHolder(); // 通过SurfaceHolder来管理SurfaceView
        mHolder.addCallback(this);
        setZOrderOnTop(true); // 固定置顶
        mHolder.setFormat(PixelFormat.TRANSLUCENT); // 开启SurfaceView透明模式
        setFocusable(false); // 不可获取焦点
    }

    public AnimFxSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices 0 to 5 fill the base name, frame count, padding width, loop flag,
        // delay and frame time, in that order.
        typeArr = context.obtainStyledAttributes(attrs, R.styleable.animFxView);
        f_name = typeArr.getString(0);
        mframeCount = typeArr.getInt(1, 0);
        mlimit = typeArr.getInt(2, 0);
        mIsLoop = typeArr.getBoolean(3, false);
        delay = typeArr.getInt(4, 0);
        frameTime = typeArr.getInt(5, 100);
        typeArr.recycle();
        mHolder = getHolder(); // 通过SurfaceHolder来管理SurfaceView
        mHolder.addCallback(this);
        setZOrderOnTop(true); // 固定置顶
        mHolder.setFormat(PixelFormat.TRANSLUCENT); // 开启SurfaceView透明模式
        setFocusable(false); // 不可获取焦点
        // The frame list depends on f_name, mframeCount and mlimit, so it is built only after
        // those are read; setAttribute rebuilds it the same way.
        setFrameList("");
    }


    public void setAttribute(String f_name, int framCount, int limit, boolean isLoop, int delay, int frameTime) {
        this.f_name = f_name;
        this.mframeCount = framCount;
        this.mlimit = limit;
        this.mIsLoop = isLoop;
        this.delay = delay;
        this.frameTime = frameTime;
        setFrameList("");
    }

    /**
     * With f_name "fx", tag "", three frames and limit 4, the names are fx_0001, fx_0002 and
     * fx_0003.
     */
    public void setFrameList(String tag){
        frameBitmapID = new String[mframeCount + 1];
        for (int i = 0; i < mframeCount; i++) {
            String curF = getFrame(mlimit, i + 1);
            frameBitmapID[i] = f_name + tag +"_" + curF;
        }
    }

    public void setSize(int w, int h) {
        showWidth = w;
        showHeight = h;
    }

    /**
     * Returns without drawing or advancing when there is no frame name at the current index.
     */
    public void drawBmp() {
        if (frameBitmapID == null || frameBitmapID[mPlayID] == null)
            return;
        Canvas canvas = null;
        try {
            synchronized (mHolder) {
                canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    // CLEAR mode wipes the previous frame so it does not show through the
                    // transparent pixels of the new one.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mHolder != null && canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
        // With 10 frames, after drawing index 9 the index becomes 10. A one-shot is pinned back to
        // 9 and unregistered, so any later call redraws the last frame. A loop wraps to 0.
        mPlayID++;
        if(isStop()){
            mPlayID = mframeCount-1;
            EffectUpdateManager.getInstance().removeRenderObject(this);
        }else {
            mPlayID = mPlayID < mframeCount ? mPlayID : 0;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // The id is looked up by name on every draw, so each name must match a drawable in the app
        // package, and that drawable must be a BitmapDrawable for the cast to work.
        int id = TexaspokerApplication.getAppContext().getResources().getIdentifier(frameBitmapID[mPlayID], "drawable", TexaspokerApplication.getAppContext().getPackageName());
        Drawable drawRes = TexaspokerApplication.getAppContext().getResources().getDrawable(id);
        bitmap = ((BitmapDrawable) drawRes).getBitmap();
        Matrix m = new Matrix();
        // Frames at least showWidth wide are drawn unscaled at the top-left corner.
        if (bitmap.getWidth() < showWidth) {
            m = bigMatrix(bitmap);
        }
        //画图
        canvas.drawBitmap(bitmap, m, null);
    }


    public void startAnim(){

    }


    /**
     * Rewinds playback to the first frame and sends an empty message to finishHandler when one is
     * set.
     */
    public void clear() {
        mPlayID = 0;
        curDelay = 0;
        if (finishHandler != null) {
            finishHandler.sendMessage(new Message());
        }
    }

    public boolean isStop(){
        return !mIsLoop&&mPlayID>=mframeCount;
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (readyHandler != null) {
            readyHandler.sendMessage(new Message());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * 帧数 转成 name格式
     *
     * @param limit 帧长度
     * @param cur   当前帧
     */
    private static String getFrame(int limit, int cur) {
        String endS = "";
        String curF = String.valueOf(cur);
        // Pads with zeros up to limit digits: limit 4 and cur 7 give 0007. A number longer than
        // limit is kept whole, so limit 2 and cur 123 give 123, and limit 0 gives an empty string.
        for (int i = limit; i > 0; i--) {//合并成文件名称。
            if (curF.length() < i) {
                endS += "0";
            } else {
                endS += curF;
                break;
            }
        }
        return endS;
    }

    private Matrix bigMatrix(Bitmap bmp) {
        int w = bmp.getWidth();
        bmp.getHeight();
        // showWidth / w is integer division, so with showWidth 300 and w 200 the scale is 1 + 0.4
        // = 1.4.
        float scale = showWidth / w + 0.4f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        return matrix;
    }

    public void setFinishHandler(Handler handler) {
        finishHandler = handler;
    }

    /**
     * Blanks the surface once; lockCanvas returns null while the surface is not ready, and then
     * nothing is drawn.
     */
    public void setTransparent() {
        Canvas canvas = mHolder.lockCanvas(); //锁定画布
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mHolder.unlockCanvasAndPost(canvas);       // 解锁并把画布显示在屏幕上
        }
    }
}
