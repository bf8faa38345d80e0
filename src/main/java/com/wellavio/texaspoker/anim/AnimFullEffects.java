/*
 * A SurfaceView overlay that animates gift-icon sprites from a background draw thread. The show
 * methods add Sprite objects, each wrapping a FrameAnimation, to a list shared with DrawThread.
 * Both sides lock on that list, and the thread also locks mHolder while it clears the translucent
 * surface and draws every sprite about every 30 ms. After showRadomAnim sets animType to 1,
 * sprites are drawn in place; otherwise they move by updatePosition and are dropped once they
 * reach SCREEN_HEIGHT. The thread stops itself when the list empties, start() replaces it, and
 * stop() clears the sprites and the surface before ending it.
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
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.surface.FrameAnimation;
import com.wellavio.texaspoker.anim.surface.Sprite;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Random;

public class AnimFullEffects extends SurfaceView implements
		SurfaceHolder.Callback {
	private Context mContext;
	/** Pause between two drawn frames, in milliseconds */
	private static final int DRAW_INTERVAL = 30;
	/**
	 * These are static, shared by every instance and not assigned here. showRadomAnim offsets from
	 * them, and DrawThread removes moving sprites once y reaches SCREEN_HEIGHT.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	private static final Random RNG = new Random();
	private int animType = 0;
	private ArrayList<Sprite> list = new ArrayList<Sprite>();
	/**
	 * Field initializers run after the SurfaceView super constructor, so getContext() already
	 * works here. showAnim reads posX[i] and posY[i] for i below num, so with type 1 num may be at
	 * most 10, the length of posY.
	 */
	int[] posX = new int[] {
			getContext().getResources().getDimensionPixelSize(R.dimen.y33),
			getContext().getResources().getDimensionPixelSize(R.dimen.y205),
			getContext().getResources().getDimensionPixelSize(R.dimen.y402),
			getContext().getResources().getDimensionPixelSize(R.dimen.y557),
			getContext().getResources().getDimensionPixelSize(R.dimen.y656),
			getContext().getResources().getDimensionPixelSize(R.dimen.y760),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1093),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1206),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1305),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1409),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1564),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1588) };
	int[] posY = new int[] {
			getContext().getResources().getDimensionPixelSize(R.dimen.y509),
			getContext().getResources().getDimensionPixelSize(R.dimen.y705),
			getContext().getResources().getDimensionPixelSize(R.dimen.y321),
			getContext().getResources().getDimensionPixelSize(R.dimen.y147),
			getContext().getResources().getDimensionPixelSize(R.dimen.y449),
			getContext().getResources().getDimensionPixelSize(R.dimen.y694),
			getContext().getResources().getDimensionPixelSize(R.dimen.y237),
			getContext().getResources().getDimensionPixelSize(R.dimen.y364),
			getContext().getResources().getDimensionPixelSize(R.dimen.y159),
			getContext().getResources().getDimensionPixelSize(R.dimen.y807), };
	/**
	 * The other showAnim layout; posY1 also has 10 entries, so num is limited to 10 here too.
	 */
	int[] posX1 = new int[] {
			getContext().getResources().getDimensionPixelSize(R.dimen.y191),
			getContext().getResources().getDimensionPixelSize(R.dimen.y303),
			getContext().getResources().getDimensionPixelSize(R.dimen.y514),
			getContext().getResources().getDimensionPixelSize(R.dimen.y639),
			getContext().getResources().getDimensionPixelSize(R.dimen.y860),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1093),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1205),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1305),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1429),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1564),
			getContext().getResources().getDimensionPixelSize(R.dimen.y1665) };
	int[] posY1 = new int[] {
			getContext().getResources().getDimensionPixelSize(R.dimen.y176),
			getContext().getResources().getDimensionPixelSize(R.dimen.y634),
			getContext().getResources().getDimensionPixelSize(R.dimen.y481),
			getContext().getResources().getDimensionPixelSize(R.dimen.y695),
			getContext().getResources().getDimensionPixelSize(R.dimen.y147),
			getContext().getResources().getDimensionPixelSize(R.dimen.y542),
			getContext().getResources().getDimensionPixelSize(R.dimen.y401),
			getContext().getResources().getDimensionPixelSize(R.dimen.y547),
			getContext().getResources().getDimensionPixelSize(R.dimen.y399),
			getContext().getResources().getDimensionPixelSize(R.dimen.y142) };
	private SurfaceHolder mHolder;
	/**
	 * Filled by the one- and two-argument initBitmap, each of which does nothing once this is
	 * non-null.
	 */
	Bitmap[] bitmaps;
	/**
	 * Zero-padded frame names built by the three-argument initBitmap, such as prefix0001.
	 */
	String[] nameList;
	private int offsetY;
	/**
	 * Side length in pixels to which getBitmap and getBitmaps2 scale each frame.
	 */
	private int size;
	public AnimFullEffects(Context context) {
		this(context, null);
	}

	public AnimFullEffects(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		// setZOrderOnTop only takes effect before the view's window is attached, which is why it
		// is called in the constructor.
		setZOrderOnTop(true);
		// Make sure we're on top, and the background can be translucent
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		// 关闭事件相应
		setFocusable(false);
		// When the window is taller than the y1080 dimension, offsetY holds the excess; win_h 1200
		// with factH 1080 gives 120, and otherwise it stays 0.
		int factH = context.getResources().getDimensionPixelSize(R.dimen.y1080);
		if(QScene.getInstance().win_h>factH)
		{
			offsetY = QScene.getInstance().win_h - factH;
		}
		
		// Default spacing and icon size come from fixed dimensions; the four-argument constructor
		// takes these as resource IDs instead.
		gapX = context.getResources().getDimensionPixelSize(R.dimen.y330);
		gapY = context.getResources().getDimensionPixelSize(R.dimen.y400);
		size = context.getResources().getDimensionPixelSize(R.dimen.y200);
	}
	private int gapX ;
	private int gapY ;
	public AnimFullEffects(Context context,int sizeId,int gapXId,int gapYId) {
		super(context);
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		setZOrderOnTop(true);
		// Make sure we're on top, and the background can be translucent
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		// 关闭事件相应
		setFocusable(false);
		int factH = context.getResources().getDimensionPixelSize(R.dimen.y1080);
		if(QScene.getInstance().win_h>factH)
		{
			offsetY = QScene.getInstance().win_h - factH;
		}
		
		gapX = context.getResources().getDimensionPixelSize(gapXId);
		gapY = context.getResources().getDimensionPixelSize(gapYId);
		size = context.getResources().getDimensionPixelSize(sizeId);
	}



	/**
	 * Places num stationary sprites in a repeating run of four columns. j goes 0, 1, 2, 3, then
	 * reaches 4 and is reset to 0 before use. x is startX + gapX*j plus 0 to gapX-1, and y is
	 * startY plus 0 to gapY-1. startX is half of the y1920 dimension minus SCREEN_WIDTH: 1920 and
	 * 1280 give 320.
	 */
	public void showRadomAnim(int num, int duration, int giftId) {
		animType = 1;
		int factH = mContext.getResources().getDimensionPixelSize(R.dimen.y1080);
		int factW = mContext.getResources().getDimensionPixelSize(R.dimen.y1920);
		int startX = (int) ((factW-SCREEN_WIDTH)*0.5);
		int startY = (int) ((factH-SCREEN_HEIGHT)*0.5);
		int j = 0;
		for (int i = 0; i < num; i++) {
			if(j>0&&j%4==0)
			{
				j=0;
			}
			int posx = RNG.nextInt(gapX) +startX+ gapX*j ;
			j++;
			Log.v("posx",posx+"~~~");
			int posy = startY + RNG.nextInt(gapY);
			int startIndex = RNG.nextInt(5);
			// A speed of 13 to 17 is still given, but with animType 1 DrawThread never calls
			// updatePosition.
			int speed = 13 + RNG.nextInt(5);
			FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(giftId),  
		            duration, true, startIndex);
			Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed);
			// The list lock is held because DrawThread may be iterating the list at the same time.
			synchronized (list) { list.add(sprite); }
		}
	}

	/**
	 * Type 1 uses posX/posY with speeds 3 to 9; any other type uses posX1/posY1 with speeds 0 to
	 * 6. animType is left as it was.
	 */
	public void showAnim(int num, int duration, int giftId, int type) {
		// A num of 0 throws ArithmeticException here before any sprite is added.
		int gap = SCREEN_WIDTH / num;
		if (type == 1) {
			for (int i = 0; i < num; i++) {
				int posx = posX[i];
				int posy = posY[i];
				int startIndex = RNG.nextInt(5);
				int speed = 3 + RNG.nextInt(7);
				int alpha = 50 + RNG.nextInt(70);
				FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(giftId),  
			            duration, true, startIndex);
				Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed);
				synchronized (list) { list.add(sprite); }
			}
		} else {
			for (int i = 0; i < num; i++) {
				int posx = posX1[i];
				int posy = posY1[i];
				int startIndex = RNG.nextInt(5);
				int speed =  RNG.nextInt(7);
				int alpha = 50 + RNG.nextInt(70);
				FrameAnimation spriteAnimations = new FrameAnimation(getBitmaps(giftId),  
			            duration, true, startIndex);
				Sprite sprite = new Sprite(spriteAnimations, posx, posy, speed);
				synchronized (list) { list.add(sprite); }
			}
		}

	}
	/**
	 * Returns a one-element array with a scaled ARGB_8888 copy of a random frame among indexes 0
	 * to 4, so bitmaps needs at least five entries. The cached frame itself is not scaled, and the
	 * result is null when bitmaps is unset or empty.
	 */
	public Bitmap[] getBitmap()
	{
		int indx = (int) (Math.random()*5);
		Bitmap[] bmps = null;
		if(bitmaps!=null&&bitmaps.length>0)
		{
			bmps = new Bitmap[1];
			Bitmap bmp= bitmaps[indx];
			Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
			newBmp = BitmapUtil.getInstance().ZoomImg(newBmp,size,size);
			bmps[0] = newBmp;
		}
		return bmps;
	}
	/**
	 * Maps a gift ID to its icon through GiftData, then to a resource path through
	 * ResourceUrlData.
	 */
	public String getPath(int giftId)
	{
		GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(giftId);
		String path = ResourceUrlData.getInstance().getPath(gInfo.iconId);
		return path;
	}
	/**
	 * Called once per sprite by the show methods, so each sprite gets its own new array.
	 */
	public Bitmap[] getBitmaps(int giftId)
	{
		Bitmap[] bmps = new Bitmap[1];
		GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(giftId);
		ResourceUrlData.getInstance().getPath(gInfo.iconId);
		Bitmap bitmap = null;
		bitmap = BitmapUtil.getInstance().ZoomImg(bitmap,80,80);
		bmps[0] = bitmap;
		return bmps;
	}

	/**
	 * Like getBitmap, but copies and scales every frame in order, giving size-by-size frames for a
	 * multi-frame animation.
	 */
	public Bitmap[] getBitmaps2() {
		Bitmap[] bmps = null;
		if (bitmaps != null && bitmaps.length > 0) {
			bmps = new Bitmap[bitmaps.length];
			for (int i = 0; i < bitmaps.length; i++) {
				Bitmap bmp = bitmaps[i];
				Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
				newBmp = BitmapUtil.getInstance().ZoomImg(newBmp,size,size);
				bmps[i] = newBmp;
			}
		}
		return bmps;
	}

	/**
	 * Loads one drawable by name into a one-element bitmaps array. The memory cache key is the
	 * resource ID as a string, and a miss decodes the image and stores it in the cache.
	 */
	public void initBitmap(String resNmae) {
		if (bitmaps == null) {
			bitmaps = new Bitmap[1];
			int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(resNmae, "drawable", TexaspokerApplication.getAppContext().getPackageName());
			Bitmap bitmap = null;
			String imgKey = String.valueOf(resId);
			bitmap=BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
			if(bitmap==null)
			{
				bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
				BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
			}
			bitmaps[0] = bitmap;
		}
	}
	
	/**
	 * Builds names only; with prefix gift, 3 frames and width 4 the names are gift0001 to
	 * gift0003. Once nameList exists, later calls do nothing.
	 */
	public void initBitmap(String resNmae,int totalFrames,int nameLimit) {
		if (nameList == null) {
			nameList = new String[totalFrames];
			for(int i=0;i<totalFrames;i++)
			{
				String name = resNmae+getNameFrame(nameLimit,String.valueOf((i+1)));
				nameList[i] = name;
			}
		}
	}
	
	/**
	 * Frame names here are unpadded (name1 to nameN), each looked up and cached the same way as
	 * the one-argument overload.
	 */
	public void initBitmap(String resNmae,int totalFrames) {
		if (bitmaps == null) {
			bitmaps = new Bitmap[totalFrames];
			for(int i=0;i<totalFrames;i++)
			{
				String name = resNmae+(i+1);
				int resId = TexaspokerApplication.getAppContext().getResources().getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());
				String imgKey = String.valueOf(resId);
				Bitmap bitmap = null;
				bitmap=BitmapUtil.getInstance().getBitmapFromMemCache(imgKey);
				if(bitmap==null)
				{
					bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), resId);
					BitmapUtil.getInstance().addBitmapToMemoryCache(imgKey, bitmap);
				}
				bitmaps[i] = bitmap;
			}
		}
	}
	/**
	 * Left-pads num with zeros to nameLimit characters: "12" with limit 4 gives "0012", and a
	 * longer "12345" comes back unchanged.
	 */
	public String getNameFrame(int nameLimit,String num)
	{
		String str = "";
		int numLen = num.length();
		int last = nameLimit-numLen;
		for(int i=0;i<last;i++)
		{
			str += "0";
		}
		str+=num;
		return str;
	}

	/**
	 * Starts a new thread unless one is still running. surfaceCreated starts one only when none exists.
	 */
	public void start() {
		// A thread that stopped itself has isRunning false, so a new one replaces it; a Thread
		// object cannot be started twice.
		if (mDrawThread != null && mDrawThread.isRunning) return;
		mDrawThread = new DrawThread();
		mDrawThread.start();
	}

	/**
	 * Removes from the front under the list lock so DrawThread never draws a partly emptied list.
	 * The surface is not wiped, and the thread stops itself after it next finds the list empty.
	 */
	public void clear() {
		synchronized (list) {
		while (list.size() > 0) {
			Sprite sprite = list.get(0);
			sprite.clear();
			list.remove(0);
		}
		}
	}

	public void stop() {
		synchronized (list) {
		while (list.size() > 0) {
			Sprite sprite = list.get(0);
			sprite.clear();
			list.remove(0);
		}
		}
		Canvas canvas = null;
		try {
			// Locks mHolder so this wipe cannot interleave with a DrawThread frame. If lockCanvas
			// gives no canvas, the exception is printed and finally skips the unlock.
			synchronized (mHolder) {
				canvas = mHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mHolder != null && canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
		// Only sets the flag; the thread exits after finishing its current frame and sleep.
		mDrawThread.stopThread();
	}

	/** 帧动画 */
	private class DrawThread extends Thread {

		/**
		 * Volatile so a stopThread call from another thread is seen by the loop. It is set true in
		 * the constructor so that start() treats a just-created thread as running before run()
		 * begins.
		 */
		public volatile boolean isRunning = false;

		public DrawThread() {
			isRunning = true;
		}

		public void stopThread() {
			isRunning = false;
		}

		public void run() {
			// An interrupt during sleep is caught below, which clears the interrupted flag, so in
			// practice isRunning is what ends the loop.
			while (!currentThread().isInterrupted() && isRunning) {
				Canvas c = null;
				try {
					synchronized (mHolder) {
						c = mHolder.lockCanvas();
						// On the translucent surface, CLEAR mode wipes the previous frame to fully
						// transparent before any sprite is drawn.
						c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

						// Locks are taken mHolder then list. stop releases list before locking
						// mHolder, and the show methods take list alone, so the order never
						// reverses.
						synchronized (list) {
						for (int i = 0; i < list.size(); i++) {
							Sprite sprite = list.get(i);
							// Moving sprites that reached the bottom are cleared and removed; i--
							// keeps the next sprite from being skipped.
							if (sprite.y >= SCREEN_HEIGHT && animType != 1) {
								sprite.clear();
								list.remove(i);
								i--;
								continue;
							}
							if (animType != 1) {
								sprite.updatePosition();
							}
							sprite.draw(c);
						}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mHolder != null && c != null) {
						mHolder.unlockCanvasAndPost(c);
					}
				}

				try {
					sleep(DRAW_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Stops itself once nothing is left. Later sprites then need start(), since
				// surfaceCreated only starts a thread when mDrawThread is null.
				if(list.size()<1)
				{
					stopThread();
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	private DrawThread mDrawThread;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 // Starts a thread only for the first surface; after surfaceDestroyed has stopped it,
		 // drawing resumes only through start().
		 if(mDrawThread==null)
		 {
		 mDrawThread = new DrawThread();
		 mDrawThread.start();
		 }

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only sets the flag, so a frame already in progress may fail to lock the canvas. That
		// failure is printed, and the loop ends at its next check.
		if (mDrawThread != null) {
			mDrawThread.stopThread();
		}
	}
}
