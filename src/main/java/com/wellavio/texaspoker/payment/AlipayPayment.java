package com.wellavio.texaspoker.payment;

import android.app.Activity;

/**
 * "alipay" store payment. The store is not part of this build, so Pay reports the order as failed
 * and nothing is charged (see BasePayment).
 */
public class AlipayPayment extends BasePayment implements IPayment {

    public AlipayPayment(Activity activity) {
        mActivity = activity;
        mStore = "alipay";
    }
}
