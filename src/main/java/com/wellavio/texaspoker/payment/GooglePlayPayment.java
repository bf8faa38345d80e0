package com.wellavio.texaspoker.payment;

import android.app.Activity;

/**
 * "google" store payment. The store is not part of this build, so Pay reports the order as failed
 * and nothing is charged (see BasePayment).
 */
public class GooglePlayPayment extends BasePayment implements IPayment {

    public GooglePlayPayment(Activity activity) {
        mActivity = activity;
        mStore = "google";
    }
}
