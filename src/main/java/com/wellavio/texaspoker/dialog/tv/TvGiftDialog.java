/*
 * Gift picker for the TV remote, showing a GiftListView grid. On the first focus gain with a
 * non-empty list the first gift gets focus. Enter on a gift opens TvGiftNumDialog for that gift's
 * id over this one, and BACK releases the grid's images and then dismisses.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.moudle.GiftListView;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

public class TvGiftDialog extends TvBaseDialog {
    GiftListView glvGifts;
    private DialogInterface.OnClickListener enterListener;
    /**
     * Makes the first-gift focus happen once, so later focus gains, such as after the number
     * dialog closes, keep the focus where it is.
     */
    int isInit=0;


    /**
     * Loads no layout, so glvGifts stays null and onWindowFocusChanged would throw.
     */
    public TvGiftDialog(Context context) {
        super(context);
    }

    public TvGiftDialog(Activity context, int theme) {
        super(context, theme,FocusMetroManager.DialogType.DIALOG_GIFT);
        setLayoutData(R.layout.tv_dialog_gift, "上下左右选择礼物");
        glvGifts = (GiftListView) parentView.findViewById(R.id.glvGifts);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (glvGifts.infoList.size() > 0 && isInit == 0) {
                glvGifts.getFirshItem().requestFocus();
                isInit=1;
            }
        }
    }

    @Override
    public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
        super.updateFocus(keyCode, event, dialog);
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (null != focusView && focusView.getTag() instanceof IViewHolder) {
                IViewHolder iVH = (IViewHolder) focusView.getTag();
                // The holder data must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                TvGiftNumDialog tvDialog=new TvGiftNumDialog(context, R.style.Translucent_NoTitle);
                tvDialog.updateUI(Integer.parseInt(iVH.getData().toString()));
                tvDialog.show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The images are released before dismiss, so they are let go whenever BACK closes the
            // picker.
            glvGifts.releaseImage();
            dismiss();
        }
    }

}
