package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (not the real SDK): attribution analytics that
 * send nothing. The only thing handed back is the install id, made once and kept in the app's
 * preferences.
 */
public class AppsFlyerLib {

    private static AppsFlyerLib sInstance;

    public static AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void setAppId(String appId) {
    }

    public void init(Context context, String devKey) {
    }

    public void setCurrencyCode(String currencyCode) {
    }

    public void setUseHTTPFalback(boolean useHttpFallback) {
    }

    public void sendDeepLinkData(Activity activity) {
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setAppUserId(String userId) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
    }
}
