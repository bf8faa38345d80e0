/*
 * Startup runs as a chain of three Handlers. onCreate fills QGame's device fields and QScene's
 * screen metrics, then requests the config. configHandler copies its URLs and fields into
 * QUrlData, QGame and QConfig, then starts the table-name load. tableHandler starts the lobby file
 * load only on success, and loadHandler finishes the bar and switches to the lobby. A failed step
 * shows a dialog or toast and the chain stops there.
 */
package com.wellavio.texaspoker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.BuildConfig;
import com.wellavio.texaspoker.Manifest;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.LoadDataManager;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.TableNameData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QError;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.net.QHttpClient;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.ResourceUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 启动界面: fetches the configuration from QConfig.mUrlPrefix, loads the table names and the
 * lobby's config tables with the progress bar, then goes on to the lobby, whose first request
 * logs in with the stored session or makes a tourist account.
 */
public class StartAcitivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so instance() returns null once the screen is gone
	 * and callers must check for it.
	 */
	private static StartAcitivity _instance;

	public static StartAcitivity instance() {
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		setContentView(R.layout.activity_start);
		IntentFilter filter = new IntentFilter("SHOW_TIMEOUT_DIALOG");
		filter.addAction("NETWORK_ERROR");
		// Only senders holding this permission reach the receiver. It is unregistered in
		// onDestroy, so the dialogs appear only while this screen exists.
		registerReceiver(mBroadcastReceiver, filter, Manifest.permission.BROADCAST, null);
		try {
			// A missing package only prints the trace; startup goes on without tracking meta-data.
			QTracking.init(this, getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		QGame game = QGame.getInstance();
		game.setPlatform(1);
		game.mSignKey = "";
		game.mVersion = BuildConfig.VERSION_NAME;
		game.mVersionCode = BuildConfig.VERSION_CODE;
		game.mDevice = Build.MODEL;
		game.mOSBuild = Build.DISPLAY;
		game.mOS = "android" + Build.VERSION.RELEASE;
		// The device id is the Android secure ANDROID_ID setting.
		game.mUUID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// screen size and density, read by the effects (TipAnimSurface, FloatTextFoast, CustomSeekBar)
		DisplayMetrics dm = getResources().getDisplayMetrics();
		QScene.getInstance().win_w = dm.widthPixels;
		QScene.getInstance().win_h = dm.heightPixels;
		QScene.getInstance().win_d = dm.density;
		// The bar moves in three steps: 0 here, 10 once the config is applied, and 100 after the
		// lobby files load.
		updateProgressTxt(0);

		String url = QConfig.getInstance().mUrlPrefix + "/config?" + game.GetConfigParams();
		new VolleyRequest().addRequset(configHandler, url, 0, QError.ANDROIDPHP01, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		if (_instance == this) {
			_instance = null;
		}
	}

	/**
	 * {"urls":{name:url}, "game":{QGame field:value}, "config":{QConfig field:value}}
	 */
	Handler configHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				// A body that is not JSON, a missing "urls" object, or a game/config key naming no
				// public field throws here. The catch then shows the network dialog and returns
				// before the table load starts.
				JSONObject order = new JSONObject(result);
				JSONObject urls = order.getJSONObject("urls");
				Iterator<String> keys = urls.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					QUrlData.mapURLs.put(key, urls.getString(key));
				}
				setFields(QGame.getInstance(), order.optJSONObject("game"));
				QConfig config = QConfig.getInstance();
				setFields(config, order.optJSONObject("config"));
				// These setters run after the reflection pass, so they work from the values the
				// server just sent; mGameType is fed back through its own setter.
				config.setGameType(config.mGameType);
				config.setmTvPayType();
			} catch (Exception e) {
				Log.e("StartAcitivity", "config: " + result, e);
				showTvCustomDialog(9, getString(R.string.com_title_net), "", QError.ANDROIDPHP01);
				return;
			}
			// The tick interval is read only after the config fields have been applied.
			new QHttpClient().setInterval(QConfig.getInstance().mTickInterval);
			ResourceUtils.instance().updateVersion();
			ResourceUtils.instance().updateBgDefault();
			updateProgressTxt(10);
			TableNameData.getInstance().loadResConfig(tableHandler);
		}
	};

	Handler tableHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Result 1 means the table names loaded. Anything else toasts the failing config's
			// name and ends the chain with the bar left at 10.
			if (msg.getData().getInt("result") == 1) {
				LoadDataManager.getInstance().addLobbyFile(loadHandler);
			} else {
				CustomToast.showToast(getString(R.string.com_pop_sys_loading_err) + ":" + msg.getData().getString("configName"));
			}
		}
	};

	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message content is not read; any message from the lobby load completes startup.
			updateProgressTxt(100);
			loginback();
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the broadcast carries no errorCode extra, getStringExtra gives null.
			showTvCustomDialog(9, getString(R.string.com_title_net), "", intent.getStringExtra("errorCode"));
		}
	};

	/**
	 * Sets each public field of target named by a key of values.
	 */
	static void setFields(Object target, JSONObject values) throws Exception {
		// optJSONObject yields null when the response has no "game" or "config" object, and then
		// nothing is set.
		if (values == null) {
			return;
		}
		Iterator<String> keys = values.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getField finds public fields only, inherited ones included. An unknown key throws
			// and stops the loop, and keys applied before it stay set.
			Field field = target.getClass().getField(key);
			Class<?> type = field.getType();
			// For example, {"mTickInterval": 5} on an int field goes through setInt(5). Any type
			// other than int, long, double or boolean falls to the last branch and is given the
			// value as a String.
			if (type == int.class) {
				field.setInt(target, values.getInt(key));
			} else if (type == long.class) {
				field.setLong(target, values.getLong(key));
			} else if (type == double.class) {
				field.setDouble(target, values.getDouble(key));
			} else if (type == boolean.class) {
				field.setBoolean(target, values.getBoolean(key));
			} else {
				field.set(target, values.getString(key));
			}
		}
	}

	public void updateProgressTxt(int percent) {
		((SeekBar) findViewById(R.id.vlLoading)).setProgress(percent);
		((TextView) findViewById(R.id.tvLoadTxt)).setText(getString(R.string.mobile_loading_text) + "..." + percent + "%");
	}

	/**
	 * Shows the loading background kept under SystemUtil.LOADIMGID.
	 */
	public void updateLoadBgImg() {
		String path = ResourceUrlData.getInstance().getPath(ResourceUtils.instance().defaultBgId);
		// An empty path leaves the layout's own background in place.
		if (path.length() > 0) {
			SimpleDraweeView ivLoadBg = (SimpleDraweeView) findViewById(R.id.ivLoadBg);
			ivLoadBg.setController(Fresco.newDraweeControllerBuilder().setUri(path).build());
		}
	}

	public void loginback() {
		ActivityUtil.changeActivity(this, LobbyActivity.class, true, null);
	}

	@Override
	protected void backLobby() {
		// Going back from this screen also leads to the lobby.
		loginback();
	}
}
