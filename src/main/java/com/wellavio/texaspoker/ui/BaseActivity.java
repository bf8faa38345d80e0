/*
 * Shared base for the app's activities: on creation it goes fullscreen without a title, sets up
 * sound and the Facebook SDK, and records itself as the current activity both in a static field
 * and in the application. Half a second later it starts a chain of runtime permission requests.
 * Each grant in onRequestPermissionsResult checks the next permission, and any refusal finishes
 * the activity. Key handling splits on QConfig.mTv: TV keys go to the focus manager or the guide
 * prompt, while phones confirm back presses before calling the subclass's backLobby. Error dialogs
 * route their buttons by error code to LoginError, RegisterError, a retry, the mall window or
 * process exit.
 */
package com.wellavio.texaspoker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginDialog;
import com.wellavio.texaspoker.dialog.tv.TvRegisterDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.GuideVideoView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager.DialogType;
import com.wellavio.texaspoker.utils.http.RequestManager;
import com.wellavio.texaspoker.window.LoginWindow;
import com.wellavio.texaspoker.window.NationalLoginWindow;
import com.wellavio.texaspoker.window.WindowBase;
import com.wellavio.texaspoker.window.WindowsManager;
import com.wellavio.texaspoker.window.WindowsManager.WinType;
import com.vcheng.pay.VCCommonSdkInterface;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {
    /**
     * Most recently created instance, overwritten by every onCreate, so it points at whichever
     * subclass was created last.
     */
    private static BaseActivity _instance;
    /**
     * Static and replaced in every onCreate, so it holds the manager of the most recently created
     * activity.
     */
    public static CallbackManager callbackManager;
    /**
     * Phone error dialog builder. While it is non-null, ShowCustomDialog drops every request
     * except error type 29. The button and close handlers reset it to null.
     */
    CustomDialog.Builder builder;

    public static BaseActivity instance() {
        return _instance;
    }

    /**
     * Lets sessionEvent send session_first_end for a new player only once per activity instance.
     */
    boolean isFirstEnd = true;

    /**
     * Short class name of the top activity in the running task at creation time; it appears in the
     * lifecycle log lines.
     */
    String shortClassName;

    public int joinTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoundAndDisplaySettings.getInstance().initSound(this);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 先初始化sdk，再调用
        FacebookSdk.sdkInitialize(getApplicationContext());// 在setContentView前调用
        // Created after sdkInitialize has run, and replaces the static manager left by any earlier
        // activity.
        callbackManager = CallbackManager.Factory.create();

        ActivityManager am = (ActivityManager) TexaspokerApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the front task, and get(0) assumes that list has an
        // entry.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        shortClassName = cinfo.topActivity.getShortClassName();
        // The phone dialog builder takes its context from this application-level activity rather
        // than from the caller.
        TexaspokerApplication.getsInstance().setActivity(this);
        Log.v("dayin", "onCreate= " + shortClassName + " , " + this);
        _instance = this;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Permission requests start 500 ms after onPostCreate, and are skipped entirely if the
        // activity is finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    checkSelfPermissions();
                    if (Build.VERSION.SDK_INT < 23) {
                    }
                }
            }
        }, 500);
    }

    /**
     * Returns true if the permission is already granted. Otherwise it starts an asynchronous
     * request under requestCode and returns false at once; the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        boolean isSuccess = true;
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The && chain stops at the first missing permission, so at most one request is open at a
     * time. For example, if phone state is granted but storage write is not, code 3 is requested
     * and the later permissions wait for that result.
     */
    private boolean checkSelfPermissions() {
        boolean isSuccess = checkSelfPermission(Manifest.permission.READ_PHONE_STATE, 2)
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 4)
                && checkSelfPermission(Manifest.permission.CAMERA, 5)
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO, 6);
        return isSuccess;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // For codes 2 to 5, a grant checks the next permission in the same order as
        // checkSelfPermissions. An empty result array (a cancelled request) or a denial finishes
        // the activity. A grant for code 6 ends the chain.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                } else {
                    finish();
                }
                return;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 4);
                } else {
                    finish();
                }
                return;
            }
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.CAMERA, 5);
                } else {
                    finish();
                }
                return;
            }
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO, 6);
                } else {
                    finish();
                }
                return;
            }
            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Builds one event from the TimerSingleton seconds and the account id and passes it to
     * QGame.DeltaEvent. session_end_at is added only after that call. Returning players log
     * session_end on every call; new players log session_first_end on the first call per instance
     * and nothing afterwards.
     */
    public void sessionEvent() {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("totalsec", TimerSingleton.second);
        event.put("account_id", QPlayer.getInstance().accountId);
        QGame.getInstance().DeltaEvent(event);
        long timestamp = System.currentTimeMillis();
        // The millisecond clock is multiplied by 1000, so DateUtil receives a value a thousand
        // times larger than the millisecond time.
        timestamp = timestamp * 1000;
        String date = DateUtil.getFormatedDateTime(timestamp);
        Log.v("baseactivity", "====" + date);
        event.put("session_end_at", date);
        if (!QPlayer.getInstance().isNew) {
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_end", "session_end", event);//session_end
        } else if (isFirstEnd) {
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_end", "session_first_end", event);//session_end
            isFirstEnd = false;
        }
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, such as font scale 1, and applies it
        // to the Resources object from the superclass. Every lookup through this method therefore
        // uses default configuration values instead of the device settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Sound pauses with the activity. The SDK pause hook runs only when mTv is on and
        // mTvPayType is 2, the same gate used by onResume and exit.
        SoundAndDisplaySettings.getInstance().pause();
        Log.v("dayin", "onPause= " + shortClassName);
        if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
            VCCommonSdkInterface.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundAndDisplaySettings.getInstance().resume();
        Log.v("dayin", "onResume= " + shortClassName);
        if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
            VCCommonSdkInterface.onResume(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On TV this always returns false, whether the key went to the guide prompt or to the
        // focus manager. On phones, the default handling decides.
        boolean isUsed = false;
        if (QConfig.getInstance().mTv) {
            if (GuideVideoView.isInGuide) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // A back press during the guide video asks whether to leave it, through dialog
                    // id 16 on the lobby. This depends on LobbyActivity.instance() being set.
                    LobbyActivity.instance().ShowDialogWindow(16, getString(R.string.com_title_prompt), getString(R.string.com_pop_fun_out_guide), getString(R.string.com_btn_confirm), getString(R.string.com_btn_cancel), false);
                }
            } else {
                /* 控制焦点 */
                FocusMetroManager.getInstance().updateUpFocus(keyCode, event);
            }
        } else {
            isUsed = super.onKeyUp(keyCode, event);
        }
        return isUsed;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isUsed = false;
        Log.d("BaseActivity", "event=" + event.getAction() + " , keyCode=" + keyCode);
        if (QConfig.getInstance().mTv) {
            if (!GuideVideoView.isInGuide) {
                if (ActivityUtil.isInLobby()) {
                    TextView testTxtdpi = null;
                    if (testTxtdpi != null) {
                        DisplayMetrics dm = new DisplayMetrics();
                        LobbyActivity.instance().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        testTxtdpi.setText("");
                        String dpiStr = "h=" + dm.heightPixels + ",w=" + dm.widthPixels + ",densityDpi = " + dm.densityDpi + ",density = " + dm.density + "$按键测试keyCode=" + keyCode;
                        int ff = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.pos_20px);
                        dpiStr += "\n " + ff;
                    }
                }
                /* 控制焦点 */
                FocusMetroManager.getInstance().updateDownFocus(keyCode, event);
            }
        } else {
            // On phones, the first back press (repeat count 0) outside the lobby and start screens
            // opens an exit prompt and consumes the key. Exit dismisses the prompt and calls
            // backLobby; Cancel just closes it. Repeats and other screens fall through to default
            // handling.
            if (!ActivityUtil.isInLobby() && !ActivityUtil.isInStart() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                new AlertDialog.Builder(this).setTitle(getString(R.string.mobile_pop_out)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(getString(R.string.com_btn_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        backLobby();
                    }
                }).setNegativeButton(getString(R.string.com_btn_cancel), null).show();
                isUsed = true;
            } else {
                isUsed = super.onKeyDown(keyCode, event);
            }
        }
        return isUsed;

    }

    /**
     * Only informs the TV SDK, and only under the mTvPayType 2 gate. It does not finish anything,
     * so the dialog handlers follow it with finish and System.exit.
     */
    public void exit() {
        if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
            VCCommonSdkInterface.exit(this);
        }
    }

    /**
     * Each subclass decides where the Exit button of the phone back prompt leads.
     */
    protected abstract void backLobby();

    /**
     * Broadcasts GET_PLAYER_MONEY before building the dialog, then shows one reward item scaled to
     * 53 percent. The icon is chips_3 unless proptype is 3, 4 or 6, which switch it to diamonds_3.
     * For example, proptype 4 with amount 500 shows diamonds_3 and 500.
     */
    public void ShowRewardDialog(int titleId, int proptype, int amount) {
        Intent mIntent = new Intent("GET_PLAYER_MONEY");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        RewardDialog builder = new RewardDialog(this, R.style.dialog_style);
        builder.setTitle(this.getString(titleId));
        builder.setContentView(R.layout.dialog_reward_layout);
        builder.addSunEffect();
        int id = getResources().getIdentifier("chips_3", "drawable", getPackageName());
        if (proptype == 3 || proptype == 4 || proptype == 6) {
            id = getResources().getIdentifier("diamonds_3", "drawable", getPackageName());
        }
        builder.contentView.setScaleX(0.53f);
        builder.contentView.setScaleY(0.53f);
        builder.addItem(id, amount, true);
        builder.show();
    }

    /**
     * A zero btunId becomes an empty string, which the six-argument form treats as having no
     * negative button.
     */
    public void ShowCustomDialog(int errorType, int dialog_title, int dialog_content, int btunId, boolean iscan) {
        ShowCustomDialog(errorType, getString(dialog_title), getString(dialog_content), btunId != 0 ? getString(btunId) : "", iscan);
    }

    /**
     * The positive label is always the confirm string; btunId here is the text of the negative
     * button.
     */
    public void ShowCustomDialog(int errorType, String dialog_title, String dialog_content, String btunId, boolean iscan) {
        ShowCustomDialog(errorType, dialog_title, dialog_content, getString(R.string.com_btn_confirm), btunId, iscan);
    }

    /**
     * On phones only one dialog shows at a time: while builder is set, every error type except 29
     * is dropped. On TV, only the type, title and content are passed on; posbntxt, negtxt and
     * iscan do not take effect.
     */
    public void ShowCustomDialog(final int errorType, String dialog_title, String dialog_content, String posbntxt, String negtxt, final boolean iscan) {
        if (builder != null && errorType != 29) return;

        if (QConfig.getInstance().mTv) {
            showTvCustomDialog(errorType, dialog_title, dialog_content);
        } else {
            builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
            builder.setTitle(dialog_title);
            builder.setMessage(dialog_content);
            // A null or empty label leaves the dialog without a negative button, and that button
            // only closes the dialog.
            if (negtxt != null && !negtxt.equals("")) {
                builder.setNegativeButton(negtxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        builder = null;
                    }
                });
            }

            // When iscan is true, closing acts like confirm for login errors (18, 1) and register
            // errors (20, 21), re-enabling their forms. Otherwise the close control is hidden.
            if (iscan) {
                builder.setCloseListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        builder = null;
                        if (errorType == 18 || errorType == 1) {
                            LoginError();
                        } else if (errorType == 20 || errorType == 21) {
                            RegisterError();
                        }
                    }
                });
            } else {
                builder.setCloseVisible(iscan);
            }

            // Confirm clears builder so the next dialog can show, then acts by error type. Login
            // and register errors re-enable their forms, 29 opens the mall window with argument 3,
            // 30 and 41 finish the activity and end the process, and other types only close.
            builder.setPositiveButton(posbntxt, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    builder = null;
                    if (errorType == 18 || errorType == 1) {
                        LoginError();
                    } else if (errorType == 20 || errorType == 21) {
                        RegisterError();
                    } else if (errorType == 11 || errorType == 12) {
                    } else if (errorType == 29) {
                        WindowsManager.getInstance().openWindow(WinType.MALL, 3);
                    } else if (errorType == 30) {
                        finish();
                        System.exit(0);
                    } else if (errorType == 41) {
                        finish();
                        System.exit(0);
                    }
                }
            });

            builder.Create().show();
        }
    }

    /**
     * Resolves the title and content resource ids here; msg is passed through for the timeout
     * case.
     */
    public void showTvCustomDialog(final int errorType, int dialog_title, int dialog_content, String msg) {
        showTvCustomDialog(errorType, getString(dialog_title), getString(dialog_content), msg);
    }

    public void showTvCustomDialog(final int errorType, String dialog_title, String dialog_content) {
        showTvCustomDialog(errorType, dialog_title, dialog_content, "");
    }

    /**
     * Chooses the dialog type from the error code. Types 11 and 12 play sound 112 and use the
     * lack-of-coin type. Type 9 becomes a timeout dialog with retry and exit buttons, and its
     * content is rebuilt from msg, replacing the caller's text. Type 17 is back-to-game, and every
     * other code uses the common error type.
     */
    public void showTvCustomDialog(final int errorType, String dialog_title, String dialog_content, final String msg) {
        DialogType dialogType = DialogType.DIALOG_ERROR_COMMON;
        String posbntxt = getString(R.string.com_btn_confirm);
        String negtxt = null;
        if (errorType == 12 || errorType == 11) {
            dialogType = DialogType.DIALOG_LACK_OF_COIN;
            SoundAndDisplaySettings.getInstance().playSound(112);
        } else if (errorType == 9) {
            dialogType = DialogType.DIALOG_ERROR_TIMEOUT;
            posbntxt = getString(R.string.com_btn_try);
            dialog_content = "Error code :axp" + msg + "\n" + "游戏加载失败，请重新启动游戏";
            negtxt = getString(R.string.com_btn_exit);
        } else if (errorType == 17) {
            dialogType = DialogType.DIALOG_BACK_GAME;
        }

        // FocusMetroManager holds the open dialog for each type. A second request for the same
        // type is dropped, except type 17, which dismisses the open dialog and shows the new one.
        if (getDialog(dialogType) != null) {
            if (errorType != 17) {
                return;
            }
            FocusMetroManager.getInstance().getTvDialog(dialogType).dismiss();
        }
        // This local builder shadows the field, so TV dialogs never set or clear the phone
        // builder.
        final TvCommonDialog builder = new TvCommonDialog(this, R.style.Translucent_NoTitle_Center, R.layout.tv_dialog_center_bg, dialogType);
        View pView = builder.getParentView();
        // Only the timeout case sets negtxt, so only it gets a custom cancel label.
        if (negtxt != null) {
            builder.setCancelLabel(negtxt);
        }
        ((TextView) pView.findViewById(R.id.tvTitle)).setText(dialog_title);
        ((TextView) pView.findViewById(R.id.tvMessage)).setText(dialog_content);
        builder.setEnterLabel(posbntxt);

        final int eType = errorType;
        // Confirm re-enables the form for login and register errors and retries the request
        // identified by msg for type 9. Every other type, including lack of coin and back-to-game,
        // calls exit, finishes and ends the process.
        builder.setEnterListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                if (eType == 18 || eType == 1) {
                    LoginError();
                } else if (eType == 20 || eType == 21) {
                    RegisterError();
                } else if (eType == 9) {
                    RequestManager.getInstance().Retry(msg);
                } else {
                    exit();
                    finish();
                    System.exit(0);
                }
            }
        });
        // Cancel matches confirm for login and register errors. For type 9 it quits, and for other
        // types it only dismisses the dialog.
        builder.setCancelListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                if (eType == 18 || eType == 1) {
                    LoginError();
                } else if (eType == 20 || eType == 21) {
                    RegisterError();
                } else if (eType == 9) {
                    exit();
                    finish();
                    System.exit(0);
                }
            }
        });

        builder.show();
    }

    /**
     * Re-enables the login control after a failed attempt. On TV that is the open login dialog; on
     * phones it is the login window, whose class depends on versionType (0 is LoginWindow, any
     * other value is NationalLoginWindow). Nothing happens when no such dialog or window is open.
     */
    void LoginError() {
        if (QConfig.getInstance().mTv) {
            TvLoginDialog dialog = (TvLoginDialog) getDialog(DialogType.DIALOG_LOGIN);
            if (dialog != null) dialog.setLoginEnable(true);
        } else {
            if (QConfig.getInstance().versionType == 0) {
                LoginWindow window = (LoginWindow) getWindow(WinType.LOGIN);
                if (window != null) window.setLoginEnable(true);
            } else {
                NationalLoginWindow nationalwindow = (NationalLoginWindow) getWindow(WinType.LOGIN);
                if (nationalwindow != null) nationalwindow.setNationEnable(true);
            }
        }
    }

    /**
     * Acts only on TV, where it re-enables the button of an open register dialog; on phones the
     * call does nothing.
     */
    void RegisterError() {
        if (QConfig.getInstance().mTv) {
            TvRegisterDialog dialog = (TvRegisterDialog) getDialog(DialogType.DIALOG_REGISTER);
            if (dialog != null) dialog.SetBtnEnabled(true);
        }
    }

    private TvBaseDialog getDialog(DialogType type) {
        TvBaseDialog tvDialog = FocusMetroManager.getInstance().getTvDialog(type);
        return tvDialog;
    }

    /**
     * Overloads Activity.getWindow with a WinType argument, so the no-argument call in onCreate
     * still returns the Android window.
     */
    private WindowBase getWindow(WinType type) {
        return WindowsManager.getInstance().getWindow(type);
    }

    /**
     * Fills a map with the account id and a source of game or lobby, passes it to
     * QGame.DeltaEvent, then logs it as facebook_login_button_show.
     */
    public void fbBtunShow(boolean fromgame) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("account_id", QPlayer.getInstance().accountId);
        if (fromgame)
            event.put("source", "game");
        else
            event.put("source", "lobby");
        QGame.getInstance().DeltaEvent(event);
        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_login_button_show", "facebook_login_button_show", event);
    }

    /**
     * When a close-system-dialogs broadcast carries the reason homekey, this closes an open VIP
     * payment window. Broadcasts with other reasons are ignored.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                //表示按了home键,程序到了后台
                String reason = intent.getStringExtra(SYS_KEY);
                if(reason != null && reason.equals(SYS_HOME_KEY)){
                    if (WindowsManager.getInstance().containWindow(WinType.VIPPAYMENT)) {
                       WindowsManager.getInstance().closeWindow(WinType.VIPPAYMENT);
                    }
                    Log.i("TT","##################home键监听");
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was not
        // registered. The catch logs it so that onDestroy still completes.
        if(homeReceiver!=null){
            //注销监听home按键的广播
            try{
                unregisterReceiver(homeReceiver);
            }catch (Exception e){
                Log.e("TT","unregisterReceiver homeReceiver failure :"+e.getCause());
            }
        }
    }

}
