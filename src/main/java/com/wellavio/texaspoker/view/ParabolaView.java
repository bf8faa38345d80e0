/*
 * Overlays a transparent surface on which bursts of stars or icons fly along parabolas. addStar
 * fills a shared list, and every access to it synchronizes on the list. surfaceCreated or
 * showMovie starts a DrawThread whose run calls handleThread. That loop redraws every star about
 * every 30 ms, drops finished ones and recycles their frames. It ends once the list is empty, so
 * stars must be added before the thread starts, or showMovie must be called again afterwards.
 */
package com.wellavio.texaspoker.view;

import android.content.Context;
import android.content.res.Resources;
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
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Random;

public class ParabolaView extends SurfaceView implements SurfaceHolder.Callback {
	
	private DrawThread thread;
	private SurfaceHolder holder;
	/**
	 * True while no surface exists; handleThread skips its final clear in that case.
	 */
	private boolean surfaceDestoryed=true;
	
	private ArrayList<ParabolaStar> list=new ArrayList<ParabolaStar>();
	/**
	 * Pause between frames in ms, which caps the rate near 33 frames per second.
	 */
	private static final long SLEEP_DURATION=30;
	private static final Random RNG=new Random();
	private Context context;

	private Bitmap bitmap;


	public ParabolaView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		init();
	}

	public ParabolaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	public ParabolaView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	/**
	 * Recycles each star's animation frames as it removes the star, unlike cancel, which only
	 * stops the stars.
	 */
	public void clear() {
		synchronized (list) {
			while (list.size() > 0) {
				ParabolaStar star = list.get(0);
				star.clear();
				list.remove(0);
			}
		}
	}

	private void init() {
		holder=getHolder();
		holder.addCallback(this);
		// The transparent format, together with z-order on top, lets the cleared surface show the
		// views beneath it while stars draw above them.
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		Resources r = context.getResources();
		size = r.getDimensionPixelSize(R.dimen.y190);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceDestoryed=false;
		showMovie();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
    	surfaceDestoryed=true;
    	cancel();
	}
	
	/**
	 * Removes every star and marks it finished without recycling bitmaps; the draw loop then sees
	 * an empty list and stops.
	 */
	void cancel(){
		synchronized (list) {
			while(list.size()>0){
				ParabolaStar star=list.remove(0);
				star.cancel();
			}
		}
	}

	public void handleThread() {

		Canvas canvas = null;
		// Each pass locks the canvas, wipes it to transparent, advances and draws the live stars,
		// and removes finished ones.
		while (thread.isRunning()) {
			try {
				synchronized (holder) {
					canvas = holder.lockCanvas();
					if (canvas != null) {

						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						synchronized (list) {
							for (int i = 0; i < list.size(); i++) {
								ParabolaStar star = list.get(i);
								if (star.doing()) {
									star.compute();
									star.draw(canvas);
								} else {
									ParabolaStar temp = list.remove(i);
									temp.clear();
									// Step back so the star shifted into slot i is not skipped.
									i--;
								}
							}
						}
					} else {
						// no canvas available: stop drawing
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This also runs after the return above; canvas is null there, so only the sleep
				// happens.
				if (holder != null && canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
				try {
					Thread.sleep(SLEEP_DURATION);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// With no stars left, the loop ends after this frame.
			if (list.size() < 1) {
				thread.setRunning(false);
			}
		}
		// Wipes the last frame so no star stays on screen; this is skipped once the surface is
		// gone.
		if (!this.surfaceDestoryed) {

			canvas = holder.lockCanvas();

			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	public void showMovie(){

		if (null == thread) {
			Log.v("star", "thread == null");
			thread = new DrawThread(this);
		}else{
			Thread.State state = thread.getState();
			// A finished Thread cannot be restarted, so a new DrawThread replaces it.
			if (state == Thread.State.TERMINATED) {
				thread = new DrawThread(this);
				Log.v("star", "thread.getState() == Thread.State.TERMINATED");
			}
		}
		
		// A thread that is already running is left alone, and its loop picks up newly added stars.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
			Log.v("star", "thread.getState() == Thread.State.NEW");
		}
	}

	/**
	 * 设置图标
	 */
	public void setIcon(Bitmap bit) {
		this.bitmap = bit;
	}

	String[] nameList;
	Bitmap[] bitmaps;

	/**
	 * Decodes one drawable for each name in nameList by resource identifier. If memory runs out,
	 * the partly filled array is returned with nulls in the remaining slots. Null is returned when
	 * no names are set.
	 */
	public Bitmap[] getBitmaps() {

		Bitmap[] bmps = null;

		if (null != nameList && nameList.length > 0) {

			bmps = new Bitmap[nameList.length];
			for (int i = 0; i < nameList.length; i++) {
				String name = nameList[i];
				int id = TexaspokerApplication.getAppContext().getResources().
						getIdentifier(name, "drawable", TexaspokerApplication.getAppContext().getPackageName());
				try{
					Bitmap bitmap =
							BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), id);
					bmps[i] = bitmap;
				}catch (OutOfMemoryError err) {
					return bmps;
				}
			}
		}
		return bmps;
	}

	public void setBitmaps(String resNmae, int totalFrames, int nameLimit) {
		// Names are built only on the first call; later calls keep the first list.
		if (null == nameList) {
			nameList = new String[totalFrames];
			for (int i = 0; i < totalFrames; i++) {
				String str = getNameFrame(nameLimit, String.valueOf(i + 1));
				String name = resNmae + str;
				nameList[i] = name;
			}
		}
	}

	/**
	 * Left-pads num with zeros to nameLimit characters: limit 3 and "7" give "007", and a longer
	 * num is returned unchanged.
	 */
	public String getNameFrame(int nameLimit, String num) {

		String zero = "";
		int len = num.length();
		nameLimit -= len;
		for (int i = 0; i < nameLimit; i++) {
			zero += "0";
		}
		return zero + num;
	}

	/*帧动画星*/
	public void addStar(int num, int duration) {
		// Each star decodes its own copy of all frames through getBitmaps. Values are randomised
		// per star: height is win_h plus 0 to 150, distance 200 to 600, speed 400 to 600 ms per
		// unit, and gravity 400 to 670.
		int h = 0;
		int w = 0;
		int speed = 0;
		double gravity = 0;
		int direct = 0;

		int max = 10;
		int initx = (QScene.getInstance().win_w / 2);

		Resources r = context.getResources();
		int size = r.getDimensionPixelSize(R.dimen.y190);
		int mm = size / 2;

		for (int i = 0; i < num; i++) {

			h = QScene.getInstance().win_h + RNG.nextInt(4) * 50;
			w = 200 + RNG.nextInt(5) * 100;
			speed = 400 + RNG.nextInt(3) * 100;
			gravity = 400 + RNG.nextInt(max) * 30;

			// Even stars start half a y190 size right of centre and fly left, while odd ones start
			// left and fly right, so paired arcs cross.
			direct = i % 2 == 0 ? 0 : 1;
			int x = i % 2 == 0 ? initx + mm : initx - mm;
			FrameAnimation complexAnimation = new FrameAnimation(getBitmaps(), duration, true);
			ParabolaStar star = new ParabolaStar(x, complexAnimation);
			star.start(h, w, speed, gravity, direct);
			synchronized (list) {
				list.add(star);
			}
		}
	}

	/*图标掉落*/
	private int size;

	public void addStar(int num) {
		int h = 0;
		int w = 0;
		int speed = 0;
		double gravity = 0;
		int direct = 0;
		int initx = (QScene.getInstance().win_w / 2);
		Resources r = context.getResources();
		int size = r.getDimensionPixelSize(R.dimen.y190);

		for (int i = 0; i < num; i++) {
			// Needs setIcon first; each star gets its own scaled copy of the icon.
			Bitmap newBmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			// size shrinks by 10 to 30 for each star and carries over: starting from 190, the
			// first icon is 160 to 180 and the next is smaller again.
			size = size - 30 + RNG.nextInt(3) * 10;
			newBmp = BitmapUtil.getInstance().ZoomImg(newBmp, size, size);
			// Height is win_h - 100 plus 0 to 150, distance 100 to 500, and gravity 320 to 400.
			h = QScene.getInstance().win_h - 100 + RNG.nextInt(4) * 50;
			w = 100 + RNG.nextInt(5) * 100;
			speed = 400 + RNG.nextInt(3) * 100;
			gravity = 400 - RNG.nextInt(5) * 20;
			direct = i % 2 == 0 ? 0 : 1;
			// The start offset from centre equals the icon's own size.
			int x = i % 2 == 0 ? initx + size : initx - size;
			ParabolaStar star = new ParabolaStar(x, newBmp);
			star.start(h, w, speed, gravity, direct);
			synchronized (list) {
				list.add(star);
			}
		}
	}
}
