package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Stand-in for Fresco's SimpleDraweeView (not the real library): a plain ImageView that shows what
 * its controller loads. The real Fresco is not used because its image pipeline needs native
 * libraries that only exist on Android, so under Robolectric no image would ever load (and its
 * view reads a library R class that the build does not have). The view keeps its current image
 * until the new one has loaded; a failed load leaves it as it is.
 */
public class SimpleDraweeView extends ImageView {

    private DraweeController mController;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts loading the controller's image into this view at once.
     */
    public void setController(DraweeController controller) {
        mController = controller;
        ((PipelineDraweeController) controller).setView(this);
        controller.onAttach();
    }

    public DraweeController getController() {
        return mController;
    }
}
