/*
 * Fills the IPayment contract for a TV payment channel chosen by QConfig.mTvPayType. It stores the
 * account, item, cost and currency type, while Pay, onActivityResult and onDismiss do nothing.
 */
package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.content.Intent;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;

public class TvPayment extends BasePayment implements IPayment {
    private static final int REQUEST_CODE_PAYMENT = 1;
    public int mAccountId = 0;
    public int mItemId = 0;
    /**
     * Has no initializer, so it is 0 unless set from outside.
     */
    public int mOrderId ;
    public int mCost = 0;               // real currency
    public int mCurrencyType = 0;       //real currency type.
    public Activity mActivity = null;

    public TvPayment(Activity activity) {
        mActivity = activity;
    }

    /**
     * Type 1 gives "yeah", 2 gives "wocheng" and anything else an empty name. getPaymentType
     * follows the same choice.
     */
    public String getPaymentName() {
        if(QConfig.getInstance().mTvPayType == 1)
            return "yeah";
        else if(QConfig.getInstance().mTvPayType == 2)
            return "wocheng";
        else
            return "";
    }
    /**
     * Looks up the store id under the same name getPaymentName returns. For any other type it
     * returns 0 without a lookup.
     */
    public int getPaymentType() {
        if(QConfig.getInstance().mTvPayType == 1)
            return QGame.getInstance().getStoreId("yeah");
        else if(QConfig.getInstance().mTvPayType == 2)
            return QGame.getInstance().getStoreId("wocheng");
        else
            return 0;
    }
	public void SetAccountId(int p){
        mAccountId = p;
    }
    public void SetItemId(int i) {
        mItemId = i;
    }
    public void Setcost(int cost){
        mCost = cost;
    }

    public void SetCurrencyType(int type) {
        mCurrencyType = type;
    }

    public int GetAccountId(){
        return mAccountId;
    }
    public int GetItemId(){
        return mItemId;
    }
    public void Pay(Activity activity, int Options, float ptype,String strProductInfo) {
    }
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDismiss(){}
}
