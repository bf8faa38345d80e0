/*
 * Shows a short toast on the current activity for each payment result, with the failure reason
 * appended on failure. On success it also checks the foreground task and, only when its top
 * activity is the lobby, runs ShopOrderRunnable on a new thread.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.widget.Toast;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.vcheng.listener.VCPayResultListener;

public class WchengPayResultListener implements VCPayResultListener {

    @Override
    public void onCanceled(String orderId) {
        Toast.makeText(ActivityUtil.getCurActivity(), "取消支付", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(String orderId, String reason) {
        Toast.makeText(ActivityUtil.getCurActivity(), "支付失败" + reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String orderId) {
        Toast.makeText(ActivityUtil.getCurActivity(), "支付成功", Toast.LENGTH_SHORT).show();
        ActivityManager am = (ActivityManager) TexaspokerApplication.getAppContext().getSystemService(Activity.ACTIVITY_SERVICE);
        // Takes the first, most recent running task and matches its top activity by short class
        // name.
        ActivityManager.RunningTaskInfo rtinfo = am.getRunningTasks(1).get(0);
        if (rtinfo.topActivity.getShortClassName().equals(".ui.LobbyActivity")) {
            ShopOrderRunnable orderIdRunnable = new ShopOrderRunnable();
            Thread thread = new Thread(orderIdRunnable);
            thread.start();
        }
    }
}
