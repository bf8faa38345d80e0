/*
 * Redraws AnimFlower and AnimFx views frame by frame from one Handler loop. Adding a view
 * schedules a tick 10 ms later. Each tick advances every view's curDelay by gap and invalidates a
 * view once its delay has passed and curDelay is a multiple of its frameTime. The loop schedules
 * the next tick only while either list still holds views, so it stops when both are empty. An
 * AnimFx view that does not loop is dropped once mPlayID reaches getListNum(). The lists have no
 * locking, so they should be changed only on the Handler's thread.
 */
package com.wellavio.texaspoker.utils.effect;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.anim.AnimFlower;
import com.wellavio.texaspoker.anim.AnimFx;

import java.util.ArrayList;

/**
 * 
 * @ClassName EffectAnimManager.java
 * @Description 特效动画的定时刷新管理
 */
public class EffectAnimManager {
	public static String DESIGN_STYLE_FLOWER = "FLOWER";// 花
	public static String DESIGN_STYLE_STAR = "STAR";// 星星
	public static String LAYOUT_TYPE_TOP_CENTER = "topCenter";// 顶部中间
	public static String LAYOUT_TYPE_CENTER_CENTER = "centerCenter";// 中间中间

	/**
	 * 单例模式
	 */
	private static EffectAnimManager mInstance = null;
	ArrayList<AnimFlower> renderList = new ArrayList<AnimFlower>();
	ArrayList<AnimFx> frameList = new ArrayList<AnimFx>();
	/**
	 * Tick period in milliseconds, and also the amount added to curDelay on each tick.
	 */
	int gap = 25;

	public void addRenderObject(AnimFlower view) {
		renderList.add(view);
		// Schedules a tick at once, which restarts the loop if it had stopped; sleep cancels any
		// pending tick, so repeated adds do not pile up ticks.
		mRedrawHandler.sleep(10);
	}

	public void addFrameObject(AnimFx view) {
		frameList.add(view);
		mRedrawHandler.sleep(10);
	}

	public void removeRenderObject(AnimFlower view) {
		// Removes every occurrence of the view and calls removeList once for each one found.
		for (int i = 0; i < renderList.size(); i++) {
			if (view.equals(renderList.get(i))) {
				renderList.remove(i);
				view.removeList();
				// Stepping back re-checks the element that shifted into slot i after the removal.
				i--;
			}
		}
	}

	public void removeFrameObject(AnimFx view) {
		if (frameList != null) {
			for (int i = 0; i < frameList.size(); i++) {
				if (view.equals(frameList.get(i))) {
					frameList.remove(i);
					view.removeList();
					i--;
				}
			}
		}
	}

	/**
	 * Created in a field initializer, so the Handler binds to the Looper of the thread that calls
	 * getInstance first.
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();

	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			updateRender();
			updateFrame();
			if (renderList.size() > 0 || frameList.size() > 0) {
				sleep(gap);
			}
		}

		public void sleep(long delayMillis) {
			// Removing message 0 first keeps at most one tick pending.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	public void updateRender() {
		for (int i = 0; i < renderList.size(); i++) {
			AnimFlower view = renderList.get(i);
			if (view != null) {
				// A delay of 0 starts at once; otherwise drawing waits until curDelay reaches
				// delay.
				if (view.delay == 0 || view.delay <= view.curDelay) {
					// If curDelay starts at 0 and frameTime is 50, with gap 25 the view redraws at
					// 0, 50, 100: every second tick.
					if (view.curDelay % view.frameTime == 0) {
						view.invalidate();
					}
				}
				// curDelay grows even while the delay is still counting down; that is how the
				// delay ends.
				view.curDelay += gap;
			} else {
				renderList.remove(i);
				i--;
			}
		}
	}

	public void updateFrame() {
		for (int i = 0; i < frameList.size(); i++) {
			AnimFx view = frameList.get(i);
			if (view != null) {
				if (view.delay == 0 || view.delay <= view.curDelay) {
					if (view.curDelay % view.frameTime == 0) {
						view.invalidate();
					}
				}
				view.curDelay += gap;
				// A view that does not loop is done when mPlayID equals getListNum(); it leaves
				// the list and removeList is called on it.
				if (view.mPlayID == view.getListNum() && !view.mIsLoop) {
					if (frameList.size() > i) {
						frameList.remove(i);
						view.removeList();
						i--;
					}

				}
			} else {
				if (frameList.size() > i) {
					frameList.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * 获得单例模式
	 * 
	 * @return
	 */
	public static EffectAnimManager getInstance() {
		if (mInstance == null) {
			mInstance = new EffectAnimManager();
		}
		return mInstance;
	}
}
