package com.vcheng.listener;

/**
 * Stand-in for the TV billing SDK's VCPayResultListener (not the real SDK).
 */
public interface VCPayResultListener {

    void onSuccess(String orderId);

    void onFailed(String orderId, String reason);

    void onCanceled(String orderId);
}
