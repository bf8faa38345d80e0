/*
 * Game-screen activity built on BaseActivity. It keeps its own static instance, forwards pause,
 * resume, configuration and destroy events to the video object, and reports pause and resume to
 * QTracking. Each resume also reapplies the app language. On destroy it unregisters its network
 * receiver and closes every managed window.
 */
package com.wellavio.texaspoker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wellavio.texaspoker.Manifest;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.moudle.control.ChatVerControl;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.video.IVideo;
import com.wellavio.texaspoker.window.WindowsManager;

import java.nio.ByteOrder;

/**
 * 游戏Activity
 */
public class WarActivity extends BaseActivity {

	private static final String TAG = "[WarActivity]";

	/**
	 * Separate from the BaseActivity field; onCreate sets both, the base one first through
	 * super.onCreate.
	 */
	private static WarActivity _instance;

	IVideo mVideo = null;
	private ChatVerControl chatControl;

	public static WarActivity instance() {
		return _instance;
	}

	/**
	 * For NETWORK_MESSAGE broadcasts, wraps msgType and any msgData bytes in a QMessage read as
	 * little-endian. Without msgData, the message carries only its type.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("NETWORK_MESSAGE")) {
				QMessage msg;

				Bundle data = intent.getExtras();
				int msgType = data.getInt("msgType");

				if (data.get("msgData") != null) {
					byte[] msgData = data.getByteArray("msgData");
					msg = new QMessage(msgType, msgData);
					msg.order(ByteOrder.LITTLE_ENDIAN);

				} else {
					msg = new QMessage(msgType);
				}
			}
		}
	};

	/**
	 * Only senders holding the app's BROADCAST permission reach the receiver. It must be
	 * registered before onDestroy, because unregisterReceiver there is not guarded.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("NETWORK_MESSAGE");
		registerReceiver(mBroadcastReceiver, myIntentFilter, Manifest.permission.BROADCAST, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		_instance = this;		
	}

	@Override
	public void onPause() {
		super.onPause();
		mVideo.onPause();
		QTracking.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The app language is reapplied on every return to this screen, before the video resumes.
		LangUtils.instance().changeAppLanguage(TexaspokerApplication.getAppContext());

		if (this.mVideo != null) {			
			this.mVideo.onResume();
		}

		QTracking.onResume(this);
	}

	/**
	 * Empty, so on this screen the Exit button of the phone back prompt only dismisses the dialog.
	 */
	@Override
	protected void backLobby() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mVideo.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideo.onDestroy();		
		unregisterReceiver(mBroadcastReceiver);
		WindowsManager.getInstance().closeAll();
	}

}
