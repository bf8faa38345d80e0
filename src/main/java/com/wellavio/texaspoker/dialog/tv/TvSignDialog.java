/*
 * Shows the daily sign-in reward dialog for a TV remote. The constructor builds one item view per
 * sign-in day, plus a bonus view for each day that carries a cumulative reward, and reset then
 * styles them from the shared QPlayer singleton's day, loginDay, isSignStatus and getInfoArr.
 * Center or enter, while the player may sign, starts a thread that posts the claim request.
 * signResultHandler writes the JSON reply back into QPlayer, broadcasts a money update when a
 * reward was paid, opens the reward popup and calls reset again. awardList is filled once at
 * construction and feeds that popup.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.SignData;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.SignInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.tv.TvCluesItem;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TvSignDialog extends TvDataDialog {
	LinearLayout llRewards;
	LinearLayout llRewardsItem;
	/**
	 * Guards the claim request: set to 1 before the request thread starts and put back to 0 only
	 * when the reply cannot be parsed, so after a successful claim further presses send nothing.
	 */
	int isGet = 0;
	/**
	 * Holds at most two entries, the current day's reward and the next cumulative bonus, both
	 * computed from QPlayer state when the dialog is built.
	 */
	ArrayList<AwardInfo> awardList = new ArrayList<AwardInfo>();
	SignInfo curInfo;

	public TvSignDialog(Context context) {
		super(context);
	}

	/**
	 * The layout must be set before any parentView lookup, and signOk must be assigned before
	 * initSignUI, because reset may hide it.
	 */
	public TvSignDialog(Activity context, int theme, FocusMetroManager.DialogType dialogType) {
		super(context, theme, dialogType);
		this.setLayoutData(R.layout.tv_dialog_sign, "");
		this.setTitleImg(R.id.ivWindowTitle, R.drawable.signin_icon);
		this.setTitle(R.id.stvTitle, R.string.com_fun_dailyreward_title);

		llRewards = (LinearLayout) parentView.findViewById(R.id.llRewards);
		llRewardsItem = (LinearLayout) parentView
				.findViewById(R.id.llRewardsItem);
		signOk = (TvCluesItem) parentView.findViewById(R.id.tv_sign_ok);

		initSignUI();
	}

	/**
	 * Hidden by reset when isSignStatus is 0; nothing in this class shows it again.
	 */
	TvCluesItem signOk;

	@Override
	public void updateFocus(int keyCode, KeyEvent event,
			DialogInterface dialog) {
		super.updateFocus(keyCode, event, dialog);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Any nonzero isSignStatus counts as claimable here, the same test reset uses.
			if (QPlayer.getInstance().isSignStatus != 0) {// 可领取
				if (isGet == 0) {// 如果没有领奖
					isGet = 1;
					// signResultHandler uses the no-argument Handler constructor, so the reply is
					// delivered on the looper of the thread that built the dialog.
					new Thread(GetSignRewardTask).start();
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Both rows are emptied before dismiss, so no views linger in the dialog after it
			// closes.
			llRewards.removeAllViews();
			llRewardsItem.removeAllViews();
			dismiss();
			break;
		}
	}

	/**
	 * The day reward uses a 1-based index (day 3 reads list.get(2)), while the bonus reads
	 * list.get(loginDay), the entry after loginDay days (loginDay 2 reads the third entry). A null
	 * list leaves both rows empty and skips reset.
	 */
	private void initSignUI() {
		List<SignInfo> list = SignData.getInstance().getList();
		if (list != null) {
			int day = QPlayer.getInstance().loginDay;
			int curd = QPlayer.getInstance().day;

			// A day of 0 or a day past the list size adds no day reward to awardList.
			if (list.size() >= curd && curd > 0) {
				curInfo = list.get(curd - 1);
				awardList.add(new AwardInfo(curInfo.reward_type, curInfo.icon_day_res, curInfo.reward));
			}

			// The bonus entry is added only if that entry's toal_day is nonzero.
			if (list.size() > day) {
				curInfo = list.get(day);
				if (curInfo.toal_day != 0) {
					awardList.add(new AwardInfo(curInfo.add_reward_type,
							curInfo.icon_add_res, curInfo.add_reward));
				}
			}

			for (int i = 0; i < list.size(); i++) {
				SignInfo info = list.get(i);
				// Bonus views are tagged with toal_day and day items with info.id; reset parses
				// both tags back to int for its comparisons.
				if (info.toal_day > 0) {// 创建累积签到视图
					View reward = inflater.inflate(
							R.layout.tv_window_sign_continuous, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = context.getResources()
							.getDimensionPixelSize(R.dimen.y70);
					reward.setLayoutParams(params);
					llRewards.addView(reward);
					reward.setTag(info.toal_day);

					int resId = context.getResources().getIdentifier(
							info.icon_add_res, "drawable",
							context.getPackageName());
					ImageView ivSignIcon = (ImageView) reward
							.findViewById(R.id.ivSignIcon);
					ivSignIcon.setBackgroundResource(resId);

					TextView tvSignDay = (TextView) reward
							.findViewById(R.id.tvSignDay);
					tvSignDay.setText(info.toal_day
							+ context.getString(R.string.com_fun_dailyreward_text_accumulate));

					TextView tvSignReward = (TextView) reward
							.findViewById(R.id.tvSignReward);
					tvSignReward
							.setText(NumberUtils.getGapNumAll(info.add_reward));
				}

				View itemView = inflater
						.inflate(R.layout.tv_window_signin_item, null);
				llRewardsItem.addView(itemView);
				itemView.setTag(info.id);

				// The day label is looked up by name, so id 5 reads the string resource
				// com_fun_dailyreward_text_5.
				int resId = context.getResources().getIdentifier(
						"com_fun_dailyreward_text_" + info.id, "string",
						context.getPackageName());
				int imgResId = context.getResources().getIdentifier(
						info.icon_day_res, "drawable", context.getPackageName());
				ImageView ivSignItem = (ImageView) itemView
						.findViewById(R.id.ivSignItem);
				ivSignItem.setBackgroundResource(imgResId);

				TextView tvSignWeek = (TextView) itemView
						.findViewById(R.id.tvSignWeek);
				tvSignWeek.setText(context.getString(resId));
				TextView tvRewardNum = (TextView) itemView
						.findViewById(R.id.tvRewardNum);
				tvRewardNum.setText(NumberUtils.getGapNumAll(info.reward));
			}

			// Every item starts at status 0; reset leaves past days that are missing from
			// getInfoArr at this status.
			for (int i = 0; i < llRewardsItem.getChildCount(); i++) {
				setRewardStatus(llRewardsItem.getChildAt(i), 0);
			}
			reset();
		}
	}

	/**
	 * Bonus views with tag <= loginDay get status 0 and the rest get 2. Day items after day get 3,
	 * and the day item itself gets 4 when isSignStatus is 0, else 2. Example: day 3, isSignStatus
	 * 1, getInfoArr "1": item 1 becomes 1, item 2 keeps its earlier status, item 3 becomes 2,
	 * later items become 3.
	 */
	void reset() {
		QPlayer player = QPlayer.getInstance();
		ProgressBar pbSignProgress = (ProgressBar) parentView
				.findViewById(R.id.pbSignProgress);
		pbSignProgress.setProgress(player.loginDay);
		if (player.isSignStatus == 0){
			signOk.setVisibility(View.GONE);
		}

		int count = llRewards.getChildCount();
		View item;
		for (int i = 0; i < count; i++) {
			item = llRewards.getChildAt(i);
			int tag = Integer.parseInt(item.getTag().toString());
			if (tag <= player.loginDay) {
				setFlagAddReward(item, 0);
			} else {
				setFlagAddReward(item, 2);
			}
		}

		count = llRewardsItem.getChildCount();
		for (int i = 0; i < count; i++) {
			item = llRewardsItem.getChildAt(i);
			int tag = Integer.parseInt(item.getTag().toString());
			if (tag > player.day) {
				setRewardStatus(item, 3);
			} else if (tag == player.day) {
				if (player.isSignStatus == 0) {
					setRewardStatus(item, 4);
				} else {
					setRewardStatus(item, 2);
				}
			} else {
				// getInfoArr is a comma-separated list of day ids; each part is parsed as an int.
				if (!player.getInfoArr.equals("")) {
					String[] arr = player.getInfoArr.split(",");
					for (int j = 0; j < arr.length; j++) {
						int day = Integer.parseInt(arr[j]);
						if (day == tag)
							setRewardStatus(item, 1);
					}
				}
			}

		}
	}

	/**
	 * Only statuses 0 and 2 are handled, and other values change nothing. The sun effect is hidden
	 * in both cases.
	 */
	void setFlagAddReward(View rewardItem, int status) {
		LinearLayout llFlagGet = (LinearLayout) rewardItem
				.findViewById(R.id.llFlagGet);
		ImageView ivSunEffect = (ImageView) rewardItem
				.findViewById(R.id.ivSunEffect);
		switch (status) {
		case 0:// 可领
			llFlagGet.setVisibility(View.VISIBLE);
			ivSunEffect.setVisibility(View.GONE);
			break;
		case 2:// 不可领
			llFlagGet.setVisibility(View.GONE);
			ivSunEffect.setVisibility(View.GONE);
			break;
		}
	}

	void showAnim(ImageView ivEffect) {
		ivEffect.setVisibility(View.VISIBLE);
		AnimationDrawable animationDrawable = AnimFrame.onCreate(context, "sun_effect_", 15, 4, 100, false);
		if (animationDrawable != null) {
			ivEffect.setImageDrawable(animationDrawable);
			// Stopping before starting restarts the frame animation from its first frame, even
			// when it is already running.
			animationDrawable.stop();
			animationDrawable.start();
		}
	}

	/**
	 * The drawable is cast to AnimationDrawable. Clearing its callback and unscheduling it stops
	 * further frame updates. INVISIBLE keeps the item's layout space.
	 */
	void removeAnim(ImageView imageView) {
		imageView.setVisibility(View.INVISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getDrawable();
		if (animationDrawable != null) {
			animationDrawable.setCallback(null);
			imageView.unscheduleDrawable(animationDrawable);
		}
	}

	/**
	 * 0 is a plain item, 1 a past day already claimed (reward background and flag shown), 2 today
	 * and claimable (lit box with animation), 3 a future day, and 4 today already claimed (like 2
	 * with the flag). Any other value does nothing.
	 */
	void setRewardStatus(View rewardItem, int status) {
		ImageView ivRewardBg = (ImageView) rewardItem
				.findViewById(R.id.ivRewardBg);
		ImageView ivSignBox = (ImageView) rewardItem
				.findViewById(R.id.ivSignBox);
		ImageView ivItemBgLight = (ImageView) rewardItem
				.findViewById(R.id.ivItemBgLight);
		ImageView ivGetFlag = (ImageView) rewardItem
				.findViewById(R.id.ivGetFlag);
		ImageView ivEffect = (ImageView) rewardItem.findViewById(R.id.ivEffect);
		ImageView ivItemBg = (ImageView) rewardItem.findViewById(R.id.ivItemBg);

		switch (status) {
		case 0:
			ivItemBg.setBackgroundResource(R.drawable.frame_get);
			ivSignBox.setVisibility(View.INVISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.un_get_mask);
			ivRewardBg.setVisibility(View.INVISIBLE);
			ivGetFlag.setVisibility(View.INVISIBLE);
			removeAnim(ivEffect);
			break;
		case 1:
			ivItemBg.setBackgroundResource(R.drawable.frame_get);
			ivSignBox.setVisibility(View.INVISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.sigin_light);
			ivRewardBg.setVisibility(View.VISIBLE);
			ivGetFlag.setVisibility(View.VISIBLE);
			removeAnim(ivEffect);
			break;
		case 2:
			ivItemBg.setBackgroundResource(R.drawable.get_bg);
			ivSignBox.setVisibility(View.VISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.sigin_light);
			ivGetFlag.setVisibility(View.INVISIBLE);
			ivRewardBg.setVisibility(View.INVISIBLE);
			showAnim(ivEffect);
			break;
		case 3:// 未开放领取
			ivItemBg.setBackgroundResource(R.drawable.frame_get);
			ivSignBox.setVisibility(View.INVISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.un_get_mask);
			ivRewardBg.setVisibility(View.VISIBLE);
			ivGetFlag.setVisibility(View.INVISIBLE);
			removeAnim(ivEffect);
			break;
		case 4:
			ivItemBg.setBackgroundResource(R.drawable.get_bg);
			ivSignBox.setVisibility(View.VISIBLE);
			ivItemBgLight.setBackgroundResource(R.drawable.sigin_light);
			ivGetFlag.setVisibility(View.VISIBLE);
			ivRewardBg.setVisibility(View.INVISIBLE);
			showAnim(ivEffect);
			break;
		}
	}

	Runnable GetSignRewardTask = new Runnable() {
		@Override
		public void run() {
			QPlayer player = QPlayer.getInstance();
			// The session id is passed through ConcatParams; the URL comes from the
			// GetSignInReward entry of QUrlData.mapURLs.
			String param = "sessionid=" + player.mLoginSession;
			param = QGame.getInstance().ConcatParams(param);
			String url = QUrlData.mapURLs.get("GetSignInReward");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(signResultHandler, url, param, 1,
					"00205",false);
		}
	};

	void updateMoney() {
		Intent mIntent = new Intent("UPDATEPLAYERMONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	public Handler signResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();

			CustomButton button = (CustomButton) parentView
					.findViewById(R.id.btSignReward);
			// The reward button is re-enabled on every reply, parsed or not.
			if (button != null) {
				button.setEnabled(true);
				button.setFocusable(false);
			}

			String result = data.getString("return");
			// A reply with neither bracket is treated as a failure and clears isGet, so a later
			// press can retry.
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					// A missing key throws and is caught. Fields assigned before the throw keep
					// their new values, and isGet is cleared.
					JSONObject json = new JSONObject(result);
					QPlayer player = QPlayer.getInstance();
					player.day = json.getInt("u_day");
					player.loginDay = json.getInt("u_loginday");
					player.getInfoArr = json.getString("is_get");
					player.isSignStatus = json.getInt("is_sign_status");

					if (json.getInt("is_reward") > 0) {
						player.bindMoney = json.getInt("u_bindchip");
						player.unBindMoney = json.getInt("u_unbindchip");
						// Totals are the bound plus unbound amounts; for example, 100 bound and 50
						// unbound chips give money 150.
						player.money = player.bindMoney + player.unBindMoney;
						player.bindPinkMoney = json.getInt("u_binddiamond");
						player.unBindPinkMoney = json
								.getInt("u_unbinddiamond");
						player.pinkMoney = player.bindPinkMoney
								+ player.unBindPinkMoney;
						updateMoney();
					}
					// 显示奖励面板
					TvSignDialog.this.ShowCustomDialog();
					LobbyActivity.instance().showSignPoint(false);
					// reset runs after QPlayer is updated, so the rows reflect the new day,
					// loginDay and isSignStatus.
					reset();
				} catch (Exception e) {
					isGet = 0;
					e.printStackTrace();
				}
			} else {
				isGet = 0;
			}
		}
	};

	/**
	 * Does nothing when awardList is empty; an entry is added to the popup only while resId is
	 * positive.
	 */
	public void ShowCustomDialog() {
		if(awardList.size() > 0){
			SoundAndDisplaySettings.getInstance().playSound(114);
			RewardDialog builder = new RewardDialog(context, R.style.dialog_full_style);
			builder.setTitle(R.string.com_title_getreward);
			builder.setContentView(R.layout.dialog_reward_layout);
			builder.contentView.findViewById(R.id.tv_reward_tag).setVisibility(View.VISIBLE);
			builder.addSunEffect();
			builder.contentView.setScaleX(0.53F);
			builder.contentView.setScaleY(0.53F);
			
			int resId = 0;
			for(int i = 0; i < awardList.size(); i ++){
				AwardInfo awardInfo = awardList.get(i);
				if(awardInfo.icon != null){
					resId = 
							context.getResources().getIdentifier(awardInfo.icon, "drawable", context.getPackageName());
				}
				if(resId > 0){
					builder.addItem(resId,awardInfo.reward,true);
				}
			}
			
			builder.show();
		}
	}
	
	/**
	 * One popup entry: a drawable name resolved at display time and the amount to show.
	 */
	class AwardInfo{

		int type;
		String icon;
		int reward;
		public AwardInfo(int type,String icon,int reward){
			this.type = type;
			this.icon = icon;
			this.reward = reward;
		}
	}
}
