/*
 * Two-button confirm dialog for the TV remote, using a layout chosen by the caller that must
 * contain the tv_ok_btn and tv_cancel_btn views. Enter or center on the focused button calls the
 * listener set through setEnterListener or setCancelListener. Both listeners must be set before
 * Enter can reach their buttons, since updateFocus calls them directly. BACK dismisses the dialog
 * without calling either listener.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

/**
 * @Description: 确认dialog
 */

public class TvCommonDialog extends TvBaseDialog {

    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    CustomButton btnOk;
    CustomButton btnCancel;




    /**
     * Loads no layout, so btnOk and btnCancel stay null; the setters that touch the buttons work
     * only after the four-argument constructor.
     */
    public TvCommonDialog(Context context) {
        super(context);
    }

    public TvCommonDialog(Activity context, int theme, int viewId, FocusMetroManager.DialogType type) {
        super(context, theme, type);
        setLayoutData(viewId, "");
        btnOk = (CustomButton) parentView.findViewById(R.id.tv_ok_btn);
        btnCancel = (CustomButton) parentView.findViewById(R.id.tv_cancel_btn);
        // The cancel button is hidden for a common-error dialog while the start screen is active,
        // and for a connect-error dialog everywhere else.
        if (ActivityUtil.isInStart()) {
            if(dialogType== FocusMetroManager.DialogType.DIALOG_ERROR_COMMON){
                isShowCancel(false);
            }
        } else  {
            if(dialogType== FocusMetroManager.DialogType.DIALOG_ERROR_CONNECT){
                isShowCancel(false);
            }
        }
    }

    public void isShowCancel(boolean isShow) {
        btnCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setEnterListener(DialogInterface.OnClickListener listener) {
        this.okListener = listener;
    }

    public void setEnterLabel(String label) {
        btnOk.setText(label);
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setCancelLabel(String label) {
        btnCancel.setText(label);
    }

    public View getParentView() {
        return parentView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if(dialogType== FocusMetroManager.DialogType.DIALOG_BACK_LOBBY ||dialogType== FocusMetroManager.DialogType.DIALOG_BACK_GAME){
                btnCancel.requestFocus();
            }else{
                btnOk.requestFocus();
            }
        }
    }

    @Override
    public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
        super.updateFocus(keyCode, event, dialog);
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (focusView != null && focusView.getId() == R.id.tv_ok_btn) {
                okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }else if (focusView != null && focusView.getId() == R.id.tv_cancel_btn){
                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
    }
}
