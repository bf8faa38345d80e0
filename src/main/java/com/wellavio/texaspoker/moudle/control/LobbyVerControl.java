/*
 * Runs the lobby screen of an Activity. It shows or hides the function buttons from QConfig flags,
 * builds the game-type tabs, loads the dealer list and lays it out, and on TV runs the tourist
 * countdown. On TV the constructor also draws button reflections, fills the shared focus tip map
 * and starts reqDealerRunnable on a new thread. That runnable turns the current type into
 * QScene.gameType and posts a GetDealerList request whose reply reaches dealerListHandler. The
 * handler parses the reply into dealerInfoList, sorts it with DealerOnlineTimeComparator and calls
 * SetDealers, which on TV fills up to five TvDealerItem views that updateDealerPage then pages
 * four at a time.
 */
package com.wellavio.texaspoker.moudle.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.TvDealerAdapter;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.data.DealerRankData;
import com.wellavio.texaspoker.data.GameTypeData;
import com.wellavio.texaspoker.data.LimitData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerBaseInfo;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.info.GameTypeIInfo;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.moudle.tv.TvDealerItem;
import com.wellavio.texaspoker.moudle.userinfo.UserInfoView;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.ImageReflect;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LobbyVerControl {
	/**
	 * Every view here is looked up by id on this Activity, so its lobby layout should already be
	 * set when the constructor runs.
	 */
	Activity context;

	// 用户信息控件
	public UserInfoView userInfo;
	// 荷官列表控件
	GridView gvDealerList;
	/**
	 * Assigned only in SetDealers; removeGuideDealer notifies it only when it is non-null.
	 */
	BaseAdapter adapter;
	/**
	 * TV row whose children are the TvDealerItem slots added by SetDealers and refilled by
	 * updateDealerPage.
	 */
	LinearLayout tvDealerList;

	// 玩法栏控件
	RadioGroup rgSelectGame;
	private ArrayList<GameTypeIInfo> tabList;

	MagicTextView tv_cdtxt;

	/**
	 * Null until the first dealer reply is handled, then replaced by a fresh list on each parsed
	 * reply; getTouristsGrilID checks for null, while getDealerInfo and removeGuideDealer assume
	 * it is set.
	 */
	public List<DealerInfo> dealerInfoList;
	/**
	 * When this is 1 at the moment a reply is handled, LobbyActivity.delayJoin runs after the
	 * dealers are laid out.
	 */
	public int enter = 0;
	/**
	 * Starts at 1 and is reset to the first tab's value when tabs are built: a gametype_order when
	 * mShowTabs is 1, otherwise the parsed gametypeList entry, which is used directly as the game
	 * type.
	 */
	int type = 1;
	/**
	 * Size of dealerInfoList taken by SetDealers; getDealerInfo, getTouristsGrilID and the paging
	 * code use it as their bound rather than the list size.
	 */
	public int dealerLen = 0;
	FrameLayout tv_cdCon;

	/**
	 * The friend button is handled on every platform, while view lookups, reflections, tips and
	 * the dealer request run only on TV. The tabs are built last, from GameTypeData when mShowTabs
	 * is 1 and from gametypeList otherwise.
	 */
	public LobbyVerControl(Activity context) {
		this.context = context;
		QConfig config = QConfig.getInstance();
		resetFriendBtn();
		if (QConfig.getInstance().mTv) {
			resetView(R.id.fl_setBtn, config.mSetting);
			resetView(R.id.fl_signBtn, config.mSign);
			resetView(R.id.fl_mailBtn, config.mMail);
			resetView(R.id.fl_benefitsBtn, config.mBenefits);
			userInfo = (UserInfoView) context.findViewById(R.id.userInfo);
			tvDealerList = (LinearLayout) context
					.findViewById(R.id.tv_dealer_list);
			initBtnReflect();
			putTipBtnInFocus();
			// dealerListHandler was created with the Looper of the thread that built this object,
			// so the reply is handled there and not on this new thread.
			new Thread(reqDealerRunnable).start();
		}
		if (QConfig.getInstance().mShowTabs == 1) {
			refreshGameType();
		} else {
			refreshGameTypeNation();
		}
	}

	/**
	 * The last argument is the reflection height passed to ImageReflect. The mall button always
	 * gets a reflection of 90, and each other button gets one of 40 only when its feature flag is
	 * on. The friend button uses the same Facebook-and-token test as resetFriendBtn.
	 */
	private void initBtnReflect() {
		QConfig config = QConfig.getInstance();
		reflectView(R.id.tv_lobby_btn_mall, true, R.id.iv_mall, 90);
		reflectView(R.id.setBtn, config.mSetting, R.id.iv_set, 40);
		reflectView(R.id.btSign, config.mSign, R.id.iv_sign, 40);
		reflectView(R.id.mailBtn, config.mMail, R.id.iv_mail, 40);
		reflectView(R.id.benefitsBtn, config.mBenefits, R.id.iv_benefits, 40);
		if (config.mFriend
				&& QPlayer.getInstance().userType == QGame.getInstance()
						.getStoreId("facebook")
				&& AccessToken.getCurrentAccessToken() != null) {
			reflectView(R.id.btFriend, true, R.id.iv_friend, 40);
		} else {
			reflectView(R.id.btFriend, false, R.id.iv_friend, 40);
		}
		reflectView(R.id.announcementBtn, config.mNotice, R.id.iv_anno, 40);
	}

	
	/**
	 * tvBtnTipList is static and shared, so it is filled only while empty and later calls add
	 * nothing. Because of this, a change to mTvType after the first fill does not add or remove
	 * the notice tip.
	 */
	public void putTipBtnInFocus(){
		if(OnFocusHandler.tvBtnTipList.size()==0){
			OnFocusHandler.tvBtnTipList.put(R.id.setBtn, R.string.web_fun_set_title);	
			OnFocusHandler.tvBtnTipList.put(R.id.btSign, R.string.com_fun_dailyreward_title);
			OnFocusHandler.tvBtnTipList.put(R.id.btFriend, R.string.com_fun_friend_title);
			OnFocusHandler.tvBtnTipList.put(R.id.benefitsBtn, R.string.com_btn_cdk);
			if(QConfig.getInstance().mTvType != 1){
				OnFocusHandler.tvBtnTipList.put(R.id.announcementBtn, R.string.web_tips_btn_notice);
			}
			OnFocusHandler.tvBtnTipList.put(R.id.mailBtn, R.string.web_fun_mail_title);
		}
	}
	
	/**
	 * Must run before updateTCD, because it sets tv_cdtxt, which updateTCD writes to.
	 */
	public void showTouristsCountDown(){
		tv_cdCon = (FrameLayout)context.findViewById(R.id.tv_countdown_con);
		tv_cdCon.setVisibility(View.VISIBLE);
		tv_cdtxt = (MagicTextView)tv_cdCon.findViewById(R.id.tv_countdown);
	}
	
	/**
	 * Shows the time first and then decrements it, so the text trails the stored value by one:
	 * with 60 stored it shows 60 and leaves 59. remainTvTime follows the new value only while it
	 * is still positive.
	 */
	public void updateTCD(){
		tv_cdtxt.setText(DateUtil.formatLongToTimeStr(QScene.getInstance().tv_tourists_time));
		QScene.getInstance().tv_tourists_time--;
		if(QPlayer.getInstance().remainTvTime>0){
			QPlayer.getInstance().remainTvTime = QScene.getInstance().tv_tourists_time;
		}
	}

	/**
	 * Only the children of the lobby root are removed; the root itself stays, and later id lookups
	 * for removed views find nothing.
	 */
	public void clearContentView() {
		ViewGroup viewGroup = (ViewGroup) context.findViewById(R.id.lobby);
		viewGroup.removeAllViews();
	}

	/**
	 * Only direct ImageView children are touched, and each one must hold a BitmapDrawable because
	 * of the cast. Their bitmaps are recycled while the views stay attached.
	 */
	public void clearViewGroup(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i) instanceof ImageView) {
				ImageView img = (ImageView) viewGroup.getChildAt(i);
				BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
				Bitmap bmp = drawable.getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
	}
	
	/**
	 * With ticket mode on and time left, this seeds the countdown from remainTvTime and registers
	 * a per-frame callback. Each frame ticks down through updateTCD. At zero the callback clears
	 * remainTvTime, unregisters itself, closes all dialogs and asks LobbyActivity to show its
	 * window. In any other case the countdown container is hidden.
	 */
	public void initTvRemainTime(){
		if(QConfig.getInstance().mTvTicket&&QPlayer.getInstance().remainTvTime>0){
			QScene.getInstance().tv_tourists_time = QPlayer.getInstance().remainTvTime;
			showTouristsCountDown();
			TimerSingleton.instance().setTvEnterFrame(new TimerSingleton.IEnterFrame() {
				
				@Override
				public void onEnterFrame(){
					if(QScene.getInstance().tv_tourists_time>0){
						updateTCD();
					}else{	
						QPlayer.getInstance().remainTvTime = 0;
						TimerSingleton.instance().setTvEnterFrame(null);
						FocusMetroManager.getInstance().closeAllDialog();
						LobbyActivity.instance().showWindow();
					}
				}
			});
		}else{
			tv_cdCon = (FrameLayout)context.findViewById(R.id.tv_countdown_con);
			tv_cdCon.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one tab per gametypeList entry, and each entry must be a numeric string. The first
	 * entry becomes type and is the only tab checked. Keys 2 and 4 are disabled with tab_d. For
	 * example, {"3","1","2"} gives type 3, with "3" checked and "2" greyed out.
	 */
	public void refreshGameTypeNation() {
		if (rgSelectGame != null) {
			rgSelectGame.removeAllViews();
			if (QConfig.getInstance().gametypeList != null) {
				for (int i = 0; i < QConfig.getInstance().gametypeList.length; i++) {
					if (i == 0) {
						type = Integer
								.parseInt(QConfig.getInstance().gametypeList[0]);
					}

					String tabKey = QConfig.getInstance().gametypeList[i];
					CustomRadio radioBtn = new CustomRadio(context);
					radioBtn.InitCustomRadio(R.drawable.tab_p,
							R.drawable.tab_n, R.drawable.tab_s);
					// The label is the string resource mapped in tabMap, and keys outside 1 to 4
					// have no entry.
					radioBtn.InitText(tabMap.get(tabKey),
							context.getResources().getDimensionPixelSize(
									R.dimen.textsize_45px));
					radioBtn.InitSize(
							context.getResources().getDimensionPixelSize(
									R.dimen.y400),
							context.getResources().getDimensionPixelSize(
									R.dimen.y65));
					radioBtn.setButtonDrawable(android.R.color.transparent);

					rgSelectGame.addView(radioBtn);
					radioBtn.setTag(tabKey);
					radioBtn.setChecked(i == 0);

					if (Integer.parseInt(tabKey) == 2
							|| Integer.parseInt(tabKey) == 4) {
						radioBtn.setEnabled(false, R.drawable.tab_d);
					}
				}
			}
		}
	}

	/**
	 * Tab labels are picked by langId: 3 gives the cn name, 2 the en name, and anything else the
	 * tw name. Each tab is tagged with gametype_order, but the player's saved gameType is matched
	 * against gametype_id.
	 */
	public void refreshGameType() {
		if (rgSelectGame != null) {
			boolean isChecked = false;
			tabList = GameTypeData.getInstance().getList();
			rgSelectGame.removeAllViews();
			if (tabList != null) {
				for (int i = 0; i < tabList.size(); i++) {
					GameTypeIInfo gameTypeIInfo = tabList.get(i);
					if (i == 0) {
						type = gameTypeIInfo.gametype_order;
					}
					String name = "";
					if (QScene.getInstance().langId == 3) {
						name = gameTypeIInfo.gametype_name_cn;
					} else if (QScene.getInstance().langId == 2) {
						name = gameTypeIInfo.gametype_name_en;
					} else {
						name = gameTypeIInfo.gametype_name_tw;
					}
					CustomRadio radioBtn = new CustomRadio(context);
					radioBtn.InitCustomRadio(R.drawable.tab_p,
							R.drawable.tab_n, R.drawable.tab_s);
					radioBtn.InitText(name,
							context.getResources().getDimensionPixelSize(
									R.dimen.textsize_45px));
					radioBtn.InitSize(
							context.getResources().getDimensionPixelSize(
									R.dimen.y400),
							context.getResources().getDimensionPixelSize(
									R.dimen.y65));
					radioBtn.setButtonDrawable(android.R.color.transparent);

					rgSelectGame.addView(radioBtn);

					radioBtn.setTag(gameTypeIInfo.gametype_order);

					// When the player already has a game type, the tab with that gametype_id is
					// checked. Otherwise tabs with gametype_is_show 1 are checked. isChecked is
					// set whenever a tab is checked, so the fallback below runs only when none is.
					if (QPlayer.getInstance().gameType != 0) {
						if (QPlayer.getInstance().gameType == gameTypeIInfo.gametype_id) {
							radioBtn.setChecked(true);
							isChecked = true;
						}

					} else {
						if (gameTypeIInfo.gametype_is_show == 1) {
							radioBtn.setChecked(true);
							isChecked = true;
						} else {
							radioBtn.setChecked(false);
						}
					}
				}

				// 没有选中项时默认选中第一个
				if (!isChecked) {
					((CustomRadio) rgSelectGame.getChildAt(0)).setChecked(true);
				}
			}
		}
	}

	private void setGridView() {

	}

	/**
	 * With tabs on, type is a gametype_order that GameTypeData.getId turns into the id the server
	 * expects. Without tabs, type is already the game type. The result is stored in
	 * QScene.gameType, where SetDealers' guide check and later code read it.
	 */
	Runnable reqDealerRunnable = new Runnable() {

		@Override
		public void run() {
			int langId = QScene.getInstance().langId;
			if(QConfig.getInstance().mShowTabs == 1){
				//棋牌输入的是gametype_id
				int id = GameTypeData.getInstance().getId(type);
				QScene.getInstance().gameType = id;
			}else{
				QScene.getInstance().gameType = type;
			}
			
			String url = QUrlData.mapURLs.get("GetDealerList");
			String param = QGame.getInstance().ConcatParams(
					"langtype=" + langId + "&gametype="
							+ QScene.getInstance().gameType);
			VolleyRequest v = new VolleyRequest();
			v.addRequset(dealerListHandler, url, param, 1, "00203", true);
		}
	};

	/**
	 * The loading overlay is hidden before parsing, so it goes away even when the reply is
	 * rejected or fails to parse.
	 */
	Handler dealerListHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			final RelativeLayout flLoad = (RelativeLayout) context.findViewById(R.id.flLoadDealer);
			if(flLoad!=null){
				flLoad.setVisibility(View.GONE);
				((VideoLoading) context.findViewById(R.id.vlLoadDealer)).stop();
			}
			
			
			// The body must parse as a JSON array. If that parse fails, the exception is caught
			// before dealerInfoList is replaced, so the previous list stays in use. A failure
			// partway through the loop leaves the new, partly filled list in place, and SetDealers
			// is not called.
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONArray json = new JSONArray(result);
					int len = json.length();
					JSONObject jsonObject = null;
					Log.v("dealerInfoList", "dealerInfoList==" + len);

					dealerInfoList = new ArrayList<DealerInfo>();
					for (int i = 0; i < len; i++) {
						jsonObject = (JSONObject) json.opt(i);

						DealerInfo dealerInfo = new DealerInfo();

						dealerInfo.roomType = QGame.getJsonInt(jsonObject,
								"room_type");
						// On TV only room_type 0 dealers are kept; elsewhere, dealers with a
						// non-zero room type need showActivityRoom.
						if (QConfig.getInstance().mTv
								&& dealerInfo.roomType != 0) {
							continue;
						}

						// 活动房仅在 showActivityRoom 开启时显示
						if (dealerInfo.roomType != 0
								&& !QConfig.getInstance().showActivityRoom) {
							continue;
						}

						dealerInfo.gcId = QGame.getJsonInt(jsonObject, "d_gcid");
						dealerInfo.grilId = QGame.getJsonInt(jsonObject,
								"d_girlid");

						// A grilId of 0 becomes 1000 here, so on the comparator's idForRank
						// tie-break such a dealer sorts after, for example, grilId 7 (1000 - 7 >
						// 0).
						dealerInfo.idForRank = dealerInfo.grilId == 0 ? 1000
								: dealerInfo.grilId;

						dealerInfo.langType = QGame.getJsonInt(jsonObject,
								"d_langType");
						dealerInfo.gameType = QGame.getJsonInt(jsonObject,
								"d_gameType");
						// 视讯荷官桌号/源
						dealerInfo.table = QGame.getJsonString(jsonObject,
								"table");
						dealerInfo.videoProvider = QGame.getJsonString(
								jsonObject, "provider");
						dealerInfo.voiceRoomId = QGame.getJsonInt(jsonObject,
								"voice");
						// 当前荷官开启的房间id列表(返回的是逗号分隔的String，转成数组)
						dealerInfo.roomList = QGame.getJsonString(jsonObject,
								"d_roomid").split(",");
						// Any non-zero is_line counts as online; online dealers sort ahead of
						// offline ones.
						dealerInfo.isLine = QGame.getJsonInt(jsonObject,
								"is_line") != 0 ? true : false;
						dealerInfo.startTime = QGame.getJsonString(jsonObject,
								"d_starttime");
						dealerInfo.endTime = QGame.getJsonString(jsonObject,
								"d_endtime");
						dealerInfo.activityId = QGame.getJsonInt(jsonObject,
								"activity_id");

						// The first entry of d_roomid must be numeric: "12,15" gives limit id 12,
						// while a blank or text entry throws and ends processing of the whole
						// reply.
						int limitId = Integer.parseInt(dealerInfo.roomList[0]);
						dealerInfo.limitInfo = LimitData.getInstance()
								.getLimitData(limitId);
						// Dealers whose grilId has no DealerData entry return false and are left
						// out of the list, though their rank is still looked up.
						boolean bool = SetDealerName(dealerInfo);
						/***** 荷官排位赛用 *****/
						dealerInfo.rankId = DealerRankData.getInstance()
								.getRankById(dealerInfo.grilId);
						/*** end **/
						if (bool)
							dealerInfoList.add(dealerInfo);

					}

					// Sorting happens before the guide dealer is inserted, so the guide stays at
					// index 0.
					Collections.sort(dealerInfoList,
							new DealerOnlineTimeComparator());

					// 插入指引荷官
					if (QPlayer.getInstance().isNew
							&& !QConfig.getInstance().mTv
							&& QScene.getInstance().gameType == 1) {
						// An empty list also gets the guide dealer.
						if (dealerInfoList.isEmpty() || !dealerInfoList.get(0).isNew) {
							// A blank DealerInfo stands for the guide; removeGuideDealer takes it
							// out again by checking isNew at index 0.
							DealerInfo guideDealer = new DealerInfo();
							guideDealer.isNew = true;
							dealerInfoList.add(0, guideDealer);
						}
					}

					SetDealers();
					if (enter == 1) {
						LobbyActivity.instance().delayJoin();
					}

					Log.v("count", "count ========" + dealerInfoList.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	};

	/**
	 * totalDealerPage is the ceiling of dealerLen / 4: 9 dealers give 2 + 1 = 3 pages. On TV the
	 * first five dealers get views, so page p later shows indices 4p to 4p+4, and its fifth slot
	 * repeats the first dealer of the next page.
	 */
	private void SetDealers() {
		dealerLen = dealerInfoList.size();
		int pictureType = 0;
		if(QConfig.getInstance().mShowTabs == 1){
			int id = GameTypeData.getInstance().getId(type);
			pictureType = GameTypeData.getInstance().getPictureType(id);
		}
		if (QConfig.getInstance().mTv) {
			totalDealerPage = dealerLen / 4 + (dealerLen % 4 == 0 ? 0 : 1);
			context.getResources().getDimensionPixelSize(R.dimen.y413);
		} else {
			
			if(QConfig.getInstance().mShowTabs == 1){
				//根据PictureType取ItemView的尺寸
				if(pictureType == 2){
					context.getResources().getDimensionPixelSize(R.dimen.y850);
				}else{
					
					context.getResources().getDimensionPixelSize(R.dimen.y348);
				}
			} else {
				context.getResources().getDimensionPixelSize(R.dimen.y348);
			}
		}

		if (QConfig.getInstance().mTv) {
			for (int i = 0; i < 5; i++) {
				if (i < dealerLen) {
					TvDealerItem di = new TvDealerItem(context, i);
					di.updateData(dealerInfoList.get(i), i, dealerLen);
					tvDealerList.addView(di);
				}
			}
			// Focus is set up only after the items are added, so the new views take part in it.
			FocusMetroManager.getInstance().initFocus();
		} else {
			if (QConfig.getInstance().mTv) {
				adapter = new TvDealerAdapter(context, gvDealerList,
						dealerInfoList);
			}
			gvDealerList.setAdapter(adapter);
		}
	}

	/**
	 * Zero-based page shown in tvDealerList; together with totalDealerPage it bounds
	 * updateDealerPage.
	 */
	int curDealerPage = 0;
	int totalDealerPage = 0;

	/**
	 * direc is -1 to go back and 1 to go forward. At either end this only refocuses the first
	 * slot. Otherwise it moves a page and refills all five slots from index page*4.
	 */
	public void updateDealerPage(int direc) {

		if (direc == -1 && curDealerPage == 0) {
			if (dealerLen > 0) {
				tvDealerList.getChildAt(0).requestFocus();
			}
			return;
		}

		if (direc == 1 && curDealerPage >= totalDealerPage - 1) {
			if (dealerLen > 0) {
				tvDealerList.getChildAt(0).requestFocus();
			}
			return;
		}

		// Any page before the last holds at least 4p+5 dealers, so the backward branch can fill
		// all five slots without a bound check. Paging needs at least five dealers, which is also
		// how many slots SetDealers created.
		curDealerPage += direc;
		int index = curDealerPage * 4;
		for (int i = 0; i < 5; i++) {
			int curInd = index + i;
			TvDealerItem d = (TvDealerItem) tvDealerList.getChildAt(i);
			// Going back from page 2 to page 1 fills indices 4 to 8 and focuses slot 4, which
			// shows index 8, the dealer that was first on the page just left.
			if (direc == -1) {
				d.updateData(dealerInfoList.get(curInd), curInd, dealerLen);
				d.setVisibility(View.VISIBLE);
				if (i == 4) {
					Animation hyperspaceJumpAnimation = AnimationUtils
							.loadAnimation(context, R.anim.tv_dealer_scale_big);
					tvDealerList.getChildAt(i).startAnimation(
							hyperspaceJumpAnimation);
					tvDealerList.getChildAt(i).requestFocus();
				}
			} else {
				// Going forward to the last page with 9 dealers puts index 8 in slot 0 and hides
				// slots 1 to 4.
				if (curInd < dealerLen) {
					d.updateData(dealerInfoList.get(curInd), curInd, dealerLen);
					d.setVisibility(View.VISIBLE);
					if (i == 0) {
						tvDealerList.getChildAt(0).requestFocus();
					}
				} else {
					d.setVisibility(View.GONE);
				}
			}
		}
	}

	// 荷官列表排序：在线状态、活动、排位、开始时间
	public class DealerOnlineTimeComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			DealerInfo dl = (DealerInfo) o1;
			DealerInfo dr = (DealerInfo) o2;

			// Order rules: online dealers come before offline ones. For an online dl, the
			// higher activityId comes first, because dr - dl is negative when dl is larger (5 vs 2
			// gives -3). Ties go to the lower rankId, then the earlier startTime. If either grilId
			// is 0, idForRank decides instead of startTime. For an offline dl, startTime decides,
			// then rankId.
			if (dl.isLine != dr.isLine) {
				return dl.isLine ? -1 : 1;
			}
			// startTime is compared as text, so its string format decides the order. Equal
			// startTimes fall back to idForRank, and activityId is compared by subtraction.
			int initial = dl.isLine ? dr.activityId - dl.activityId == 0 ? dl.rankId == dr.rankId ? dl.startTime
					.compareTo(dr.startTime) == 0 ? dl.idForRank - dr.idForRank
					: dl.grilId == 0 || dr.grilId == 0 ? dl.idForRank
							- dr.idForRank : dl.startTime.compareTo(dr.startTime)
					: Integer.valueOf(dl.rankId).compareTo(dr.rankId)
					: dr.activityId - dl.activityId
					: dl.startTime.compareTo(dr.startTime) == 0 ? Integer.valueOf(dl.rankId).compareTo(dr.rankId)
					: dl.startTime.compareTo(dr.startTime);
			return initial;
		}
	}

	public void removeGuideDealer() {
		// Only a guide dealer at index 0 is removed. On TV the dealers are views, with no adapter.
		if (dealerInfoList.size() > 0 && dealerInfoList.get(0).isNew) {
			dealerInfoList.remove(0);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ids that are not found in the layout are ignored, so the caller need not check which
	 * platform's buttons exist.
	 */
	public void resetView(int viewId, boolean flag) {
		View view = context.findViewById(viewId);

		if (viewId == R.id.fl_friendBtn) {
			/** friendbtn 单独处理 **/
		} else {
			if (view != null) {
				if (flag) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	/** friendbtn单独处理 **/
	public void resetFriendBtn() {
		if (QConfig.getInstance().mFriend) {
			if (QPlayer.getInstance().userType == QGame.getInstance()
					.getStoreId("facebook")
					&& AccessToken.getCurrentAccessToken() != null) {
				if (QConfig.getInstance().mTv) {
					resetView(R.id.fl_friendBtn, true);
				} else {
					resetView(R.id.btFriend, true);
				}
			} else if (QPlayer.getInstance().userType == 0) {
				resetView(R.id.btFriend, true);
			} else {
				if (QConfig.getInstance().mTv) {
					resetView(R.id.fl_friendBtn, false);
				}
			}
		} else {
			if (QConfig.getInstance().mTv) {
				resetView(R.id.fl_friendBtn, false);
			}
		}
	}

	/**
	 * When flag is set, the view is drawn to a bitmap and backView receives its cut reflection of
	 * height reflectH. backView must resolve in either case, because both branches use it.
	 */
	void reflectView(int viewId, boolean flag, int reflectId, int reflectH) {
		View view = context.findViewById(viewId);
		ImageView backView = (ImageView) context.findViewById(reflectId);

		if (flag) {
			backView.setVisibility(View.VISIBLE);
			backView.setImageBitmap(ImageReflect.createCutReflectedImage(
					ImageReflect.convertViewToBitmap(view), 0, reflectH));
		} else {
			backView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only on TV. pinkMoney goes to tvDaimond and money to tvChip, both formatted by
	 * NumberUtils.getGapNum, and a missing text view is skipped.
	 */
	public void updatePlayerMoney() {

		if (QConfig.getInstance().mTv) {
			QPlayer player = QPlayer.getInstance();
			TextView tvDaimond = (TextView) context.findViewById(R.id.tvDaimond);
			TextView tvChips = (TextView) context.findViewById(R.id.tvChip);
			if (tvDaimond != null) {
				tvDaimond.setText(NumberUtils.getGapNum(player.pinkMoney));
			}
			if (tvChips != null) {
				tvChips.setText(NumberUtils.getGapNum(player.money));
			}

		}
	}

	/**
	 * Does nothing unless userInfo was found, which happens only on TV. The first_login tag is
	 * shown only for userType 0 and must exist in the layout.
	 */
	public void updatePlayerInfo() {
		QPlayer player = QPlayer.getInstance();
		if (userInfo != null) {
			userInfo.GetHead(player.headUrl);
			userInfo.limitLen = false;
			userInfo.UpdatePlayerInfos();
			updatePlayerMoney();

			FrameLayout firstTag = (FrameLayout) context
					.findViewById(R.id.first_login);
			firstTag.setVisibility((player.userType == 0 ? View.VISIBLE
					: View.GONE));
		}
	}

	/**
	 * userInfo must be set, which means the constructor ran in TV mode.
	 */
	public void updateVipLevel() {
		userInfo.updateVipLev();
	}

	public void updateUserName() {
		userInfo.limitLen = false;
		userInfo.updatePlayerName();
	}

	/**
	 * Linear search through DealerData, where the first entry with the same id fills the name,
	 * Chinese name and image id.
	 */
	boolean SetDealerName(DealerInfo di) {

		List<DealerBaseInfo> datas = DealerData.getInstance().getList();
		for (int i = 0; i < datas.size(); i++) {
			DealerBaseInfo dbi = datas.get(i);
			if (di.grilId == dbi.id) {
				di.girlName = dbi.getDealerName();
				di.cnName = dbi.name_cn;
				di.imgId = dbi.getMobilelinkId();
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches only the first dealerLen entries in sorted order and returns null when no grilId
	 * matches.
	 */
	public DealerInfo getDealerInfo(int id) {
		DealerInfo dI = null;
		for (int i = 0; i < dealerLen; i++) {
			dI = dealerInfoList.get(i);
			if (dI.grilId == id) {
				return dI;
			}
		}
		return null;
	}

	/**
	 * Maps gametypeList keys to the resource ids of the tab labels used by refreshGameTypeNation.
	 */
	private HashMap<String, Integer> tabMap = new HashMap<String, Integer>() {

		{
			put("1", R.string.mobile_ui_lobby_banner_texas);
			put("3", R.string.mobile_ui_lobby_banner_show);
			put("2", R.string.mobile_ui_lobby_banner_starz);
			put("4", R.string.mobile_ui_lobby_banner_coming);
		}

	};

	/**
	 * Returns the first dealer in sorted order with a non-zero grilId and room type 0. It returns
	 * 0 before any reply is handled or when no dealer qualifies.
	 */
	public int getTouristsGrilID() {
		if (dealerInfoList != null) {
			for (int i = 0; i < dealerLen; i++) {
				DealerInfo d = dealerInfoList.get(i);
				if (d.grilId != 0 && d.roomType == 0) {
					return d.grilId;
				}
			}
		}
		return 0;
	}

}
