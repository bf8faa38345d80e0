/*
 * Extends android.view.View directly, so it draws nothing of its own and accepts every player call
 * without effect.
 */
package com.ucloud.player.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the video SDK's UVideoView (not the real SDK): a plain view that plays nothing. The
 * callback is never called and the position stays 0.
 */
public class UVideoView extends View {

    public enum PlayType {
        LIVE
    }

    public enum PlayMode {
        NORMAL
    }

    public interface Callback {
        void onEvent(int eventId, String message);
    }

    public UVideoView(Context context) {
        super(context);
    }

    public UVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoPath(String path) {
    }

    public void setPlayType(PlayType playType) {
    }

    public void setDecoder(int decoder) {
    }

    public void setRatio(int ratio) {
    }

    public void setPlayMode(PlayMode playMode) {
    }

    public void registerCallback(Callback callback) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stopPlayback() {
    }

    public void release(boolean clearTargetState) {
    }
}
