package com.luke.gotye.livelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the live-video SDK's GotyeLiveDisplay (not the real SDK): a plain SurfaceView, since
 * the same layout view is also used as a SurfaceView by the other players.
 */
public class GotyeLiveDisplay extends SurfaceView {

    public GotyeLiveDisplay(Context context) {
        super(context);
    }

    public GotyeLiveDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GotyeLiveDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
