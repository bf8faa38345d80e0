/*
 * Runs a MyCard purchase in two server steps. Pay records the order (channel id as order id,
 * lowercased product info, amount) and builds a GetAuthCode task. That task posts a SHA-256-hashed
 * form from makePostDataByGetAuthCode to the billing auth URL; on ReturnCode 1 it stores AuthCode
 * and calls UpdateOrder. UpdateOrder and FinishOrder send MD5-signed requests through
 * VolleyRequest, and their replies land in handerUpdateOrder and handerFinishOrder, where only the
 * finish reply raises the order event and a balance-refresh broadcast. These callbacks read the
 * fields set by the setters and Pay, so those fields must be set before the replies arrive.
 */
package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardPayment extends BasePayment implements IPayment {
    /**
     * Created anew by each Pay call, since an AsyncTask instance can be executed at most once.
     */
    private GetAuthCode dosync;
	private static final int REQUEST_CODE_PAYMENT = 1;
	public String TAG = "MyCardPayment";
	public int mAccountId = 0;
	public int mItemId = 0;
	public String mItemInfo = "";
	public int mOrderId = 0;
	public int mCost = 0;               // real currency
	public int mCurrencyType = 0;       //real currency type.
	public Activity mActivity = null;
	public float mMoney = 0;
	private int sandboxIndex = 0;
	/**
	 * Filled from the auth response in GetAuthCode.onPostExecute. makePostDataByTradeQuery reads
	 * it, so a query built before then sends an empty code.
	 */
	private String AuthCode="";
	/**
	 * Order id as text, written by makePostDataByGetAuthCode and used both as FacTradeSeq and
	 * inside the hash.
	 */
	private String TradeSeq = "";
	private boolean SandBoxMode=false;     //true 測試帳戶 > false 正式環境


	/**
	 * Merchant service id and hash key, both copied from the application in the constructor. Key
	 * only enters the hash string and is never sent as its own field.
	 */
	private String FacServiceId ="";
	private String Key = "";
	public String Currency = "TWD";

	public MyCardPayment(Activity activity){
		// Run mode 1 selects the live environment. Any other value, including 0, selects sandbox.
		// The flag goes into both the form and the hash.
		if (QConfig.getInstance().mRunMode == 1) {
			SandBoxMode=false;
		} else  {
			SandBoxMode=true;
		}


		mActivity = activity;
		FacServiceId = TexaspokerApplication.getsInstance().mMyCardFacServiceId;
		Key = TexaspokerApplication.getsInstance().mMyCardKey;
	}


	@Override
	public String getPaymentName(){return "mycard";}
	@Override
	public int getPaymentType(){return QGame.getInstance().getStoreId("mycard");}
	@Override
	public void SetAccountId(int p) { mAccountId = p; }
	@Override
	public void SetItemId(int i) { mItemId = i; }
	@Override
	public void Setcost(int cost){mCost = cost;}

	@Override
	public void SetCurrencyType(int type) {
		mCurrencyType = type;
	}

	@Override
	public int GetAccountId() { return mAccountId; }
	@Override
	public int GetItemId() { return mItemId; }

	@Override
	public void Pay(Activity activity, int channelId, float money,String Info) {
		// mOrderId later names the order in UpdateOrder and in the finish event, and mItemInfo is
		// kept lowercased.
		mActivity = activity;
		mItemInfo = Info.toLowerCase();
		mOrderId = channelId;
		mMoney= money;
		// The boolean passed here is ignored by the GetAuthCode constructor.
		dosync = new GetAuthCode(SandBoxMode);

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onDismiss() {}


	/**
	 * Receives the game server's reply to UpdateOrder. It only logs the "return" string and
	 * swallows any exception.
	 */
	public Handler handerUpdateOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String result = msg.getData().getString("return");
				Log.i("BillingUpdateMycard", result);
			} catch (Exception e) {
				e.getStackTrace();
			}

		}

	};

	/**
	 * Receives the reply to FinishOrder and treats any delivered message as success. It reports
	 * the order with the stored order id, item, cost and currency type, then broadcasts
	 * GET_PLAYER_MONEY.
	 */
	public Handler handerFinishOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String result = msg.getData().getString("return");
				QEvent.getInstance().orderEvent(true, mOrderId, mItemId,mCost,mCurrencyType);

				Intent mIntent = new Intent("GET_PLAYER_MONEY");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

				Log.i("BillingFinishMycard", result);
			} catch (Exception e) {
				e.getStackTrace();
			}

		}

	};


	/**
	 * Builds "FacTradeSeq" + "1" + an int in 0..9999. For example, Math.random() 0.4567 gives 4567
	 * and "FacTradeSeq14567", so the result is 13 to 16 characters long.
	 */
	public String Random_FacTradeSeq(){//產生 FacTradeSeq ,長度限制為 30
		String FacTradeSeq;
		int minimum = 1;
		int maximum = 10000;
		double seed = Math.random();
		FacTradeSeq = "FacTradeSeq"+ minimum +(int)(seed * maximum);
		return FacTradeSeq;

	}

	private List<NameValuePair> makePostDataByGetAuthCode(int channelId, float Money,String ItemInfo) {

		List<NameValuePair> kvPair = new ArrayList<NameValuePair>();

		// The order id becomes FacTradeSeq. An int renders as at most 11 characters, so the
		// over-30 branch below is never taken, and neither branch changes the value.
		TradeSeq = String.valueOf(channelId);

		Log.e("Random_FacTradeSeq",TradeSeq );

		if( TradeSeq.length() > 30 ){
			Log.e("Random_FacTradeSeq","> 30" );
		}else{
			Log.e("Random_FacTradeSeq","<= 30" );
		}

		kvPair.add(new BasicNameValuePair("FacServiceId", FacServiceId));
		kvPair.add(new BasicNameValuePair("FacTradeSeq", TradeSeq));
		kvPair.add(new BasicNameValuePair("CustomerId", "0"));
		kvPair.add(new BasicNameValuePair("ProductName", ItemInfo));
		// The amount is truncated, not rounded: 149.9 is sent as "149", and the same truncated
		// value is hashed below.
		kvPair.add(new BasicNameValuePair("Amount", String.valueOf((int)Money)));
		kvPair.add(new BasicNameValuePair("Currency", Currency));
		kvPair.add(new BasicNameValuePair("TradeType", "1"));
		// Sent as "true" or "false", the same text that string concatenation puts into the hash.
		kvPair.add(new BasicNameValuePair("SandBoxMode", String.valueOf(SandBoxMode)));

		// The hash input is these values concatenated in a fixed order with the key last. Here the
		// product name is URL-encoded and lowercased (so an escape like %E5 becomes %e5), unlike
		// the raw ProductName field. Any change to a sent value has to be mirrored in this string.
		String temp = FacServiceId + TradeSeq + "10" + URLEncoder.encode(ItemInfo).toLowerCase()+ String.valueOf((int)Money) +Currency + SandBoxMode + Key;
		kvPair.add(new BasicNameValuePair("Hash", Encrypt(temp).toLowerCase()));
		kvPair.add(new BasicNameValuePair("PaymentType", ""));
		kvPair.add(new BasicNameValuePair("ItemCode", ""));

		Log.e(TAG,"makePostDataByGetAuthCode:"+ kvPair.toString());
		return kvPair;
	}


	/**
	 * Only meaningful after GetAuthCode has stored AuthCode.
	 */
	private List<NameValuePair> makePostDataByTradeQuery() {

		List<NameValuePair> kvPair = new ArrayList<NameValuePair>();


		kvPair.add(new BasicNameValuePair("AuthCode", AuthCode));
		kvPair.add(new BasicNameValuePair("SandBoxMode", String.valueOf(SandBoxMode)));

		Log.e(TAG,"makePostDataByTradeQuery:"+ kvPair.toString());
		return kvPair;
	}

	/**
	 * Returns the SHA-256 digest of the string's bytes in the default charset (UTF-8 on Android)
	 * as 64 lowercase hex characters, or null if the algorithm is unavailable.
	 */
	public String Encrypt (String strSrc){
		MessageDigest md = null;
		String strDes = null;
		byte[] bt = strSrc.getBytes();
		try{

			md = MessageDigest.getInstance("SHA-256");
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
		}catch(NoSuchAlgorithmException e){
			return null;
		}

		if(strDes != null){
			Log.e("Encrypt","" + strDes);
		}else{
			Log.e("Encrypt","NULL" );
		}
		return strDes;
	}
	public String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF turns the signed byte into 0..255, so -1 prints as "ff" rather
			// than "ffffffff". A single digit gets a leading zero (5 becomes "05"), which keeps
			// two characters per byte.
			tmp = (Integer.toHexString( bts[i] & 0xFF ));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}
	/**
	 * Posts the form from makePostDataByGetAuthCode to the URL mapped under BillingAuthMycard. The
	 * URL is read when the task object is created.
	 */
	class GetAuthCode extends AsyncTask<List<NameValuePair>, Integer, String> {

		String Url = QUrlData.mapURLs.get("BillingAuthMycard");
		public GetAuthCode(boolean isTest) {}

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			Log.e("URL",Url);
			String strResult = null;
			try {
				HttpClient client = new DefaultHttpClient(); // apache 提供的API
				HttpPost post = new HttpPost(Url);           // Type Post

				// AsyncThread参數僅能傳一個 List泛型，故要自行再拆解
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params[0], "UTF-8");
				post.setEntity(ent);

				HttpResponse responsePOST = client.execute(post);
				strResult = EntityUtils.toString(responsePOST.getEntity());
				Log.e("strResult",strResult);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return strResult;
		}

        @Override
		protected void onCancelled() {
            super.onCancelled();
        }

		@Override
		protected void onPostExecute(String result) {

			if(result != null){
				try {
					JSONObject js = new JSONObject(result);
					// optInt gives 0 for a missing or non-numeric ReturnCode, so only an explicit
					// 1 counts as success. UpdateOrder then runs on the UI thread, where
					// onPostExecute executes.
					if(js.optInt("ReturnCode") == 1){
						AuthCode = js.optString("AuthCode");
						UpdateOrder(String.valueOf(mOrderId), AuthCode);

						Log.e("AuthCode",AuthCode);


					}else{
						Log.d(TAG,"取得AuthCode失敗" + "\n 錯誤：" + js.optString("ReturnMsg"));
						Toast.makeText(mActivity, "取得AuthCode失敗" +"\n 錯誤："+js.optString("ReturnMsg") , Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Log.d(TAG, "取得AuthCode失敗" + "\n 錯誤：網路連線失敗");
				Toast.makeText(mActivity, "取得AuthCode失敗" +"\n 錯誤：網路連線失敗", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Posts the trade-query form to a fixed URL that does not change with SandBoxMode. The reply
	 * is only logged.
	 */
	class TradeResult extends AsyncTask<List<NameValuePair>, Integer, String> {

		String Url = "https://b2b.mycard520.com.tw/MyBillingPay/api/TradeQuery";
		public TradeResult(boolean isTest) {}

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			Log.e("URL",Url);
			String strResult = null;
			try {
				HttpClient client = new DefaultHttpClient(); // apache 提供的API
				HttpPost post = new HttpPost(Url);           // Type Post

				// AsyncThread参數僅能傳一個 List泛型，故要自行再拆解
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params[0], "UTF-8");
				post.setEntity(ent);

				HttpResponse responsePOST = client.execute(post);
				strResult = EntityUtils.toString(responsePOST.getEntity());
				Log.e("strResult",strResult);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return strResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {

			if(result != null){

				Log.d(TAG, "TradeResult　API\n " + "結果：" + result);
			}else{
				Log.d(TAG, "TradeResult API\n "  + "錯誤：網路連線失敗");
			}

		}
	}

	/**
	 * Links the auth code to the order on the game server. The sign is the MD5 of the game sign
	 * key followed by the auth code, and the parameters pass through ConcatParams. The random
	 * number after "?" makes each URL distinct, e.g. "...?0.7312". The reply goes to
	 * handerUpdateOrder, and any exception is swallowed.
	 */
	public void UpdateOrder(String OrderId,String AuthCode ){
		try{
			String sign = EncryptUtil.MD5(QGame.getInstance().mSignKey + AuthCode);
			String param = QGame.getInstance().ConcatParams("origin="+ getPaymentType()+ "&orderid=" + OrderId + "&authcode="+ AuthCode+"&sign=" + sign);
			String url = (String) QUrlData.mapURLs.get("BillingUpdateMycard") + "?" + Math.random();
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(handerUpdateOrder, url, param, 1, "00613", false);
		}catch(Exception e){
			e.getStackTrace();
		}
	}

	/**
	 * Signs the same way as UpdateOrder but leaves out the order id. The reply reaches
	 * handerFinishOrder, which fires the successful order event.
	 */
	public void FinishOrder(String AuthCode, Boolean SandBoxMode){
		try{
			String sign = EncryptUtil.MD5(QGame.getInstance().mSignKey + AuthCode);
			String param = QGame.getInstance().ConcatParams("origin="+ getPaymentType() + "&authcode="+ AuthCode+"&sign=" + sign);


			String url = (String) QUrlData.mapURLs.get("BillingFinishMycard") + "?" + Math.random();
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(handerFinishOrder, url, param, 1, "00614", false);
		}catch(Exception e){
			e.getStackTrace();
		}

	}
}
