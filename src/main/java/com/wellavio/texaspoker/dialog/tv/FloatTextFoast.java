/*
 * Shows one short text popup placed over a chosen target view, using a single shared Toast whose
 * custom view is a styled TextView. Callers get the instance, call makeText with the target view,
 * a string resource and a duration, and then call show. show only posts a message to a background
 * HandlerThread, which polls the target's window position every 100 ms until it is non-zero,
 * computes the popup offset, shows the toast, and posts COMPLETED back so the text view is made
 * visible again. hide makes the text invisible and clears the target, which ends any pending
 * retry.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

public class FloatTextFoast {
    private static FloatTextFoast instance;

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the instance. It is
     * the only place COMPLETED is handled, and it undoes the INVISIBLE state that hide leaves on
     * the text view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                mContentView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Creates the single instance lazily on the first call, and that call also starts the
     * background thread, so every later caller shares the same toast, text view and thread.
     */
    public static FloatTextFoast getInstance() {
        if (instance == null)
            instance = new FloatTextFoast();
        return instance;
    }

    private Toast mToast;
    private View mTargetView;
    private TextView mContentView;
    private FloatTextToastHandler mHandler;
    private HandlerThread mHandlerThread;

    private static final int WHAT_SHOW = 1;
    private static final int COMPLETED = 0;

    /**
     * The text view must exist before createToast, because the toast takes it as its view.
     * getLooper on a started HandlerThread waits until the thread's looper is ready, so mHandler
     * can be built right after start.
     */
    private FloatTextFoast() {
        mContentView = new TextView(TexaspokerApplication.getAppContext());
        mContentView.setBackgroundResource(R.drawable.day_frame);
        mContentView.setTextColor(TexaspokerApplication.getAppContext().getResources().getColor(R.color.text_color_n));
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.textsize_45px));

        createToast();

        mHandlerThread = new HandlerThread("FloatTextToast");
        mHandlerThread.start();
        mHandler = new FloatTextToastHandler(mHandlerThread.getLooper());
    }

    /**
     * Builds a fresh Toast for the current activity on every call and reattaches the shared text
     * view. A view may have only one parent, so a parent left over from an earlier toast window is
     * first removed through the WindowManager.
     */
    public void createToast() {
        mToast = new Toast(ActivityUtil.getCurActivity());
        Context context = mContentView.getContext().getApplicationContext();
        if (context == null) {
            context = mContentView.getContext();
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mContentView.getParent() != null) {
            wm.removeView(mContentView);
        }

        mToast.setView(mContentView);
    }

    /**
     * Cancels the toast still on screen before a new one is built for the same view. duration is
     * passed straight to Toast, and LENGTH_SHORT and LENGTH_LONG match Toast's own 0 and 1.
     */
    public void makeText(View targetView, int strId, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }

        mTargetView = targetView;
        TextView contentView = mContentView;
        contentView.setText(TexaspokerApplication.getAppContext().getString(strId));
        createToast();
        mToast.setDuration(duration);
    }

    /**
     * Only queues work for the background thread, so makeText must run first to set the target,
     * the text and the toast.
     */
    public void show() {
        mHandler.sendEmptyMessage(WHAT_SHOW);
    }

    /**
     * With the target cleared, showInHandler takes neither branch, so a queued 100 ms retry stops
     * without showing anything.
     */
    public void hide() {
        mContentView.setVisibility(View.INVISIBLE);
        mTargetView = null;
    }

    private class FloatTextToastHandler extends Handler {
        public FloatTextToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW: {
                    showInHandler();
                    break;
                }
            }
        }
    }

    private void showInHandler() {
        try {
            // getTargetViewPos returns {0, 0} when no target is set.
            int[] targetPos = getTargetViewPos();
            // target not laid out yet: retry shortly
            if (mTargetView != null && targetPos[0] == 0 && targetPos[1] == 0) {
                // This retry keeps running until the target reports a non-zero window position or
                // hide clears the target.
                mHandler.sendEmptyMessageDelayed(WHAT_SHOW, 100);
            } else if (mTargetView != null) {
                Rect contentPos = getContentViewPos(targetPos);
                // The offset is measured from the window's top-left corner, not from the target
                // view.
                mToast.setGravity(Gravity.LEFT | Gravity.TOP, contentPos.left, contentPos.top);

                mToast.show();

                // The visibility change is posted to the handler created with the instance instead
                // of being made here on the background thread.
                Message msg = new Message();
                msg.what = COMPLETED;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int[] getTargetViewPos() {
        int[] targetPos = new int[2];
        if (mTargetView != null)
            mTargetView.getLocationInWindow(targetPos);
        return targetPos;
    }

    /**
     * The left edge centres the text width plus the background border inside the target's width,
     * then adds gapW divided by the scene's win_d truncated to an int. Example: target x 100,
     * width 300, text 120, border 94, gapW 22, win_d 2 gives 100 + (300 - 214) / 2 + 22 / 2 = 100
     * + 43 + 11 = 154. The top is the target's y minus the top of the visible frame, which removes
     * the status bar height. Any exception returns the rect with whatever fields were set, or
     * zeros.
     */
    private Rect getContentViewPos(int[] targetPos) {
        Rect windowVisibleRect = new Rect();
        View contentView = mContentView;
        Rect rect = new Rect();

        try {
            if (mTargetView != null) {
                mTargetView.getWindowVisibleDisplayFrame(windowVisibleRect);
            }
            int statusBarHeight = windowVisibleRect.top;

            TextPaint textPaint = ((TextView) contentView).getPaint();
            int contentW = (int) textPaint.measureText((String) ((TextView) contentView).getText());
            int gapW = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y22);
            int bgBorder = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y94);

            if (mTargetView != null) {
                rect.left = targetPos[0] + (mTargetView.getWidth() - (contentW + bgBorder)) / 2 + gapW / (int) QScene.getInstance().win_d;
            }
            rect.top = targetPos[1] - statusBarHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }
}
