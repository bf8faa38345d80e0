package com.wellavio.texaspoker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellavio.texaspoker.net.QNetwork;
import com.wellavio.texaspoker.service.ConnectionChangeReceiver;
import com.wellavio.texaspoker.service.NotificationService;
import com.wellavio.texaspoker.utils.NicknameGenerated;

/**
 * The application: process-wide context, the socket client, the HTTP queue and the activity on
 * screen. Keys are left empty: none ships with the code.
 */
public class TexaspokerApplication extends WchengApplication {

	private static TexaspokerApplication sInstance;

	/* 当前界面 */
	private Activity mActivity;

	public QNetwork network;
	public RequestQueue requestQueue;
	public IWXAPI mWXApi;

	public String mWXAppId = "";
	public String mWXAppSecret = "";
	public String mMyCardKey = "";
	public String mMyCardFacServiceId = "";
	public String mVersionName = BuildConfig.VERSION_NAME;

	public static Context getAppContext() {
		return sInstance;
	}

	public static TexaspokerApplication getsInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// QNetwork binds its Handler to the main looper, so it is made here.
		network = new QNetwork();
		requestQueue = Volley.newRequestQueue(this);
		mWXApi = WXAPIFactory.createWXAPI(this, mWXAppId, true);
		mWXApi.registerApp(mWXAppId);
		Fresco.initialize(this);
		NicknameGenerated.getInstance().loadNikeName();
		// Connectivity changes reach only receivers registered in code.
		registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		startService(new Intent(this, NotificationService.class));
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
}
