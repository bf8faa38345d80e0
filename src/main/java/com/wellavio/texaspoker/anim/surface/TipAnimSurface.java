/*
 * Draws bitmap-frame sprites on a transparent SurfaceView placed above the window, repainted by a
 * background thread every DRAW_INTERVAL milliseconds. Callers first set frame names with
 * initBitmap(name, totalFrames, nameLimit), then add sprites with showAnim or showRadomAnim, and
 * call start to run the thread. showAnim scatters sprites above the top; they are moved each frame
 * and dropped once they reach SCREEN_HEIGHT. showRadomAnim lays sprites out in four columns and
 * leaves them in place. The sprite list is shared with the draw thread under a lock on the list,
 * canvas work locks mHolder, and the thread ends itself once the list is empty.
 */
package com.wellavio.texaspoker.anim.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Random;

public class TipAnimSurface extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private DrawThread mDrawThread; // Drawing thread
	private Context mContext;
	private static final Random RNG = new Random();
	Bitmap[] bitmaps;
	String[] nameList;
	
	private static final int DRAW_INTERVAL = 30;
	/**
	 * 1 after showRadomAnim: the draw thread then neither moves nor removes sprites; any other
	 * value makes it update positions and drop sprites at or below SCREEN_HEIGHT. showAnim does
	 * not change it.
	 */
	private int animType = 0;
	
	private int size;//图片大小
	private int gapX;//横向间隔
	private int gapY;//纵向间隔
	private int offsetY;//公共竖向偏移
	
	public static int SCREEN_WIDTH; // Screen width
	public static int SCREEN_HEIGHT; // Screen height
	
	/**
	 * Changed by the show methods, clear and stop on the caller's thread while DrawThread iterates
	 * it, so every access that changes or walks it is inside synchronized(list).
	 */
	private ArrayList<Sprite> list = new ArrayList<Sprite>();

	/**
	 * Constructor
	 * @param mContext
	 */
	public TipAnimSurface(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		this.mHolder = getHolder();
		mHolder.addCallback(this); // SetCallback, trigger surfaceCreated, surfaceChanged,
									// and surfaceDestroyed be called
		setZOrderOnTop(true);// Put the surface on top of the window
		mHolder.setFormat(PixelFormat.TRANSPARENT); // Set Surface transparent
		setFocusable(false);
		
		// offsetY is set only when the window is taller than the y1080 dimension, to the
		// difference; otherwise it stays 0.
		int factH = mContext.getResources().getDimensionPixelSize(R.dimen.y1080);
		if(QScene.getInstance().win_h > factH){
			offsetY = QScene.getInstance().win_h - factH;
		}
		gapX = mContext.getResources().getDimensionPixelSize(R.dimen.y330);
		gapY = mContext.getResources().getDimensionPixelSize(R.dimen.y400);
		size = mContext.getResources().getDimensionPixelSize(R.dimen.y200);
	}
	
	public TipAnimSurface(Context mContext,int sizeId,int gapXId,int gapYId) {
		super(mContext);
		this.mContext = mContext;
		this.mHolder = getHolder();
		mHolder.addCallback(this); // SetCallback, trigger surfaceCreated, surfaceChanged,
									// and surfaceDestroyed be called
		setZOrderOnTop(true);// Put the surface on top of the window
		mHolder.setFormat(PixelFormat.TRANSPARENT); // Set Surface transparent
		setFocusable(false);
		
		int factH = mContext.getResources().getDimensionPixelSize(R.dimen.y1080);
		if(QScene.getInstance().win_h > factH){
			offsetY = QScene.getInstance().win_h - factH;
		}
		this.gapX = mContext.getResources().getDimensionPixelSize(gapXId);
		this.gapY = mContext.getResources().getDimensionPixelSize(gapYId);
		this.size = mContext.getResources().getDimensionPixelSize(sizeId);
	}
	
	public void showRadomAnim(int num,int duration){
		animType = 1;
		
		int factH = mContext.getResources().getDimensionPixelSize(R.dimen.y1080);
		int factW = mContext.getResources().getDimensionPixelSize(R.dimen.y1920);
		// startX is half the gap between the y1920 dimension and SCREEN_WIDTH, so a 1920 px
		// dimension on a 1920 px screen gives 0; startY does the same with y1080 and
		// SCREEN_HEIGHT.
		int startX = (int) ((factW - SCREEN_WIDTH)*0.5);
		int startY = (int) ((factH - SCREEN_HEIGHT)*0.5);
		
		int j=0;
		for(int i=0;i<num;i++){
			// j cycles through columns 0 to 3: for num 6 the sprites get columns 0,1,2,3,0,1, each
			// x random inside its gapX-wide column that begins at startX + gapX*j.
			if(j>0&&j%4==0){
				j=0;
			}
			int posx = RNG.nextInt(gapX)+startX+gapX*j;
			j++;
			Log.v("posx",posx+"~~~");
			// y is random within one gapY band below startY, so every sprite of this layout sits
			// in the same band.
			int posy = startY + RNG.nextInt(gapY);
			int startIndex = RNG.nextInt(5);
			int speed = RNG.nextInt(5)+13;
			// getBitmaps decodes a fresh frame array from nameList for each sprite, so nameList
			// must already be set.
			FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(), duration, true,startIndex);
			Sprite sprite = new Sprite(spriteAnimations,posx,posy,speed);
			synchronized (list) {
				list.add(sprite);
			}
		}
	}
	
	public void showAnim(int num,int duration){
		// Sprites per screen height, 66 per screen: num 132 gives 2.0, spreading start positions
		// over two screen heights above the top.
		float surfaceNum = (float)num/66f;//张/每屏
		if(surfaceNum==0){
			surfaceNum=0.1f;
		}
		for(int i=0;i<num;i++){
			// x falls in [150, SCREEN_WIDTH - 250); on a 1920 px screen that is 150 to 1669.
			int posx = RNG.nextInt(SCREEN_WIDTH-400)+150;
			// A negative y puts each sprite above the visible top, spread over SCREEN_HEIGHT *
			// surfaceNum pixels, so they reach the screen at different times.
			int posy = -RNG.nextInt((int)(SCREEN_HEIGHT*surfaceNum));
			int startIndex = RNG.nextInt(5);
			int speed = RNG.nextInt(5)+32;
			FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(), duration, true,startIndex);
			Sprite sprite = new Sprite(spriteAnimations,posx,posy,speed);
			synchronized (list) {
				list.add(sprite);
			}
		}
	}
	
	/**
	 * Returns a one-element array holding a size-by-size scaled copy of a randomly chosen bitmaps
	 * entry (index 0 to 4), or null when bitmaps is unset or empty.
	 */
	public Bitmap[] getBitmap(){
		int index = (int)(Math.random()*5);
		Bitmap[] bmps = null;
		if(null != bitmaps && bitmaps.length > 0){
			bmps = new Bitmap[1];
			Bitmap bmp = bitmaps[index];
			Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
			newBmp = BitmapUtil.getInstance().ZoomImg(newBmp, size, size);
			bmps[0] = newBmp;
		}
		return bmps;
	}
	
	/**
	 * Resolves each nameList entry to a drawable id and decodes it without the memory cache; if
	 * decoding runs out of memory the loop stops and later slots stay null. Returns null when
	 * nameList is unset or empty.
	 */
	public Bitmap[] getBitmaps(){
		Bitmap[] bmps = null;
		if(null != nameList && nameList.length > 0){
			bmps = new Bitmap[nameList.length];
			for(int i=0;i<nameList.length;i++){
				String name = nameList[i];
				int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());
				try {
					Bitmap bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
					bmps[i] = bitmap;
				} catch (OutOfMemoryError e) {
					break;
				}
				
			}
		}
		return bmps;
	}
	/**
	 * Scales a copy of every bitmaps entry to size by size, keeping their order.
	 */
	public Bitmap[] getBitmaps2(){
		Bitmap[] bmps = null;
		if(null != bitmaps && bitmaps.length > 0){
			bmps = new Bitmap[bitmaps.length];
			for(int i=0;i<bitmaps.length;i++){
				Bitmap bmp = bitmaps[i];
				Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
				newBmp = BitmapUtil.getInstance().ZoomImg(newBmp, size, size);
				bmps[i] = newBmp;
			}
		}
		return bmps;
	}
	
	/**
	 * Loads one drawable only while bitmaps is null; the memory cache is keyed by the resource id
	 * as text, so a drawable already in BitmapUtil's cache is not decoded again.
	 */
	public void initBitmap(String resNmae){
		if(null == bitmaps){
			bitmaps = new Bitmap[1];
			int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(resNmae, "drawable", TexaspokerApplication.getAppContext().getPackageName());
			String imgKey = String.valueOf(resId);
			Bitmap bitmap = BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
			if(null == bitmap){
				bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
				BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
			}
			bitmaps[0] = bitmap;
		}
	}
	
	/**
	 * Only builds names, numbered from 1 and zero-padded to nameLimit digits: "tip" with 3 frames
	 * and limit 2 gives tip01, tip02, tip03. Does nothing once nameList is set.
	 */
	public void initBitmap(String resNmae,int totalFrames,int nameLimit){
		if(null == nameList){
			nameList = new String[totalFrames];
			for(int i=0;i<totalFrames;i++){
				String name = resNmae+getNameFrame(nameLimit,String.valueOf(i+1));
				nameList[i] = name;
			}
		}
	}
	
	/**
	 * Loads frames name1 to nameN, unpadded, through the same id-keyed cache; does nothing once
	 * bitmaps is set, including by the single-bitmap overload.
	 */
	public void initBitmap(String resNmae,int totalFrames){
		if(null == bitmaps){
			bitmaps = new Bitmap[totalFrames];
			for(int i=0;i<totalFrames;i++){
				String name = resNmae+(i+1);
				int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());
				String imgKey = String.valueOf(resId);
				Bitmap bitmap = BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
				if(null == bitmap){
					bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
					BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
				}
				bitmaps[i] = bitmap;
			}
		}
	}
	
	/**
	 * 帧序号前补零到指定位数
	 * @param nameLimit
	 * @param num
	 * @return
	 */
	public  String getNameFrame(int nameLimit,String num){
		String str = "";
        int numLen = num.length();
        // When num already has nameLimit or more digits, last is zero or negative and num comes
        // back unchanged: limit 2 with "123" gives "123".
        int last = nameLimit - numLen;
        for (int i = 0; i < last; i++) {
        	str += "0";
        }
        return str + num;
	}
	
	/**
	 * Replaces any running draw thread. Add sprites first: a thread that finds the list empty
	 * after a frame stops itself.
	 */
	public void start(){
		if(mDrawThread != null){
			mDrawThread.stopThread();
		}
		this.mDrawThread = new DrawThread(); // Create a new drawThread
		mDrawThread.start(); // Start to run the thread
	}
	
	/**
	 * Clear list
	 */
	public void clear(){
		// Empties the list without stopping the thread directly; the draw thread ends itself once
		// it sees the empty list.
		synchronized (list) {
			while (list.size()>0){
				 Sprite sprite = list.get(0);
				 sprite.clear();
				 list.remove(0);
			 }
		}
	}
	
	/**
	 * Stop playing Anim
	 */
	public void stop(){
		// Besides emptying the list, paints one cleared frame itself under the mHolder lock, so
		// the surface is blanked even if the draw thread has already exited.
		synchronized (list) {
			while (list.size()>0){
				 Sprite sprite = list.get(0);
				 sprite.clear();
				 list.remove(0);
			 }
		}
		Canvas canvas = null;
		try{
			synchronized (mHolder) {//互斥锁，只有一个线程可以锁
				canvas = mHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(mHolder != null && canvas != null){
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
		mDrawThread.stopThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts drawing only when no thread was ever created; surfaceDestroyed keeps the stopped
		// thread object, so a recreated surface stays idle until start is called.
		if(mDrawThread == null){
			this.mDrawThread = new DrawThread(); // Create a new drawThread
			mDrawThread.start(); // Start to run the thread
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mDrawThread != null){
			this.mDrawThread.stopThread();
		}
	}
	
	/**
	 * Each instance runs until stopThread clears the volatile isRunning flag, the thread is
	 * interrupted, or the list is found empty after a frame.
	 */
	private class DrawThread extends Thread{
		public volatile boolean isRunning = false;
		
		public DrawThread(){
			isRunning = true;
		}
		
		public void stopThread(){
			isRunning = false;
		}

		/** Draws the sprites every frame until stopped or the list is empty */
		@Override
		public void run() {
			
			while (!Thread.currentThread().isInterrupted() && isRunning) {
				Canvas canvas = null;
				try {
					// Locking mHolder keeps this frame and stop's blanking frame from holding the
					// canvas at once; the inner list lock keeps sprites from changing mid-frame.
					synchronized (mHolder) {
						canvas = mHolder.lockCanvas(); 
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						synchronized (list) {
							for(int i=0;i<list.size();i++){
								Sprite sprite = list.get(i);
								// After a removal, i steps back one so the sprite shifted into
								// slot i is still visited this frame.
								if(sprite.y >= SCREEN_HEIGHT && animType!=1){
									sprite.clear();
									list.remove(i);
									i--;
								}else{
									if(animType != 1){
										sprite.updatePosition();
									}
									sprite.draw(canvas);
								}
							}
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
					// 30 ms between frames allows at most about 33 frames per second, less the
					// drawing time.
					Thread.sleep(DRAW_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked after every frame, so a list that empties ends the thread and start must
				// run again for new sprites.
				if(list.size() < 1){
					stopThread();
				}
			}
		}
		
	}

}
