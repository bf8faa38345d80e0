package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.game.QGame;

/**
 * Common superclass of the payments. What it holds serves the store payments whose store is not
 * part of this build (alipay, baidu, google, weixin): Pay reports the order as failed and nothing
 * is charged. TvPayment, PaypalPayment and MyCardPayment keep their own fields and methods.
 */
public abstract class BasePayment {
    protected String mStore = "";
    public int mAccountId = 0;
    public int mItemId = 0;
    public int mOrderId ;
    public int mCost = 0;               // real currency
    public int mCurrencyType = 0;       //real currency type.
    public Activity mActivity = null;

    public String getPaymentName() {
        return mStore;
    }
    public int getPaymentType() { return QGame.getInstance().getStoreId(mStore); }
    public void SetAccountId(int p){
        mAccountId = p;
    }
    public void SetItemId(int i) { mItemId = i; }
    public void Setcost(int cost){mCost = cost;}

    public void SetCurrencyType(int type) {
        mCurrencyType = type;
    }

    public int GetAccountId(){
        return mAccountId;
    }
    public int GetItemId(){
        return mItemId;
    }

    /**
     * 没有可用的支付渠道：订单记为未支付（iap_invalid），并提示支付失败。
     */
    public void Pay(Activity activity, int Options, float ptype,String strProductInfo) {
        mActivity = activity;
        mOrderId = Options;
        QEvent.getInstance().orderEvent(false, mOrderId, mItemId, mCost, mCurrencyType);
        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
    }
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDismiss(){}
}
