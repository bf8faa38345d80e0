/*
 * A dialog builder that shows its own dialog. Unless QConfig's mTv flag is set, it dismisses the
 * dialog after 10 seconds if the dialog is still on screen.
 */
package com.wellavio.texaspoker.dialog;

import android.content.Context;
import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;

public class DelayDialog extends CustomDialog.Builder {
    

    /**
     * Holds the dialog from the most recent show(). Subclasses use it to dismiss that dialog, and
     * it is null before show() runs.
     */
    CustomDialog dialog;
    public DelayDialog(Context context, int theme) {
        super(context, theme);
    }

    public void show() {
        dialog = Create();
        dialog.show();

        if (!QConfig.getInstance().mTv){
            // new Handler() binds to the calling thread's looper, so show() must run on a thread
            // that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog !=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            },10000);
        }
    }
}
