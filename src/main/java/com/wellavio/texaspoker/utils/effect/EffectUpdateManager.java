/*
 * Draws AnimFxSurface views on a background thread. While isRunning is true and renderList has
 * entries, the loop calls updateRender every DRAW_INTERVAL ms. updateRender draws each surface
 * whose delay has passed and whose frameTime divides curDelay, then advances curDelay. When the
 * list empties, the loop clears isRunning and exits. addRenderObject sets isRunning and starts a
 * new Thread wrapping this object, so the loop starts again.
 */
package com.wellavio.texaspoker.utils.effect;

import android.util.Log;

import com.wellavio.texaspoker.anim.surface.AnimFxSurface;

import java.util.ArrayList;

public class EffectUpdateManager extends Thread {
	/**
	 * Both the sleep between passes and the step added to each view's curDelay.
	 */
	private static final int DRAW_INTERVAL = 10;
	private static EffectUpdateManager mInstance = null;
	ArrayList<AnimFxSurface> renderList = new ArrayList<AnimFxSurface>();

	public EffectUpdateManager() {
		super();
		// The thread started here exits at once if isRunning is still false when run checks it.
		this.start();
	}

	public void addRenderObject(AnimFxSurface view) {
		renderList.add(view);
		Log.v("testTalk", renderList.size() + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		// Starts a loop thread only when isRunning is false.
		if (!isRunning) {
			isRunning = true;
			// The draw loop runs on a new background thread until renderList empties.
			new Thread(this).start();
		}
	}

	public void removeRenderObject(AnimFxSurface view) {
		for (int i = 0; i < renderList.size(); i++) {
			if (view.equals(renderList.get(i))) {
				renderList.remove(i);
				view.clear();
				i--;
			}
		}
	}

	/**
	 * volatile makes a write from one thread visible to the loop checking it on another.
	 */
	public volatile boolean isRunning = false;

	public void updateRender() {
		for (int i = 0; i < renderList.size(); i++) {
			AnimFxSurface view = renderList.get(i);
			if (view != null) {
				if (view.delay == 0 || view.delay <= view.curDelay) {
					// With curDelay starting at 0 and frameTime 30, a step of 10 draws at 0, 30,
					// 60: every third pass.
					if (view.curDelay % view.frameTime == 0) {
						view.drawBmp();
					}
				}
				view.curDelay += DRAW_INTERVAL;
			} else {
				renderList.remove(i);
				i--;
			}
		}
	}

	/**
	 * 获得单例模式
	 * 
	 * @return
	 */
	public static EffectUpdateManager getInstance() {
		if (mInstance == null) {
			mInstance = new EffectUpdateManager();
		}
		return mInstance;
	}

	public void stopThread() {
		isRunning = false;
	}

	@Override
	public void run() {
		while (isRunning) {
			if (renderList.size() > 0) {
				updateRender();
				try {
					Thread.sleep(DRAW_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// Ends the loop once nothing is left to draw; the next addRenderObject starts a
				// new loop thread.
				stopThread();
			}

		}
	}
}
