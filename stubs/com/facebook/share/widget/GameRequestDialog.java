package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog (not the real SDK). There is no request
 * service: showing the dialog ends cancelled at once through the registered callback's onCancel.
 */
public class GameRequestDialog {

    public static final class Result {

        private final String mRequestId;

        private Result(String requestId) {
            mRequestId = requestId;
        }

        public String getRequestId() {
            return mRequestId;
        }
    }

    private FacebookCallback<Result> mCallback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
    }

    public void show(GameRequestContent content) {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }
}
