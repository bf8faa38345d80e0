package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Stand-in for Fresco's PipelineDraweeControllerBuilder (not the real library).
 */
public class PipelineDraweeControllerBuilder {

    private String mUri;
    private ControllerListener mControllerListener;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(String uri) {
        mUri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener controllerListener) {
        mControllerListener = controllerListener;
        return this;
    }

    public DraweeController build() {
        // Always a new controller; Fresco can reuse one given through setOldController.
        return new PipelineDraweeController(mUri, mControllerListener);
    }
}
