/*
 * Shows a network-error dialog, through a lazily created shared instance, that offers retry and
 * exit. showDialog sets isShow and then stops early if FocusMetroManager already holds a
 * DIALOG_NET_ERROR dialog or the app is not in a game. Otherwise it builds a TvCommonDialog with
 * fixed text. Retry sets VelnoniaVideo.showDialog back to 1 and restarts the game video. Exit
 * returns to the lobby. Both buttons clear isShow and dismiss the dialog.
 */
package com.wellavio.texaspoker.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.video.VelnoniaVideo;

public class TvErrorDialog {
    private static TvErrorDialog _instance = null;
    public boolean isShow = false;
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static TvErrorDialog getInstance() {
        if(_instance==null){
            _instance = new TvErrorDialog();
        }
        return _instance;
    }


    public TvErrorDialog(){
    }

    public void  showDialog(){
        // isShow is set before the checks below, so it stays true even when an early return skips
        // showing the dialog.
        isShow = true;
        FocusMetroManager.DialogType type = FocusMetroManager.DialogType.DIALOG_NET_ERROR;

        // An existing dialog of this type means one is already up, which keeps a second copy from
        // stacking on top of it.
        TvCommonDialog oldDialog = (TvCommonDialog) FocusMetroManager.getInstance().getTvDialog(type);
        if (oldDialog != null)
            return;

        if (!ActivityUtil.isInGame())
            return;

        // The flag is set to 0 while the dialog is built, and only the retry button sets it back
        // to 1.
        VelnoniaVideo.showDialog = 0;

        final TvCommonDialog tvDialog = new TvCommonDialog(TexaspokerApplication.getsInstance().getActivity(),
                R.style.Translucent_NoTitle, R.layout.tv_dialog_center_bg,type);
        View pView = tvDialog.getParentView();
        TextView tvTitle = (TextView) pView.findViewById(R.id.tvTitle);
        tvTitle.setText("提示");
        TextView tvMessage = (TextView) pView.findViewById(R.id.tvMessage);
        tvMessage.setText("网络不稳定，请你检查网络后重试");
        tvDialog.setEnterLabel("重试");
        tvDialog.setCancelLabel("退出");
        tvDialog.setEnterListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VelnoniaVideo.showDialog = 1;
                isShow = false;
                tvDialog.dismiss();
                // The in-game check is repeated because the player may have left the game while
                // the dialog was open.
                if(ActivityUtil.isInGame()){
                    GameActivity.instance().startVideo();
                }
            }
        });
        tvDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShow = false;
                tvDialog.dismiss();
                if(GameActivity.instance()!=null) {
                    GameActivity.instance().gotoLobby();
                }
            }
        });
        // The dialog is built on the application's stored activity, but the finishing check is
        // made on ActivityUtil's current activity.
        if (!ActivityUtil.getCurActivity().isFinishing())
            tvDialog.show();


    }
}
