package com.wellavio.texaspoker.payment;

import android.app.Activity;

/**
 * "weixin" store payment. The store is not part of this build, so Pay reports the order as failed
 * and nothing is charged (see BasePayment).
 */
public class WeiXinPayment extends BasePayment implements IPayment {

    public WeiXinPayment(Activity activity) {
        mActivity = activity;
        mStore = "weixin";
    }
}
