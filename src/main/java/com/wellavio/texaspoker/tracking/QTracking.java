/*
 * Static facade that sends analytics to the AppsFlyer and Facebook app-event SDKs, gated by
 * compile-time flags. init must run first so that AppsFlyer has its app id and key, both read from
 * manifest meta-data. trackingWithEvents sends one event map to both SDKs, converting the values
 * into Bundle entries for Facebook. onLogin and onRegister log Facebook events with the account
 * under the key "Charactor". onResume and onPause activate and deactivate Facebook app tracking.
 */
package com.wellavio.texaspoker.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class QTracking {

	/**
	 * Constant switches for each SDK's calls; changing one needs a rebuild.
	 */
	private final static boolean TALKINGDATA = false;
	private final static boolean FACEBOOK = true;
	private final static boolean APPFLYER = true;
	private final static boolean DELTADNA = true;

	/**
	 * Holds the AppsFlyer UID once initAppsFlyerLib has run; it stays empty until then.
	 */
	public static String mAppsFlyerId="";
	/**
	 * Sets up only AppsFlyer; initTalkingData and initDeltaDNA need their own calls.
	 */
	public static void init(Activity activity, ApplicationInfo ai) {

		initAppsFlyerLib(activity, ai);
	}

	public static void initAppsFlyerLib(Activity activity, ApplicationInfo ai) {
		if (APPFLYER) {
			// ai.metaData is null unless the ApplicationInfo was fetched with
			// PackageManager.GET_META_DATA, and this line would then throw a NullPointerException.
			AppsFlyerLib.getInstance().setAppId(ai.metaData.getString("com.appsflyer.appid"));
			AppsFlyerLib.getInstance().init(activity, ai.metaData.getString("com.appsflyer.appflyerkey"));
			AppsFlyerLib.getInstance().setCurrencyCode("USD");
			AppsFlyerLib.getInstance().setUseHTTPFalback(true);
			AppsFlyerLib.getInstance().sendDeepLinkData(activity);
			// The UID is read after init so that the SDK is already configured.
			mAppsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
		}
	}

	/**
	 * Needs the TD_APP_ID and TD_CHANNEL_ID meta-data entries.
	 */
	public static void initTalkingData(Activity activity, ApplicationInfo ai) {
		TalkingDataGA.init(activity, ai.metaData.getString("TD_APP_ID"),
				ai.metaData.getString("TD_CHANNEL_ID"));
	}

	public static void initDeltaDNA(Activity activity, ApplicationInfo ai) {
		if (DELTADNA) {
			// Any exception here, such as a missing metaData bundle, is printed rather than
			// thrown.
			try {
				ai.metaData.getString("com.facebook.sdk.ApplicationId");
				String collect_url = ai.metaData.getString("DDNA_COLLECT_HOST");
				String engage_url = ai.metaData.getString("DDNA_ENGAGE_HOST");
			} catch(Exception e)  {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ties later AppsFlyer events to this account; onLogin calls it before logging the login.
	 */
	public static void setAppUserId(String str_accountId) {
		if (APPFLYER) {
			AppsFlyerLib.getInstance().setAppUserId(str_accountId);
		}
	}

	public static void tracking(Context context) {
	}

	public static void trackingWithEvents(Context context, String eventid,
										  String label,
										  Map<String, Object> eventValues) {
		if (APPFLYER) {
			if (AppsFlyerLib.getInstance() != null) {
				Log.v("trackingWithEvents", context + "," + eventid + "," + eventValues.toString());
				AppsFlyerLib.getInstance().trackEvent(context, eventid, eventValues);
			}
		}


		if (FACEBOOK) {
			// A new Facebook logger is created on each call.
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			// The bare event name is logged first and then logged again with parameters, so
			// Facebook receives two events per call.
			logger.logEvent(eventid);

			Bundle parameters = new Bundle();
			Iterator<Entry<String, Object>> iterator = eventValues.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();

				// Only String, Integer, Float, Double and Boolean values are copied into the
				// Bundle; entries of other types are skipped for Facebook, though AppsFlyer still
				// receives the full map.
				if (entry.getValue() instanceof String) {
					parameters.putString(entry.getKey(), (String) entry.getValue());
				} else if (entry.getValue() instanceof Integer) {
					parameters.putInt(entry.getKey(), (Integer) entry.getValue());
				} else if (entry.getValue () instanceof Float) {
					parameters.putFloat(entry.getKey(), (Float) entry.getValue());
				} else if (entry.getValue () instanceof Double){
					parameters.putDouble(entry.getKey(), (Double)entry.getValue());
				} else if (entry.getValue () instanceof Boolean){
					parameters.putBoolean(entry.getKey(), (Boolean)entry.getValue());
				}
			}
			logger.logEvent(eventid, parameters);
		}

	}

	public static void trackingWithEvent(Context context, String eventid, String label) {
	}

	public static void onCustom(Context context, String roleName) {
	}

	public static void onRegister(Context context, String user){
		trackingWithEvent(TexaspokerApplication.getAppContext(), "registration", "");
		AppEventsLogger fbLogger = AppEventsLogger.newLogger(context);
		Bundle parameters = new Bundle();
		parameters.putString("Charactor", user);
		// Logs Facebook's standard completed-registration event with the user under "Charactor".
		fbLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);

	}

	public static void onLogin(Context context, String accountId) {
		setAppUserId(accountId);
		trackingWithEvent(TexaspokerApplication.getAppContext(), "login", "account:" + accountId);
		// Uses the application context rather than the context passed in.
		AppEventsLogger logger = AppEventsLogger.newLogger(TexaspokerApplication.getAppContext());
		Bundle parameters = new Bundle();
		parameters.putString("Charactor", accountId);
		logger.logEvent("LOGIN", parameters);
	}

	public static void onPay(Context context, String currencyType, String paymentType,int virtualCurrencyAmount, String items, String transactionId) {
	}

	public static void onPlaceOrder(Context context, String product, String pname, int productCount, String paymentId) {
	}

	public static void onCreateRole(Context context, String roleId, String roleName) {
	}


	public static void onOrderPayResult(Context context, String paymentId, String currencyType, int value, String orderId, String accountId) {
	}

	/**
	 * Should be paired with onPause in each activity's lifecycle so that Facebook sessions open
	 * and close correctly.
	 */
	public static void onResume(Context context) {

		if (FACEBOOK) {
			AppEventsLogger.activateApp(context);
		}
	}

	public static void onPause(Context context) {
		if (FACEBOOK) {
			AppEventsLogger.deactivateApp(context);
		}
	}

}
