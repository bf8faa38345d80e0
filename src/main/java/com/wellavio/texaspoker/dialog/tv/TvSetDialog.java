/*
 * Builds and drives the TV settings dialog: the constructor inflates the layout, brands or hides
 * the login row from QConfig and QPlayer flags, then highlights a starting row. Key presses arrive
 * in updateFocus, which either moves the highlight through updateItemFocus or acts on the
 * highlighted row: login, sound and vibration toggles stored through the shared
 * SoundAndDisplaySettings, the guide, or the protocol and privacy text. curInd and showLogin are
 * the shared state, and showLogin must be settled before the first updateItemFocus call because
 * its range check reads it.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.tv.TvCluesItem;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.FileUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.io.InputStream;

public class TvSetDialog extends TvBaseDialog {

    SimpleDraweeView ivHeadImg;
    TextView tvUserName;
    Button btSound;
    Button btVibration;
    ImageView players_bg;
    TextView tvVersion;

    private boolean isOpenSound;
    private boolean isOpenVibration;
    SoundAndDisplaySettings sads;

    /**
     * The two arrays run in parallel by row index: 0 login, 1 sound, 2 vibration, 3 guide, 4
     * protocol, 5 privacy (the same order as the confirm switch in updateFocus); focusList holds
     * each row's highlight view and focusShowList the view shown with it.
     */
    int[] focusList = {R.id.tv_set_login, R.id.tv_set_voice, R.id.tv_set_vibration, R.id.tv_set_guide,R.id.tv_set_protocol,R.id.tv_set_pro};
    int[] focusShowList = {R.id.tv_ok_login, R.id.btSound, R.id.btVibration,R.id.tv_ok_guide,R.id.tv_look_protocol,R.id.tv_look_pro};
    /**
     * curInd is -1 until the constructor's first updateItemFocus, meaning no highlight to clear;
     * totalInd is the highest valid index, not a count.
     */
    int curInd = -1;
    int totalInd = 5;
    /**
     * Set to 0 when the login row is hidden, which makes updateItemFocus refuse index 0.
     */
    int showLogin = 1;

    public TvSetDialog(Activity activity, int theme, FocusMetroManager.DialogType type) {
        super(activity, theme,type);
        setLayoutData(R.layout.tv_dialog_set, "");
        ImageView tv_login_icon = (ImageView) findViewById(R.id.tv_login_icon);

        players_bg = (ImageView) parentView.findViewById(R.id.players_bg);
        // Type 1 uses its own logo and hides the login row when mTvTicket is set; pay type 2
        // relabels the row for userType 0 and hides it for every other user type.
        if (QConfig.getInstance().mTvType == 1) {
            tv_login_icon.setBackgroundResource(R.drawable.tv_yeahlogo);
            if(QConfig.getInstance().mTvTicket){
                parentView.findViewById(R.id.tv_set_login_con).setVisibility(View.GONE);
                showLogin = 0;
            }
        } else if(QConfig.getInstance().mTvPayType == 2){
            TvCluesItem login_clue = (TvCluesItem) parentView.findViewById(R.id.tv_ok_login);
            TextView login_tip = (TextView) parentView.findViewById(R.id.tvLoginType5);
            tv_login_icon.setBackgroundResource(R.drawable.tv_woclogo);
            if(QPlayer.getInstance().userType == 0) {
                if (QConfig.getInstance().mTvType == 2) {
                    login_tip.setText("账号登陆");
                    login_clue.updateDescText("登陆");
                } else {
                    login_tip.setText("绑定账号");
                    login_clue.updateDescText("绑定");
                }
            } else {
                parentView.findViewById(R.id.tv_set_login_con).setVisibility(View.GONE);
                showLogin = 0;
            }
            findViewById(R.id.tv_wocheng_line).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_wocheng_tag).setVisibility(View.VISIBLE);
        } else {
            tv_login_icon.setBackgroundResource(R.drawable.btn_pink_n);
        }
        initView();
        // A user of type 0 with a visible login row starts on login; otherwise the highlight
        // starts on the protocol row, including type 1 without a ticket when the user is not type
        // 0.
        if(showLogin == 1 && QPlayer.getInstance().userType == 0 ) {
            updateItemFocus(0);
        } else {
            updateItemFocus(4);
        }
    }

    public TvSetDialog(Context context) {
        super(context);
    }

    void updateItemFocus(int id){
        // Out-of-range requests are dropped without touching curInd, so the current highlight
        // stays; for example with showLogin 0, asking for 0 leaves the old row lit.
        if(id < 0 || (showLogin == 0 && id < 1) || id > totalInd) return;
        if(curInd!=-1){
            parentView.findViewById(focusList[curInd]).setVisibility(View.GONE);
            // The sound and vibration switches stay visible whatever the highlight, so only the
            // other rows hide and show their companion view.
            if(curInd!=1&&curInd!=2)
                parentView.findViewById(focusShowList[curInd]).setVisibility(View.GONE);
        }
        curInd = id;
        parentView.findViewById(focusList[curInd]).setVisibility(View.VISIBLE);
        if(curInd!=1&&curInd!=2)
            parentView.findViewById(focusShowList[curInd]).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateFocus(int keyCode, KeyEvent keyEvent, DialogInterface dialog) {
        // The base class sees every key first; the switch below only adds this dialog's row
        // behaviour.
        super.updateFocus(keyCode, keyEvent, dialog);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (curInd){
                    case 0:
                        // The dialog is dismissed before the lobby opens its login flow, so the
                        // two do not stack.
                        dismiss();
                        LobbyActivity.instance().gotoLogin();
                        break;
                    case 1:
                        // Each toggle flips the local flag, stores it through sads, then repaints
                        // the switch so view and stored value agree.
                        SoundAndDisplaySettings.getInstance().playSound(5);
                        isOpenSound = !isOpenSound;
                        sads.setRinger(context, isOpenSound);
                        updateBtnStatus(btSound, isOpenSound);
                        break;
                    case 2:
                        SoundAndDisplaySettings.getInstance().playSound(5);
                        isOpenVibration = !isOpenVibration;
                        sads.setVibrate(context, isOpenVibration);
                        updateBtnStatus(btVibration, isOpenVibration);
                        // Switching vibration on gives a 1000 ms vibration as feedback; switching
                        // it off gives none.
                        if (isOpenVibration) {
                            sads.Vibrate(context, 1000);
                        }
                        break;
                    case 3:
                        dismiss();
                        LobbyActivity.instance().showTvCustomDialog(7, context.getString(R.string.com_title_prompt),context.getString(R.string.com_pop_fun_into_guide));
                        break;
                    case 4:
                        ClickProtocol();
                        break;
                    case 5:
                        ClickPrivacy();
                        break;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up steps back one row; landing on 3 can only come from 4, so it jumps again: to
                // 4 when login is hidden (net no move), else to 0. From 1, up reaches 0 or is
                // refused.
                updateItemFocus(curInd-1);
                if(curInd==3){
                    if(showLogin == 0) {
                        updateItemFocus(4);
                    } else {
                        updateItemFocus(curInd-3);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down steps forward one row; landing on 1 can only come from 0 and jumps on to 4,
                // so from login the next row is protocol. From 5, the request for 6 is refused and
                // the highlight stays.
                updateItemFocus(curInd+1);
                if(curInd==1){
                    updateItemFocus(curInd+3);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
        }
    }

    void initView() {
        tvUserName = (TextView) parentView.findViewById(R.id.tvUserName);
        btSound = (Button) parentView.findViewById(R.id.btSound);
        btVibration = (Button) parentView.findViewById(R.id.btVibration);
        ivHeadImg = (SimpleDraweeView) parentView.findViewById(R.id.ivHeadImg_set);
        tvVersion = (TextView) parentView.findViewById(R.id.tvVersion);

        // Both calls use the views looked up just above, so the lookups must come first.
        UpdatePlayerInfo();
        SetVersionInfo();
        setContentView(parentView);
        //播放声音和震动
        sads = SoundAndDisplaySettings.getInstance();
        // Toggle flags start from the stored settings so the first press flips the real current
        // value.
        isOpenSound = sads.getRinger(context);
        isOpenVibration = sads.getVibrate(context);
        updateBtnStatus(btSound, isOpenSound);
        updateBtnStatus(btVibration, isOpenVibration);
    }

    //隐私政策
    public void ClickPrivacy() {
        // The dialog is shown before its window content is replaced, so the layout set here is
        // what appears; this is the standard way to give an AlertDialog a custom full layout.
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.show();
        Window window = builder.getWindow();
        window.setContentView(R.layout.dialog_protocol);
        TextView tv_title = (TextView) window.findViewById(R.id.tvPro);
        CustomButton btn = (CustomButton) window.findViewById(R.id.btGoProtocol);

        // All three language files are read every time, then one is chosen: langId 3 shows the cn
        // text, 1 the tw text, any other value the en text.
        InputStream is = context.getResources().openRawResource(R.raw.privacy_cn);
        String content = FileUtils.getInstance().rawRead(is);

        InputStream is_tw = context.getResources().openRawResource(R.raw.privacy_tw);
        String content_tw = FileUtils.getInstance().rawRead(is_tw);

        InputStream is_en = context.getResources().openRawResource(R.raw.privacy_en);
        String content_en = FileUtils.getInstance().rawRead(is_en);

        if (QScene.getInstance().langId == 3) {
            tv_title.setText(content);
        } else if (QScene.getInstance().langId == 1) {
            tv_title.setText(content_tw);
        } else {
            tv_title.setText(content_en);
        }
        // The button closes only this text dialog; the settings dialog underneath stays open.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    //查看协议
    public void ClickProtocol() {//点击用户协议
        // Same flow as ClickPrivacy, with the protocol raw files in place of the privacy ones.
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.show();
        Window window = builder.getWindow();
        window.setContentView(R.layout.dialog_protocol);
        TextView tv_title = (TextView) window.findViewById(R.id.tvPro);
        CustomButton btn = (CustomButton) window.findViewById(R.id.btGoProtocol);

        InputStream is = context.getResources().openRawResource(R.raw.protocol_cn);
        String content = FileUtils.getInstance().rawRead(is);

        InputStream is_tw = context.getResources().openRawResource(R.raw.protocol_tw);
        String content_tw = FileUtils.getInstance().rawRead(is_tw);

        InputStream is_en = context.getResources().openRawResource(R.raw.protocol_en);
        String content_en = FileUtils.getInstance().rawRead(is_en);

        if (QScene.getInstance().langId == 3) {
            tv_title.setText(content);
        } else if (QScene.getInstance().langId == 1) {
            tv_title.setText(content_tw);
        } else {
            tv_title.setText(content_en);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    private void restart() {
        Intent intent = new Intent(context, LobbyActivity.class);
        // CLEAR_TOP drops activities above an existing lobby instance, and NEW_TASK lets
        // startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The background drawable alone shows the switch state; the button text is left as is.
     */
    private void updateBtnStatus(Button btn, boolean isOn) {
        if (isOn) {
            btn.setBackgroundResource(R.drawable.seting_switch_p);
        } else {
            btn.setBackgroundResource(R.drawable.seting_switch_n);
        }
    }

    public void UpdatePlayerInfo() {
        QPlayer player = QPlayer.getInstance();
        tvUserName.setText(player.name);
        setHead(player.headUrl);
        if(QConfig.getInstance().mVIP){
            if (player.vipLevel > 0) {
                // The drawable suffix is one above the VIP level, so level 1 looks up players_bg2;
                // getIdentifier returns 0 for a missing name, which leaves the default background.
                int idx = player.vipLevel + 1;
                int vipResId = context.getResources().getIdentifier("players_bg" + idx, "drawable", context.getPackageName());
                if (vipResId > 0) {
                    players_bg.setBackgroundResource(vipResId);
                }
            }
        }
    }

    private void SetVersionInfo() {
        // Shows the configured name and client version separated by one space.
        tvVersion.setText(QConfig.getInstance().mName + " " + QConfig.getInstance().mClientVersion);
    }

    public void setHead(String filePath) {
        // Fresco loads the image from the URI asynchronously through the controller attached to
        // the drawee view.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(filePath).build();
        ivHeadImg.setController(controller);
    }

}
