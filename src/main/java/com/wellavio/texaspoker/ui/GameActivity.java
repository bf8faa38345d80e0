/*
 * Runs the live-dealer table screen: it starts the dealer video stream, seats the player or leaves
 * them watching, and turns server events into table updates, dialogs, animations and tracking
 * events. Nearly all input arrives through one BroadcastReceiver registered in onCreate. The
 * receiver runs on the main thread and dispatches by action to handlers such as
 * ProcessNetworkMessage, whose per-type readers must take each binary message apart field by field
 * in wire order. Bets, folds, sitting and leaving are layout click handlers that send requests
 * through the application's network object. They keep GameVerControl's flags (isAnted, isFlop,
 * discard) in step with what the winner message later reads. backLobby stops the bet countdown,
 * tells the server, disconnects and hands off to gotoLobby, while onDestroy unregisters the
 * receiver, drops pending posts and clears the static instance.
 */
package com.wellavio.texaspoker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.Manifest;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.anim.ArcTranslateAnimation;
import com.wellavio.texaspoker.anim.FullEffectsAnim;
import com.wellavio.texaspoker.anim.surface.TipAnimSurface;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.data.ShareData;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.dialog.tv.TvGiftDialog;
import com.wellavio.texaspoker.dialog.tv.TvHelpDialog;
import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvTipDialog;
import com.wellavio.texaspoker.game.QCard;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GameResult;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.moudle.GiftEffectView;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.moudle.control.ChatVerControl;
import com.wellavio.texaspoker.moudle.control.GameVerControl;
import com.wellavio.texaspoker.moudle.tv.TvGameResultView;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.share.FBShare;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.LangUtils;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.RequestManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.utils.upload.PhotoImgUtils;
import com.wellavio.texaspoker.video.GotyeVideo;
import com.wellavio.texaspoker.video.IVideo;
import com.wellavio.texaspoker.video.UcloudVideo;
import com.wellavio.texaspoker.video.VLCVideo;
import com.wellavio.texaspoker.video.VelnoniaVideo;
import com.wellavio.texaspoker.view.ParabolaView;
import com.wellavio.texaspoker.window.WindowBase;
import com.wellavio.texaspoker.window.WindowsManager;

import java.io.File;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GameActivity extends BaseActivity {

	private static final String TAG = "[GameActivity]";

	/**
	 * Returns the activity recorded by the latest onCreate. It is null before any table screen
	 * exists and after onDestroy, so callers elsewhere must allow for null.
	 */
	public static GameActivity instance() {
		return _instance;
	}

	private static GameActivity _instance = null;
	private ChatVerControl chatControl;
	GameVerControl gameControl;
	FullEffectsAnim full;

	/**
	 * Value of TimerSingleton.second when onCreate ran; backEvent and leaveGameOnStandClick
	 * subtract it to report seconds spent in the room.
	 */
	private int intoRoomTime;
	/**
	 * currencyType down to propType hold the details of the last BUY_PROP broadcast; the type 10
	 * prompt's buttons pass them to buyPropEvent when pressed, and eveTime is the start value
	 * subtracted to get the elapsed time.
	 */
	int currencyType;
	long eveTime;
	int price;
	int propId;
	String propName;
	int propType;
	ProgressBar pbResult;
	RelativeLayout rlexpAnim;
	TextView tvAnimExp;
	TextView tvVeaNum;
	int nn = 1;

	/**
	 * Seconds left in the bet countdown driven by runnableBet on hBetTime; SetTimerStatus sets it
	 * and backLobby zeroes it so the next tick takes the finishing branch.
	 */
	private int _betTime = 10;
	private Handler hBetTime = new Handler();
	public IVideo mVideo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first so that code run during the rest of setup, and every later broadcast
		// handler, can reach this activity through instance().
		_instance = this;

		intoRoomTime = TimerSingleton.second;

		// Registered before setContentView. Because onReceive runs on the main thread, no
		// broadcast is handled until onCreate returns, and by then the views and both controls
		// exist.
		registerBoradcastReceiver();
		setContentView(R.layout.activity_game);
		Log.v("FocusMetroManager", "onEnterFrame onCreate=");
		full = (FullEffectsAnim) this.findViewById(R.id.full);
		FBLogin.instance().init(this, savedInstanceState);

		chatControl = new ChatVerControl(this);
		gameControl = new GameVerControl(this);

		// A failure of this first user-info refresh is only printed, so setup still goes on to the
		// video and seat logic.
		try {
			gameControl.updateUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		QScene scene = QScene.getInstance();
		// Builds the stream query from the scene's provider and stream name plus the device and
		// UUID, giving base?provider=P&stream=S&type=rtmp&platform=android&device=D&uuid=U.
		String url = QUrlData.mapURLs.get("VideoUrl") + "?provider=" + scene.videoProvider + "&stream=" + scene.videoName + "&type=rtmp&platform=android&device=" + QGame.getInstance().mDevice
				+ "&uuid=" + QGame.getInstance().mUUID;

		// The type is set to 3 just before the choice, so the third branch runs here; the branches
		// differ only in which IVideo implementation is built around the same url.
		QConfig.getInstance().mVideoType = 3;
		if (QConfig.getInstance().mVideoType == 1)
			mVideo = new VLCVideo(this, url);
		else if (QConfig.getInstance().mVideoType == 2)
			mVideo = new GotyeVideo(this, url);
		else if (QConfig.getInstance().mVideoType == 3)
			mVideo = new VelnoniaVideo(this, url);
		else if (QConfig.getInstance().mVideoType == 4)
			mVideo = new UcloudVideo(this, url);
		else
			mVideo = new VelnoniaVideo(this, url);
		// The activity forwards its lifecycle to mVideo: onCreate here, and onPause, onResume,
		// onConfigurationChanged and onDestroy in the overrides below.
		mVideo.onCreate();
		showVideoLoading();

		// 荷官名字
		QScene.getInstance().girlName = DealerData.getInstance().getDealerName(QScene.getInstance().girlId);

		// Only gameType 1 seats the player at once, with model true so a short stack just stays
		// standing without opening the mall; other game types hide the card list and reset the bet
		// panel.
		if (QScene.getInstance().gameType != 1) {
			resetView(R.id.rlCardList, false);
			gameControl.ResetBet(false);
		} else
			autoJoinGame(true);

		// 初始化: after the video, whose stall check also takes TimerSingleton's one frame callback
		// that the ticket and watch-only countdowns need, and after the automatic seat, which the
		// watch-only mode leaves again
		if (QConfig.getInstance().mTv) {
			gameControl.initTvRemainTime();
			// tv_tourists_state starts at 0 on every entry; the type 24 TV prompt sets it to 1
			// just before leaving.
			QScene.getInstance().tv_tourists_state = 0;
		}

		gameControl.updateUserInfo();
		ResourceUrlData.getInstance().loadGift();
		// 进入房间
		QGame.getInstance().mStatus = 5;

		// 开启 StrictMode 检测
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		// penaltyDeath makes any leaked SQLite object detected from here on terminate the process,
		// while the thread policy only logs disk and network access on this thread.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());

	}

	public void startVideo() {
		mVideo.start();
	}

	/**
	 * Adds one hard-coded sample chat line and raises the chat flag, the same pair of calls
	 * RESP_S2F2C_RES_CHAT makes for a real message.
	 */
	public void chatTest() {
		chatControl.addTextToList(544554, 1111, "长歌行", "康师傅冰红茶，冰力十足，柠檬口味。健康茶饮。", 3);
		chatControl.showChatFlag();
	}

	@Override
	public void onPause() {
		super.onPause();
		// gotoLobby also calls onPause directly before switching screens, so this can run twice
		// for one exit, once by hand and once from the system.
		mVideo.onPause();
		QTracking.onPause(this);
		Log.v("FocusMetroManager", "onEnterFrame onPause=");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, with langId read after it, so the scene's language id matches
		// the locale just applied.
		LangUtils.instance().changeAppLanguage(TexaspokerApplication.getAppContext());
		QScene.getInstance().langId = LangUtils.instance().GetLangId(this);

		if (mVideo != null)
			mVideo.onResume();
		QTracking.onResume(this);
		Log.v("FocusMetroManager", "onEnterFrame onResume=");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mVideo.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideo.onDestroy();
		Log.v("FocusMetroManager", "onEnterFrame onDestroy=");

		// 取消广播注册
		unregisterReceiver(mBroadcastReceiver);

		// unregisterReceiver above removes both registrations made in registerBoradcastReceiver,
		// since they share one receiver object. The leave AlertDialog is dismissed so it is not
		// left on a destroyed window.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		chatControl.destroy();
		gameControl.clearContentView();
		GiftEffectView.getInstance().onDestroy();

		// Pending bet ticks and the delayed result-area hide from AnimtionTralat are dropped so
		// they cannot touch views after the layout is replaced below; the card store is cleared
		// for the next table.
		hBetTime.removeCallbacks(runnableBet);
		ResultHandler.removeCallbacksAndMessages(null);
		QCard.getInstance().clear();

		// Swapping in activity_null detaches the table's views; _instance is cleared after that so
		// instance() returns null from here on.
		setContentView(R.layout.activity_null);

		_instance = null;
		System.gc();
	}

	/**
	 * Shows the view or sets it GONE so it takes no space; the id must exist in the current
	 * layout, because a null from findViewById makes the call throw.
	 */
	private void resetView(int id, boolean isShow) {
		View view = this.findViewById(id);
		if (isShow)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	/**
	 * With a dealer id the loading overlay is shown and a hide is posted for 5000 ms later; each
	 * HIDE_VIDEO_LOADING broadcast posts another hide 2000 ms after it arrives. With girlId 0 the
	 * overlay is hidden at once.
	 */
	private void showVideoLoading() {
		if (QScene.getInstance().girlId != 0) {
			RelativeLayout showLoading = (RelativeLayout) this.findViewById(R.id.showLoading);
			showLoading.setVisibility(View.VISIBLE);
			VideoLoading videoLoading = (VideoLoading) this.findViewById(R.id.vlLoading);
			videoLoading.start();
			Handler handler = new Handler();
			handler.postDelayed(hideVloading, 5000);

		} else
			hideVideoLoading();
	}

	private Runnable hideVloading = new Runnable() {
		@Override
		public void run() {
			hideVideoLoading();

		}
	};

	/**
	 * Both views are null-checked because this can run from a delayed post after onDestroy has
	 * swapped in activity_null, where findViewById may find neither.
	 */
	private void hideVideoLoading() {
		RelativeLayout showLoading = (RelativeLayout) this.findViewById(R.id.showLoading);
		VideoLoading videoLoading = (VideoLoading) this.findViewById(R.id.vlLoading);
		if (showLoading != null)
			showLoading.setVisibility(View.GONE);
		if (videoLoading != null)
			videoLoading.stop();
	}

	public void BtnGameTestClick(View view) {

		chatControl.addEntryToList(544554, 1111, "长歌行", "康师傅冰红茶，冰力十足，柠檬口味。健康茶饮。", 3, 10);

	}

	/**
	 * Plays the win coin burst: five coin frames fly through ArcTranslateAnimation from (y750,
	 * y700) via (y950, y250) and (y1000, y1300) to (y1560, y20), then the end-frame sequence plays
	 * on ivGameEndAnim. All positions come from y-dimension resources so they scale with the
	 * screen.
	 */
	public void AnimWinnerCion() {
		int mdimenx2 = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y1000);
		int mdimeny2 = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y1300);

		int mStartx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y750);
		int mStarty = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y700);
		int mEndx = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y1560);
		int mEndy = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y20);
		int mdimenx1 = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y950);
		int mdimeny1 = TexaspokerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.y250);

		int coninIconId1 = R.drawable.coin_mob_0001;
		int coninIconId2 = R.drawable.coin_mob_0002;
		int coninIconId3 = R.drawable.coin_mob_0003;
		int coninIconId4 = R.drawable.coin_mob_0004;
		int coninIconId5 = R.drawable.coin_mob_0005;

		int[] icon = { coninIconId1, coninIconId2, coninIconId3, coninIconId4, coninIconId5 };
		int posx = mStartx, posy = mStarty;
		// Each coin starts 100 ms after the previous one (0 to 400 ms) and flies for 650 ms, so
		// the whole burst ends at 1050 ms.
		for (int i = 0; i < 5; i++) {
			final ImageView animivCoin = new ImageView(this);
			animivCoin.setImageResource(icon[i]);
			this.addContentView(animivCoin, new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.y80), getResources().getDimensionPixelOffset(R.dimen.y80)));

			// 起始坐标
			ArcTranslateAnimation animation = new ArcTranslateAnimation(posx, mdimenx1, mdimenx2, mEndx, posy, mdimeny1, mdimeny2, mEndy);
			// The next coin's start moves right by 1 to 10 px and up by 2 to 6 px, because random
			// times 10 plus 1 truncates to 1..10 and random times 5 plus 2 truncates to 2..6. The
			// nudges add up, so the fifth coin starts 4 to 40 px right and 8 to 24 px higher.
			posx = (int) (posx + (Math.random() * 10 + 1));
			posy = (int) (posy - (Math.random() * 5 + 2));

			animation.setDuration(650);
			animation.setStartOffset(i * 100);
			final ImageView iv = animivCoin;
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				// The coin view stays attached to the content view after its flight and is only
				// hidden, so each call adds five more views.
				@Override
				public void onAnimationEnd(Animation animation) {
					iv.clearAnimation();
					iv.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			// Any earlier run is cancelled and cleared, then start() stamps the start time and
			// setAnimation attaches it, so the coin moves on its next draw with its offset counted
			// from now.
			animation.cancel();
			animivCoin.clearAnimation();
			animation.start();
			animivCoin.setAnimation(animation);

		}

		ImageView ivEnd = (ImageView) this.findViewById(R.id.ivGameEndAnim);
		if (ivEnd != null) {
			ivEnd.setVisibility(View.VISIBLE);
			// ivGameEndAnim may be absent from the layout, hence the check; when present it is
			// made visible and runs the "end_" frame sequence through addAnimCion.
			addAnimCion(ivEnd, "end_", 9, 4, 400, true);
		}
	}

	int btnTime;
	/**
	 * Lazily built TV result overlay, kept between calls so ShowTvResult reuses it; a new hand or
	 * a bet press while the panel is hidden calls hideEffect and drops it.
	 */
	TvGameResultView resultView;

	/**
	 * The overlay is shown only for result 0 or 1. Afterwards a ticket room sends the player back
	 * to the lobby when no TV time remains and tvTicket is 2.
	 */
	public void ShowTvResult() {
		if (GameResult.getInstance().result == 0 || GameResult.getInstance().result == 1) {
			if (resultView == null)
				resultView = new TvGameResultView(this);
			resultView.showEffect();
		}
		if (QConfig.getInstance().mTvTicket && QPlayer.getInstance().remainTvTime <= 0 && QPlayer.getInstance().tvTicket == 2)
			backLobby();
	}

	/**
	 * On win == 1 plays sound 2; in every case the money display is refreshed from QPlayer.
	 */
	public void ShowResult(int win, int money, int exp, int combo) {
		if (win == 1) {
			SoundAndDisplaySettings.getInstance().playSound(2);
		}
		gameControl.updateMoney();
	}

	/**
	 * Short form with an empty error code, which only the type 9 retry button reads.
	 */
	public void ShowDialog(int errorType, String strTitle, String strBody, String strBtnOK, String strBtnCancel, boolean isClose) {
		ShowDialog(errorType, strTitle, strBody, strBtnOK, strBtnCancel, isClose, "");
	}

	/**
	 * Slides the level panel in horizontally from offsetX to its place, with the vertical offset
	 * held at offsetY, fading from 0.1 to full over 400 ms after a 200 ms delay. It fills the
	 * level, exp label and progress bar, and hides the panel 1000 ms after the slide ends.
	 */
	public void playAnimY(int offsetX, int offsetY, final View view) {

		view.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(offsetX, 0f, offsetY, offsetY);
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(ta);
		set.addAnimation(aa);
		set.setDuration(400);
		set.setFillAfter(true);
		set.setStartOffset(200);
		tvAnimExp.setText(String.valueOf(QPlayer.getInstance().level));
		int NextExp = 0;
		// Level 50 is treated as the top: the label shows a fixed string and NextExp stays 0, so
		// the bar's max is 0. Otherwise the label reads exp/next, e.g. exp 340 with a level
		// threshold of 500 shows 340/500 and a bar at 68%.
		if (QPlayer.getInstance().level == 50) {
			tvVeaNum.setTextColor(Color.YELLOW);
			tvVeaNum.setText(getString(R.string.com_pop_upgrade_text9));
		} else {
			NextExp = LevelRewardData.getInstance().getExp(QPlayer.getInstance().level);
			tvVeaNum.setText(String.valueOf(QPlayer.getInstance().exp) + "/" + String.valueOf(NextExp));
		}
		pbResult.setMax(NextExp);
		pbResult.setProgress(QPlayer.getInstance().exp);

		set.cancel();
		view.clearAnimation();
		set.start();
		view.startAnimation(set);
		// The listener is attached after startAnimation but is still in time, since onAnimationEnd
		// fires only when the 600 ms run (200 delay plus 400) is over.
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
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
	 * Main-thread handler shared by the level panel hide, the top-gift second phase and runnable.
	 */
	Handler handler = new Handler();

	/**
	 * Returns to the lobby when run, first removing its own pending copies from handler so a
	 * second post cannot fire afterwards.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(runnable);
			backLobby();
		}
	};

	/**
	 * Non-null while a mobile CustomDialog from ShowDialog is open; every button handler resets it
	 * to null.
	 */
	CustomDialog.Builder builder;

	/**
	 * Shows one prompt for an error or action type and wires its buttons to that type's follow-up.
	 * On TV only the type, title and body reach showTvCustomDialog. On mobile a CustomDialog is
	 * built on the activity the application reports as current; the close icon is wired only when
	 * isClose is true, and errCode is read only by the type 9 retry.
	 */
	public void ShowDialog(final int errorType, final String strTitle, final String strBody, final String strBtnOK, final String strBtnCancel, final boolean isClose, final String errCode) {
		// Prevents stacking: while builder is set a new request is dropped, e.g. a SHOW_DIALOG
		// arriving under an open purchase prompt, but a type 9 timeout always builds a new dialog
		// and replaces builder.
		if (builder == null || errorType == 9) {
			if (QConfig.getInstance().mTv)
				this.showTvCustomDialog(errorType, strTitle, strBody);
			else {
				builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
				builder.setTitle(strTitle);
				builder.setMessage(strBody);
				if (isClose) {
					builder.setCloseListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							builder = null;
							// Closing a type 11 prompt on version type 0 with friends enabled and
							// enableConnectFB false replaces all windows with the CONNECTFB window
							// and sets the player's source to 2.
							if (errorType == 11) {
								if (QConfig.getInstance().versionType == 0 && QConfig.getInstance().mFriend && QPlayer.getInstance().enableConnectFB == false) {
									WindowsManager.getInstance().closeAll();
									WindowsManager.getInstance().openWindow(WindowsManager.WinType.CONNECTFB, 1);
									QPlayer.getInstance().source = 2;
									fbBtunShow(true);
								}
							} else if (errorType == 26) {
								gotoLobby();
							} else if (errorType == 2) {
								gotoLobby();
							}
						}
					});
				} else {
					builder.setCloseVisible(isClose);
				}
				// The empty check comes first, and "".equals(null) is false, so both an empty
				// string and null leave the cancel button out.
				if (!"".equals(strBtnCancel) && strBtnCancel != null) {
					builder.setNegativeButton(strBtnCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// TimerSingleton.second minus the eveTime from the last BUY_PROP
							// broadcast, taken before builder is cleared; only the type 10 branch
							// reports it.
							long nowTime = TimerSingleton.second - eveTime;
							builder = null;
							if (errorType == 11) {
								if (QConfig.getInstance().versionType == 0 && QConfig.getInstance().mFriend && QPlayer.getInstance().enableConnectFB == false) {
									WindowsManager.getInstance().closeAll();
									WindowsManager.getInstance().openWindow(WindowsManager.WinType.CONNECTFB, 1);
									QPlayer.getInstance().source = 2;
									fbBtunShow(true);
								}
							} else if (errorType == 10) {
								// 取消购买 push event
								buyPropEvent(propType, propId, price, currencyType, 1, true, nowTime);
							}
						}
					});
				}

				builder.setPositiveButton(strBtnOK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						long nowTime = TimerSingleton.second - eveTime;
						builder = null;

						if (errorType == 3)// 强制退出
						{
							// exit finishes the activity, then System.exit ends the whole process.
							exit();
							System.exit(0);
						} else if (errorType == 42) {// 网络错误
							gotoLobby();

						} else if (errorType == 4) {
							// Type 4 goes back to the lobby only when userStatus is not 1.
							if (QPlayer.getInstance().userStatus != 1) {
								backLobby();
							}
						} else if (errorType == 6) {
							// Type 6 opens the player info window when mPlayerInfo is on, else the
							// rename window.
							if (QConfig.getInstance().mPlayerInfo)
								WindowsManager.getInstance().openWindow(WindowsManager.WinType.INFOMATION, QPlayer.getInstance().accountId, true);
							else
								WindowsManager.getInstance().openWindow(WindowsManager.WinType.CHANGENAME);
						} else if (errorType == 9) {
							RequestManager.getInstance().Retry(errCode); // 重试
						} else if (errorType == 10) {
							// 购买 push event
							WindowsManager.getInstance().getWindow(WindowsManager.WinType.MALL);
							buyPropEvent(propType, propId, price, currencyType, 1, false, nowTime);
						} else if (errorType == 11) {
							// Types 11 and 12 open the mall on tab 2 and tab 1 respectively, only
							// when the shop is enabled and no mall window is already open.
							if (QConfig.getInstance().mShop != 0 && !WindowsManager.getInstance().containWindow(WindowsManager.WinType.MALL)) {
								WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, 2);
							}
						} else if (errorType == 12) {
							if (QConfig.getInstance().mShop != 0 && !WindowsManager.getInstance().containWindow(WindowsManager.WinType.MALL)) {
								WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, 1);
							}
						} else if (errorType == 26) {
							gotoLobby();
						} else if (errorType == 2) {
							gotoLobby();

						} else if (errorType == 27) {
							if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.VIPPAYMENT)) {
							}
						} else if (errorType == 28) {
							// vipInfo was stored by the BUY_VIP_CONFIRM broadcast that raised this
							// type 28 prompt.
							WindowsManager.getInstance().openWindow(WindowsManager.WinType.VIPPAYMENT, vipInfo);
						}
					}
				});

				builder.Create().show();
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		View view1 = this.getCurrentFocus();
		Log.d("FocusMetroManager-tv", "==================================================================" + "GameActivity");
		Log.d("FocusMetroManager-tv", "" + view1);
	}

	/**
	 * 购买道具的事件
	 * 
	 * @param propId
	 *            道具id
	 * @param time
	 *            时长
	 */
	@SuppressWarnings("static-access")
	public void buyPropEvent(int type, int propId, int price, int resType, int num, boolean isCal, long time) {
		// Builds the mall tracking event: item, count, price and currency type go in before
		// DeltaEvent runs, account_id after it. A cancel adds total_sec and is sent as
		// item_cancel, a purchase as item_purchase.
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("store_type", "pinkmall");
		params.put("item_id", propId);
		params.put("num", num);
		params.put("price", price);
		params.put("cost", resType);

		QGame.getInstance().DeltaEvent(params);
		params.put("account_id", QPlayer.getInstance().accountId);

		if (isCal) {
			params.put("total_sec", time);
			QTracking.trackingWithEvents(this, "item_cancel", "item_cancel", params);
		} else
			QTracking.trackingWithEvents(this, "item_purchase", "item_purchase", params);

	}

	/*
	 * 点击筹码
	 */
	@SuppressWarnings("static-access")
	public void BtnBetOnClick(View view) {
		// isClick is set on every press, even when the bet panel is hidden and nothing is sent.
		gameControl.isClick = true;
		boolean isSound = false;
		// A press places a bet only while the bet panel is showing; otherwise it just closes a TV
		// result overlay left from the last hand. ResetBet(false) runs in both cases.
		if (gameControl.isShowBet)
			isSound = true;
		else {
			if (resultView != null) {
				resultView.hideEffect();
				resultView = null;
			}
		}
		gameControl.ResetBet(false);
		// Coin flight for the flop and turn or river bets, from (y1100, y1000) to (y900, y765) in
		// y-dimension pixels.
		int X = getResources().getDimensionPixelOffset(R.dimen.y1100);
		int Y = getResources().getDimensionPixelOffset(R.dimen.y1000);
		// 抵达位置
		int toX = getResources().getDimensionPixelOffset(R.dimen.y900);
		int toY = getResources().getDimensionPixelOffset(R.dimen.y765);
		// The tag selects the bet: -1 ante, -2 flop, -4 the turn or river bet. It must hold an
		// integer string, or parseInt throws.
		final Object obj = view.getTag();
		if (obj != null && isSound) {
			final int second = TimerSingleton.second;
			SoundAndDisplaySettings.getInstance().playSound(9);

			gameControl.clearAnim();

			String strGame = "";
			if (QScene.getInstance().gameType == 1)
				strGame = "Texas";
			else if (QScene.getInstance().gameType == 4)
				strGame = "CasinoWar";
			else
				strGame = "other";

			QPlayer player = QPlayer.getInstance();

			int type = Integer.parseInt(obj.toString());

			final ImageView animivCoin = null;
			if (type == -1) {
				int betTime = TimerSingleton.second;
				gameControl.cardShow(true);
				gameControl.isAnted = true;

				// The chosen ante is kept in player.ante, which the flop and turn or river
				// branches later reuse for their labels.
				int bet = gameControl.GetAnteValue();

				player.ante = bet;

				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid, 0, player.ante, 0, 0);
				QGame.getInstance().mStatus = 6;// 下注
				Map<String, Object> params = new HashMap<String, Object>();
				// Seconds from the hand's start message (startGameTime, set in
				// RESP_S2F2C_START_ID) to this bet.
				int nowTime = betTime - startGameTime;
				params.put("totalsec", nowTime);
				params.put("bet_amount", player.ante);
				params.put("bet_type", "ante");
				QGame.getInstance().DeltaEvent(params);

				params.put("game_id", strGame);
				params.put("account_id", QPlayer.getInstance().accountId);
				params.put("roomid", QScene.getInstance().roomId);
				params.put("girlid", QScene.getInstance().girlId);

				QTracking.trackingWithEvents(this, "bet", "bet", params);

				// 三个值更新
				String anteVal = NumberUtils.getGapNum(player.ante);
				gameControl.SetTVValue(R.id.tvAnteNum, "+" + anteVal);
				// Each side bet is half the ante by integer division, e.g. ante 1000 gives 500 and
				// ante 75 gives 37. Bonus and jackpot are requested separately with reward types 1
				// and 2 and tracked as flop and jackpot bets.
				int bjVal = player.ante / 2;

				if (gameControl.isBonus) {
					String val = NumberUtils.getGapNum(bjVal);
					gameControl.setJandBValue(val, 6);
					((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_REWARDTYPE(QPlayer.getInstance().charid, 1, 0);

					Map<String, Object> params1 = new HashMap<String, Object>();
					params1.put("totalsec", nowTime);
					params1.put("bet_amount", bjVal);
					params1.put("bet_type", "flop");
					QGame.getInstance().DeltaEvent(params1);

					params1.put("account_id", QPlayer.getInstance().accountId);
					params1.put("roomid", QScene.getInstance().roomId);
					params1.put("girlid", QScene.getInstance().girlId);

					QTracking.trackingWithEvents(this, "bet", "bet", params1);
				}
				if (gameControl.isJackpot) {
					String val = NumberUtils.getGapNum(bjVal);
					gameControl.setJandBValue(val, 7);
					((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_REWARDTYPE(QPlayer.getInstance().charid, 2, 0);

					Map<String, Object> params1 = new HashMap<String, Object>();
					params1.put("totalsec", nowTime);
					params1.put("bet_amount", bjVal);
					params1.put("bet_type", "jackpot");
					QGame.getInstance().DeltaEvent(params1);

					params1.put("account_id", QPlayer.getInstance().accountId);
					params1.put("roomid", QScene.getInstance().roomId);
					params1.put("girlid", QScene.getInstance().girlId);

					QTracking.trackingWithEvents(this, "bet", "bet", params1);
				}
			} else if (type == -2) {
				final int second1 = TimerSingleton.second;
				if (!QConfig.getInstance().mTv)
					AnimtionTralat(animivCoin, X, toX, Y, toY);
				gameControl.isFlop = true;
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid, 0, 0, 0, 0);
				Map<String, Object> params1 = new HashMap<String, Object>();

				// The flop label shows twice the ante, e.g. ante 500 shows +1000 as formatted by
				// getGapNum; the request itself carries no amount.
				String anteVal = NumberUtils.getGapNum(player.ante * 2);
				gameControl.SetTVValue(R.id.tvFlopNum, "+" + anteVal);
			} else if (type == -4) {
				if (!QConfig.getInstance().mTv)
					AnimtionTralat(animivCoin, X, toX, Y, toY);
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid, 5, 0, 0, 0);

				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("bet_amount", player.ante);

				Bundle parameters = new Bundle();
				parameters.putInt("bet_amount", player.ante);
				String val = NumberUtils.getGapNum(player.ante);
				// One tag serves both later streets: round 2 fills the turn label, any other round
				// the river label, each with the ante amount.
				if (QScene.getInstance().round == 2) {
					gameControl.SetTVValue(R.id.tvTurnNum, "+" + val);
				} else
					gameControl.SetTVValue(R.id.tvRiverNum, "+" + val);

			}
		}
	}

	/**
	 * Decodes a drawable without density scaling: the raw resource's TypedValue supplies its
	 * density, which becomes the target density.
	 */
	private Bitmap decodeResource(Resources resources, int id) {
		TypedValue value = new TypedValue();
		resources.openRawResource(id, value);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(resources, id, opts);
	}

	/**
	 * Flies five fresh y60-sized coin views in straight lines from (x, y), each start nudged as in
	 * AnimWinnerCion, for 450 ms with 100 ms staggers, so the last lands at 850 ms. At 1550 ms
	 * ResultHandler hides the end image, chip and money text of the result area.
	 */
	void AnimtionTralat(ImageView iv, int x, int toX, int y, int toY) {
		int coninIconId1 = R.drawable.coin_mob_0001;
		int coninIconId2 = R.drawable.coin_mob_0002;
		int coninIconId3 = R.drawable.coin_mob_0003;
		int coninIconId4 = R.drawable.coin_mob_0004;
		int coninIconId5 = R.drawable.coin_mob_0005;
		int[] icon = { coninIconId1, coninIconId2, coninIconId3, coninIconId4, coninIconId5 };
		int posx = x, posy = y;
		for (int i = 0; i < 5; i++) {
			// 起始坐标
			TranslateAnimation animation = new TranslateAnimation(posx, toX, posy, toY);
			posx = (int) (posx + (Math.random() * 10 + 1));
			posy = (int) (posy - (Math.random() * 5 + 2));
			animation.setDuration(450);
			animation.setStartOffset(i * 100);
			final ImageView finaliv = new ImageView(this);
			finaliv.setImageResource(icon[i]);
			this.addContentView(finaliv, new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.y60), getResources().getDimensionPixelOffset(R.dimen.y60)));
			final ImageView finalIv = finaliv;
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finalIv.clearAnimation();
					finalIv.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			animation.cancel();
			finaliv.clearAnimation();
			animation.start();
			finaliv.setAnimation(animation);

		}

		// Posted on ResultHandler so onDestroy's removeCallbacksAndMessages(null) can cancel it
		// before the views go away.
		ResultHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ResultHandler.removeCallbacks(this);

				ImageView ivGameEnd = (ImageView) GameActivity.this.findViewById(R.id.ivGameEnd);
				ImageView ivChip = (ImageView) GameActivity.this.findViewById(R.id.ivChip);
				ivChip.setVisibility(View.INVISIBLE);
				ivGameEnd.setVisibility(View.INVISIBLE);
				TextView tvMoney = (TextView) GameActivity.this.findViewById(R.id.tvGameMoney);
				tvMoney.setVisibility(View.INVISIBLE);
			}
		}, 1550);
	}

	Handler ResultHandler = new Handler();

	/**
	 * Builds a frame animation from a name prefix through AnimFrame and shows it in iv; stop()
	 * before start() makes it restart from the first frame, since AnimationDrawable.start does
	 * nothing while already running.
	 */
	void addAnimCion(ImageView iv, String name, int total, int level, int duration, boolean visivity) {
		AnimationDrawable mAsAlliance = AnimFrame.onCreate(this, name, total, level, duration, visivity);

		iv.setImageDrawable(mAsAlliance);

		mAsAlliance.stop();
		mAsAlliance.start();
	}

	public void BJOnClick(View view) {
		gameControl.updateCheckBJ(view);
	}

	public void UpdateAnteOnClick(View view, int money) {
		gameControl.UpdateAnteOnClick(view, money);
	}

	public void BtnChatFaceClick(View view) {
		chatControl.OnFaceBtnClick(view);
	}

	boolean isClose = false;

	/**
	 * Toggles between stopping and restarting the stream; isClose starts false, so the first press
	 * stops it.
	 */
	public void btnCloseVideoOnClick(View view) {
		isClose = !isClose;
		if (isClose)
			mVideo.stop();
		else
			mVideo.start();
	}

	/**
	 * Leaves the room: a UserExitRoom HTTP request, the logout_room event, the stand-up, leave and
	 * disconnect messages, then gotoLobby. backEvent reads intoRoomTime before the screen changes,
	 * and the socket is closed only after both leave messages are sent.
	 */
	@Override
	public void backLobby() {
		// Zeroing the countdown makes the next runnableBet tick take its finishing branch and stop
		// rescheduling.
		_betTime = 0;
		String _params = "userid=" + QPlayer.getInstance().accountId + "&gcid=" + QScene.getInstance().gcid + "&limitid=" + QScene.getInstance().roomId + "&gametype="
				+ QScene.getInstance().gameType;
		_params = QGame.getInstance().ConcatParams(_params);
		String url_new = QUrlData.mapURLs.get("UserExitRoom");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(url_new, _params, 1, "00669", false);

		// Channel "0" makes parseCmd ignore any later tick commands such as chat.
		QGame.getInstance().mChannel = "0";
		if (gameControl.isAnted)
			SoundAndDisplaySettings.getInstance().playSound(4);
		if (QConfig.getInstance().mTv) {
			FocusMetroManager.getInstance().closeAllDialog();
		}
		backEvent();
		sendExitGame();
		gotoLobby();
		System.gc();

	}

	/**
	 * Shared exit path: clears the TV per-frame callback, sets the network process phase to 1,
	 * closes TV dialogs and calls onPause by hand before switching to LobbyActivity.
	 */
	public void gotoLobby() {
		TimerSingleton.instance().setTvEnterFrame(null);
		((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.SetProcessPhase(1);
		QScene.getInstance().tv_session_log = 1;
		FocusMetroManager.getInstance().closeAllDialog();
		onPause();
		// 返回大厅
		ActivityUtil.changeActivity(this, LobbyActivity.class, true, null);
	}

	/**
	 * Tells the server through sendExitGame, without the HTTP exit request or tracking, then
	 * starts LobbyActivity with CLEAR_TOP and a "type" extra of "1000" and finishes this screen.
	 */
	public void restartGame() {
		sendExitGame();
		((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.SetProcessPhase(1);
		QScene.getInstance().tv_session_log = 1;
		FocusMetroManager.getInstance().closeAllDialog();
		FocusMetroManager.isInMenu = false;
		Intent intent = new Intent(this, LobbyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", "1000");
		startActivity(intent);
		finish();
	}

	/**
	 * 离开房间事件
	 */
	@SuppressWarnings("static-access")
	public void backEvent() {
		// Reports the room stay: totalsec is the seconds since onCreate recorded intoRoomTime,
		// with gameid fixed at 1.
		Map<String, Object> params = new HashMap<String, Object>();
		QPlayer player = QPlayer.getInstance();
		QScene scene = QScene.getInstance();
		int second = TimerSingleton.second;

		params.put("totalsec", (second - intoRoomTime));
		params.put("girlid", scene.girlId);
		params.put("roomid", scene.roomId);
		params.put("gameid", 1);
		params.put("account_id", QPlayer.getInstance().accountId);

		QGame.getInstance().DeltaEvent(params);

		QTracking.trackingWithEvents(this, "logout_room", "logout_room", params);
	}

	/**
	 * Stand up first, then leave the room, then disconnect, so both messages go out before the
	 * socket closes.
	 */
	private void sendExitGame() {
		// 给服务器发站起消息
		((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_STANDUP(QPlayer.getInstance().charid);
		// 给服务器发离座消息
		((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_READY_LEAVE_ROOM(QPlayer.getInstance().charid);

		// 关闭socket
		((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.Disconnect();

	}

	AlertDialog alertDialog = null;

	/**
	 * TV raises the type 14 leave prompt; mobile shows a system AlertDialog, replacing any earlier
	 * one, whose exit button calls backLobby. view is never read, so showTvCustomDialog can pass
	 * null.
	 */
	public void backLobbyOnClick(View view) {

		String strBody = "";
		String strTitle = getString(R.string.com_title_prompt);

		strBody = getString(R.string.mobile_pop_out);

		if (QConfig.getInstance().mTv) {
			this.showTvCustomDialog(14, strTitle, strBody);
		}else{
			
				if (alertDialog != null) {
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					alertDialog = null;
				}
				// Skipped while finishing, since a dialog cannot be attached to a finishing
				// activity's window.
				if(!isFinishing()){
					alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.mobile_pop_out)).setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton(getString(R.string.com_btn_exit), new DialogInterface.OnClickListener() {
	
								public void onClick(DialogInterface dialog, int which) {
									if (alertDialog != null && alertDialog.isShowing()) {
										alertDialog.dismiss();
										alertDialog = null;
									}
									backLobby();
								}
	
							}).setNegativeButton(getString(R.string.com_btn_cancel), null).show();
				}
		}

	}

	public void RankGameOnClick(View view) {
		WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOBBY_RANK, 5);
	}

	public void autoLeaveGame(Boolean model) {
		// 站起
		// 离开座位
		int minLimit = QScene.getInstance().minAnte > 0 ? QScene.getInstance().minAnte * 3 : 150;
		if (QPlayer.getInstance().money >= minLimit && model) {
			// 保持坐下
			return;
		}

		((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_STANDUP(QPlayer.getInstance().charid);
		gameControl.updateSitStatus(false);
		gameControl.ResetBet(false);
	}

	public void updateBaseFocus() {
		gameControl.updateBetFocus();
	}

	/**
	 * userType 0 opens the CONNECTFB window, any other type the friend list.
	 */
	public void friendClick(View view) {
		if (QPlayer.getInstance().userType == 0)
			WindowsManager.getInstance().openWindow(WindowsManager.WinType.CONNECTFB, 0);
		else
			WindowsManager.getInstance().openWindow(WindowsManager.WinType.FRIEND);
	}

	/**
	 * Reason 0 marks a share started by hand; RESP_S2F2C_REQ_WINNER_ID sets the other reasons.
	 */
	public void shareClick(View view) {
		ShareData.getInstance().reason = 0;
		FBShare.getInstance().ShowShareDialog(this);
	}

	public void helpClick(View view) {
		WindowsManager.getInstance().openWindow(WindowsManager.WinType.HELP);
	}

	/**
	 * Each TV menu action opens its own dialog and then closes the level menu.
	 */
	public void onTvHelpClick(View view) {
		TvHelpDialog tvDialog = new TvHelpDialog(this, R.style.Translucent_NoTitle);
		tvDialog.show();
		CloseLevelMenu();
	}

	public void onCloseMenu(View view) {
		gameControl.updateMenuStatus();
	}

	public void openChatClick(View view) {
		chatControl.showChatView();
	}

	public void openGiftClick(View view) {
		TvGiftDialog tvDialog = new TvGiftDialog(this, R.style.Translucent_NoTitle);
		tvDialog.show();
		CloseLevelMenu();
	}

	int leaveGameTime;

	/**
	 * Measures seconds since entering the room for take_off_seat. TV always asks through a type 15
	 * prompt, with a stronger text once a bet is in; mobile asks only when an ante or flop bet is
	 * in, otherwise stands up at once.
	 */
	public void leaveGameOnStandClick(View view) {
		leaveGameTime = TimerSingleton.second;
		final int nowTime = leaveGameTime - intoRoomTime;
		if (QConfig.getInstance().mTv) {
			String strBody = "确定要离座吗？";
			String strTitle = getString(R.string.com_title_prompt);

			if (gameControl.isAnted || gameControl.isFlop) // 已下注
				strBody = getString(R.string.com_pop_texas_seat);
			this.showTvCustomDialog(15, strTitle, strBody);
		} else {
			if (gameControl.isAnted || gameControl.isFlop) // 已下注
			{
				String strBody = "";
				String strTitle = getString(R.string.com_title_prompt);

				strBody = getString(R.string.com_pop_texas_seat);
				CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
				builder.setTitle(strTitle);
				builder.setMessage(strBody);
				builder.setPositiveButton(getString(R.string.com_btn_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						autoLeaveGame(false);
						seatEvent(nowTime, true);
					}
				});
				builder.Create().show();

			} else {
				autoLeaveGame(false);
				seatEvent(nowTime, true);
			}

			Log.v("nowTime seave ======", "" + nowTime);
		}

	}

	public void joinGameOnSitClick(View view) {
		autoJoinGame(false);
	}

	/**
	 * Sits the player down when money reaches the same threshold as autoLeaveGame, else marks them
	 * standing; a manual attempt (model false) in room type 0 with the shop on opens the mall on
	 * tab 1, or the type 12 prompt on TV. take_seat is tracked either way, with seconds since the
	 * last stand-up; before any, leaveGameTime is 0 and the raw TimerSingleton.second is reported.
	 */
	public void autoJoinGame(Boolean model) {
		int time = TimerSingleton.second;
		long nowTime = time - leaveGameTime;
		// 坐下
		int minLimit = QScene.getInstance().minAnte > 0 ? QScene.getInstance().minAnte * 3 : 150;
		if (QPlayer.getInstance().money < minLimit) {

			gameControl.updateSitStatus(false);
			if (!model) {
				if (QScene.getInstance().roomType == 0) {
					if (QConfig.getInstance().mShop != 0) {
						if (QConfig.getInstance().mTv) {
							showTvCustomDialog(12, getString(R.string.com_title_prompt), getString(R.string.com_pop_nochips));
						} else
							WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, 1);
					} else {
						if (QConfig.getInstance().mTv) {
						} else {
						}
					}

				}
			}

		} else {
			// send to SIT
			((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_SITDOWN(QPlayer.getInstance().charid);
			gameControl.updateSitStatus(true);
		}
		seatEvent(nowTime, false);

		Log.v("nowTime ===", "" + nowTime);
	}

	@SuppressWarnings("static-access")
	void seatEvent(long time, boolean isLeave) {

		// Both seat events carry totalsec and account_id, put in before DeltaEvent; isLeave picks
		// take_off_seat or take_seat.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("totalsec", time);
		params.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(params);
		if (isLeave)
			QTracking.trackingWithEvents(this, "take_off_seat", "take_off_seat", params);
		else
			QTracking.trackingWithEvents(this, "take_seat", "take_seat", params);
	}

	// 商城
	public void gotoMallOnClick(View view) {
		// The view's tag is passed unchanged to the mall window as its open argument.
		if (QConfig.getInstance().mShop != 0) {
			Object obj = view.getTag();
			WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, obj);
		}
	}

	public void gotoTvMallOnClick(View view) {
		if (QConfig.getInstance().mShop != 0) {
			Object obj = view.getTag();
			// Here the tag must parse as an int for TvMallDialog.
			TvMallDialog tvDialog = new TvMallDialog(this, R.style.Translucent_NoTitle, Integer.parseInt(obj.toString()));
			tvDialog.show();
			CloseLevelMenu();
		}
	}

	public void TvTipOnClick(View view) {
		TvTipDialog tvDialog = new TvTipDialog(this, R.style.Translucent_NoTitle);
		tvDialog.show();
		CloseLevelMenu();
	}

	public void UpdateJackpot(long num) {
	}

	public void updatePlayerName() {
		gameControl.updateUserName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		PhotoImgUtils imgUtils = PhotoImgUtils.getInstance();
		// 101 is a picked image: its data Uri goes straight to cropping; a pick that returns no
		// data does nothing.
		if (requestCode == 101) {// 取图片
			if (data != null) {
				Uri uri = data.getData();
				imgUtils.crop(this, uri);
			}
		}

		else if (requestCode == 100) {// 调用相机拍照
			// 100 is the camera: only on RESULT_OK with external storage present is the fixed
			// pink_user_photo.jpg under the storage root cropped; without storage a toast is shown
			// instead.
			if (resultCode == RESULT_OK) {
				if (imgUtils.hasSdcard()) {

					File tempFile = new File(Environment.getExternalStorageDirectory(), "pink_user_photo.jpg");
					if (tempFile != null) {
						imgUtils.crop(this, Uri.fromFile(tempFile));
					}
				} else {
					Toast.makeText(this, this.getString(R.string.mobile_pop_fun_photo_nomemcard), Toast.LENGTH_LONG).show();
				}
			}

		} else if (requestCode == 102) {// 取得裁剪后的图片
			try {

				if (data != null) {

					// The cropped image is read from the static PhotoImgUtils.uri, not from data,
					// which only has to be non-null. Any failure while reading or sending is
					// printed and ignored.
					if (PhotoImgUtils.uri != null) {
						Bitmap bitmap = imgUtils.getBitmapFromUri(this, PhotoImgUtils.uri);
						if (bitmap != null)
							imgUtils.sendPhoto(bitmap);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 200) {
			WindowBase wb = WindowsManager.getInstance().getWindow(WindowsManager.WinType.MALL);
			if (wb != null) {
				wb.getClass().getSimpleName();
			}
		} else {
			// Other request codes go to the superclass and then to callbackManager.
			super.onActivityResult(requestCode, resultCode, data);
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * 取消下注
	 */
	public void cancelBetOnClick(View view) {
		// The tag selects the action: -6 withdraws the ante choice, -3 folds, -5 sends DECMONEY
		// with type 7.
		gameControl.ResetBet(false);
		Object obj = view.getTag();
		if (obj != null) {
			int type = Integer.parseInt(obj.toString());
			switch (type) {
			case -6:
				gameControl.isAnted = false;
				gameControl.cardShow(true);
				break;
			case -3:
				SoundAndDisplaySettings.getInstance().playSound(105);
				// A fold after an ante sets discard, so RESP_S2F2C_REQ_WINNER_ID still shows this
				// hand's result even though isAnted is now false.
				if (gameControl.isAnted) {
					gameControl.discard = true;
				}
				gameControl.isAnted = false;
				gameControl.isFlop = false;
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_REQ_GIVEUP_ID(QPlayer.getInstance().charid, 0, 0);
				break;
			case -5:
				((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_C2F2S_REQ_DECMONEY_ID(QPlayer.getInstance().charid, 7, 0, 0, 0);
				break;
			}
		}
	}

	public void ShrinkOnClick(View view) {

		Object obj = view.getTag();
		// The tag says whether the list is currently up; it is read through toString, so a string
		// or a Boolean tag both work, and after the first click it is the Boolean written at the
		// end.
		boolean isList = Boolean.parseBoolean(obj.toString());

		// 头文信息部分
		RelativeLayout rlCardList = (RelativeLayout) this.findViewById(R.id.rlCardList);
		RelativeLayout rlCardInfo = (RelativeLayout) this.findViewById(R.id.rlCardInfo);
		// false drops the list to y80, shows the info header and flips the button with scaleY -1;
		// true moves the list to -y390 above the top, hides the header and restores scaleY 1.
		if (isList == false) {
			int btnY = getResources().getDimensionPixelSize(R.dimen.y80);
			rlCardList.setY(btnY);

			view.setScaleY(-1);
			rlCardInfo.setVisibility(View.VISIBLE);

		} else {
			int btnY = -getResources().getDimensionPixelSize(R.dimen.y390);
			rlCardList.setY(btnY);

			view.setScaleY(1);
			rlCardInfo.setVisibility(View.GONE);
		}
		view.setTag(!isList);
	}

	public void bgOnClick(View view) {
	}

	public void btnOpenChatOnClick(View view) {
		// Marks chat as open, swaps the collapsed chat button for the chat panel and shows the
		// input bar only when mChat is above 0.
		chatControl.chatStatus = true;
		RelativeLayout rlChatInfo = (RelativeLayout) this.findViewById(R.id.rlChatInfo);
		FrameLayout flOpenChat = (FrameLayout) this.findViewById(R.id.flOpenChat);
		rlChatInfo.setVisibility(View.VISIBLE);
		flOpenChat.setVisibility(View.GONE);

		resetView(R.id.chat_bottom_linear, (QConfig.getInstance().mChat > 0));
	}

	public void SetCommandStatus(int id, int type, int status) {
		if (id == 1 && type == 1) {
			gameControl.updateUserInfo();
		}
	}

	public void SetUpdateMoney(int id, int type, int status) {
		if (id == 1 && type == 1) {
			gameControl.updateMoney();
		}
	}

	@Override
	public void exit() {
		super.exit();
		finish();
	}

	private String TAG2 = "testTime";

	// 倒计时
	public void SetTimerStatus(final int id, long delay, long period, final int count) {
		// The countdown runs two seconds short of count, e.g. count 15 gives 13: runnableBet ticks
		// each second from 13 and the circle bar gets 13000 ms, so both end about 13 s later. Any
		// chain already running is removed first so two countdowns never tick at once.
		_betTime = count - 2;
		Log.v(TAG2, "SetTimerStatus:circle" + _betTime + "," + count);
		hBetTime.removeCallbacks(runnableBet);
		hBetTime.postDelayed(runnableBet, 1000);

		int millis = _betTime * 1000;

		gameControl.circleBar.setDuration(millis);
		gameControl.circleBar.rstartCustomAnimation();
	}

	public Runnable runnableBet = new Runnable() {
		@Override
		public void run() {
			// Tracing from 13: each tick decrements and reschedules until a tick finds 1, which
			// finishes; that is 12 decrements at 1..12 s and the finish at 13 s. When count is 3
			// or less the first tick finishes at once.
			if (_betTime > 1) {
				// Counter
				_betTime--;
				hBetTime.postDelayed(this, 1000);
				// At 6 left a TEXT_STATUS with value 5 goes out, which this activity's own
				// receiver passes to gameControl.SetTimeStatus; counts of 8 or below start at 6 or
				// less and never hit this exact value.
				if (_betTime == 6) {
					Intent mIntent = new Intent("TEXT_STATUS");
					mIntent.putExtra("id", 1);
					mIntent.putExtra("type", 1);
					mIntent.putExtra("value", 5);
					TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

				}
				// Below 6 and with the bet panel showing, sound 6 plays on each tick, at 5, 4, 3,
				// 2 and 1 left.
				if (_betTime < 6 && gameControl.isShowBet) {
					SoundAndDisplaySettings.getInstance().playSound(6);
				}
			} else {
				// FINISH
				Intent mIntent = new Intent("VIEW_STATUS");
				mIntent.putExtra("type", 1); // ButtonType
				mIntent.putExtra("round", -1); // ini command
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				hBetTime.removeCallbacks(runnableBet);
			}

		}
	};

	/**
	 * Reloads the head image from QPlayer.headUrl through a new Fresco controller, replacing
	 * whatever the view showed.
	 */
	private void refreshUserHead() {
		SimpleDraweeView ivHeadImg = (SimpleDraweeView) findViewById(R.id.ivHeadImg);
		String path = QPlayer.getInstance().headUrl;
		
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
		ivHeadImg.setController(controller);
	}

	// =============================
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, since both registrations pass no handler, so every branch
			// may touch views directly. Actions are matched by exact string.
			String action = intent.getAction();
			if (action.equals("NETWORK_MESSAGE")) {
				Bundle data = intent.getExtras();
				int msgType = data.getInt("msgType");
				QMessage msg;
				// A message with a byte payload is read little-endian, so every readInt in the
				// RESP handlers assumes that order; one without a payload carries only its type.
				if (data.get("msgData") != null) {
					byte[] msgData = data.getByteArray("msgData");
					msg = new QMessage(msgType, msgData);
					msg.order(ByteOrder.LITTLE_ENDIAN);
				} else
					msg = new QMessage(msgType);

				ProcessNetworkMessage(msg);
			} else if (action.equals("TICK_MESSAGE")) {
				String msgData = intent.getStringExtra("msgData");
				ProcessTickMessage(msgData);
			} else if (action.equals("COMMAND_STATUS")) {
				int id = intent.getIntExtra("id", 0); // CanvasId
				int type = intent.getIntExtra("type", 0); // ButtonType
				int status = intent.getIntExtra("status", 0); // 按钮状态
				SetCommandStatus(id, type, status);
			} else if (action.equals("NET_UPDATEMONEY")) {
				int id = intent.getIntExtra("id", 0); // CanvasId
				int type = intent.getIntExtra("type", 0); // ButtonType
				int status = intent.getIntExtra("status", 0); // 按钮状态
				SetUpdateMoney(id, type, status);
			} 
			else if (action.equals("REFRESH_USER_HEAD")) {
				refreshUserHead();
			}else if (action.equals("VIEW_STATUS")) {
				int type = intent.getIntExtra("type", 0); // ButtonType
				int round = intent.getIntExtra("round", 0); // Round

				gameControl.UpdateBetView(type, round);
			} else if (action.equals("TIMER_STATUS")) {
				int id = intent.getIntExtra("id", 0); // CanvasId
				long delay = intent.getLongExtra("delay", 0); // delay
				long period = intent.getLongExtra("period", 0); // period
				int count = intent.getIntExtra("count", 0); // count
				SetTimerStatus(id, delay, period, count);
			} else if (action.equals("TEXT_STATUS")) {
				int id = intent.getIntExtra("id", 0); // CanvasId
				int type = intent.getIntExtra("type", 0); // type
				int val = intent.getIntExtra("value", 0);
				gameControl.SetTimeStatus(val);
			} else if (action.equals("SHOW_DIALOG")) {
				// A null cancel label means no cancel button, and the close icon is on for every
				// SHOW_DIALOG.
				int error = intent.getIntExtra("ErrorCode", 0);
				String strTitle = intent.getStringExtra("title");
				String strBody = intent.getStringExtra("content");
				ShowDialog(error, strTitle, strBody, getString(R.string.com_btn_confirm), null, true);
			} else if (action.equals("SHOW_TIMEOUT_DIALOG")) {
				// Timeouts use type 9, so they show even over another prompt and their retry
				// button passes errorCode to RequestManager.Retry; a cancel button appears only
				// when isCancel is true.
				int error = 9;
				String strTitle = getString(R.string.com_title_net);
				String code = intent.getStringExtra("errorCode");
				boolean isCancel = intent.getBooleanExtra("isCancel", false);
				String strBody = "Error code :axp" + code + "\n" + getString(R.string.com_pop_sys_connecting_err);
				String strBtnCancel = null;
				if (isCancel)
					strBtnCancel = getString(R.string.com_btn_cancel);
				ShowDialog(error, strTitle, strBody, getString(R.string.com_btn_try), strBtnCancel, false, code);
			} else if (action.equals("SEND_FACE")) {
				String name = intent.getStringExtra("faceName");
				chatControl.sendChatNet(name);
			} else if (action.equals("GIFT_SHOW_END")) {
				GiftEffectView.getInstance().showTop();

			} else if (action.equals("PLAY_VOICE")) {
				// Mutes the stream for time milliseconds, after which muteVideo unmutes it; a zero
				// or missing time leaves sound alone.
				int time = intent.getIntExtra("time", 0);
				if (time > 0) {
					Handler handler = new Handler();
					mVideo.setMute(true);
					handler.postDelayed(muteVideo, time);
				}
			} else if (action.equals("RESETGIFTBTN")) {
				int giftId = intent.getIntExtra("giftId", 0);
				int propId = intent.getIntExtra("propId", 0);
			} else if (action.equals("SHOWGIFTTIPS")) {
				int level = intent.getIntExtra("level", 1);
				int px = intent.getIntExtra("posx", 0);
				int py = intent.getIntExtra("posy", 0);
			} else if (action.equals("ON_CHAT_SEND")) {
				chatControl.sendRoomChat();
			} else if (action.equals("HIDE_VIDEO_LOADING")) {

				// 一定时间内，再次去掉video loading
				Handler handler = new Handler();
				handler.postDelayed(hideVloading, 2000);

			} else if (action.equals("UPDATEPLAYERINFO")) {
				gameControl.updateUserInfo();
			} else if (action.equals("GET_PLAYER_MONEY")) {
				// The money refresh starts on a new thread that issues the HTTP request; the reply
				// comes back through moneyResultHandler.
				new Thread(GetPlayerMoneyTask).start();
			} else if (action.equals("REFRESH_VIPLEVEL")) {
				new Thread(GetPlayerMoneyTask).start();
				gameControl.updateVipLevel();
				if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.MALL)) {
				}
			} else if (action.equals("BUY_PROP")) {
				int error = 10;
				String strTitle = getString(R.string.com_title_prompt);
				// These fields outlive the broadcast: the type 10 prompt's buttons read them when
				// pressed to report the purchase or the cancel.
				propId = intent.getIntExtra("propId", 0);
				propName = intent.getStringExtra("propName");
				price = intent.getIntExtra("price", 0);
				propType = intent.getIntExtra("propType", 0);
				currencyType = intent.getIntExtra("currencyType", 0);
				eveTime = intent.getLongExtra("time", 0);
				
				String res = "";
				// currencyType 1 selects one currency string and any other value the other; it is
				// filled into com_pop_mall_text1 together with the price.
				if (currencyType == 1) {
					res = getString(R.string.com_text_doubi);
				} else {
					res = getString(R.string.com_text_dimond);
				}
				String strBody = getString(R.string.com_pop_mall_text1, price, res);

				String strBtnOK = getString(R.string.com_btn_confirm);
				ShowDialog(error, strTitle, strBody, strBtnOK, getString(R.string.com_btn_cancel), false);
			} else if (action.equals("BUY_VIP_CONFIRM")) {
				String strTitle = context.getString(R.string.com_title_prompt);
				String strBody = context.getString(R.string.com_fun_shop_vip_buy_warning);
				vipInfo = (VipInfo) intent.getSerializableExtra("vipInfo");
				ShowDialog(28, strTitle, strBody, getString(R.string.com_btn_confirm), getString(R.string.com_btn_cancel), true);
			}

			else if (action.equals("SHOW_TV_DIALOG")) {
				int error = intent.getIntExtra("ErrorCode", 0);
				String strTitle = intent.getStringExtra("title");
				String strBody = intent.getStringExtra("content");
				showTvCustomDialog(error, strTitle, strBody);
			}

			else if (action.equals("EXIT_GAME")) {

				// Compares the sender's package name with this app's own; when they differ,
				// including when the extra is missing, the app shows a toast, finishes and ends
				// its process.
				String packageName = intent.getStringExtra("packageName");
				try {
					ApplicationInfo app = TexaspokerApplication.getsInstance().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					String piName = app.packageName;
					if (!piName.equals(packageName)) {
						Toast.makeText(GameActivity.this, "另一个APP在运行,本APP将关闭！", Toast.LENGTH_SHORT).show();
						exit();
						System.exit(0);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			} else if (action.equals("NETWORK_ERROR")) {
				String title = context.getString(R.string.com_title_prompt);
				String content = context.getString(R.string.mobile_loading_err2);
				String errorCode = intent.getStringExtra("errorCode");
				// The empty cancel label leaves only the confirm button, which type 42 wires to
				// gotoLobby.
				ShowDialog(42, title, content, getString(R.string.com_btn_confirm), "", false, errorCode);
			}

		}
	};

	/**
	 * Sends the currency request with a fixed request code; its reply is delivered to
	 * moneyResultHandler rather than to this thread.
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
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * money view. The reply must be a JSON array whose first object has the four currency fields;
	 * totals are bound plus unbound, e.g. 1200 bound and 300 unbound chips give money 1500. A lone
	 * object passes the bracket test but fails the array parse and is only printed.
	 */
	public Handler moneyResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject json = new JSONArray(result).getJSONObject(0);
					QPlayer player = QPlayer.getInstance();
					player.bindMoney = json.getInt("u_bindchip");
					player.unBindMoney = json.getInt("u_unbindchip");
					player.money = player.bindMoney + player.unBindMoney;
					player.bindPinkMoney = json.getInt("u_binddiamond");
					player.unBindPinkMoney = json.getInt("u_unbinddiamond");
					player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
					Log.v("monenyGameActivity", "pinkmoneny=" + player.pinkMoney + "moneny=" + player.money);
					gameControl.updateMoney();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Runnable muteVideo = new Runnable() {
		@Override
		public void run() {
			mVideo.setMute(false);
		}
	};

	/**
	 * Every action but EXIT_GAME is registered with the app's broadcast permission, so only
	 * senders holding it reach the receiver; EXIT_GAME gets its own registration without a
	 * permission.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("NETWORK_MESSAGE");
		myIntentFilter.addAction("COMMAND_STATUS");
		myIntentFilter.addAction("VIEW_STATUS");
		myIntentFilter.addAction("TIMER_STATUS");
		myIntentFilter.addAction("TEXT_STATUS");
		myIntentFilter.addAction("SHOW_DIALOG");
		myIntentFilter.addAction("SHOW_TIMEOUT_DIALOG");
		myIntentFilter.addAction("SEND_FACE");
		myIntentFilter.addAction("GIFT_SHOW_END");
		myIntentFilter.addAction("PLAY_VOICE");
		myIntentFilter.addAction("FILPPER_SHOW_POINT");
		myIntentFilter.addAction("RESETGIFTBTN");
		myIntentFilter.addAction("SHOWGIFTTIPS");
		myIntentFilter.addAction("ON_CHAT_SEND");
		myIntentFilter.addAction("HIDE_VIDEO_LOADING");
		myIntentFilter.addAction("UPDATEPLAYERINFO");
		myIntentFilter.addAction("GET_PLAYER_MONEY");
		myIntentFilter.addAction("REFRESH_VIPLEVEL");
		myIntentFilter.addAction("BUY_PROP");
		myIntentFilter.addAction("BUY_VIP_CONFIRM");
		myIntentFilter.addAction("SHOW_TV_DIALOG");
		myIntentFilter.addAction("REFRESH_USER_HEAD");
		myIntentFilter.addAction("LEVEL_UP");
		myIntentFilter.addAction("NET_UPDATEMONEY");
		myIntentFilter.addAction("TICK_MESSAGE");
		myIntentFilter.addAction("NETWORK_ERROR");

		registerReceiver(mBroadcastReceiver, myIntentFilter, Manifest.permission.BROADCAST, null);
		// EXIT_GAME comes from other apps, with the package name of the app that starts.
		registerReceiver(mBroadcastReceiver, new IntentFilter("EXIT_GAME"));
	}

	/**
	 * Dispatches binary server messages by type code; each handler reads fields in the order the
	 * message lays them out, and codes not listed are ignored.
	 */
	public void ProcessNetworkMessage(QMessage msg) {

		switch (msg.getType()) {
		case 4327216: // 荷官换台
			RESP_S2F2C_CHANGE_DEALER(msg);
			break;
		case 4326153: // 开局
			RESP_S2F2C_START_ID(msg);
			break;
		case 4326244: // 牌局取消
			RESP_S2F2C_GAME_CANCEL(msg);
			break;
		case 4326193:
			RESP_S2F2C_CARD(msg);
			break;
		case 4326149:
			RESP_S2F2C_REQ_CARDINFO_ID(msg);
			break;
		case 4326152:
			RESP_S2F2C_REQ_WINNER_ID(msg);
			break;
		case 4326194: // 奖金池
			RESP_S2F2C_REWARDPOOL(msg);
			break;
		case 4326451: // 中奖广播
			RESP_MSG_S2F2C_AWARD_BROADCAST(msg);
			break;

		// 聊天礼物广播
		case 4342530:
			RESP_MSG_S2F2C_CHAT_GIFT(msg);
			break;
		case 4327431:
			this.MSG_S2F2C_S2F2C_VIP_ENTER_ROOM(msg);
			break;
		case 4327430:
			this.MSG_S2F2C_S2F2C_VIP_EXPIRE(msg);
			break;

		case 4718624:
			RESP_MSG_S2F2C_GIRL2PLAYERGIFT_RET(msg);
			break;

		case 4326452:
			Log.v("test", "20434 QNetwork.MSG_S2F2C_ACTIVITY_ROOM_AWARD_BROADCAST");
			ACTIVITY_ROOM_AWARD_BROADCAST(msg); // 活动房间广播
			break;
		default:

			break;
		}
	}

	/**
	 * A tick carries a JSON array of command objects handled in order; a parse error or a
	 * non-object entry stops the rest of the batch, because the catch is outside the loop.
	 */
	public void ProcessTickMessage(String str) {
		try {
			JSONArray jsonAry = new JSONArray(str);
			JSONObject jsonObject;
			int len = jsonAry.length();
			for (int i = 0; i < len; i++) {
				jsonObject = (JSONObject) jsonAry.opt(i);
				parseCmd(jsonObject);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	void parseCmd(JSONObject obj) throws Exception {
		// Ignored while mChannel is "0", the value backLobby sets on leaving. Command 11's content
		// is a JSON array of strings, each itself a JSON chat record handed to
		// RESP_S2F2C_RES_CHAT.
		if (!QGame.getInstance().mChannel.equals("0")) {
			int cmdid = QGame.getJsonInt(obj, "id");
			switch (cmdid) {
			case 11:
				String str = QGame.getJsonString(obj, "content");
				JSONArray jsonObjArr = new JSONArray(str);
				int len = jsonObjArr.length();
				for (int j = 0; j < len; j++) {
					String s = jsonObjArr.getString(j);
					RESP_S2F2C_RES_CHAT(s);
				}
				break;
			default:
				break;
			}
		}
	}

	// ======================================================================================================================================================
	// Network 同步分界线
	// ========================================================================================================================================================

	// ===========================
	// S2F2C
	/**
	 * 荷官换台
	 * 
	 * @param msg
	 */
	public void RESP_S2F2C_CHANGE_DEALER(QMessage msg) {
		// Reads the new dealer id, then a name field of length 64, and replaces the scene's dealer
		// with them.
		int nGirlId = msg.readInt();
		String sGirlName = msg.readString(64);

		QScene.getInstance().girlId = nGirlId;
		QScene.getInstance().girlName = sGirlName;

		Log.v("parseCard", QScene.getInstance().girlId + " , " + QScene.getInstance().girlName);
	}

	int startGameTime;

	public void RESP_S2F2C_START_ID(QMessage msg) {

		// Start of a hand: the start second is kept for ante tracking, the table view reset, the
		// card log emptied and any result overlay removed.
		startGameTime = TimerSingleton.second;
		gameControl.resertView();

		// 置空
		temp = "";
		if (resultView != null) {
			resultView.hideEffect();
			resultView = null;
		}

	}

	public void RESP_S2F2C_GAME_CANCEL(QMessage msg) {
		CustomToast.showToast(R.string.com_pop_texas_invalid);
		gameControl.ResetBet(false);
		gameControl.resertView();
	}

	public void RESP_S2F2C_CARD(QMessage msg) {

		gameControl.updateGameCard(msg);

	}

	String temp = "";

	public void RESP_S2F2C_REQ_CARDINFO_ID(QMessage msg) {
		// Skips two leading ints, then reads a 1-based card index and the card value; SetCard
		// takes a 0-based slot, so index 1 fills slot 0.
		msg.readInt();
		msg.readInt();
		int index = msg.readInt();
		int num = msg.readInt();
		gameControl.SetCard(index - 1, num);

		gameControl.MaxCardType(); // 最大牌型

		// 显示收到的牌值
		temp += num + " , ";
		// The card line grows with each card until the next hand start, e.g. cards 12 then 40 read
		// "12 , 40 , ".
		TextView textView = (TextView) findViewById(R.id.textCard2);
		textView.setText(temp);

	}

	public void RESP_S2F2C_REQ_WINNER_ID(QMessage msg) {
		GameResult gameResult = GameResult.getInstance();
		// Winner fields are read in wire order and each must be consumed, or every later read in
		// the message shifts.
		gameResult.result = msg.readInt();
		gameResult.playerPatterns = msg.readInt();
		gameResult.dealerPatterns = msg.readInt(); // 荷官牌型
		gameResult.money = msg.readInt(); // 金币收益
		gameResult.bonus = msg.readInt();
		gameResult.jackpot = msg.readInt(); // 奖金池收益
		// total adds coin, bonus and jackpot winnings, e.g. 2000 + 500 + 0 = 2500.
		gameResult.total = gameResult.money + gameResult.jackpot + gameResult.bonus;
		gameResult.vipMoney = msg.readInt(); // vip补偿
		gameResult.playerCount = msg.readInt();
		gameResult.maxCard.clear();
		for (int i = 0; i < 5; i++) {
			// The five best-hand card bytes are kept as signed decimal strings.
			Byte temp = msg.readByte();
			String card = temp.toString();
			gameResult.maxCard.add(card);
		}

		gameResult.bonusType = msg.readInt(); // 分池牌型
		// The experience int that follows is always read to keep the stream aligned, but stored
		// only when levels are enabled.
		gameResult.jackpotType = msg.readInt(); // 奖金池牌型
		// 经验
		if(QConfig.getInstance().mLevel==true)
		gameResult.winExp = msg.readInt();
		else
		msg.readInt();
		if(QConfig.getInstance().versionType==0)
			gameControl.LightMaxCard(gameResult.result);

		gameResult.combo = msg.readInt(); // 连赢
		gameResult.tea = msg.readInt(); // 抽水

		// A positive tea is taken from the total, e.g. 2500 with tea 125 gives 2375; zero or
		// negative tea leaves the total as it is.
		int gameMoney = 0;
		if (gameResult.tea > 0)
			gameMoney = gameResult.total - gameResult.tea;
		else
			gameMoney = gameResult.total;

		// Only a player who anted, or folded after anting, gets the result display, the share
		// prompt and the Texas stand-up check.
		if (gameControl.isAnted || gameControl.discard) {
			Log.v("showresoult", "===" + gameResult.combo);
			if (QConfig.getInstance().mTv)
				ShowTvResult();
			else {
				ShowResult(gameResult.result, gameMoney, gameResult.winExp, gameResult.combo);

			}

			 // Share prompts need sharing on, a third-party id other than "0", the facebook store
			 // user type and a current access token. Reasons are tested in order and the first
			 // match wins: a win of at least 100000 total, pattern 8 or more, bonus type 30 or
			 // more, jackpot type 20 or more; otherwise 0 and no window opens.
			 if (QConfig.getInstance().mShare && !QPlayer.getInstance().thirdId.equals("0") && QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") && AccessToken.getCurrentAccessToken() != null) {
				if (gameResult.result == 1 && gameResult.total >= 100000) {
					ShareData.getInstance().reason = 4;
				} else if (gameResult.playerPatterns >= 8) {
					ShareData.getInstance().reason = 3;
				} else if (gameResult.bonusType >= 30) {
					ShareData.getInstance().reason = 2;
				} else if (gameResult.jackpotType >= 20) {
					ShareData.getInstance().reason = 1;
				} else {
					ShareData.getInstance().reason = 0;
				}

				if (ShareData.getInstance().reason != 0) {
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.SHARE);
				}
			}
			// In Texas the player is stood up after each result when money fell below the seat
			// threshold.
			if (QScene.getInstance().gameType == 1)
				autoLeaveGame(true);
		}

	}

	public void ACTIVITY_ROOM_AWARD_BROADCAST(QMessage msg) {
		// The payload is a JSON array string read from a field of length 1024 and turned into a
		// reward dialog.
		String info = msg.readString(1024);
		ShowActivityReward(info);
	}

	/**
	 * 中奖广播
	 * 
	 * @param msg
	 */
	public void RESP_MSG_S2F2C_AWARD_BROADCAST(QMessage msg) {
		// The award is a comma list of at least five fields: index 4 is a coin count for the
		// animation, index 7 an optional round id (0 with seven fields or fewer). Index 1 equal to
		// "2" marks a reward with index 3 as amount and index 5 as user id; other kinds go to chat
		// as tip text.
		String info = msg.readString(256);
		String[] arr = info.split(",");
		int num = Integer.parseInt(arr[4]);
		int roundid = 0;
		if (arr.length > 7)
			roundid = Integer.parseInt(arr[7]);
		if (num > 0) {
			ShowTipAnim(num);
			SoundAndDisplaySettings.getInstance().playSound(3);
		}
		if (arr[1].equals("2")) {
			int rewardNum = Integer.parseInt(arr[3]);
			int uId = Integer.parseInt(arr[5]);
			ShowTipDialog(rewardNum);
			tipEvent(rewardNum, uId, roundid, QPlayer.getInstance().accountId);
		} else
			chatControl.addTipInfoToList(info);

	}

	/**
	 * 发放奖励事件
	 * 
	 * @param rewardNum
	 * @param id
	 * @param roundid
	 */
	@SuppressWarnings("static-access")
	void tipEvent(int rewardNum, int id, int roundid, int accountId) {
		// Tracked through the application context with the chip reward, its user, round and the
		// local account id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", id);
		params.put("reward_amount", rewardNum);
		params.put("reward_type_new", "chip");
		params.put("round_id", roundid);
		params.put("account_id", accountId);

		QGame.getInstance().DeltaEvent(params);

		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "send_reward", "send_reward", params);
	}

	/**
	 * Opens a new, already showing reward dialog, then adds one row per JSON item: props 1 and 3
	 * use the bundled chip and diamond icons, other ids an icon path looked up by id. A parse
	 * error stops adding but leaves the dialog up.
	 */
	void ShowActivityReward(String info) {
		try {
			rewardDialog = getRewardDialog();
			JSONArray jsonArray = new JSONArray(info);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				int id = QGame.getJsonInt(jsonObject, "propId");
				int num = QGame.getJsonInt(jsonObject, "propNum");
				if (id == 1) {
					int iconId = R.drawable.chips_3;
					rewardDialog.addItem(iconId, num, true);
				} else if (id == 3) {
					int iconId = R.drawable.diamonds_3;
					rewardDialog.addItem(iconId, num, true);
				} else {
					int iconId = PropListData.getInstance().getIcon(id);

					String iconPath = ResourceUrlData.getInstance().getPath(iconId);
					rewardDialog.addItem(iconPath, num, true);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a new reward dialog with one chip row for num.
	 */
	public void ShowTipDialog(int num) {
		rewardDialog = getRewardDialog();

		int iconId = R.drawable.chips_3;
		rewardDialog.addItem(iconId, num, true);
	}

	RewardDialog rewardDialog;

	/**
	 * Builds and shows a fresh dialog on every call and also stores it in rewardDialog; callers
	 * add items after it is visible. On TV the content is scaled to 0.53 and the TV tag shown.
	 */
	public RewardDialog getRewardDialog() {
		rewardDialog = new RewardDialog(this, R.style.dialog_style);
		rewardDialog.setTitle(R.string.com_title_getreward);
		rewardDialog.setContentView(R.layout.dialog_reward_layout);
		if (QConfig.getInstance().mTv) {
			rewardDialog.contentView.findViewById(R.id.tv_reward_tag).setVisibility(View.VISIBLE);
			rewardDialog.contentView.setScaleX((float) 0.53);
			rewardDialog.contentView.setScaleY((float) 0.53);
		}
		rewardDialog.addSunEffect();
		rewardDialog.show(); 
		return rewardDialog;
	}

	ParabolaView parabolaView;

	/**
	 * The ParabolaView is added once with tip_star_ frames; later calls clear it, add num stars
	 * and replay.
	 */
	public void ShowTipStar(int num) {

		if (parabolaView == null) {
			parabolaView = new ParabolaView(GameActivity.this);
			this.addContentView(parabolaView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

			parabolaView.setBitmaps("tip_star_", 10, 4);
			parabolaView.addStar(num, 50);
		} else {
			parabolaView.clear();
			parabolaView.addStar(num, 50);
			parabolaView.showMovie();
		}

	}

	TipAnimSurface tipAnim;

	void ShowTipAnim(int num) {

		// The surface's static screen size is taken from the scene before its first construction;
		// later calls reuse the same surface, clearing and reloading the coin frames before
		// replaying with start().
		if (tipAnim == null) {
			TipAnimSurface.SCREEN_WIDTH = QScene.getInstance().win_w;
			TipAnimSurface.SCREEN_HEIGHT = QScene.getInstance().win_h;
			tipAnim = new TipAnimSurface(getBaseContext());
			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addContentView(tipAnim, lp);

			tipAnim.initBitmap("coin_mob_", 5, 4);
			tipAnim.showAnim(num, 75);
		} else {
			tipAnim.clear();
			tipAnim.initBitmap("coin_mob_", 5, 4);
			tipAnim.showAnim(num, 75);
			tipAnim.start();
		}

	}

	VipInfo vipInfo;

	public void MSG_S2F2C_S2F2C_VIP_EXPIRE(QMessage msg) {
		// The VIP level from the message feeds both the confirm box and the expiry text; the
		// prompt is raised through BaseActivity.instance() with type 29.
		int accountId = msg.readInt();
		int vipLev = msg.readInt();
		
		VipData.getInstance().VipConfirmBombBox(vipLev);

		String body = this.getString(R.string.com_pop_fun_vip_expire, QPlayer.getInstance().name, vipLev);
		BaseActivity.instance().ShowCustomDialog(29,
				TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt), body, TexaspokerApplication.getAppContext().getString(R.string.com_fun_shop_vip_topup), "", true);
	}

	/**
	 * 进房间事件
	 * 
	 * @param msg
	 */
	public void MSG_S2F2C_S2F2C_VIP_ENTER_ROOM(QMessage msg) {
		// Reads the VIP id, the account id and a UTF-8 name field of length 64.
		int _intoRoomTime = TimerSingleton.second;
		msg.readInt();// vipId
		final int m_accountId = msg.readInt();
		final String nickName = msg.readString(64, "UTF-8");
	}

	public void RESP_S2F2C_RES_CHAT(String info) throws JSONException {
		// JSON chat record: userid fills both account and char id. Chat state 1 swaps the text for
		// the no-chat notice, or the TV variant when mTvPayType is 2.
		JSONObject jsonObject = new JSONObject(info);
		int charId = QGame.getJsonInt(jsonObject, "userid");
		int accountId = charId;
		int nChatState = QGame.getJsonInt(jsonObject, "chat");
		String name = QGame.getJsonString(jsonObject, "name");
		String info1 = QGame.getJsonString(jsonObject, "content");
		int vipLev = QGame.getJsonInt(jsonObject, "viplev");

		if (nChatState == 1) {
			info1 = getString(R.string.com_fun_no_chat);
			if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2)
				info1 = getString(R.string.com_fun_no_chat_wocheng);
		}

		chatControl.addTextToList(accountId, charId, name, info1, vipLev);
		chatControl.showChatFlag();

	}

	public void addChatMsg(int accountId, int pId, String pName, String pInfo, int vipLev) {
		chatControl.addTextToList(accountId, pId, pName, pInfo, vipLev);
		chatControl.showChatFlag();
	}

	public void RESP_S2F2C_RES_CHAT(QMessage msg) {
		// The binary chat layout depends on config: an accountId int is present unless
		// mServerVersion equals the compared string, and a VIP level int only when mVIP is on.
		// Both must match the server or the name and text reads shift.
		int nCharId = msg.readInt(), accountId = 0;
		if (!QConfig.getInstance().mServerVersion.equals("0.5.7"))
			accountId = msg.readInt();
		msg.readInt();// anchorid
		msg.readInt();// gamestate
		int nChatState = msg.readInt(); // 发言条件
		String name = msg.readString(64);
		String info = msg.readString(512);

		int vipLev = 0;
		if (QConfig.getInstance().mVIP)
			vipLev = msg.readInt();

		if (nChatState == 1) {
			info = getString(R.string.com_fun_no_chat);

			if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2)
				info = getString(R.string.com_fun_no_chat_wocheng);

		}

		chatControl.addTextToList(accountId, nCharId, name, info, vipLev);
		chatControl.showChatFlag();

	}

	public void RESP_MSG_S2F2C_CHAT_GIFT(QMessage msg) {
		// Gift broadcast fields in wire order; accountId and the trailing VIP level follow the
		// same config rules as chat.
		int giftId = msg.readInt();
		int num = msg.readInt();
		int charId = msg.readInt();
		int accountId = 0;
		if (!QConfig.getInstance().mServerVersion.equals("0.5.7"))
			accountId = msg.readInt();
		msg.readInt();// anchorid
		String playerName = msg.readString(64);

		int dealerId = msg.readInt();
		int channelId = msg.readInt();
		int sendCount = msg.readInt();
		msg.readInt();// giftSrc
		msg.readInt();// msg

		String dealerName = msg.readString(64);
		int giftLevel = msg.readInt(); // 播放等级，仅 channelid 为1时使用
		msg.readInt();// checkType
		int result = msg.readInt(); // 结果

		int vipLev = 0;
		if (QConfig.getInstance().mVIP) {
			vipLev = msg.readInt();
		}
		// result 1 is a delivered gift.
		if (result == 1) {
			String content = playerName + getString(R.string.mobile_fun_chat_giftsend) + dealerName;
			Log.d("gift", "content = " + content);

			// When this player sent it on mobile, the face panel closes and the chat panel opens
			// if it is still collapsed.
			if (charId == QPlayer.getInstance().charid && !QConfig.getInstance().mTv) {
				FrameLayout flOpenChat = (FrameLayout) this.findViewById(R.id.flOpenChat);
				chatControl.hideChatFace();
				if (flOpenChat != null && flOpenChat.getVisibility() == View.VISIBLE) {
					View view = this.findViewById(R.id.btnOpenChat);
					btnOpenChatOnClick(view);
				}
			}

			GiftEffectInfo info = new GiftEffectInfo();
			info.playerId = charId;
			info.accountId = accountId;
			info.playerName = playerName;
			info.giftId = giftId;
			info.num = num;
			info.dealerId = dealerId;
			info.sendCount = sendCount;
			// Channel 2 marks a top gift; only channel 1 carries an effect level, other channels
			// use 0.
			info.isTop = channelId == 2 ? 1 : 0;
			info.g_name = DealerData.getInstance().getDealerName(dealerId);
			info.vipVel = vipLev;
			info.effectLevel = channelId == 1 ? giftLevel : 0;
			info.effectRibbon = GiftData.getInstance().getRibbon(info.giftId);
			Log.v("gift test", "info.effectLevel = " + info.effectLevel + " ,  info.isTop = " + info.isTop);
			if (num == 1) {
				SoundAndDisplaySettings.getInstance().playSound(8);
			} else if (num > 1) {
				SoundAndDisplaySettings.getInstance().playSound(7);
			}
			// Top gifts run the full-screen effect twice, phase 1 now and phase 2 800 ms later,
			// and are left out of the chat list.
			if (info.isTop == 1) {

				full.AnimWinnerCion(20, giftId, 1);
				final int giftid = giftId;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						full.AnimWinnerCion(20, giftid, 2);
					}
				}, 800);

			}
			GiftEffectView.getInstance().addItemData(info);

			if (channelId != 2)
				chatControl.addGiftTextToList(info);

		} else {
			// A failed gift prompts only the sender, matched by account id.
			if (accountId == QPlayer.getInstance().accountId) {
				String giftName = GiftData.getInstance().getInfoByGiftId(giftId).getName();
				ShowDialog(0, getString(R.string.com_title_prompt), getString(R.string.com_fun_gift_text_fail, giftName), getString(R.string.com_btn_confirm), "", false);
			}
		}

	}

	public void RESP_MSG_S2F2C_GIRL2PLAYERGIFT_RET(QMessage msg) {
		// The remaining five fields are consumed only when the first int is 1.
		if (msg.readInt() == 1) {
			msg.readInt();// ret
			msg.readString(64);// p_name
			msg.readInt();// charid
			msg.readInt();// count
			msg.readInt();// gitid
		}
	}

	// 奖金池
	public void RESP_S2F2C_REWARDPOOL(QMessage msg) {
		// The pool comes as two unsigned 32-bit halves, low then high: value = high × 2^32 + low,
		// e.g. high 1 and low 5 give 4294967301. The double arithmetic is exact up to 2^53.
		long int1 = msg.readUnsignedInt();
		long int2 = msg.readUnsignedInt();
		long tempMoney = (long) ((double) int2 * (Math.pow(2, 32)) + (double) int1);
		UpdateJackpot(tempMoney);
	}

	public void RESP_C2F2D_BUYVIP(QMessage msg) {

		msg.readInt();// vipId
		msg.readInt();// accountId
		msg.readInt();// day
		msg.readInt();
		msg.readInt();

		int channel = msg.readInt();
		if (channel == 7)
		{
		}
	}

	public void CloseLevelMenu() {
		gameControl.closeMenu();
	}

	@Override
	public void showTvCustomDialog(final int errorType, final String strTitle, final String strBody) {
		// Maps the type to a FocusMetroManager dialog type (6, 11, 12, 14 and 15; others null) and
		// opens a TvCommonDialog only if none of that type is registered, so repeated requests do
		// not stack.
		FocusMetroManager.DialogType dialogType = null;
		final int eType = errorType;

		if (errorType == 6) {
			dialogType = FocusMetroManager.DialogType.DIALOG_CHANGE_NAME;
		} else if (errorType == 12 || errorType == 11) {
			dialogType = FocusMetroManager.DialogType.DIALOG_LACK_OF_COIN;
		}

		else if (errorType == 14) {
			dialogType = FocusMetroManager.DialogType.DIALOG_BACK_LOBBY;
		} else if (errorType == 15) {
			dialogType = FocusMetroManager.DialogType.DIALOG_STAND_UP;
		}
		if (FocusMetroManager.getInstance().getTvDialog(dialogType) == null) {
			final TvCommonDialog tvDialog = new TvCommonDialog(this, R.style.Translucent_NoTitle, R.layout.tv_dialog_center_bg, dialogType);
			View pView = tvDialog.getParentView();
			((TextView) pView.findViewById(R.id.tvTitle)).setText(strTitle);
			((TextView) pView.findViewById(R.id.tvMessage)).setText(strBody);

			final Activity activity = this;
			tvDialog.setEnterListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvDialog.dismiss();
					// Types 12 and 11 open the TV mall on tabs 1 and 2 when the shop is on; type 6
					// goes to backLobbyOnClick, which on TV raises the type 14 leave prompt.
					if (eType == 12) {
						if (QConfig.getInstance().mShop != 0) {
							SoundAndDisplaySettings.getInstance().playSound(112);
							TvMallDialog tvDialog = new TvMallDialog((Activity) activity, R.style.Translucent_NoTitle, 1);
							tvDialog.show();
							FocusMetroManager.getInstance().closePre(FocusMetroManager.DialogType.DIALOG_MALL);
						}
					} else if (eType == 11) {
						if (QConfig.getInstance().mShop != 0) {
							SoundAndDisplaySettings.getInstance().playSound(112);
							TvMallDialog tvDialog = new TvMallDialog((Activity) activity, R.style.Translucent_NoTitle, 2);
							tvDialog.show();
							FocusMetroManager.getInstance().closePre(FocusMetroManager.DialogType.DIALOG_MALL);
						}

					} else if (eType == 6) {
						backLobbyOnClick(null);
					} else if (eType == 15) {
						// playSound is held at 0 around the stand-up and menu close, and around
						// backLobby for type 14, then set back to 1, silencing TvBaseDialog sounds
						// during those calls.
						TvBaseDialog.playSound = 0;
						autoLeaveGame(false);
						tvDialog.dismiss();
						FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_MENU);
						TvBaseDialog.playSound = 1;
					} else if (eType == 14) {
						TvBaseDialog.playSound = 0;
						backLobby();
						TvBaseDialog.playSound = 1;
					} else if (eType == 24) // 游客转正
					{
						QScene.getInstance().tv_tourists_state = 1;
						backLobby();
					}

				}
			});

			tvDialog.setCancelListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvDialog.dismiss();
				}
			});
			tvDialog.show();
		}

	}

	public void btnDiamondShopOnClick(View view) {
		// Only with the item mall enabled: plays sound 5, opens the mall on tab 4 and tracks
		// store_open with source game.
		if (QConfig.getInstance().mItemMall) {
			SoundAndDisplaySettings.getInstance().playSound(5);
			WindowsManager.getInstance().openWindow(WindowsManager.WinType.MALL, 4);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("source", "game");
			params.put("store_type", "pinkmall");
			params.put("account_id", QPlayer.getInstance().accountId);
			QGame.getInstance().DeltaEvent(params);
			QTracking.trackingWithEvents(_instance, "store_open", "store_open", params);
		}
	}

}
