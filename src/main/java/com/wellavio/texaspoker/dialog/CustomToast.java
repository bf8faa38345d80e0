/*
 * Shows a short, centered toast built from the common toast layout. Its text comes either from a
 * string resource id or from a literal string. The layout is inflated through the current
 * activity, while the Toast itself is created with the application context.
 */
package com.wellavio.texaspoker.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

public class CustomToast {

    public static void showToast(int content){
        // Inflating with a null parent leaves the root unattached, so the toast owns it through
        // setView.
        FrameLayout toastRoot = (FrameLayout) LayoutInflater.from(ActivityUtil.getCurActivity()).inflate(R.layout.toast_common_layout,null);
        Toast toast = new Toast(TexaspokerApplication.getAppContext());
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.tvContent);
        // The resource id is resolved through the application context rather than the activity.
        tv.setText(TexaspokerApplication.getAppContext().getString(content));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(String content){
        FrameLayout toastRoot = (FrameLayout) LayoutInflater.from(ActivityUtil.getCurActivity()).inflate(R.layout.toast_common_layout,null);
        Toast toast = new Toast(TexaspokerApplication.getAppContext());
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.tvContent);
        tv.setText(content);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
