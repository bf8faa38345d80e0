/*
 * Contract shared by each payment channel: callers set the account, item, cost and currency type,
 * then call Pay, and pass activity results and dismissals on to the implementation.
 */
package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.content.Intent;

public interface IPayment {
	abstract public String getPaymentName();
	abstract public int getPaymentType();

	abstract public void SetAccountId(int p);
	abstract public void SetItemId(int i);
	abstract public int GetAccountId();
	abstract public int GetItemId();
	abstract public void Pay(Activity activity, int channelId, float ptype,String ProductInfo);
	abstract public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	abstract public void onDismiss();
	abstract public void Setcost(int cost);
	abstract public void SetCurrencyType(int type);
}
