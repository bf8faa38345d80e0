package com.wellavio.texaspoker.payment;

import android.app.Activity;

/**
 * "baidu" store payment. The store is not part of this build, so Pay reports the order as failed
 * and nothing is charged (see BasePayment).
 */
public class BaiduPayment extends BasePayment implements IPayment {

    public BaiduPayment(Activity activity) {
        mActivity = activity;
        mStore = "baidu";
    }
}
