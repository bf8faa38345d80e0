/*
 * Builds analytics event maps for payments and errors. Each map goes to QGame.DeltaEvent and then
 * to QTracking under an event name chosen by the outcome. The account id always comes from the
 * shared QPlayer.
 */
package com.wellavio.texaspoker.game;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.HashMap;
import java.util.Map;

public class QEvent {
	private static QEvent sInstance = null;

	public static QEvent getInstance() {
		if (sInstance == null) {
			sInstance = new QEvent();
		}
		return sInstance;
	}

	/**
	 * 支付成功、失败后的事件
	 */
	public void orderEvent(boolean isOrder, int mOrderId, int mItemId,
			int mCost, int mCurrencyType) {
		Map<String, Object> event = new HashMap<String, Object>();

		event.put("account_id", QPlayer.getInstance().accountId);
		event.put("receipt_id", String.valueOf(mOrderId));
		event.put("item_id", mItemId);
		event.put("cost", mCost);
		// DeltaEvent is called here, before the currency and reason keys are put, so at that
		// moment the map holds only the four keys above.
		QGame.getInstance().DeltaEvent(event);
		String currency;
		// Currency type 1 maps to USD, 2 to CNY, and any other value to PSN.
		if (mCurrencyType == 1) {
			currency = "USD";
			event.put("local_currency", currency);
		} else if (mCurrencyType == 2) {
			currency = "CNY";
			event.put("local_currency", currency);
		} else {
			currency = "PSN";
			event.put("local_currency", currency);
		}
		// A false isOrder adds a reason and is tracked as iap_invalid; true is tracked as
		// iap_valid.
		if (!isOrder) {
			event.put("reason", "The order has been cancelled");
			QTracking.trackingWithEvents(
					TexaspokerApplication.getAppContext(), "iap_invalid",
					"PAYMENT", event);
		} else {
			QTracking.trackingWithEvents(
					TexaspokerApplication.getAppContext(), "iap_valid",
					"PAYMENT", event);
		}
	}

	public void errorCodeEvent(int errorCode) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("account_id", QPlayer.getInstance().accountId);
		event.put("error", errorCode);
		// Read before tracking, but sent as totalsec only for players who are not new.
		int nowTime=TimerSingleton.second;
		QGame.getInstance().DeltaEvent(event);
		if(QPlayer.getInstance().isNew){
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_first_error", "session_first_error", event);
		}else{
			event.put("totalsec", nowTime);
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "session_error", "session_error", event);
		}
	}
	
}
