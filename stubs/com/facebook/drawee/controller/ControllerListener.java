package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Stand-in for Fresco's ControllerListener (not the real library). A controller calls one of these
 * on the main thread when its load ends. The image info is the decoded android.graphics.Bitmap.
 */
public interface ControllerListener {

    void onFinalImageSet(String id, Object imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}
