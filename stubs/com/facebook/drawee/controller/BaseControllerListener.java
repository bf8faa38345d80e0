package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Stand-in for Fresco's BaseControllerListener (not the real library): does nothing, for
 * subclasses to override. Images are not loaded progressively, so onIntermediateImageFailed is
 * never called.
 */
public class BaseControllerListener implements ControllerListener {

    public BaseControllerListener() {
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    }

    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }
}
