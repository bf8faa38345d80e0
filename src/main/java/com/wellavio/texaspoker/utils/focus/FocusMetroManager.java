/*
 * Routes TV remote key events to the game, lobby or start screen, and keeps the registry of open
 * TV dialogs keyed by DialogType. updateDownFocus performs most actions, such as bet changes,
 * joining a seat and paging back through dealers, and enlarges the target button. updateUpFocus
 * shrinks that button back, commits or cancels the bet, pages forward through dealers and opens
 * exit prompts. The two handlers share the static isInMenu and isInDealer flags and the left/right
 * hold timer in starTime. showTvDialog reuses a dialog already in dialogList or builds one, and
 * the close methods cancel dialogs through that same map.
 */
package com.wellavio.texaspoker.utils.focus;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.tv.TvAnnoDialog;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.dialog.tv.TvCDKDialog;
import com.wellavio.texaspoker.dialog.tv.TvChangNameDialog;
import com.wellavio.texaspoker.dialog.tv.TvInfoDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginChoiceDialog;
import com.wellavio.texaspoker.dialog.tv.TvMailDialog;
import com.wellavio.texaspoker.dialog.tv.TvRankDialog;
import com.wellavio.texaspoker.dialog.tv.TvRecordDetailsDialog;
import com.wellavio.texaspoker.dialog.tv.TvSetDialog;
import com.wellavio.texaspoker.dialog.tv.TvSignDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.moudle.tv.TvDealerItem;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.HashMap;

public class FocusMetroManager {
	/**
	 * Lazily created by getInstance on first use and kept for the life of the process.
	 */
	private static FocusMetroManager instance;

	/**
	 * A key whose value is null marks a sign dialog deferred while the announcement is open. An
	 * empty map lets the back key close the game menu or open the lobby exit prompt.
	 */
	public HashMap<DialogType, TvBaseDialog> dialogList = new HashMap<DialogType, TvBaseDialog>();

	/**
	 * Keys for dialogList. Only the types returned by getDialogTypeByWinType can be built by
	 * showTvDialog, and closePre and closeAllDialog visit dialogs in this declaration order.
	 */
	public enum DialogType {
		/** 菜单对话框 */
		DIALOG_MENU,
		/** 聊天记录对话框 */
		DIALOG_CHAT,
		/** 礼物对话框 */
		DIALOG_GIFT,
		/** 礼物数对话框 */
		DIALOG_GIFT_NUM,
		/** 礼物赠送对话框 */
		DIALOG_GIFT_SEND,
		/** 商店对话框 */
		DIALOG_MALL,
		/** 赠送对话框 */
		DIALOG_MALL_SEND,
		/** 打赏对话框 */
		DIALOG_TIP,
		/** 打赏赠送对话框 */
		DIALOG_TIP_SEND,
		/** 帮助界面 */
		DIALOG_HELP,
		/** 站起提示框 */
		DIALOG_STAND_UP,
		/** 游戏缺少金币提示 */
		DIALOG_LACK_OF_COIN,
		/** 修改名字 */
		DIALOG_CHANGE_NAME,
		/** 游戏返回大厅确认框 */
		DIALOG_BACK_LOBBY,
		/** 通用错误提示框 */
		DIALOG_ERROR_COMMON,
		/** 服务器超时换桌确认框 */
		DIALOG_ERROR_TIMEOUT,
		/** 断线重连 */
		DIALOG_ERROR_CONNECT,
		/** 返回游戏 **/
		DIALOG_BACK_GAME,
		/** 显示新手引导 **/
		DIALOG_SHOW_GUIDE,
		/** 新手引导警告 **/
		DIALOG_GUIDE_WARN,
		/** 网络错误 **/
		DIALOG_NET_ERROR,
		/** 公告 */
		DIALOG_ANNOUNCEMENT,
		/** 签到 */
		DIALOG_SIGN,
		/** 设置 */
		DIALOG_SET,
		/** 邮箱 */
		DIALOG_MAIL,
		/** 邮箱内容 */
		DIALOG_MAIL_CONTENT,
		/** 排行榜 */
		DIALOG_RANK,
		/** 福利 */
		DIALOG_BENEFITS,
		/** 个人信息 */
		DIALOG_INFOMATION,
		/** 战绩详情 */
		DIALOG_RECORDDETAILS,
		/** 登录选择账号 */
		DIALOG_LOGIN_CHOICE_ACCOUNT,
		/** 登录识别二维码 */
		DIALOG_LOGIN_CHOICE_ENTER,
		/** 入场券购买 */
		DIALOG_TICKETS,
		/** 支付方式选择 */
		DIALOG_PAY,
		/** 支付二维码 */
		DIALOG_PAY_QR,
		/** 登录页面 */
		DIALOG_LOGIN,
		/**
		 * 二维码登录二次验证客户端
		 */
		DIALOG_ERROR_LOGIN_CLIENT_VERIFY,
		/**
		 * 注册页面
		 */
		DIALOG_REGISTER,
		/** 生成二维码(注册) */
		DIALOG_REGISTER_CHOICE_ENTER,
		/**
		 * 轮询二维码超时
		 */
		DIALOG_QR_TIMEOUT_COMMON,
		/**
		 * 中途登录的荷官错误
		 */
		DIALOG_ERROR_DEALER_ENTER
	}

	/**
	 * When true, the game key handlers leave the bet buttons alone and act only on the menu.
	 */
	public static boolean isInMenu = false;
	/**
	 * True while lobby focus is on the dealer row and false while it is on the button row. DPAD_UP
	 * and DPAD_DOWN set it in both key handlers.
	 */
	public static boolean isInDealer = true;

	public static FocusMetroManager getInstance() {
		if (instance == null) {
			instance = new FocusMetroManager();
		}
		return instance;
	}

	/**
	 * Time of the first left/right press of a hold, where 0 means no hold is running.
	 * updateUpFocus resets it on left/right, so the elapsed time restarts with each new hold.
	 */
	long starTime = 0;
	long endTime = 0;

	/**
	 * Key handler that ends an action: shrinks the chosen game button and commits or cancels bets.
	 */
	public void updateUpFocus(int keyCode, KeyEvent event) {
		// Does nothing outside TV mode.
		if (!QConfig.getInstance().mTv) {
			return;
		}
		Log.d("FocusMetroManager", "event=" + event.getAction() + " , keyCode=" + keyCode);

		// focusView starts as the current focus, so keys that pick no bet button still shrink
		// whatever is focused.
		if (ActivityUtil.isInGame() && GameActivity.instance() != null) {
			View focusView = GameActivity.instance().getCurrentFocus();
			Log.d("FocusMetroManager", "event=" + event.getAction() + " , keyCode=" + keyCode + ",focusView = " + focusView);
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betUBtn);
				}
				break;
			// The bet is committed here, on this handler, while updateDownFocus only highlights
			// the OK button.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betOKBtn);
					GameActivity.instance().BtnBetOnClick(focusView);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betDBtn);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Ends the hold, so the next left/right press starts timing from zero.
				starTime = 0;
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betLBtn);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				starTime = 0;
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betRBtn);
				}
				break;
			// Outside the menu, back gives up the hand. Inside it, back closes the menu only when
			// no dialog is registered, so an open dialog handles back first.
			case KeyEvent.KEYCODE_BACK:
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betGiveupBtn);
					GameActivity.instance().cancelBetOnClick(focusView);
				} else {
					if (dialogList.size() == 0) {
						GameActivity.instance().onCloseMenu(null);
					}
				}
				break;
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_P:
				// With ticket mode on and zero tickets, the key is ignored and no button is
				// shrunk.
				if (QConfig.getInstance().mTvTicket && QPlayer.getInstance().tvTicket == 0) {
					return;
				}
				GameActivity.instance().onCloseMenu(null);
				break;
			default:
				break;
			}
			// A null focusView is ignored by updateViewFocus.
			updateViewFocus(focusView, false);
		} else if (ActivityUtil.isInLobby()) {
			// Back with no registered dialog opens the exit prompt. The focus switch below still
			// runs.
			if (getInstance().dialogList.size() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
				LobbyActivity.instance().ShowDialogWindow(17, TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt),
						TexaspokerApplication.getAppContext().getString(R.string.mobile_pop_out), "", "", false);
			}
			View focusView = LobbyActivity.instance().getCurrentFocus();
			Log.d("FocusMetroManager", "isInLobby event=" + event.getAction() + " , keyCode=" + keyCode + ",focusView = " + focusView);
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Right paging happens in this handler, while left paging happens in
				// updateDownFocus. Only while the dealer row is active does moving right off item
				// id 104 load page +1.
				if (isInDealer) {
					if (focusView != null && focusView instanceof TvDealerItem) {
						// rightmost dealer item: turn to the next page
						if (focusView.getId() == 100 + 4) {
							LobbyActivity.instance().lobbyControl.updateDealerPage(1);
						}
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Switching rows toggles which container is focusable and moves focus into the new
				// row.
				isInDealer = false;
				updateLobbyFocus();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				isInDealer = true;
				updateLobbyFocus();
				break;
			default:
				break;
			}
		} else if (ActivityUtil.isInStart()) {
			// On the start screen only back is handled, and it opens the exit prompt.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				StartAcitivity.instance().showTvCustomDialog(17, TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt),
						TexaspokerApplication.getAppContext().getString(R.string.mobile_pop_out));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Key handler that performs actions and enlarges the target button. Every action except the
	 * dealer paging is skipped while isInMenu is true.
	 */
	public void updateDownFocus(int keyCode, KeyEvent event) {
		if (!QConfig.getInstance().mTv) {
			return;
		}
		if (ActivityUtil.isInGame() && GameActivity.instance() != null) {
			View focusView = GameActivity.instance().getCurrentFocus();
			Log.d("FocusMetroManager", "isInGame event=" + event.getAction() + " , keyCode=" + keyCode + ",focusView = " + focusView);
			switch (keyCode) {
			// Up and down both go through BJOnClick, which receives the pressed button.
			case KeyEvent.KEYCODE_DPAD_UP:
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betUBtn);
					GameActivity.instance().BJOnClick(focusView);
					updateViewFocus(focusView, true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (!isInMenu) {
					// A player who is not seated joins the table. A seated player only sees the OK
					// button highlighted, and the bet is committed by updateUpFocus.
					if (!QScene.getInstance().isSit) {
						GameActivity.instance().joinGameOnSitClick(null);
					} else {
						focusView = GameActivity.instance().findViewById(R.id.betOKBtn);
						updateViewFocus(focusView, true);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betDBtn);
				    GameActivity.instance().BJOnClick(focusView);
					updateViewFocus(focusView, true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (!isInMenu) {
					// starTime is set on the first press and kept on repeats, so time grows while
					// the key is held. For example, presses at 1000 ms and 1300 ms pass 0 and then
					// 300 to UpdateAnteOnClick.
					if (starTime == 0) {
						starTime = System.currentTimeMillis();
					}
					endTime = System.currentTimeMillis();
					int time = (int) (endTime - starTime);
					focusView = GameActivity.instance().findViewById(R.id.betLBtn);
					GameActivity.instance().UpdateAnteOnClick(focusView,time);
					updateViewFocus(focusView, true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (!isInMenu) {
					if (starTime == 0) {
						starTime = System.currentTimeMillis();
					}
					endTime = System.currentTimeMillis();
					int time = (int) (endTime - starTime);
					focusView = GameActivity.instance().findViewById(R.id.betRBtn);
					GameActivity.instance().UpdateAnteOnClick(focusView,time);
					updateViewFocus(focusView, true);
				}
				break;
			// Only highlights the give-up button; the give-up itself runs in updateUpFocus.
			case KeyEvent.KEYCODE_BACK:
				if (!isInMenu) {
					focusView = GameActivity.instance().findViewById(R.id.betGiveupBtn);
					updateViewFocus(focusView, true);
				}
				break;
			default:
				break;
			}
		} else if (ActivityUtil.isInLobby()) {
			View focusView = LobbyActivity.instance().getCurrentFocus();
			switch (keyCode) {
			// Moving left off dealer item id 100 while the dealer row is active loads page -1.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isInDealer) {
					if (focusView != null && focusView instanceof TvDealerItem) {
						// leftmost dealer item: turn to the previous page
						if (focusView.getId() == 100) {
							LobbyActivity.instance().lobbyControl.updateDealerPage(-1);
						}
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				isInDealer = false;
				updateLobbyFocus();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				isInDealer = true;
				updateLobbyFocus();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs updateLobbyFocus for the current row and then requests focus on the dealer list, so the
	 * lobby opens with focus there.
	 */
	private void initLobbyFocus() {
		if (!QConfig.getInstance().mTv) {
			return;
		}
		updateLobbyFocus();
		View isWatchGame = LobbyActivity.instance().findViewById(R.id.tv_dealer_list);
		isWatchGame.requestFocus();

		View infoView = LobbyActivity.instance().findViewById(R.id.tv_btn_info);
		// Pointing left at itself stops focus at the row's left edge. Right leads to setBtn.
		infoView.setNextFocusLeftId(R.id.tv_btn_info);
		infoView.setNextFocusRightId(R.id.setBtn);

		View mallView = LobbyActivity.instance().findViewById(R.id.tv_lobby_btn_mall);
		// Pointing right at itself stops focus at the row's right edge.
		mallView.setNextFocusRightId(R.id.tv_lobby_btn_mall);
	}

	/**
	 * Keeps focus inside one lobby row by making only that row's container focusable and
	 * requesting focus in it: the dealer list or the info button. It needs the lobby layout
	 * loaded, because the found views are used without null checks.
	 */
	public void updateLobbyFocus() {
		if (isInDealer) {
			RelativeLayout tv_dealer_content = (RelativeLayout) LobbyActivity.instance().findViewById(R.id.tv_dealer_content);
			tv_dealer_content.setFocusable(true);
			View isWatchGame = LobbyActivity.instance().findViewById(R.id.tv_dealer_list);
			isWatchGame.requestFocus();
			RelativeLayout tv_btn_content = (RelativeLayout) LobbyActivity.instance().findViewById(R.id.tv_btn_content);
			tv_btn_content.setFocusable(false);
		} else {
			RelativeLayout tv_dealer_content = (RelativeLayout) LobbyActivity.instance().findViewById(R.id.tv_dealer_content);
			tv_dealer_content.setFocusable(false);

			RelativeLayout tv_btn_content = (RelativeLayout) LobbyActivity.instance().findViewById(R.id.tv_btn_content);
			tv_btn_content.setFocusable(true);

			View infoView = LobbyActivity.instance().findViewById(R.id.tv_btn_info);
			infoView.requestFocus();
		}
	}

	/**
	 * Only the lobby has initial focus setup.
	 */
	public void initFocus() {
		if (ActivityUtil.isInLobby()) {
			initLobbyFocus();
		}
	}

	/**
	 * Shared by both key handlers. A button or checkbox with a select state is toggled instead of
	 * animated. A button with a select group id is toggled and animated. Any other view scales up
	 * on focus and down otherwise.
	 */
	private void updateViewFocus(View view, boolean focus) {
		if (view == null) {
			return;
		}
		if (view instanceof CustomButton) {
			if (((CustomButton) view).hasSelect()) {
				((CustomButton) view).updateSelect(focus);
				return;
			} else if (((CustomButton) view).hasSelectGId()) {
				((CustomButton) view).updateSelect(focus);
			}
		} else if (view instanceof CustomCheckBox) {
			if (((CustomCheckBox) view).hasSelect()) {
				((CustomCheckBox) view).updateSelect(focus);
				return;
			}
		}
		if (focus) {
			Animation animation = AnimationUtils.loadAnimation(ActivityUtil.getCurActivity(), R.anim.scale_big);
			view.startAnimation(animation);
		} else {
			Animation animation = AnimationUtils.loadAnimation(ActivityUtil.getCurActivity(), R.anim.scale_small);
			view.startAnimation(animation);
		}
	}

	/**
	 * If dialogList already holds a non-null dialog for the mapped type, nothing is built or
	 * shown. Window types with no case build nothing, and nothing is shown when no activity is
	 * current.
	 */
	public void showTvDialog(WindowsManager.WinType dialogT, Object... params) {
		TvBaseDialog dialog = null;
		DialogType type = getDialogTypeByWinType(dialogT);
		if (dialogList.containsKey(type)) {
			dialog = dialogList.get(type);
		}
		Activity act = ActivityUtil.getCurActivity();
		if (dialog == null && act != null) {
			switch (dialogT) {
			case ANNOUNCEMENT:
				dialog = new TvAnnoDialog(act, R.style.Translucent_NoTitle_Center, DialogType.DIALOG_ANNOUNCEMENT);
				break;
			case INFOMATION:
				dialog = new TvInfoDialog(act, R.style.Translucent_NoTitle_Center, DialogType.DIALOG_INFOMATION);
				break;
			case CHANGENAME:
				dialog = new TvChangNameDialog(act, R.style.Translucent_NoTitle, DialogType.DIALOG_CHANGE_NAME);
				break;
			case RECORDDETAILS:
				dialog = new TvRecordDetailsDialog(act, R.style.Translucent_NoTitle_Center, DialogType.DIALOG_RECORDDETAILS, params);
				break;
			case SIGN:
				// 在公告打开的情况先记录，关闭之后再开
				if (dialogList.containsKey(DialogType.DIALOG_ANNOUNCEMENT)) {
					dialogList.put(DialogType.DIALOG_SIGN, null);
					return;
				}
				dialog = new TvSignDialog(act, R.style.Translucent_NoTitle_Center, type);
				break;
			case LOGIN:
				dialog = new TvLoginChoiceDialog(act, R.style.Translucent_NoTitle, DialogType.DIALOG_LOGIN_CHOICE_ENTER);
				break;
			case REGISTER:
				dialog = new TvLoginChoiceDialog(act, R.style.Translucent_NoTitle, DialogType.DIALOG_REGISTER_CHOICE_ENTER);
				break;
			case SET:
				dialog = new TvSetDialog(act, R.style.Translucent_NoTitle, DialogType.DIALOG_SET);
				break;
			case MAIL:
				dialog = new TvMailDialog(ActivityUtil.getCurActivity(), R.style.Translucent_NoTitle_Center, DialogType.DIALOG_MAIL);
				break;
			case LOBBY_RANK:
				dialog = new TvRankDialog(ActivityUtil.getCurActivity(), R.style.Translucent_NoTitle_Center, DialogType.DIALOG_RANK, params);
				break;
			case BENEFITS:
				dialog = new TvCDKDialog(ActivityUtil.getCurActivity(), R.style.Translucent_NoTitle_Center, DialogType.DIALOG_BENEFITS);
				break;
			default:
				break;
			}
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	/**
	 * Returns null for window types without a TV dialog. A null key just misses in the HashMap.
	 */
	private DialogType getDialogTypeByWinType(WindowsManager.WinType dialogT) {
		DialogType type = null;
		switch (dialogT) {
		case ANNOUNCEMENT:
			type = DialogType.DIALOG_ANNOUNCEMENT;
			break;
		case INFOMATION:
			type = DialogType.DIALOG_INFOMATION;
			break;
		case CHANGENAME:
			type = DialogType.DIALOG_CHANGE_NAME;
			break;
		case RECORDDETAILS:
			type = DialogType.DIALOG_RECORDDETAILS;
			break;
		case SIGN:
			type = DialogType.DIALOG_SIGN;
			break;
		case LOGIN:
			type = DialogType.DIALOG_LOGIN_CHOICE_ENTER;
			break;
		case REGISTER:
			type = DialogType.DIALOG_REGISTER_CHOICE_ENTER;
			break;
		case SET:
			type = DialogType.DIALOG_SET;
			break;
		case MAIL:
			type = DialogType.DIALOG_MAIL;
			break;
		case LOBBY_RANK:
			type = DialogType.DIALOG_RANK;
			break;
		case BENEFITS:
			type = DialogType.DIALOG_BENEFITS;
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Returns null for a null type, an absent type or the deferred sign placeholder.
	 */
	public TvBaseDialog getTvDialog(DialogType type) {
		TvBaseDialog dialog = null;
		if (type != null && dialogList.containsKey(type)) {
			dialog = dialogList.get(type);
		}
		return dialog;
	}

	/**
	 * Cancels only a showing dialog and leaves its map entry in place; removeDialog drops the
	 * entry.
	 */
	public void closeDialog(DialogType type) {
		if (dialogList.containsKey(type)) {
			TvBaseDialog dialog = dialogList.get(type);
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}

	/**
	 * When the announcement goes and a sign dialog was deferred behind it, the lobby is asked to
	 * fetch the sign data again.
	 */
	public void removeDialog(DialogType type) {
		if (dialogList.containsKey(type)) {
			dialogList.remove(type);
			if (type == DialogType.DIALOG_ANNOUNCEMENT) {
				if (dialogList.containsKey(DialogType.DIALOG_SIGN)) {
					LobbyActivity.instance().getSignData(true);
				}
			}
		}
	}

	/**
	 * Cancels every showing dialog except noClose, in enum order. Their entries stay in
	 * dialogList.
	 */
	public void closePre(DialogType noClose) {
		for (DialogType type : DialogType.values()) {
			if (dialogList.containsKey(type) && type != noClose) {
				TvBaseDialog dialog = dialogList.get(type);
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		}
	}

	/**
	 * len counts the entries still to visit, so the loop can stop early. The map is then cleared,
	 * placeholders included, and playSound is reset even when no dialog was open.
	 */
	public void closeAllDialog() {
		int len = dialogList.size();
		if (len > 0) {
			for (DialogType type : DialogType.values()) {
				if (dialogList.containsKey(type)) {
					TvBaseDialog dialog = dialogList.get(type);
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					len--;
				}
				// For example, with two entries the loop stops right after the second registered
				// type it finds instead of scanning the whole enum.
				if (len == 0) {
					break;
				}
			}
			dialogList.clear();
		}
		TvBaseDialog.playSound = 1;
	}
}
