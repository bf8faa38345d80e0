/*
 * Holds the details of the current purchase in a lazily created singleton and turns them into
 * analytics events. Callers fill the public fields (item id, order id, comment, cost, currency
 * type, payment name) first. transactionEvent looks the item up in ShopData and sends a nested
 * JSON transaction to DeltaEvent. orderEvent sends a flat map to DeltaEvent and then to tracking
 * as a valid or cancelled order.
 */
package com.wellavio.texaspoker.payment;

import android.content.Context;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ShopData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QPayment {
    private static QPayment instance;

    public int mPaymentItemId = 0;
    public String mComment = "";
    public String mPaymentOrderId = "";
    public int mCost = 0;               // real currency
    public int mCurrencyType = 0;       //real currency type.
    public String mPaymentName = "";

    /**
     * Created on the first call without locking. Every caller shares the same fields, so values
     * from one purchase remain until they are overwritten.
     */
    public static QPayment getInstance(){
        if(instance==null)
            instance = new QPayment();

        return instance;
    }


    public void transactionEvent(){
        int num = ShopData.getInstance().getNum(mPaymentItemId);
        float cost = ShopData.getInstance().getCost(mPaymentItemId);
        int virtualType = ShopData.getInstance().getType(mPaymentItemId);
        ShopData.getInstance().getBouns(mPaymentItemId);
        String virtualCurrencyName = "";
        String transactionName = "IAP an in app purchase";

        // Item type 1 is chips and 2 is diamond. Any other type leaves the name empty and keeps
        // the generic transaction name.
        if(virtualType == 1){
            virtualCurrencyName = "chips";
            transactionName = "BUYING CHIPS";
        }
        else if(virtualType == 2){
            virtualCurrencyName = "diamond";
            transactionName = "BUYING DIAMOND";
        }

        // 1 maps to USD, 2 to CNY and anything else to PSN, the same mapping orderEvent uses.
        String currencyType = "PSN";
        if (mCurrencyType == 1)
            currencyType = "USD";
        else if(mCurrencyType == 2)
            currencyType = "CNY";

        // The shop price is scaled by 100 and truncated to an int, e.g. 2.5 becomes 250.
        float costF = cost * 100;
        int costI = (int)costF;

        try {
            JSONObject json=new JSONObject();

            // Resulting shape: productsSpent.realCurrency holds the currency and scaled amount,
            // and productsReceived.virtualCurrencies is a one-element array wrapping
            // virtualCurrency with the item count.
            JSONArray array1 = new JSONArray();
            JSONObject virtualCurrency = new JSONObject();

            JSONObject object1 = new JSONObject();
            JSONObject object2 = new JSONObject();
            JSONObject realCurrency2 = new JSONObject();
            JSONObject realCurrency = new JSONObject();

            realCurrency.put("realCurrencyType", currencyType);
            realCurrency.put("realCurrencyAmount", costI);
            realCurrency2.put("realCurrency", realCurrency);
            json.put("productsSpent", realCurrency2);

            virtualCurrency.put("virtualCurrencyName", virtualCurrencyName);
            virtualCurrency.put("virtualCurrencyType", "PREMIUM");
            virtualCurrency.put("virtualCurrencyAmount", num);
            object1.put("virtualCurrency", virtualCurrency);
            array1.put(object1);
            object2.put("virtualCurrencies", array1);
            json.put("productsReceived", object2);
            // The order id fills both productID and transactionID.
            json.put("productID", mPaymentOrderId);
            json.put("transactionID", mPaymentOrderId);   //訂單id
            json.put("transactionReceiptSignature", mComment);

            boolean isTabletDevice = isTablet(TexaspokerApplication.getAppContext());
            if (isTabletDevice)
                json.put("platform", "ANDROID_TABLET");
            else
                json.put("platform", "ANDROID_MOBILE");
            json.put("transactionServer", mPaymentName);
            json.put("transactionName", transactionName);  //交易名稱
            json.put("transactionType", "PURCHASE");
            QGame.getInstance().DeltaEvent(json);

            System.out.println("jsonObject==="+json.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static boolean isTablet(Context context) {
        // Masking with 15 keeps the screen-size bits of screenLayout. Sizes 3 (large) and 4
        // (xlarge) count as tablet; 1 (small) and 2 (normal) do not.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }

    public void orderEvent(boolean isOrder){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        int num = ShopData.getInstance().getNum(mPaymentItemId);
        int virtualType = ShopData.getInstance().getType(mPaymentItemId);
        String virtualCurrencyName = "";
        if(virtualType == 1)
            virtualCurrencyName = "chips";
        else if(virtualType == 2)
            virtualCurrencyName = "diamond";

        eventMap.put("account_id", QPlayer.getInstance().accountId);
        eventMap.put("receipt_id", mPaymentOrderId);
        eventMap.put("item_id", mPaymentItemId);
        // Scales the field itself rather than a copy, so a second call without resetting it scales
        // again: 5 becomes 500, then 50000. Zero stays zero. Unlike transactionEvent, the cost
        // here comes from mCost, not from ShopData.
        if(mCost != 0)
            mCost = mCost * 100;
        eventMap.put("cost", mCost);
        eventMap.put("virtual_amount", num);
        eventMap.put("virtual_type", virtualCurrencyName);
        eventMap.put("productID", String.valueOf(mPaymentItemId));
        // DeltaEvent is called before local_currency and reason are added to the map.
        QGame.getInstance().DeltaEvent(eventMap);

        if(mCurrencyType == 1){
            String strLocalCurrency = "USD";
            eventMap.put("local_currency", strLocalCurrency);   //Current currency
        }
        else if(mCurrencyType == 2){
            String strLocalCurrency = "CNY";
            eventMap.put("local_currency", strLocalCurrency);   //Current currency
        }
        else{
            String strLocalCurrency = "PSN";
            eventMap.put("local_currency", strLocalCurrency);   //Current currency
        }

        // false adds a cancellation reason and logs iap_invalid; true logs iap_valid. Both use the
        // application context.
        if (!isOrder) {
            eventMap.put("reason", "The order has been cancelled");
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "iap_invalid", "PAYMENT", eventMap);
        } else {
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "iap_valid", "PAYMENT", eventMap);
        }
    }
}
