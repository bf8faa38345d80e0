/*
 * Fills the IPayment contract for the paypal channel by storing the account, item, cost and
 * currency type, while Pay, onActivityResult and onDismiss do nothing here. orderEvent reports the
 * stored order to DeltaEvent and then to tracking as a valid or invalid purchase.
 */
package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.content.Intent;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;

import java.util.HashMap;
import java.util.Map;

public class PaypalPayment extends BasePayment implements IPayment {
    private static final int REQUEST_CODE_PAYMENT = 1;
    public int mAccountId = 0;
    public int mItemId = 0;
    /**
     * Has no initializer, so it stays 0 unless set from outside, and orderEvent then reports
     * receipt_id "0".
     */
    public int mOrderId ;
    public int mCost = 0;
    public int mCurrencyType = 0;
    public Activity mActivity = null;

    public PaypalPayment(Activity activity) {
        mActivity = activity;
    }

    public String getPaymentName() {
        return "paypal";
    }
    public int getPaymentType() { return QGame.getInstance().getStoreId("paypal"); }
    public void SetAccountId(int p){
        mAccountId = p;
    }
    public void SetItemId(int i) { mItemId = i; }
    public void Setcost(int cost){mCost = cost;}

    @Override
    public void SetCurrencyType(int type) {
        mCurrencyType = type;
    }

    public int GetAccountId(){
        return mAccountId;
    }
    public int GetItemId(){
        return mItemId;
    }
    public void Pay(Activity activity, int Options, float ptype,String strProductInfo) {}
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
    public void onDismiss(){}

    public void orderEvent(boolean isOrder){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("account_id", QPlayer.getInstance().accountId);
        eventMap.put("receipt_id", String.valueOf(mOrderId));
        eventMap.put("item_id", mItemId);
        eventMap.put("cost", mCost);
        // DeltaEvent is called while the map holds only these four keys; local_currency and reason
        // are added after this call.
        QGame.getInstance().DeltaEvent(eventMap);

        // Currency type 1 maps to USD and 2 to CNY. Any other value, including the default 0, maps
        // to PSN.
        String strLocalCurrency = "PSN";
        if(mCurrencyType == 1)
            strLocalCurrency = "USD";
        else if(mCurrencyType == 2)
            strLocalCurrency = "CNY";
        eventMap.put("local_currency", strLocalCurrency);   //Current currency

        // false sends iap_invalid with a cancellation reason; true sends iap_valid.
        if (!isOrder) {
            eventMap.put("reason", "The order has been cancelled");
            QTracking.trackingWithEvents(mActivity, "iap_invalid", "PAYMENT", eventMap);
        } else {
            QTracking.trackingWithEvents(mActivity, "iap_valid", "PAYMENT", eventMap);
        }
    }
}
