package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco's entry point (not the real library). It keeps the application context,
 * which a controller with no view uses for res:/// images.
 */
public class Fresco {

    static Context sContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
