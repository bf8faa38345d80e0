/*
 * Lazily created singleton that keeps at most one WindowBase per WinType in a map. openWindow acts
 * only in TV mode, passing the type and parameters to FocusMetroManager. closeWindow removes and
 * dismisses a window and, unless isChangeActivity is set, opens the next window in a fixed
 * sequence chosen from the types still held: announcement, sign, then CONNECTFB or BINDPHONE, then
 * any pending VIP-expiry boxes. closeAll sets that flag and then dismisses and clears every held
 * window.
 */
package com.wellavio.texaspoker.window;

import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.util.HashMap;

public class WindowsManager {
	private static WindowsManager instance = null;

	public static WindowsManager getInstance() {
		if (instance == null)
			instance = new WindowsManager();
		return instance;
	}

	/**
	 * Once true, closeWindow stops chaining to the next window; closeAll sets it.
	 */
	public static boolean isChangeActivity = false;

	private HashMap<WinType, WindowBase> list = new HashMap<WinType, WindowBase>();
	
	public enum WinType {
		ANNOUNCEMENT, SIGN, HISTORY, LOGIN, REGISTER, ACTIVITY, MALL, TIP, UPLOAD, SET, INFOMATION, CHANGENAME, RECORDDETAILS, OPERATIONS,
		MAIL, LOBBY_RANK, PAY, GUIDE, GUIDEREGISTER, HELP, PINKMALL, FRIEND, FRIENDGIFT,BENEFITS,LEVELUP,LEVEL,CONNECTFB,FORGETPWD,INVITEFRIEND,SHARE,BINDPHONE,FORGETBINDPHONE,REVISEPASSWD,VIPPAYMENT,VIPEXPIRE,CASINOHELP
	}

	public void openWindow(WinType winType, Object... param) {
		// Outside TV mode this call has no effect.
		if (QConfig.getInstance().mTv) {
			FocusMetroManager.getInstance().showTvDialog(winType, param);
		}
	}
	
	public WindowBase getWindow(WinType winType) {
		if ((winType != null) && list.containsKey(winType)) {
			return list.get(winType);
		} else
			return null;
	}

	public boolean containWindow(WinType winType) {
		return list.containsKey(winType);
	}

	public int getWindowLen() {
		return list.size();
	}

	public void closeWindow(WinType winType) {
		if (winType != null) {
			if (list.containsKey(winType)) {
				WindowBase windowBase = list.remove(winType);
				if (windowBase != null && windowBase.isShowing())
					windowBase.dismiss();
			}
			
			// The chain runs even when winType was not held. Examples: closing ANNOUNCEMENT while
			// SIGN is held opens SIGN; closing MALL while GUIDE is held opens GUIDE.
			if (!isChangeActivity) {
				if (winType == WinType.ANNOUNCEMENT) {
					if (list.containsKey(WinType.SIGN)) {
						openWindow(WinType.SIGN);
					} else if (list.containsKey(WinType.CONNECTFB)) {
						// The extra argument 1 is passed through to FocusMetroManager as the
						// window parameter.
						openWindow(WinType.CONNECTFB, 1);
					} else if (list.containsKey(WinType.BINDPHONE)) {
						openWindow(WinType.BINDPHONE);
					} else {
						openVipExpire();
					}
				} else if (winType == WinType.SIGN) {
					if (list.containsKey(WinType.CONNECTFB)) {
						openWindow(WinType.CONNECTFB, 1);
					} else if (list.containsKey(WinType.BINDPHONE)) {
						openWindow(WinType.BINDPHONE);
					} else {
						openVipExpire();
					}
				} else {
					if (list.containsKey(WinType.GUIDE)) {
						openWindow(WinType.GUIDE);
					} else if (list.containsKey(WinType.ANNOUNCEMENT)){
						openWindow(WinType.ANNOUNCEMENT);
					}
				}
			}
		}
	}

	public void openVipExpire(){
		int size = QPlayer.getInstance().vipBoxList.size();
		if (size>0) {
			// Walks the list from last to first, opening one VIPEXPIRE window per level and
			// confirming it in VipData. For a list [1, 3], level 3 opens before level 1. The list
			// is cleared afterward so the boxes do not show again.
			for (int i = size-1; i >= 0; i--) {
				int viplev = QPlayer.getInstance().vipBoxList.get(i);
				openWindow(WinType.VIPEXPIRE,viplev);
				
				VipData.getInstance().VipConfirmBombBox(viplev);
			}
			
			QPlayer.getInstance().vipBoxList.clear();
		}
	}
	
	public boolean hasWindowOpen() {
		return (list.size() > 0);
	}

	public void closeAll() {
		// Set before any dismiss, so each window's onDismiss, which calls close and then
		// closeWindow, skips the chaining step.
		isChangeActivity = true;
		int len = list.size();
		if (len > 0) {
			// Walks the enum order and counts len down so the loop stops once every held entry has
			// been visited.
			for (WinType win : WinType.values()) {
				if (list.containsKey(win)) {
					WindowBase windowBase = list.get(win);
					if (windowBase != null && windowBase.isShowing())
						windowBase.dismiss();
					len--;
				}
				if (len == 0) {
					break;
				}
			}
			list.clear();
		}
	}
	
	
}
