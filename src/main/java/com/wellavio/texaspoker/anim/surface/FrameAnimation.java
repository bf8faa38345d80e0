/*
 * Steps through an array of bitmaps on a timer and draws the current one at the canvas origin.
 * Timing uses either one duration for every frame or a separate duration per frame. nextFrame
 * advances step by wall-clock time, and isStop reports a finished one-shot so that draw stops
 * asking for frames. clear recycles every bitmap, and draw skips recycled ones.
 */
package com.wellavio.texaspoker.anim.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;

//多图片垂帧动画
public class FrameAnimation{
    protected boolean repeat;
    /**
     * Time of the last frame change; null makes the next nextFrame call start over at frame 0.
     */
    protected Long lastBitmapTime;
    protected int   step;
    protected int   repeatCount;
    private int duration;
    /**
     * When non-null, gives one duration per frame, indexed like bitmaps, and is used instead of
     * duration.
     */
    private int[] durations;
    private Bitmap[] bitmaps;

    public FrameAnimation(Bitmap[] bitmaps, int[] durations, boolean repeat) {

        super();

        this.bitmaps = bitmaps;
        this.durations = durations;
        this.repeat = repeat;
        this.lastBitmapTime = null;
        this.step = 0;
    }

    public FrameAnimation(Bitmap[] bitmaps, int duration, boolean repeat) {

        super();

        this.bitmaps = bitmaps;
        this.duration = duration;
        this.repeat = repeat;
        this.lastBitmapTime = null;
        this.step = 0;
    }

    public FrameAnimation(Bitmap[] bitmaps, int duration, boolean repeat, int startIndex) {

        super();
        this.bitmaps = bitmaps;
        this.duration = duration;
        this.repeat = repeat;
        this.lastBitmapTime = null;

        this.step = startIndex;

        // A timestamp is needed here because a null one would make the first nextFrame call reset
        // step to 0; a start index of 0 keeps that reset.
        if (this.step != 0) {
            this.lastBitmapTime = System.currentTimeMillis();
        }

    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    /**
     * The first call (no timestamp) returns frame 0 without advancing. Later calls return
     * bitmaps[step] and advance only when more than the frame's duration ms have passed since the
     * last advance. Past the end, a one-shot returns null and a repeating one restarts at 0.
     */
    public Bitmap nextFrame() {
        Bitmap bitmap = null;

        if (step >= bitmaps.length) {

            if (this.repeat == false)
                return bitmap;

            lastBitmapTime = null;

        }

        if (lastBitmapTime == null) {

            lastBitmapTime = System.currentTimeMillis();
            step = 0;
            bitmap = bitmaps[step];

        } else {

            long now = System.currentTimeMillis();
            // With durations {100, 200}, frame 0 is returned until more than 100 ms have passed.
            // The call that sees this still returns frame 0 but moves step to 1, and frame 1 then
            // holds for more than 200 ms.
            int frameDuration = durations != null ? durations[step] : duration;
            if (now - lastBitmapTime > frameDuration) {

                lastBitmapTime = now;
                bitmap = bitmaps[step];
                step++;

            } else
                bitmap = bitmaps[step];
        }

        return bitmap;
    }
    public boolean isStop(){
        return (!repeat && step >= bitmaps.length);
    }
    public void draw(Canvas canvas) {
        if(!isStop()) {
            Bitmap bmp = nextFrame();
            if (null != bmp && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, 0, 0, null);
            }
        }
    }
    public void clear(){
        if (bitmaps != null && bitmaps.length > 0) {
            int count = bitmaps.length;
            for (int i = 0; i < count; i++) {
                Bitmap bmp = bitmaps[i];
                if(bmp!=null) {
                    bmp.recycle();
                }
            }
        }
    }
}
