package com.vcheng.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vcheng.listener.VCPayResultListener;

import java.util.HashMap;

/**
 * Stand-in for the TV billing SDK's VCCommonSdkInterface (not the real SDK). There is no billing
 * service, so nothing is ever paid: pay answers onFailed on the main thread, never onSuccess. The
 * lifecycle calls do nothing.
 */
public class VCCommonSdkInterface {

    /**
     * The order id reported back is params' "exData".
     */
    public static void pay(Activity activity, HashMap<String, Object> params, final VCPayResultListener listener) {
        final String orderId = String.valueOf(params.get("exData"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(orderId, "no billing service");
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void exit(Activity activity) {
    }
}
