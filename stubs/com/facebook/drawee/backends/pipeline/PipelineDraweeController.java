/*
 * Loads the image again on every onAttach, with no memory or disk cache, unlike Fresco, whose
 * pipeline can answer a repeated request for the same URI from its caches.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Fresco's PipelineDraweeController (not the real library), without its image
 * pipeline or caches. onAttach fetches the URI on a background thread: http(s) through
 * HttpURLConnection, file:// and plain paths from disk, res:///id from the app's resources. The
 * bytes are decoded with BitmapFactory; then, on the main thread, the bitmap goes to the view if
 * this is still the view's controller, and the listener gets onFinalImageSet(id, bitmap, null)
 * or onFailure(id, throwable).
 */
public class PipelineDraweeController implements DraweeController {

    private static final AtomicInteger sIdCounter = new AtomicInteger();

    /**
     * Four shared daemon threads do every fetch and decode here, so when more than four loads run
     * at once the rest queue behind them; Fresco schedules work on its own pipeline executors.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "drawee-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String mId = String.valueOf(sIdCounter.getAndIncrement());
    private final String mUri;
    private final ControllerListener mListener;
    private SimpleDraweeView mView;

    PipelineDraweeController(String uri, ControllerListener listener) {
        mUri = uri;
        mListener = listener;
    }

    /**
     * Called by SimpleDraweeView.setController.
     */
    public void setView(SimpleDraweeView view) {
        mView = view;
    }

    @Override
    public void onAttach() {
        final Context context = mView != null ? mView.getContext() : Fresco.sContext;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = load(context);
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap result = bitmap;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (mView != null && mView.getController() == PipelineDraweeController.this) {
                                mView.setImageBitmap(result);
                            }
                            if (mListener != null) {
                                mListener.onFinalImageSet(mId, result, null);
                            }
                        } else if (mListener != null) {
                            mListener.onFailure(mId, failure);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(Context context) throws IOException {
        if (mUri == null || mUri.isEmpty()) {
            throw new FileNotFoundException("No image request was specified");
        }
        Bitmap bitmap;
        if (mUri.startsWith("http://") || mUri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUri).openConnection();
            try {
                InputStream in = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } else if (mUri.startsWith("res:///")) {
            int resId = Integer.parseInt(mUri.substring("res:///".length()));
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } else {
            String path = mUri.startsWith("file://") ? mUri.substring("file://".length()) : mUri;
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + mUri);
        }
        return bitmap;
    }
}
