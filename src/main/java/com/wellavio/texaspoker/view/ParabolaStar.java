/*
 * Moves one sprite along a timed parabola. start fixes height, horizontal distance, time scale,
 * gravity and direction, and each compute call then derives x and y from the wall-clock time
 * elapsed since start. y rises from 0 to the height and falls back, and draw mirrors it around
 * mid-screen so that y = 0 is the bottom edge. When the arc ends, doing turns false, and the owner
 * then drops the star and calls clear.
 */
package com.wellavio.texaspoker.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.wellavio.texaspoker.anim.surface.FrameAnimation;
import com.wellavio.texaspoker.game.QScene;

public class ParabolaStar {

	/*星*/
	private FrameAnimation frameAnimations;
	private Bitmap bitmap;
	/**初始横坐标*/
	private int initx;
	/*最大高度*/
	private int height;
	/*移动距离*/
	private int width;
	/*移动时间*/
	private int speed;
	/*重力公式系数*/
	private final double OFFSET=0.5;
	/*倍数*/
	private final double TIMESPEED=2;
	/*重力加速度*/
    private double gravity;
    /*0表示左，1表示右*/
    private int direct;
    /*开始时间*/
	private long startTime;
	/*上升下降时间*/
	private double time;
	/*横向移动速率*/
	private double velocity;
	/*当前坐标*/
	private double x;
	private double y;
	/*是否进行*/
	private boolean doing;

	public ParabolaStar(int initx,Bitmap bitmap){
		this.initx=initx;
		this.bitmap=bitmap;
	}

	public ParabolaStar(int initx,FrameAnimation frameAnimations){
		this.initx=initx;
		this.frameAnimations=frameAnimations;
	}
	
	/**
	 * 开始移动
	 * @param h 最大高度
	 * @param w 移动距离
	 * @param speed 移动时间
	 * @param gravity 重力加速度
	 * @param direct 方向
	 * */
	public void start(int h,int w,int speed,double gravity,int direct){
		this.height=h;
		this.width=w;
		this.speed=speed;
		this.gravity=gravity;
		this.direct=direct;
		startTime=System.currentTimeMillis();
		doing=true;
		// time is the half-arc duration in speed units: with h = 800 and gravity = 400, sqrt(800 *
		// 2 / 400) = 2.
		time = Math.sqrt(height * TIMESPEED / gravity);
		// The whole arc lasts 2 * time, so this velocity makes the horizontal travel equal w; with
		// w = 400 and time = 2 it is 100 per unit.
		velocity=width / ((time * TIMESPEED));
	}
	
    /*
     * 计算当前 x,y
     * */
    public void compute() {
    	// Elapsed milliseconds divided by speed: with speed 500, 500 ms elapsed gives 1.
    	double curTime=((double)(System.currentTimeMillis()-startTime)/speed);
    	if(direct==0){
    		x = -velocity * curTime + initx;  
    	}else{
    		x = velocity * curTime + initx;  
    	}
		// Rising half: with time = 2, h = 800 and gravity = 400, curTime 0 gives y = 0, curTime 1
		// gives 800 - 200 * 1 = 600, and curTime 2 reaches 800.
		if (curTime<time) {
			curTime = time - curTime;
			y = height - gravity * OFFSET * curTime * curTime;
		} else if (time <= curTime && curTime < (time * TIMESPEED)) {
			curTime = curTime - time;
			y = height - gravity * OFFSET * curTime * curTime;
		} else {
			// Past 2 * time the star is pinned at its landing point, w away from initx, with y =
			// 0, and marked finished.
			if(direct==0){
				x = -velocity * (time * TIMESPEED) + initx;  
			}else{
				x = velocity * (time * TIMESPEED) + initx;  
			}
			y=0;
			doing=false;
		}
    }

    /*x轴*/
    public double getX(){
    	return x;
    }
  
    /*y轴*/
    public double getY(){
    	return y;
    }
    
    public boolean doing(){
    	return doing;
    }
    
    public void cancel(){
    	doing=false;
    }

	/**
	 * Recycles only frame-animation bitmaps; a single bitmap passed to the constructor is left
	 * alone.
	 */
	public void clear() {
		if (null != frameAnimations) {
			Bitmap[] bmp = frameAnimations.getBitmaps();
			if (null != bmp && bmp.length > 0) {
				int len = bmp.length;
				for (int i = 0; i < len; i++) {
					if (null != bmp[i]) {
						bmp[i].recycle();
					}
				}
			}
		}
	}
    
    /**
     * Reflects y around half of parentHeight: with parentHeight 1000 and y 600, this gives 500 +
     * (500 - 600) = 400.
     */
    public double getMirrorY(int parentHeight,int bitHeight){
    	int startMirrorY=(parentHeight/2);
    	double roofing=(startMirrorY-y);
    	double mirrorY=startMirrorY+roofing;
    	return mirrorY;
    }
    
    public double getMirrorY(){
    	int startMirrorY=(QScene.getInstance().win_h/2);
    	double roofing=(startMirrorY-y);
    	double mirrorY=startMirrorY+roofing;
    	return mirrorY;
    }

	/**
	 * Draws the single bitmap at coordinates the caller gives, apart from the trajectory.
	 */
	public void draw2(Canvas canvas, int tempx, int tempy) {

		if (null != bitmap && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, tempx, tempy, null);
		}
	}

	public void draw(Canvas canvas) {

		// With the FrameAnimation constructor, advances one frame on each call; otherwise draws the single bitmap.
		if (null != frameAnimations) {
			bitmap = frameAnimations.nextFrame();
		}

		if (null != bitmap && !bitmap.isRecycled()) {

			int tempx = (int) getX();
			int tempy = (int) getMirrorY();

			canvas.drawBitmap(bitmap, tempx, tempy, null);

		}
	}
}
