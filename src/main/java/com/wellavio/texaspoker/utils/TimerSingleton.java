/*
 * Runs a one-second tick. On each tick, a java.util.Timer thread increments the static second and
 * posts message what=1 to a Handler. On the Handler's thread, the registered IEnterFrame callback
 * runs and a ping is sent through the application's network object. stopTimer cancels the timer
 * and clears the singleton, so the next instance() starts a new timer.
 */
package com.wellavio.texaspoker.utils;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.Timer;
import java.util.TimerTask;

public class TimerSingleton {
	/**
	 * 秒数
	 */
	public static int second = 0;
	private static TimerSingleton sInstance = null;
	Handler handler;
	Timer time;
	TimerTask task;
	Boolean isBackLobby = false;

	public TimerSingleton() {
		time = new Timer();
		// The no-argument Handler binds to the Looper of the thread that builds the instance, so
		// the first call to instance() must come from a thread that has a Looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if (iTvEnterFrame != null) {
						iTvEnterFrame.onEnterFrame();
					}
					((TexaspokerApplication) TexaspokerApplication
							.getAppContext()).network.REQ_MSG_C2F_PING();
				} else {
					stopTimer();// 停止计时器任务
				}
			}
		};

		task = new TimerTask() {

			@Override
			public void run() {
				// stopTimer does not reset second, so the count keeps growing across timer
				// instances.
				second = second + 1;
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg); // 告诉主线程执行任务
			}
		};

		// Delay 0 and period 1000 ms: the first tick comes at once, then one every second.
		time.schedule(task, 0, 1000); // 立即开始，每隔一秒执行一次
	}

	public static TimerSingleton instance() {
		if (sInstance == null)
			sInstance = new TimerSingleton();
		return sInstance;
	}

	public void stopTimer() {
		if (time != null) {
			time.cancel();
		}
		time = null;
		// A cancelled Timer cannot be scheduled again, so clearing sInstance makes instance()
		// build a new one.
		sInstance = null;
	}

	IEnterFrame iTvEnterFrame = null;

	public void setTvEnterFrame(IEnterFrame tv) {
		iTvEnterFrame = tv;
	}

	public interface IEnterFrame {
		public void onEnterFrame();
	}
}
