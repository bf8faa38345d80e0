/*
 * Runs the poker lobby screen: it builds the lobby and then decides which popups, login or ticket
 * dialogs to show. It also starts room entry and listens for app-wide broadcasts. onCreate
 * registers mBroadcastReceiver, which dispatches on the action of each broadcast. It also calls
 * refreshUserInfo, which starts CheckReady; once the lobby view has a size, showWindow picks a
 * login, ticket or common popup flow. Room entry runs as a chain: a CONNECT_SERVER broadcast, then
 * ConnectServer, startLoadRes, enterRoom, enterRoomHandler and network.Connect, and finally a
 * GOTO_GAMEROOM broadcast switches to GameActivity. Shared state sits in the QPlayer, QScene and
 * QConfig singletons and in the builder and progressDialog fields, which gate dialogs.
 */
package com.wellavio.texaspoker.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.wellavio.texaspoker.Manifest;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.VipMoveAnim;
import com.wellavio.texaspoker.anim.VipStarAnim;
import com.wellavio.texaspoker.anim.surface.TipAnimSurface;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.data.GetUserState;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.data.PlayerData;
import com.wellavio.texaspoker.data.PropData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.UserData;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.dialog.tv.TvInfoDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginChoiceDialog;
import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvProgressDialog;
import com.wellavio.texaspoker.dialog.tv.TvSetDialog;
import com.wellavio.texaspoker.dialog.tv.TvTicketsDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.handler.RoundLoginHandler;
import com.wellavio.texaspoker.handler.RoundRegisterHandler;
import com.wellavio.texaspoker.handler.SignInHandler;
import com.wellavio.texaspoker.handler.VipExpireHandler;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.GuideQuitAnimView;
import com.wellavio.texaspoker.moudle.GuideVideoView;
import com.wellavio.texaspoker.moudle.HorizontalListView;
import com.wellavio.texaspoker.moudle.control.LobbyVerControl;
import com.wellavio.texaspoker.moudle.tv.TvGameResultView;
import com.wellavio.texaspoker.runnable.ReNameRunnable;
import com.wellavio.texaspoker.runnable.RoundLoginRunnable;
import com.wellavio.texaspoker.runnable.RoundRegisterRunnable;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.runnable.SignInRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.setting.SystemUtil;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.SharedDataUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.RequestManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.utils.upload.PhotoImgUtils;
import com.wellavio.texaspoker.video.GuideVideo;
import com.wellavio.texaspoker.view.ParabolaView;
import com.wellavio.texaspoker.window.WindowsManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class LobbyActivity extends BaseActivity {

	/**
	 * Set in onCreate and returned by instance(); the tracking calls also pass it as their
	 * context. It is never cleared here, so it keeps pointing at the most recently created lobby.
	 */
	private static LobbyActivity _instance;
	/**
	 * Created in onCreate and set to null in onDestroy, so calls that use it are only valid
	 * between those two callbacks.
	 */
	public LobbyVerControl lobbyControl;
	/**
	 * Main-thread handler used by CheckReady to poll until the lobby layout has been measured.
	 */
	Handler mHandler = new Handler();
	GuideQuitAnimView anQuit;
	GuideVideoView video;
	ViewFlipper lladdbroad;
	GuideQuitAnimView backAnimView;
	CustomButton btnBack;
	/**
	 * Non-null while a mobile CustomDialog opened by ShowDialogWindow is on screen.
	 * ShowDialogWindow returns early while it is set, and each button or close listener resets it
	 * to null so the next dialog can open.
	 */
	CustomDialog.Builder builder;
	RelativeLayout rlexpAnim;
	TextView tvAnimExp;
	TextView tvVeaNum;
	ProgressBar pbResult;
	private Bitmap bitmap;
	private HorizontalListView hlv;
	private File tempFile;
	int guideStartTime;
	int lobbyStartTime;
	/**
	 * Holds either a TvProgressDialog or a ProgressDialog shown while connecting to a room.
	 * startLoadRes treats a non-null value as "already connecting". Error paths dismiss it and set
	 * it back to null.
	 */
	Dialog progressDialog;
	VipInfo vipInfo;
	RelativeLayout relativeLayout;
	VipMoveAnim moveAnim;
	VipStarAnim starAnim;
	TvGameResultView resultView;
	SensorManager sensorManager = null;
	/**
	 * Makes session_first_start fire at most once for each activity instance, even if startEvent
	 * runs again.
	 */
	boolean isFirstStart = true;
	/**
	 * Stops the guide video and the background sound when the lobby leaves the foreground, and
	 * pauses both tracking sessions.
	 */
	protected void onPause() {
		if(video != null)video.stop();
		super.onPause();
		QTracking.onPause(this);
		 AppEventsLogger.deactivateApp(this);
		 SoundAndDisplaySettings.getInstance().stopBgSound();
	}

	/**
	 * Re-applies the app language on every return to the foreground and refreshes QScene.langId to
	 * match. It then resumes tracking and either silences or resumes sound, depending on the
	 * ringer setting.
	 */
	protected void onResume() {
		super.onResume();
		LangUtils.instance().changeAppLanguage(TexaspokerApplication
				.getAppContext());
		QScene.getInstance().langId = LangUtils.instance().GetLangId(this);
		QTracking.onResume(this);
		AppEventsLogger.activateApp(this);
		// With the ringer setting off, the background track is stopped and the sound system
		// paused; otherwise playback resumes.
		if(!SoundAndDisplaySettings.getInstance().getRinger(this)){
			SoundAndDisplaySettings.getInstance().stopBgSound();
			SoundAndDisplaySettings.getInstance().pause();
		}else{
			SoundAndDisplaySettings.getInstance().resume();
		}
	}
	
	protected void backLobby(){
		
	}
	
	/**
	 * Calls setSeek on the guide video, if one was found in the layout, before the base class
	 * restarts the activity.
	 */
	@Override	
	protected void onRestart() {
		if(video != null){
			video.setSeek();
		}
		super.onRestart();
		
		
	}

	/**
	 * Sets up the lobby: tracking events, layout, broadcast receiver, control object, Facebook
	 * login, user info and, on non-TV builds, the guide video.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("TAG", " lobbyActivity onCreate");
		
		// Assigned before loginGameEvent and startEvent because both pass _instance to QTracking
		// as the context.
		_instance = this;
		lobbyStartTime = TimerSingleton.second;
		LangUtils.instance().changeAppLanguage(this);
		loginGameEvent();
		startEvent(lobbyStartTime);
		// TV builds inflate the TV lobby layout. With ticket mode also on, the login background
		// stays visible until showCommonWindow calls hideLoginbg.
		if(QConfig.getInstance().mTv){
			setContentView(R.layout.tv_activity_lobby);
			if(QConfig.getInstance().mTvTicket){
				findViewById(R.id.tv_login_bg).setVisibility(View.VISIBLE);;
			}
		}
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerBoradcastReceiver();
		QScene.getInstance().langId = LangUtils.instance().GetLangId(this);
		lobbyControl = new LobbyVerControl(this);
		FBLogin.instance().init(this, savedInstanceState);
		
		// Only a "type" extra equal to "1000" sets lobbyControl.enter to 1. A missing or different
		// value leaves enter as LobbyVerControl initialised it.
		String type = getIntent().getStringExtra("type");
		if (type != null && type.equals("1000")) {
			Log.v("PlayActivity", "WMPlayer LobbyActivity ----girlId="
					+ QScene.getInstance().enterGrilId);
			lobbyControl.enter = 1;
		}
		// Either starts the popup flow through CheckReady, for a known account, or requests the
		// user info from the server.
		refreshUserInfo();
		if (!QConfig.getInstance().mTv) {
			// The guide video is looked up by resource name in res/raw. getIdentifier returns 0
			// when no such resource exists, and that 0 is passed on to initVideo unchanged.
			int guideRawId = TexaspokerApplication.getAppContext()
					.getResources().getIdentifier("guide", "raw",
							TexaspokerApplication.getAppContext().getPackageName());
			GuideVideo.instance().initVideo(guideRawId);
		}

		video=(GuideVideoView) findViewById(R.id.guideVideoVLC);
		backAnimView=(GuideQuitAnimView) findViewById(R.id.ivBackAnim);
		QGame.getInstance().mStatus = 4;
		SoundAndDisplaySettings.getInstance().playSound(100);
		
		if (QConfig.getInstance().mTv) {
			RelativeLayout tv_dealer_content = (RelativeLayout) findViewById(R.id.tv_dealer_content);
			printBitmapSize(tv_dealer_content);
		}

		// The thread policy logs disk and network access made on the main thread. The VM policy
		// kills the process (penaltyDeath) when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());   
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
	
	/**
	 * Reports the session start with the elapsed seconds passed in and the account id. Players not
	 * flagged isNew produce session_start; new players produce session_first_start, once per
	 * instance.
	 */
	private  void startEvent(int time){
		Map<String, Object> appMap = new HashMap<String, Object>();
		appMap.put("totalsec", time);
		appMap.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(appMap);
		if(!QPlayer.getInstance().isNew){
			QTracking.trackingWithEvents(_instance, "session_start", "session_start", appMap);
		}else{
			if(isFirstStart){
				QTracking.trackingWithEvents(_instance, "session_first_start", "session_first_start", appMap);
				isFirstStart = false;
			}
			
		}
	}
	
	/**
	 * Reports a login_game event carrying only the account id, after QGame.DeltaEvent has
	 * processed the map.
	 */
	void loginGameEvent(){
		Map<String, Object> appMap = new HashMap<String, Object>();
		appMap.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(appMap);
		QTracking.trackingWithEvents(_instance, "login_game", "login_game", appMap);
	}

	/**
	 * Lets dialogs, windows and handlers reach the lobby without holding a reference; returns null
	 * before the first onCreate.
	 */
	public static LobbyActivity instance() {
		return _instance;
	}
	
	@Override
	public void exit(){
		super.exit();
		finish();
	}

	/**
	 * A new intent without an action finishes this lobby and starts a fresh one, so the whole
	 * onCreate flow runs again. An intent that has an action is only stored with setIntent.
	 */
	@Override   
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getAction() == null) {
			finish();
			Intent i = new Intent(this, LobbyActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Posts a runnable that re-posts itself every 5 ms until the lobby root view exists and has a
	 * non-zero width and height. It then runs the first popup flow exactly once.
	 */
	void CheckReady() {
		Runnable showPopWindowRunnable = new Runnable() {

			@Override
			public void run() {
				View view = findViewById(R.id.lobby);
				if (view == null || view.getWidth() <= 0
						|| view.getHeight() <= 0) {
					mHandler.postDelayed(this, 5);
				} else {
					// Drops any other queued copy of this runnable before the one-time work runs.
					mHandler.removeCallbacks(this);
					
					// TV builds show the window before loading dealers. Mobile builds load
					// dealers, sync the Facebook name and then show the window. loadDealer begins
					// the dealer, notice and gift chain handled by the receiver.
					if(QConfig.getInstance().mTv){
						showWindow();
						ResourceUrlData.getInstance().loadDealer();
					} else{
						ResourceUrlData.getInstance().loadDealer();
						FBUpdateName();
						showWindow();
					}
				}
			}
		};
		mHandler.post(showPopWindowRunnable);
	}

	/**
	 * Resumes the background sound and stores 2 under GUIDE_VIDEO_COMPLETED; the TV guide dialog
	 * stores 1 when the guide starts. The empty message to compGuideHandler shows the tourist tip
	 * for players still flagged new.
	 */
	public void SkipGuide() {
		SoundAndDisplaySettings.getInstance().resumeBgSound();
		SharedDataUtils.instance().setVal(this,SystemUtil.GUIDE_VIDEO_COMPLETED, 2);
		if (video != null) {
			video.clear();
		}
		compGuideHandler.sendMessage(new Message());
	}
	
	public void startGuide(){
		SoundAndDisplaySettings.getInstance().stopBgSound();
	}

	public void Event(){
		Map<String, Object> appMap = new HashMap<String, Object>();
		appMap.put("tutorial_id", 1);
		appMap.put("source", "lobby");
		appMap.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(appMap);
		QTracking.trackingWithEvents(_instance, "tutorial_start", "tutorial_start", appMap);
	}


	/**
	 * Sends the account id as a query string. isNew is cleared locally and the guide dealer is
	 * removed straight away, without waiting for the server reply.
	 */
	public void SetGuideToServer() {
		String params = "uid=" + QPlayer.getInstance().accountId;
		String url = QUrlData.mapURLs.get("SetNewGuide") + "?" + params;
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(url, 1, "00666", false);
		QPlayer.getInstance().isNew = false;
		lobbyControl.removeGuideDealer();
	}

	public void hideLoginbg(){
		// Only TV builds with ticket mode show tv_login_bg in onCreate, so only they need to hide
		// it.
		if(QConfig.getInstance().mTv &&QConfig.getInstance().mTvTicket){
			ImageView tv_bg = (ImageView) findViewById(R.id.tv_login_bg);
			if(tv_bg!=null){
				tv_bg.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Chooses the first thing the player sees after the lobby is laid out. Mobile builds always
	 * get showCommonWindow. TV builds pick a register window, a tickets dialog, a login choice
	 * dialog or the common flow, based on ticket mode, login state and remaining time.
	 */
	public  void showWindow() {
		QPlayer player = QPlayer.getInstance();
		if (QConfig.getInstance().mTv) {
			// Ticket mode: the branches are checked in order and the first match wins. Example:
			// tv_tourists_state 1 with tvTicket 0 opens REGISTER even when remainTvTime is
			// positive.
			if (QConfig.getInstance().mTvTicket) {
				if (QScene.getInstance().tv_tourists_state == 1
						&& (player.tvTicket != 1)) {
					lobbyControl.initTvRemainTime();
					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.REGISTER);
				} else if (player.remainTvTime > 0) {
					FocusMetroManager.getInstance().closeDialog(
							FocusMetroManager.DialogType.DIALOG_TICKETS);
					showCommonWindow();
				} else if ((player.tvTicket == 1)
						|| LoginUtils.loginType == LoginUtils.PINK) {
					if (player.isCharge == 0) {
						TvTicketsDialog tvDialog = new TvTicketsDialog(this,
								R.style.Translucent_NoTitle_Center,
								FocusMetroManager.DialogType.DIALOG_TICKETS);
						tvDialog.show();
					} else {
						showCommonWindow();
					}
				} else if ((QScene.getInstance().isTouristsTime == 1)
						|| (player.tvTicket == 2)) {
					TvTicketsDialog tvDialog = new TvTicketsDialog(this,
							R.style.Translucent_NoTitle_Center,
							FocusMetroManager.DialogType.DIALOG_TICKETS);
					tvDialog.show();
				} else {
					TvLoginChoiceDialog tvDialog = new TvLoginChoiceDialog(
							this, R.style.Translucent_NoTitle_Center,
							FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
					tvDialog.show();
				}
			} else {
				// Without ticket mode, the common flow opens when mTvType is 0 or when either TV
				// login state is non-zero; only a new session gets the login choice dialog.
				if (QConfig.getInstance().mTvType == 0
						|| QScene.getInstance().tv_wocheng_login != 0) {
					showCommonWindow();
				} else if (QScene.getInstance().tv_session_log != 0) {
					showCommonWindow();
				} else {
					TvLoginChoiceDialog tvDialog = new TvLoginChoiceDialog(
							this, R.style.Translucent_NoTitle_Center,
							FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
					tvDialog.show();
				}
			}
		} else {
			showCommonWindow();
		}

	}

	

	/**
	 * Toggles the red dot on the sign-in button.
	 */
	public void showSignPoint(boolean bool) {
		if (bool) {
			findViewById(R.id.ivSignPoint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ivSignPoint).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the sequence of lobby popups after login. It hides the TV login background, asks for
	 * VIP expiry, refreshes TV remaining time and loads sign-in data. It then shows announcements,
	 * the Facebook connect prompt and the phone binding window, loads mail, and finally opens the
	 * VIP expiry window.
	 */
	public void showCommonWindow() {
		hideLoginbg();	
		if (QConfig.getInstance().mVIP) {
			VipData.getInstance().GetVipExpireInfo(vipExpireHandler,
					QPlayer.getInstance().accountId);
		}

		if (QConfig.getInstance().mTv) {
			lobbyControl.initTvRemainTime();
		}
		QPlayer player = QPlayer.getInstance();
		// Sign-in data is loaded without opening its window (false); only SignOnClick passes true.
		if(player.userStatus==1&&QConfig.getInstance().mSign){
			getSignData(false);
		}
		// Announcements are checked here only if the notices have already loaded. Otherwise the
		// LOAD_NOTICE_COMPLETE broadcast runs checkShowAnnouncement later.
		if (QConfig.getInstance().mNotice
				&& ResourceUrlData.getInstance().getIsLoadNoticeCompleted()) {
			checkShowAnnouncement();
		}

		// The Facebook connect prompt appears at most once, because isShowConnectFB is cleared
		// before the window opens. It only applies when versionType is 0, friends are enabled, no
		// Facebook link exists and userType is 0.
		if (QConfig.getInstance().versionType == 0&&QConfig.getInstance().mFriend) {
			if (!QPlayer.getInstance().enableConnectFB
					&& QConfig.getInstance().isShowConnectFB) {
				if (QPlayer.getInstance().userType == 0) {
					QConfig.getInstance().isShowConnectFB = false;
					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.CONNECTFB, 1);
					player.source = 1;
					fbBtunShow(false);
				}
			}
		}
		if (QConfig.getInstance().mMail) {
			MailData.getInstance().getData(2, 1, MailData.PAGE_NUM, true);
		}

		// isShowBindPhone is cleared whether or not the BINDPHONE window opened. Only versionType
		// 1 players who pass the userType and isbindphone checks see it.
		if (QPlayer.getInstance().isShowBindPhone) {
			if (QConfig.getInstance().versionType == 1) {
				if (QPlayer.getInstance().userType != 0
						&& QPlayer.getInstance().userType != 4
						&& QPlayer.getInstance().userType != 6
						&& QPlayer.getInstance().isbindphone != 0) {
					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.BINDPHONE);
				}

			}
			QPlayer.getInstance().isShowBindPhone = false;
		}

		// The VIP expiry window waits while the sign-in or announcement window is open, so two
		// popups never stack here.
		if (!WindowsManager.getInstance().containWindow(
				WindowsManager.WinType.SIGN)&&!WindowsManager.getInstance().containWindow(
				WindowsManager.WinType.ANNOUNCEMENT)) {
			WindowsManager.getInstance().openVipExpire();
		}
	}

	/**
	 * The same mSignInRunnable instance is reused on every call. Its mOpenWindow flag is written
	 * just before each new thread starts it: true from SignOnClick, false from showCommonWindow.
	 * Nothing happens unless userStatus is 1 and sign-in is enabled.
	 */
	public void getSignData(Boolean openWindow){
		QPlayer player = QPlayer.getInstance();
		if(player.userStatus==1&&QConfig.getInstance().mSign){
			mSignInRunnable.mOpenWindow = openWindow;
			new Thread(mSignInRunnable).start();
		}
	}


	/**
	 * Shows or hides the announcement button, which has a different id on TV and on mobile,
	 * according to whether any announcements can be used.
	 */
	public void checkShowAnnouncement(){
		int announcementLen = AnnouncementData.getInstance().getUseList().size();
		if (announcementLen > 0) {
			if (QConfig.getInstance().mTv) {
				lobbyControl.resetView(R.id.fl_annoBtn, true);
			} else {
				lobbyControl.resetView(R.id.announcementBtn, true);
			}
			// The announcement window opens by itself only when no other window is open and this
			// is the first login. isFristLogin is then cleared, so this happens once per login.
			if (WindowsManager.getInstance().getWindowLen() < 1
					&& QPlayer.getInstance().isFristLogin) {
				WindowsManager.getInstance().openWindow(
						WindowsManager.WinType.ANNOUNCEMENT);
				inappShowEvent();
				QPlayer.getInstance().isFristLogin = false;
			}
		} else {
			if (QConfig.getInstance().mTv) {
				lobbyControl.resetView(R.id.fl_annoBtn, false);
			} else {
				lobbyControl.resetView(R.id.announcementBtn, false);
			}
		}
	}
	
	/**
	 * Requests the player's own profile data; the 1 is passed through to PlayerData unchanged.
	 */
	public void onInfoClick(View view) { 
		PlayerData.getInstance().getData(QPlayer.getInstance().accountId, 1);
	}

	public void gotologinOnClick(View view) {
		WindowsManager.getInstance()
				.openWindow(WindowsManager.WinType.LOGIN);
	}

	/**
	 * mTvType 0 opens the mobile login window, 2 or 6 open the TV login choice dialog in enter
	 * mode, and any other type does nothing.
	 */
	public void gotoLogin() {
		switch (QConfig.getInstance().mTvType) {
		case 0:
			gotologinOnClick(null);
			break;
		case 2:
		case 6:
			TvLoginChoiceDialog tvDialog = new TvLoginChoiceDialog(this,
					R.style.Translucent_NoTitle,
					FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
			tvDialog.show();
			break;

		default:

			break;
		}
	}

	/**
	 * Starts the Facebook read-permission login and closes every lobby window so the login flow is
	 * on top.
	 */
	public void gotoFBloginOnClick(View view) {
		LoginManager.getInstance().logInWithReadPermissions(this, FBLogin.instance().permissionNeeds);
		WindowsManager.getInstance().closeAll();
	}

	/**
	 * Without WeChat installed, shows dialog type 19, which offers only a confirm button.
	 * Otherwise it closes every window and sends a SendAuth request for the snsapi_userinfo scope
	 * through the application's WeChat API object.
	 */
	public void gotoWXloginOnClick(View view) {

		if (!TexaspokerApplication.getsInstance().mWXApi
				.isWXAppInstalled()) {
			ShowDialogWindow(19,
					getString(R.string.com_title_prompt),
					getString(R.string.mobile_signin_errortext1),
					getString(R.string.com_btn_confirm), "", true);
		} else {
			WindowsManager.getInstance().closeAll();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			TexaspokerApplication.getsInstance().mWXApi.sendReq(req);
		}
	}
	
	/**
	 * Reports the facebook_login_button_show event using the application context, so it works
	 * without a live activity. checkShowAnnouncement and jumpJoinGame both call it.
	 */
	public void inappShowEvent(){
		Map<String, Object> appMap = new HashMap<String, Object>();
		appMap.put("account_id", QPlayer.getInstance().accountId);
		appMap.put("source", "lobby");
		QGame.getInstance().DeltaEvent(appMap);
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(),"facebook_login_button_show", "facebook_login_button_show", appMap);
	}

	/**
	 * Only for players whose userType equals the store id for "facebook", and only when a current
	 * Facebook profile exists. A profile name that differs from the stored name starts
	 * ReNameRunnable on a background thread to update the nickname.
	 */
	public void FBUpdateName() {
		if (QPlayer.getInstance().userType == QGame.getInstance()
				.getStoreId("facebook")) {
			if (Profile.getCurrentProfile() != null) {
				String fbname = Profile.getCurrentProfile().getName();
				String username = QPlayer.getInstance().name;
				if (!fbname.equals(username)) {
					ReNameRunnable reNameRunnable = new ReNameRunnable();
					reNameRunnable.nickname = fbname;
					new Thread(reNameRunnable).start();
				}
			}
		}
	}
	
	/**
	 * Returns spaces whose measured width is at least as wide as pix, drawn with the TextView's
	 * paint. Example: if pix measures 30 px and a space 6 px, the loop stops at 5 spaces. A null
	 * or empty pix, or a pix as wide as the content area or wider, returns "".
	 */
	private String autoSplitText(final TextView tv, String pix){
		final String rawText = tv.getText().toString(); 
		Paint tvPaint = tv.getPaint(); 
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); 

		String indentSpace="";
		
		if(!TextUtils.isEmpty(pix)){
			float rawTextPixWidth = tvPaint.measureText(pix);  
			if(rawTextPixWidth < tvWidth){
				while(tvPaint.measureText(indentSpace) < rawTextPixWidth){  
				    indentSpace += " ";  
				} 
			}
		}
		return indentSpace;
	}
	
	public void BtnTestClick(View view) {
	}
	
	/**
	 * Slides the view horizontally from fromXDelta to 0 at a fixed vertical offset fosy while
	 * fading it from 0.1 to 1 alpha. The animation lasts 400 ms after a 200 ms delay, and
	 * fillAfter keeps the end state. tvAnimExp, tvVeaNum and pbResult must be assigned first,
	 * because this method writes into them.
	 */
	public void playAnimY(int fromXDelta, int fosy, final View view) {
		view.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, 0, fosy, fosy);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(400);
		animationSet.setFillAfter(true);
		animationSet.setStartOffset(200);
		
		
		tvAnimExp.setText("50");
		tvVeaNum.setText(100+"/"+150);
		pbResult.setMax(100);
		pbResult.setProgress(50);
		// Cancelling and clearing first makes a repeated call restart the animation from its first
		// frame instead of continuing an old one.
		animationSet.cancel();
		view.clearAnimation();
		animationSet.start();
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// One second after the animation ends, the view is cleared and hidden, so each
				// call shows the panel for about 1.6 s in all.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						handler.removeCallbacks(this);
						view.clearAnimation();
						view.setVisibility(View.GONE);
					}
				}, 1000);
				
			}
		});
	}

	/**
	 * Adds 13 VipStarAnim views to the lobby root, each placed on a grid, scaled and delayed at
	 * random.
	 */
	public void startVipAnim(int VipLevel, String name) {
		relativeLayout = (RelativeLayout) findViewById(R.id.lobby);
		if (VipLevel == 2) {
			TexaspokerApplication.getAppContext().getResources()
					.getIdentifier("picture_vip2car1", "drawable", getPackageName());
		} else if (VipLevel == 3) {
			TexaspokerApplication.getAppContext().getResources()
					.getIdentifier("picture_vip3car1", "drawable", getPackageName());
		}
		moveAnim = new VipMoveAnim();
		Random random = new Random();
		int baseTop = getResources().getDimensionPixelOffset(R.dimen.y620);
		int baseLeft = getResources().getDimensionPixelOffset(R.dimen.y130);
		// scatter stars at random offsets, sizes and delays
		for (int i = 0; i < 13; i++) {
			starAnim = new VipStarAnim(_instance);
			// The left offset is one of four columns 90 px apart and the top offset one of three
			// rows 50 px apart. Example: nextInt(4)=2 and nextInt(3)=1 give baseLeft+180 and
			// baseTop+50. Delays run from 100 to 500 ms in steps of 100, and scale runs from 0.3
			// to below 0.8.
			int starLeft = random.nextInt(4) * 90 + baseLeft;
			int starTop = random.nextInt(3) * 50 + baseTop;
			int delay = random.nextInt(5) * 100 + 100;
			float scale = random.nextFloat() * 0.5f + 0.3f;
			starAnim.init(scale, starLeft, starTop);
			relativeLayout.addView(starAnim);
			starAnim.playAnim(delay);
		}
		relativeLayout.removeView(starAnim);
	}

	/**
	 * Shared by playAnimY's hide step and the level-up runnable below.
	 */
	Handler handler = new Handler();
	/**
	 * Plays one level-up step per run. While ContinuousLevel exceeds level, it raises level by
	 * one, plays the sound, opens the LEVELUP window, refreshes the player info and reschedules
	 * itself 6 s later. Example: level 3 with ContinuousLevel 5 gives two level-up windows 6 s
	 * apart, then stops.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				handler.removeCallbacks(this);
				QPlayer player = QPlayer.getInstance();
				// A fresh LobbyVerControl bound to _instance is built on every run, instead of
				// reusing lobbyControl.
				LobbyVerControl lobbyVerControl = new LobbyVerControl(_instance);
				if (player.ContinuousLevel > player.level) {
					handler.postDelayed(runnable, 6000);
					player.level++;
					SoundAndDisplaySettings.getInstance().playSound(10);
					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.LEVELUP);
					lobbyVerControl.updatePlayerInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	int nn = 1;

	/**
	 * Central dispatcher for the app's broadcasts, selected by action string. It opens dialogs,
	 * refreshes money, VIP, head image and player info, drives room entry and schedules the shop
	 * and QR polling. Broadcasts arrive on the main thread, so the fields it writes are read later
	 * by the dialog listeners on that same thread.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int ErrorCode = 0;
			String title = "";
			String Message = "";
			String btnOk = "";
			String btnCancel = "";

			String action = intent.getAction();
			// The title, content and cancel label come from the extras; confirm is always the
			// standard label, and the dialog can be closed.
			if(action.equals("SHOW_DIALOG"))
			{
				ErrorCode = intent.getIntExtra("ErrorCode", 0);
				title = intent.getStringExtra("title");
				Message = intent.getStringExtra("content");
				btnCancel = intent.getStringExtra("cancel");
				btnOk = getString(R.string.com_btn_confirm);
				ShowDialogWindow(ErrorCode, title, Message, btnOk, btnCancel, true);
				
			}else if(action.equals("SHOW_TIMEOUT_DIALOG")){
				ErrorCode = 9;
				title = getString(R.string.com_title_net);
				String errorCode = intent.getStringExtra("errorCode");
				boolean isCancel = intent.getBooleanExtra("isCancel", false);
				Message = "Error code :axp"+errorCode +"\n" + getString(R.string.com_pop_sys_connecting_err);
				btnCancel = null;
				if(isCancel){
					btnCancel = getString(R.string.com_btn_cancel);
				}
				ShowDialogWindow(ErrorCode, title, Message, getString(R.string.com_btn_try), btnCancel, false,errorCode);
				
			}else if(action.equals("NETWORK_ERROR")){
				ErrorCode = 42;
				title = context.getString(R.string.com_title_prompt);
				Message  = context.getString(R.string.mobile_loading_err2);
				String errorCode = intent.getStringExtra("errorCode");
				ShowDialogWindow(ErrorCode, title, Message, getString(R.string.com_btn_try), getString(R.string.com_btn_exit), false,errorCode);
			}
			else if(action.equals("USERSTATUS_DIALOG"))
			{
				ErrorCode = intent.getIntExtra("ErrorCode", 0);
				title = intent.getStringExtra("title");
				Message = intent.getStringExtra("content");
				ShowDialogWindow(ErrorCode, title, Message, null, getString(R.string.com_btn_confirm), false);
			}else if (action.equals("BUY_PROP")) {

				ErrorCode = 10;
				title = getString(R.string.com_title_prompt);
				propId = intent.getIntExtra("propId", 0);
				propName = intent.getStringExtra("propName");
				price = intent.getIntExtra("price", 0);
				propType = intent.getIntExtra("propType", 0);
				currencyType = intent.getIntExtra("currencyType", 0);
				eveTime = intent.getIntExtra("time", 0);
				String cType;
				if(currencyType == 1){
					cType = getString(R.string.com_text_doubi);
				}else{
					cType = getString(R.string.com_text_dimond);
				}
				Message = getString(R.string.com_pop_mall_text1,price,cType);
				btnOk = getString(R.string.com_btn_confirm);
				btnCancel = getString(R.string.com_btn_cancel);
				ShowDialogWindow(ErrorCode, title, Message, btnOk, btnCancel, false);
			} else if (action.equals("BUY_VIP_CONFIRM")) {
				title = context.getString(R.string.com_title_prompt);
				Message = context
						.getString(R.string.com_fun_shop_vip_buy_warning);
				vipInfo = (VipInfo) intent.getSerializableExtra("vipInfo");
				btnOk = getString(R.string.com_btn_confirm);
				btnCancel = getString(R.string.com_btn_cancel);
				ShowDialogWindow(28, title, Message, btnOk, btnCancel, true);
			
			}else if(action.equals("REFRESH_USER_HEAD")){
				
			
				refreshUserHead();
			}else if(action.equals("GOTO_GAMEROOM"))
			{
				
				
				int result = intent.getIntExtra("result", 0);
				if (result == 1)
				{
					WindowsManager.getInstance().closeAll();
					ActivityUtil.changeActivity(LobbyActivity.this, GameActivity.class, true, null);
				}
				else
				{
					if(progressDialog!=null)
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
					String msg = getString(R.string.com_pop_sys_ser_link_err);
					if(QConfig.getInstance().mTv &&QConfig.getInstance().mTvPayType==2){
						msg = getString(R.string.com_pop_sys_ser_link_err_wocheng);
					}
					ShowDialogWindow(1, getString(R.string.com_title_signin), msg, getString(R.string.com_btn_confirm), "", true);
				}
			} else if (action.equals("UPDATEPLAYERMONEY")) {

				
				lobbyControl.updatePlayerMoney();
			} else if(action.equals("CONNECT_SERVER")){
				int roomType = intent.getIntExtra("roomType", 0);
				ConnectServer(roomType);
			} else if(action.equals("ENTER_ROOM")){
				
				
				startLoadRes();
			} else if(action.equals("GET_SHOP_RESULT")){
				
			    delayGetOrder.postDelayed(reqOrderResult, 10000);
			} else if(action.equals("GET_PLAYER_MONEY")){
				delayGetOrder.removeCallbacks(reqOrderResult);
				new Thread(GetPlayerMoneyTask).start();
				
			} else if(action.equals("REFRESH_VIPLEVEL")){
				
				new Thread(GetPlayerMoneyTask).start();
				
				lobbyControl.updateVipLevel();

			
			} else if(action.equals("VALIDATE_THIRD")){
				
				QPlayer player = QPlayer.getInstance();
				String platform = intent.getStringExtra("platform");
				player.thirdId = intent.getStringExtra("thirdId");
				String nickName = intent.getStringExtra("nickName");
				String headerUrl = intent.getStringExtra("headerUrl");
				UserData.instance().validateThird(platform, player.thirdId, nickName, headerUrl);
			} else if (action.equals("UPDATEPLAYERINFO")) {

				
				lobbyControl.updatePlayerInfo();
				TvSetDialog tvDialog = (TvSetDialog) FocusMetroManager
						.getInstance().getTvDialog(
								FocusMetroManager.DialogType.DIALOG_SET);
				if (tvDialog != null) {
					tvDialog.UpdatePlayerInfo();
				}
			} else if(action.equals("GET_QR_LOGIN_RESULT")){
			
				delayQrLogin.postDelayed(qrLoginResult, 10000);
				
			}else if(action.equals("GET_QR_REGISTER_RESULT")){
			
				delayQrRegister.postDelayed(qrRegisterResult, 10000);
			}else if(action.equals("EXIT_GAME")){
				String packageName = intent.getStringExtra("packageName");
				try {
					String appName = TexaspokerApplication.getsInstance().getPackageManager()  
							.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).packageName; 
					if(!appName.equals(packageName)){
						Toast.makeText(LobbyActivity.this, "另一个APP在运行,本APP将关闭！", Toast.LENGTH_SHORT).show();
						exit();
						System.exit(0);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}else if (action.equals("LOAD_DEALER_COMPLETE")) {
				ResourceUrlData.getInstance().loadNotice();
			} else if (action.equals("LOAD_NOTICE_COMPLETE")) {
				if (!isFinishing()) {
					Dialog dialog = FocusMetroManager.getInstance().getTvDialog(
							FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
					if (dialog == null) {
						checkShowAnnouncement();

						ResourceUrlData.getInstance().loadGift();
					}
				}
			}
		}
	};
	
	// 重新连接服务器后拿到结果准备跳转
	Handler loadCompleteHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int result = msg.getData().getInt("result");
			enterRoom();
		}
	};


	/**
	 * An accountId above 0 means the player is known. The popup flow starts and the lobby and any
	 * open TV settings dialog show the player info. With 0 or less, the user info is fetched from
	 * the server instead.
	 */
	public void refreshUserInfo(){
		QPlayer player = QPlayer.getInstance();
		if (player.accountId > 0) {
			CheckReady();
			Log.v("video", "CheckReady");
			lobbyControl.updatePlayerInfo();
			TvSetDialog tvDialog = (TvSetDialog) FocusMetroManager
					.getInstance().getTvDialog(
							FocusMetroManager.DialogType.DIALOG_SET);
			if (tvDialog != null) {
				tvDialog.UpdatePlayerInfo();
			}
			if (QConfig.getInstance().versionType == 0) {
				lobbyControl.resetFriendBtn();
			}
		} else {
			UserData.instance().GetUserInfo();
		}
	}
	
	/**
	 * The receiver is unregistered before lobbyControl is set to null, so no later broadcast can
	 * reach a null control. Swapping in an empty layout drops the lobby views before garbage
	 * collection is requested.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		//注销广播
		unregisterReceiver(mBroadcastReceiver);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		lobbyControl.clearContentView();
		
		lobbyControl = null;
		setContentView(R.layout.activity_null);
		System.gc();
	}

	/**
	 * Logs the pixel size of a layout's background for diagnostics. A non-null background must be
	 * a BitmapDrawable, or the cast throws ClassCastException.
	 */
	private void printBitmapSize(RelativeLayout imageView) {
		Drawable drawable = imageView.getBackground();
		if (drawable != null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			Log.d("LobbyActivity", " printBitmapSize width = "
					+ bitmap.getWidth() + " height = " + bitmap.getHeight());
		} else {
			Log.d("LobbyActivity", " printBitmapSize Drawable is null !");
		}
	}

	/**
	 * Request 101 crops the uri returned in data. Request 100, when the result is OK and storage
	 * is present, crops a fixed file in external storage. Request 102 decodes PhotoImgUtils.uri
	 * and uploads the bitmap. Requests 200 and 9999 touch the mall window. Every other request
	 * goes to the base class and to callbackManager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PhotoImgUtils photoImgUtils = PhotoImgUtils.getInstance();
		if (requestCode == 101) {
			if (data != null) {
				Uri uri = data.getData();
				photoImgUtils.crop(this, uri);
			}
		} else if (requestCode == 100) {
			if (RESULT_OK == resultCode) {
				if (photoImgUtils.hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),
							"pink_user_photo.jpg");
					if (tempFile != null) {
						photoImgUtils.crop(this, Uri.fromFile(tempFile));
					}
				} else {
					Toast toast = Toast.makeText(this,getString(R.string.mobile_pop_fun_photo_nomemcard),Toast.LENGTH_LONG);
					toast.show();
				}
			}

		} else if (requestCode == 102) {
			// Any exception while decoding or sending the cropped image is printed and otherwise
			// ignored.
			try {
				if (data != null && PhotoImgUtils.uri != null) {
					bitmap = photoImgUtils.getBitmapFromUri(this, PhotoImgUtils.uri);
					if (bitmap != null) {
						photoImgUtils.sendPhoto(bitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(requestCode == 200 || requestCode == 9999){
			 WindowsManager.getInstance().getWindow(WindowsManager.WinType.MALL);
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Most actions are accepted only from senders holding the app's BROADCAST permission.
	 * EXIT_GAME is registered a second time without a permission so that other apps can send it. A
	 * single unregisterReceiver call removes both registrations.
	 */
	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("SHOW_DIALOG");
		myIntentFilter.addAction("SHOW_TIMEOUT_DIALOG");
		myIntentFilter.addAction("GOTO_GAMEROOM");
		myIntentFilter.addAction("UPDATEPLAYERMONEY");
		myIntentFilter.addAction("CONNECT_SERVER");
		myIntentFilter.addAction("ENTER_ROOM");
		myIntentFilter.addAction("GET_SHOP_RESULT");
		myIntentFilter.addAction("GET_PLAYER_MONEY");
		myIntentFilter.addAction("REFRESH_VIPLEVEL");
		myIntentFilter.addAction("VALIDATE_THIRD");
		myIntentFilter.addAction("UPDATEPLAYERINFO");
		myIntentFilter.addAction("BUY_PROP");
		myIntentFilter.addAction("BUY_VIP_CONFIRM");
		myIntentFilter.addAction("REFRESH_USER_HEAD");
		myIntentFilter.addAction("USERSTATUS_DIALOG");
		myIntentFilter.addAction("SHOW_EXP_DIALOG");
		myIntentFilter.addAction("GET_QR_LOGIN_RESULT");
		myIntentFilter.addAction("GET_QR_REGISTER_RESULT");
		myIntentFilter.addAction("NETWORK_ERROR");
		myIntentFilter.addAction("LOAD_NOTICE_COMPLETE");
		myIntentFilter.addAction("LOAD_DEALER_COMPLETE");
		registerReceiver(mBroadcastReceiver, myIntentFilter, Manifest.permission.BROADCAST, null);
		// EXIT_GAME comes from other apps, with the package name of the app that starts.
		registerReceiver(mBroadcastReceiver, new IntentFilter("EXIT_GAME"));
	}

	/**
	 * After the guide is skipped, players still flagged isNew get a closable type 8 tip; closing
	 * or confirming it runs showWindow.
	 */
	public Handler compGuideHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(QPlayer.getInstance().isNew){
				ShowDialogWindow(8,
						getString(R.string.com_title_prompt),getString(R.string.com_tips_tourist_guide), getString(R.string.com_btn_confirm),"",true);		
			}
			
		}};

	/**
	 * The sign-in results come back through this handler; the runnable is shared by every
	 * getSignData call.
	 */
	SignInHandler mSignInHandler = new SignInHandler();
	SignInRunnable mSignInRunnable = new SignInRunnable(mSignInHandler);

	/**
	 * Loads the player's head URL into the lobby avatar with Fresco, and into the TV settings and
	 * info dialogs if they are open.
	 */
	private void refreshUserHead() {
		SimpleDraweeView ivHeadImg = (SimpleDraweeView) findViewById(R.id.ivHeadImg);
		String path = QPlayer.getInstance().headUrl;
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(path).build();
		ivHeadImg.setController(controller);
		TvSetDialog tvSetDialog = (TvSetDialog) FocusMetroManager
				.getInstance().getTvDialog(
						FocusMetroManager.DialogType.DIALOG_SET);
		if (tvSetDialog != null) {
			tvSetDialog.setHead(path);
		}
		
		
		TvInfoDialog tvInfoDialog = (TvInfoDialog) FocusMetroManager
				.getInstance().getTvDialog(
						FocusMetroManager.DialogType.DIALOG_INFOMATION);
		if (tvInfoDialog != null) {
			tvInfoDialog.setHead(path);
		}
	}

	/**
	 * A roomType above 0 means an activity room. Prop data for it is requested only while
	 * PropData.isRequest is true, and the normal loading path is not used. A roomType of 0 or less
	 * starts loading the room directly.
	 */
	void ConnectServer(int roomType){
		if (roomType > 0){
			if(PropData.getInstance().isRequest){
				PropData.getInstance().getPropData(null,PropData.RequestType.ACTIVITYROOM);
			}
		}else{
			startLoadRes();
		}
	}
	
	/**
	 * TV builds do nothing at all, not even enterRoom, while a progress dialog already exists, so
	 * a repeated ENTER_ROOM does not send a second request. Mobile builds reuse an existing dialog
	 * but still call enterRoom.
	 */
	void startLoadRes(){
		if(QConfig.getInstance().mTv){


			if (progressDialog != null ) {
				return;
			}
			progressDialog = new TvProgressDialog(this);
			progressDialog.setTitle(getString(R.string.com_title_prompt));
			((TvProgressDialog) progressDialog).setMessage(getString(R.string.com_pop_sys_server_connecting));
			progressDialog.show();
			
		}else{

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				((ProgressDialog) progressDialog)
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setTitle(getString(R.string.com_title_prompt));
				((ProgressDialog) progressDialog)
						.setMessage(getString(R.string.com_pop_sys_server_connecting));
				((ProgressDialog) progressDialog).setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
		}
		enterRoom();
	}
	
	/**
	 * Sends the account, gcid, limit id and game type that jumpJoinGame copied into QScene.
	 * ConcatParams processes them first, and the reply goes to enterRoomHandler.
	 */
	void enterRoom(){
		String params = QGame.getInstance().ConcatParams("userid=" + QPlayer.getInstance().accountId+"&gcid="+QScene.getInstance().gcid
				+"&limitid="+QScene.getInstance().roomId+"&gametype="+QScene.getInstance().gameType);
		String url = QUrlData.mapURLs.get("UserIntoRoom");
		
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(enterRoomHandler, url, params, 1, "00668",
				false);
	}
	
	/**
	 * Overload with no error code, for dialogs that never retry a request.
	 */
	public void ShowDialogWindow(int errorType,String title, String content, String confirm, String cancelText, boolean isClose) 
	{ 
		ShowDialogWindow(errorType,title,content,confirm,cancelText,isClose,"");
	}
		/**
		 * Shows one error or prompt dialog selected by errorType, closing any connecting dialog
		 * first. TV builds go to showTvCustomDialog and never set builder. There, duplicates are
		 * blocked by checking FocusMetroManager instead.
		 */
		public void ShowDialogWindow(final int errorType,String title, String content, 
				String confirm, String cancelText, boolean isClose,final String errorCode) {
		if (builder != null) {
			return;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		
		if(QConfig.getInstance().mTv){
			showTvCustomDialog(errorType, title, content,errorCode);
			
		}else{
			// The dialog is built on the application's current activity, which may be another
			// screen than this lobby.
			builder = new CustomDialog.Builder(TexaspokerApplication
					.getsInstance().getActivity(),R.style.dialog_style);
			builder.setTitle(title);
			builder.setMessage(content);	
			// Type 13 replaces the caller's confirm label with the login label.
			if (errorType == 13) {
				confirm = getString(R.string.mobile_ui_lobby_set_login);
			}
			
			
			// The cancel button is added only for a non-empty label. Type 11 opens the Facebook
			// connect window. Type 10 reports item_cancel with the seconds spent; example:
			// BUY_PROP at second 100 and cancel at 112 report totalsec 12. Type 42 exits the
			// process.
			if (cancelText != null && !cancelText.equals("")) {
				builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int second = TimerSingleton.second;
						dialog.dismiss();
						if (errorType == 11){
							if(QConfig.getInstance().versionType == 0&&QConfig.getInstance().mFriend){
								if(!QPlayer.getInstance().enableConnectFB){
									WindowsManager.getInstance().closeAll();
									WindowsManager.getInstance().openWindow(WindowsManager.WinType.CONNECTFB, 1);
									QPlayer.getInstance().source = 1;
									fbBtunShow(false);
								}
							}
							
						} else if (errorType == 10) {
							int nowTime = second-eveTime;
							buyPropEvent(propType, propId, price, currencyType,1,true,nowTime);
						} else if (errorType == 42) {
							finish();
							System.exit(0);
						}
						builder = null;
					}
				});
			}
			// A closable dialog runs the type 8 and type 11 follow-ups when closed; otherwise the
			// close button is hidden.
			if (isClose) {
				builder.setCloseListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						builder = null;
						if(errorType == 8){
							showWindow();
						}  else if (errorType == 11){
							if(QConfig.getInstance().versionType == 0&&QConfig.getInstance().mFriend){
								if(!QPlayer.getInstance().enableConnectFB){
									WindowsManager.getInstance().closeAll();
									WindowsManager.getInstance().openWindow(WindowsManager.WinType.CONNECTFB, 1);
									fbBtunShow(false);
								}
							}
							
						} 
					}
				});
			} else {
				builder.setCloseVisible(isClose);
			}
			// The confirm button's follow-up action depends on errorType; types without a case
			// only dismiss the dialog.
			builder.setPositiveButton(confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							int second = TimerSingleton.second;
							builder = null;
							// Type 3 drops the game-server connection and any connecting dialog.
							if (errorType == 3) {
								((TexaspokerApplication) TexaspokerApplication
										.getAppContext()).network.Disconnect();
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
									progressDialog = null;
								}
							} else if (errorType == 42) {
								
								RequestManager.getInstance().Retry(errorCode);
								
							} else if (errorType == 4) {
								// Type 4 marks the user active and reloads the config from the
								// server.
								QPlayer.getInstance().userStatus = 1;
								GetUserState.getInstance().getConfigData();
							} else if(errorType == 8){
								showWindow();
							} else if (errorType == 9){
								RequestManager.getInstance().Retry(errorCode);
								
							} else if (errorType == 10) {
								WindowsManager.getInstance().getWindow(WindowsManager.WinType.MALL);
								int nowTime = second-eveTime;
								buyPropEvent(propType, propId, price,currencyType,1,false,nowTime);
								
							} else if (errorType == 11) {
								if(QConfig.getInstance().mShop != 0&& !WindowsManager
										.getInstance()
										.containWindow(WindowsManager.WinType.MALL)){
									WindowsManager.getInstance()
									.openWindow(WindowsManager.WinType.MALL,2);
								}
								
			
							} else if (errorType == 12) {
								if(QConfig.getInstance().mShop != 0){
									WindowsManager.getInstance().openWindow(
											WindowsManager.WinType.MALL,1);
								}
								
							} else if(errorType == 13){
								WindowsManager.getInstance().closeWindow(
										WindowsManager.WinType.FRIEND);
								gotoFBloginOnClick(null);
							} else if (errorType == 16) {
								int skipTime = second-guideStartTime;
								guideEvent(skipTime);
								anQuit.hide(0, 0, 0, 0);
								video.clearBack();
								LobbyActivity.instance().SkipGuide();
								
							} else if (errorType == 28) {
								WindowsManager.getInstance().openWindow(
										WindowsManager.WinType.VIPPAYMENT,
										vipInfo);
							}
						}
					});
			builder.Create().show();
		}
	}

	/**
	 * The reported step is the video's current step plus one; example: getStep() returning 0
	 * reports step 1.
	 */
	void guideEvent(int time) {
				Map<String, Object> appMap = new HashMap<String, Object>();
				int step = video.getStep();
				step+=1;
				appMap.put("totalsec", time);
				appMap.put("tutorial_id", 1);
				appMap.put("step", step);
				appMap.put("source", "lobby");
				appMap.put("account_id", QPlayer.getInstance().accountId);
				QGame.getInstance().DeltaEvent(appMap);
				QTracking.trackingWithEvents(_instance, "tutorial_skip", "tutorial_skip", appMap);
			}
	
	
	/**
	 * Written by the BUY_PROP branch and read by the type 10 dialog buttons.
	 */
	int propType;
	int propId;
	String propName;
	int price;
	int currencyType;
	int eveTime;
	/**
	 * isBuy true reports item_cancel together with totalsec; false reports item_purchase without a
	 * time. The type argument is not placed in the event, and the money argument is sent as
	 * "cost".
	 */
	public void buyPropEvent(int type,int id,int price,int money,int num,boolean isBuy,int time){
			Map<String, Object> appMap = new HashMap<String, Object>();
			appMap.put("store_type", "pinkmall");
			appMap.put("item_id", id);
			appMap.put("num", num);
			appMap.put("price", price);
			appMap.put("cost", money);
			appMap.put("account_id", QPlayer.getInstance().accountId);
			QGame.getInstance().DeltaEvent(appMap);
			
			if(isBuy){
				appMap.put("totalsec", time);
				QTracking.trackingWithEvents(this, "item_cancel", "item_cancel", appMap);
			}else{
				QTracking.trackingWithEvents(this, "item_purchase", "item_purchase", appMap);
			}
			
	}
	
	/**
	 * The guide's back button asks for confirmation with a non-closable type 16 dialog that has a
	 * cancel option.
	 */
	class ClickBack implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			ShowDialogWindow(16,
					getString(R.string.com_title_prompt),getString(R.string.com_pop_fun_out_guide), getString(R.string.com_btn_confirm),getString(R.string.com_btn_cancel),false);
			
		}
		
		}


	/**
	 * Back presses do nothing while the guide video is playing or not in its back state. Otherwise
	 * an exit dialog appears. Confirming queues the exit-room and logout requests, finishes,
	 * reports logout_game and kills the process.
	 */
	@Override
	public void onBackPressed() {
		if(video!=null){
			if(video.isPlaying()||!video.isBack){
				return;
			}
		}
		 new AlertDialog.Builder(this)
		        .setTitle(getString(R.string.mobile_pop_out))
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setPositiveButton(getString(R.string.com_btn_exit), new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                // 点击“确定”后的操作
		            	QPlayer player = QPlayer.getInstance();
		            	String params = QGame.getInstance().ConcatParams("userid=" + player.accountId);
		            	String url = QUrlData.mapURLs.get("UserExitGame");
		            	
		    			VolleyRequest volleyRequest = new VolleyRequest();
		    			volleyRequest.addRequset(url, params, 1, "00672",
		    					false);
		    			
		    			String logoutParams = QGame.getInstance().ConcatParams("uid=" + player.accountId);
		            	String logoutUrl = QUrlData.mapURLs.get("MobileLogout");
		    			
		    			VolleyRequest logoutVolleyRequest = new VolleyRequest();
		    			logoutVolleyRequest.addRequset(logoutUrl, logoutParams, 1, "00677",
		    					false);
		    			
		    			exit();
		    			backEvent();
		    			System.exit(0);
		            }
		        })
		        .setNegativeButton(getString(R.string.com_btn_cancel), new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                // 点击“返回”后的操作,这里不设置没有任何操作
		            }
		        })
		        .show();
	}
	
	/**
	 * totalsec is TimerSingleton.second at the moment of exit.
	 */
	public void backEvent() {
		Map<String, Object> appMap = new HashMap<String, Object>();
		QPlayer player = QPlayer.getInstance();
		int timespend = TimerSingleton.second;
		appMap.put("account_id", QPlayer.getInstance().accountId);
		appMap.put("totalsec", timespend);
		QGame.getInstance().DeltaEvent(appMap);
		QTracking.trackingWithEvents(this, "logout_game",
						"logout_game", appMap);
	}
	
	/**
	 * Starts tourist mode with 30 for tv_tourists_time before joining the dealer chosen by
	 * lobbyControl.
	 */
	public void jumpJoinGameTourists() {

		int girl_id = lobbyControl.getTouristsGrilID();
		QScene.getInstance().isTouristsTime = 1;
		QScene.getInstance().tv_tourists_time = 30;
		jumpJoinGame(girl_id);

	}
	
	Handler dealayHandler = new Handler();

	/**
	 * Joins QScene.enterGrilId two seconds later, reading the id only when the delay ends.
	 */
	public void delayJoin(){
		dealayHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dealayHandler.removeCallbacks(this);
				jumpJoinGame(QScene.getInstance().enterGrilId); 
			}
		}, 2000);
	}
	
	/**
	 * An unknown dealer shows a wait toast; TV tourists also get the tickets dialog. An offline
	 * dealer shows a wait dialog. An online dealer has its room data copied into QScene and
	 * CONNECT_SERVER broadcast, which this activity's own receiver handles.
	 */
	public void jumpJoinGame(int girl_id) {
		
		DealerInfo info = lobbyControl.getDealerInfo(girl_id);

		if (info != null) {
			if (info.isLine) {
				WindowsManager.getInstance().closeWindow(
						WindowsManager.WinType.ANNOUNCEMENT);
				FocusMetroManager.getInstance().closeDialog(
						FocusMetroManager.DialogType.DIALOG_ANNOUNCEMENT);
				inappShowEvent();
				QScene scene = QScene.getInstance();

				scene.videoName = info.table;

				scene.videoProvider = info.videoProvider;

				scene.gcid = info.gcId;

				scene.girlId = info.grilId;

				scene.roomId = info.limitInfo.id;
				scene.minAnte = info.limitInfo.anteMin;
				scene.maxAnte = info.limitInfo.anteMax;

				scene.roomType = info.roomType;
				
				scene.activityId = info.activityId;
				
				scene.voiceRoomId = info.voiceRoomId;
				
				scene.enterGrilId = info.grilId;
				
				// The channel is the dealer's gcid as text.
				QGame.getInstance().mChannel = String.valueOf(scene.gcid);
				
				Intent mIntent = new Intent("CONNECT_SERVER");
				mIntent.putExtra("roomType", info.roomType);
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			} else {
				ShowDialogWindow(1,
						getString(R.string.com_title_prompt),
						getString(R.string.com_pop_fun_wait), getString(R.string.com_btn_confirm),
						"", false);
			}
		} else {
			CustomToast.showToast(R.string.com_pop_fun_wait);
			if (QConfig.getInstance().mTv
					&& (QScene.getInstance().isTouristsTime == 1)) {
				
				TvTicketsDialog tvDialog = new TvTicketsDialog(this,
						R.style.Translucent_NoTitle,
						FocusMetroManager.DialogType.DIALOG_TICKETS);
				tvDialog.show();
			}
		}
	}
	
	/**
	 * Must be called before the guide's type 16 confirm handlers run, because they call
	 * anQuit.hide.
	 */
	public void passenBack(GuideQuitAnimView an){
		anQuit= an;
		btnBack = (CustomButton) an.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new ClickBack());
	}
	
	public void updatePlayerName(){

		lobbyControl.updateUserName();
	}
	
	/**
	 * Maps errorType to a FocusMetroManager dialog type. Types without a mapping keep null. If a
	 * dialog of the mapped type is already open, type 17 replaces it and every other type returns
	 * without showing anything. Example: a second timeout (9) while the first is still open is
	 * dropped.
	 */
	public void showTvCustomDialog(final int errorType,String title, String content,final String errorCode) 
	{ 
		FocusMetroManager.DialogType dialogType = null;
		final int eType =  errorType;
		if (errorType == 7) {
			dialogType = FocusMetroManager.DialogType.DIALOG_SHOW_GUIDE;
		} else if (errorType == 12
				|| errorType == 11) {
			dialogType = FocusMetroManager.DialogType.DIALOG_LACK_OF_COIN;
			SoundAndDisplaySettings.getInstance().playSound(112);
		} else if (errorType == 8) {
			dialogType = FocusMetroManager.DialogType.DIALOG_GUIDE_WARN;
		}else if (errorType == 9){
			dialogType = FocusMetroManager.DialogType.DIALOG_ERROR_TIMEOUT;
		} else if (errorType == 17) {
			dialogType = FocusMetroManager.DialogType.DIALOG_BACK_GAME;
		} else if (errorType == 22
				|| errorType == 23) {
			dialogType = FocusMetroManager.DialogType.DIALOG_QR_TIMEOUT_COMMON;
		}
		if (errorType == 25) {
			dialogType = FocusMetroManager.DialogType.DIALOG_ERROR_DEALER_ENTER;
		}
		
		// During tourist time without a ticket, type 3 reuses the dealer-enter error dialog type,
		// so it shares that duplicate check.
		if(errorType == 3 &&QScene.getInstance().isTouristsTime == 1
				&& QPlayer.getInstance().tvTicket == 0){
			dialogType = FocusMetroManager.DialogType.DIALOG_ERROR_DEALER_ENTER;
		}
		if (FocusMetroManager.getInstance().getTvDialog(dialogType) != null) {
			if (errorType == 17){
				FocusMetroManager.getInstance().getTvDialog(dialogType).dismiss();
			} else{
				return;
			}
		}
		
		
		final TvCommonDialog  tvDialog = new TvCommonDialog(this, R.style.Translucent_NoTitle_Center,
				R.layout.tv_dialog_center_bg,dialogType);  
		
		
		View pView = tvDialog.getParentView();
		TextView tvTitle = (TextView) pView.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvMessage = (TextView) pView.findViewById(R.id.tvMessage);
		tvMessage.setText(content);
		// Retry for 9, the login label for 13, exit for 17, and confirm otherwise.
		String confirm = getString(R.string.com_btn_confirm);
		if (errorType == 9){
			confirm = getString(R.string.com_btn_try);
		}else if (errorType == 13) {
			confirm = getString(R.string.mobile_ui_lobby_set_login);
		} else if (errorType == 17) {
			confirm = getString(R.string.com_btn_exit);
		}
		tvDialog.setEnterLabel(confirm);
	
		// The confirm action depends on eType. 12 and 11 open TV mall tabs 1 and 2. 7 starts the
		// guide and stores 1 under GUIDE_VIDEO_COMPLETED. 3 and 17 exit the process. 22 and 23
		// refresh a QR code. 18 and 1 go to LoginError, and 20 and 21 to RegisterError.
		tvDialog.setEnterListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				tvDialog.dismiss();
	
				if(eType == 12){
					if(QConfig.getInstance().mShop != 0){
						gotoTvMall(1);
						FocusMetroManager.getInstance().closePre(FocusMetroManager.DialogType.DIALOG_MALL);
					}
				}else if(eType == 11){
					if(QConfig.getInstance().mShop != 0){
						gotoTvMall(2);
						FocusMetroManager.getInstance().closePre(FocusMetroManager.DialogType.DIALOG_MALL);
					}
				} else if (eType == 7) {
					startGuide();
					SharedDataUtils.instance().setVal(TexaspokerApplication.getAppContext(),
							SystemUtil.GUIDE_VIDEO_COMPLETED, 1);
				}else if(eType == 8){
					showWindow();
				} else if (eType == 3){
					exit();
					System.exit(0);
				} else if (eType == 4) {
					QPlayer.getInstance().userStatus = 1;
					GetUserState.getInstance().getConfigData();
				} else if (eType == 9){
					dialog.dismiss();
					RequestManager.getInstance().Retry(errorCode);
					
				} else if (eType == 10) {
					WindowsManager.getInstance().getWindow(WindowsManager.WinType.MALL);
					
				}  else if (eType == 13) {
					
					WindowsManager.getInstance().closeWindow(
							WindowsManager.WinType.FRIEND);
					gotoFBloginOnClick(null);
					
				} else if (eType == 16) {
					anQuit.hide(0, 0, 0, 0);
					video.clearBack();
					LobbyActivity.instance().SkipGuide();
					dialog.dismiss(); 
				} else if(eType == 17){
					FocusMetroManager.getInstance().closeAllDialog();
					exit();
					System.exit(0);
				}else if (eType == 24){
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.REGISTER);
				}else if(eType == 22 || eType == 23){
					RefreshQr(eType);
				}else if (eType == 18 || eType == 1) {
					LoginError();
				}else if (eType == 20 || eType == 21) {
					RegisterError();
				}else if(eType == 25){
					// Type 25 returns a ticketless tourist to showWindow; for anyone else it only
					// closes the dialog.
					if (QScene.getInstance().isTouristsTime == 1
							&& QPlayer.getInstance().tvTicket == 0) {
						LobbyActivity.instance().showWindow();
					}
					
					
				}
			}
		});
	
		// Cancelling type 7 skips the guide. Type 8, type 25 and the tourist type 3 case return to
		// showWindow.
		tvDialog.setCancelListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				tvDialog.dismiss();
				if (eType == 7) {
					SkipGuide();
				} else if (eType == 8) {
					showWindow();
				}
				else if (eType == 25) {
					if (QScene.getInstance().isTouristsTime == 1
							&& QPlayer.getInstance().tvTicket == 0) {
						LobbyActivity.instance().showWindow();
					}
				}else if (errorType == 3 && QConfig.getInstance().mTv
						&& QConfig.getInstance().mTvTicket &&QScene.getInstance().isTouristsTime == 1
						&& QPlayer.getInstance().tvTicket == 0) {
					LobbyActivity.instance().showWindow();
				} 
			}
		});               
		
		tvDialog.show();
	
	}

	/**
	 * Type 23 refreshes the QR code in the login choice dialog and type 22 the one in the register
	 * choice dialog, if it is open.
	 */
	private void RefreshQr(int type){
		if (type == 23) {
			TvLoginChoiceDialog dialog = (TvLoginChoiceDialog) FocusMetroManager
					.getInstance().getTvDialog(
							FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
			if (dialog != null) {
				dialog.RefreshQr();
			}
		} else if (type == 22) {
			TvLoginChoiceDialog dialog = (TvLoginChoiceDialog) FocusMetroManager
					.getInstance().getTvDialog(
							FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER);
			if (dialog != null) {
				dialog.RefreshQr();
			}
		}
	}
	
 /**
  * TV builds only: closes the account choice dialog and broadcasts VALIDATE_THIRD, which this
  * activity's receiver passes to UserData.validateThird. It then records WECHAT as the login type.
  * On mobile builds it does nothing.
  */
 public void onLoginSuccess(String platform,String thirdId, String nickName, String headUrl){
	 if (QConfig.getInstance().mTv) {
		 FocusMetroManager.getInstance().closeDialog(
				 FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
		 Intent mIntent = new Intent("VALIDATE_THIRD");
		 mIntent.putExtra("platform", platform);
		 mIntent.putExtra("thirdId", thirdId);
		 mIntent.putExtra("nickName", nickName);
		 mIntent.putExtra("headerUrl", headUrl);
		 TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
		 LoginUtils.instance().setLoginType(
				 TexaspokerApplication.getAppContext(), LoginUtils.WECHAT);
	 }
 }
 	/**
 	 * Receives the VIP expiry reply requested in showCommonWindow.
 	 */
 	VipExpireHandler vipExpireHandler = new VipExpireHandler();
 	
 int isShowNum = 0;

	ParabolaView parabolaView;

	/**
	 * The first call creates and attaches the parabola view and adds stars without calling
	 * showMovie. Later calls add stars and call showMovie.
	 */
	public void ShowTipStar(int num) {
		if (parabolaView == null) {
			parabolaView = new ParabolaView(this);
			addContentView(parabolaView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			parabolaView.setBitmaps("tip_star_", 10, 4);
			parabolaView.addStar(num, 50);

		} else {
			parabolaView.addStar(num, 50);
			parabolaView.showMovie();
		}
	}

	TipAnimSurface tipAnim;

	/**
	 * The first call sets the surface's static screen size from QScene and attaches it centred.
	 * Later calls reload the bitmap and call start. An OutOfMemoryError is caught, so no animation
	 * appears.
	 */
	public void ShowTipAnim(int num) {
		try {
			if (tipAnim == null) {
				TipAnimSurface.SCREEN_WIDTH = QScene.getInstance().win_w;
				TipAnimSurface.SCREEN_HEIGHT = QScene.getInstance().win_h;

				tipAnim = new TipAnimSurface(this.getBaseContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				addContentView(tipAnim, params);
				tipAnim.initBitmap("picture_n6");
				tipAnim.showAnim(num, 1000);

			} else {
				tipAnim.initBitmap("picture_n6");
				tipAnim.showAnim(num, 1000);
				tipAnim.start();
			}
		} catch (OutOfMemoryError e) {

		}
	}

	public void ShowFullAnim(int num, int type) {
		
	}

	
	/**
	 * The clicked view's tag must be integer text such as "2". Any other tag makes parseInt throw
	 * NumberFormatException.
	 */
	public void gotoTvMallOnClick(View view) {
		if(QConfig.getInstance().mShop != 0){
			Object obj = view.getTag();
			gotoTvMall(Integer.parseInt(obj.toString()));
		}
	}

	public void gotoTvMall(int id) {
		TvMallDialog tvDialog = new TvMallDialog(this,
				R.style.Translucent_NoTitle, id);
		tvDialog.show();
	}
	
	/**
	 * Sign-in always opens its window here. When TimerSingleton.second is 180 or more, a session
	 * event is sent and joinTime reset; example: second 200 triggers sessionEvent.
	 */
	public void SignOnClick(View view) {
		joinTime = TimerSingleton.second;
		getSignData(true);
		if(joinTime >=180){
			sessionEvent();
			joinTime = 0;
		}
	}

	/**
	 * Players with userType 0 clear the friend badge and get the Facebook connect window with mode
	 * 0; all others open the friend list.
	 */
	public void FriendOnClick(View view) {
		if(QPlayer.getInstance().userType == 0 ){
        	QConfig.getInstance().isFriendPoint = false;
        	lobbyControl.resetFriendBtn();
        	WindowsManager.getInstance().openWindow(WindowsManager.WinType.CONNECTFB, 0);
        	fbBtunShow(false);
        }else{
        	WindowsManager.getInstance().openWindow(WindowsManager.WinType.FRIEND);
        }
		
	}

	public void AnnouncementOnClick(View view) {

		WindowsManager.getInstance().openWindow(
				WindowsManager.WinType.ANNOUNCEMENT);
	}

	public void SetOnClick(View view) {

		WindowsManager.getInstance().openWindow(WindowsManager.WinType.SET);
	}

	public void BenefitsOnClick(View view) {

		WindowsManager.getInstance().openWindow(WindowsManager.WinType.BENEFITS);

	}
	
	/**
	 * Opens mall tab 4 and reports store_open. It applies the same 180-second session rule as
	 * SignOnClick.
	 */
	public void btnDiamondShopOnClick(View view) {
		joinTime = TimerSingleton.second;
		SoundAndDisplaySettings.getInstance().playSound(5);
		WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, 4);
		Map<String, Object> appMap = new HashMap<String, Object>();
		appMap.put("source", "lobby");
		appMap.put("store_type", "pinkmall");
		appMap.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(appMap);
		QTracking.trackingWithEvents(_instance, "store_open", "store_open", appMap);
		if(joinTime >=180){
			sessionEvent();
			joinTime = 0;
		}
	}

	public void MailOnClick(View view) {

		WindowsManager.getInstance().openWindow(WindowsManager.WinType.MAIL);
	}

	
	public void RankOnClick(View view) {

		WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOBBY_RANK, 1);
	}

		/**
		 * Delays the shop order query; the GET_PLAYER_MONEY broadcast cancels it.
		 */
		Handler delayGetOrder = new Handler();

	// 请求订单结果
		Runnable reqOrderResult = new Runnable() {

			@Override
			public void run() {
				ShopOrderRunnable orderIdRunnable = new ShopOrderRunnable();
				new Thread(orderIdRunnable).start();
			}
		};
	
		

		
		Handler delayQrRegister = new Handler();
		
		
		/**
		 * Each run polls the QR registration result once on a new thread.
		 */
		Runnable qrRegisterResult = new Runnable() {
			
			@Override
			public void run() {
				RoundRegisterRunnable registerRunnable = new RoundRegisterRunnable(new RoundRegisterHandler());
				new Thread(registerRunnable).start();
			}
		};
		
		Handler delayQrLogin = new Handler();
		
		/**
		 * Each run polls the QR login result once on a new thread.
		 */
		Runnable qrLoginResult = new Runnable() {
			
			@Override
			public void run() {
				RoundLoginRunnable loginRunnable = new RoundLoginRunnable(new RoundLoginHandler());
				new Thread(loginRunnable).start();
			}
		};
		
	/**
	 * Replies that contain neither "[" nor "{" are ignored, so a connecting dialog stays up. A
	 * result of 1 with game type 4 closes every window and shows a toast; other game types switch
	 * the network to phase 1 and connect to the configured server. A JSON error dismisses the
	 * dialog and shows a link error.
	 */
	public Handler enterRoomHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String retStr = msg.getData().getString("return");
			if (retStr.indexOf("[") >=0 || retStr.indexOf("{") >=0) {
				try {
					JSONObject jo1 = new JSONObject(retStr);
					int result = QGame.getJsonInt(jo1, "result");
					if(result == 1){
						if(QScene.getInstance().gameType == 4){
							WindowsManager.getInstance().closeAll();
							CustomToast.showToast("TV 没有开放CasinoWar");

						}else{

							((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
							.SetProcessPhase(1);
							final QConfig cfg = QConfig.getInstance();
							((TexaspokerApplication) TexaspokerApplication.getAppContext()).network
							.Connect(cfg.mServerAddress, cfg.mServerPort);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					ShowDialogWindow(1, getString(R.string.com_title_prompt), getString(R.string.com_pop_sys_ser_link_err), getString(R.string.com_btn_confirm), "", true);
				}
			}
		}
	};
	
	/**
	 * Reads the first object of the JSON array and rebuilds both totals as bound plus unbound;
	 * example: u_bindchip 500 and u_unbindchip 1500 give money 2000. Parse errors are printed and
	 * the stored balances stay as they were.
	 */
	public Handler moneyResultHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String retStr = msg.getData().getString("return");
			if (retStr.indexOf("[") >=0 || retStr.indexOf("{") >=0) {
				try {
					JSONArray jsonArray = new JSONArray(retStr);
			    	JSONObject jss = jsonArray.getJSONObject(0);
			    	
			    	QPlayer player = QPlayer.getInstance();
					player.bindMoney = jss.getInt("u_bindchip");
					player.unBindMoney = jss.getInt("u_unbindchip");
					player.money = (player.bindMoney + player.unBindMoney);
					player.bindPinkMoney = jss.getInt("u_binddiamond");
					player.unBindPinkMoney = jss.getInt("u_unbinddiamond");
					player.pinkMoney = (player.bindPinkMoney + player.unBindPinkMoney);
					lobbyControl.updatePlayerMoney();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
		
	
	/**
	 * Runs on a new thread but only queues a request; the reply reaches moneyResultHandler, which
	 * was created on the main thread with the activity.
	 */
	Runnable GetPlayerMoneyTask = new Runnable() {
		
		@Override
		public void run() {
			QPlayer player = QPlayer.getInstance();
			String params = QGame.getInstance().ConcatParams("userid=" + player.accountId); 
			String url = QUrlData.mapURLs.get("GetCurrency");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(moneyResultHandler, url, params, 1, "00630", false);
		}
	};
	
	/**
	 * Builds the logout URL with its query string, also passes the parameters separately, and
	 * supplies no result handler.
	 */
	Runnable LogoutTask = new Runnable() {
		
		@Override
		public void run() {
			QPlayer player = QPlayer.getInstance();
			String params = QGame.getInstance().ConcatParams("uid=" + player.accountId); 
			String url = QUrlData.mapURLs.get("MobileLogout") + "?" + params;
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(null, url, params, 1, "00677", false);
		}
	};
}
