package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (not the real SDK). The stand-in log-in, share
 * and game-request calls always end in onCancel.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
