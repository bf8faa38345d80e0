/*
 * Runs a TV shop dialog that lists purchasable items for the selected tab, picks a payment backend
 * once shop data is ready, and drives a purchase from remote-control keys. The constructor shows a
 * loading state and requests shop config; updateUI then creates mPayment and fills the list
 * through addItems. Pressing Enter on a row stores its "id,cost,num" in buyStr and opens a
 * confirmation dialog, whose confirm button calls buy(). buy() either opens TvPayDialog, shows an
 * error broadcast, or calls RegisterOrder, which posts the order on a worker thread;
 * paymentHandler then starts the actual payment. updateUI must run before any order is registered,
 * because mPayment stays null until then.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResData;
import com.wellavio.texaspoker.data.ShopData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.moudle.tv.WchengPayResultListener;
import com.wellavio.texaspoker.payment.AlipayPayment;
import com.wellavio.texaspoker.payment.BaiduPayment;
import com.wellavio.texaspoker.payment.GooglePlayPayment;
import com.wellavio.texaspoker.payment.IPayment;
import com.wellavio.texaspoker.payment.MyCardPayment;
import com.wellavio.texaspoker.payment.PaypalPayment;
import com.wellavio.texaspoker.payment.TvPayment;
import com.wellavio.texaspoker.payment.WeiXinPayment;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.vcheng.pay.VCCommonSdkInterface;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TvMallDialog extends TvDataDialog{
	/**
	 * Current buy category, 1 or 2: updateTabUI checks tab child selType - 1, and getMallTag uses
	 * 1 to choose the com_text_doubi label.
	 */
	int selType;
	/**
	 * Fields of the last row confirmed with Enter, as id, cost and num; buy() and getMallTag read
	 * it later, so they always reflect the most recent Enter press.
	 */
	String[] buyStr;
	RadioGroup rgSelect;
	LinearLayout llList;
	
	IPayment mPayment = null;
	/**
	 * Payment platform id taken from QConfig at construction and compared against QGame platform
	 * ids in updateUI.
	 */
	int mPlatform = 0;

	public TvMallDialog(Activity context, int themeResId, int type){
		super(context, themeResId, FocusMetroManager.DialogType.DIALOG_MALL);

		selType = type;
		QConfig config = QConfig.getInstance();
		mPlatform = config.mPayment;
		
		setLayoutData(R.layout.tv_dialog_mall, "上下选择购买数额");
		rgSelect = (RadioGroup)parentView.findViewById(R.id.rgSelect);
		llList = (LinearLayout)parentView.findViewById(R.id.llList);
		
		CustomRadio coinRadio = (CustomRadio)parentView.findViewById(R.id.tv_tab2);
		CustomRadio dimondRadio = (CustomRadio)parentView.findViewById(R.id.tv_tab1);
		// Type 1 checks tv_tab2 and type 2 checks tv_tab1; any other value leaves both unchecked.
		coinRadio.setChecked(selType == 1);
		dimondRadio.setChecked(selType == 2);
		
		// On each tab change the list is cleared and rebuilt from the new tab's tag, parsed as the
		// new selType; a radio without a tag leaves the list empty.
		rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rbBuy = (RadioButton) parentView.findViewById(
						rgSelect.getCheckedRadioButtonId());
	
				llList.removeAllViews();
				
				Object obj = rbBuy.getTag();
				if (obj != null){
					selType = Integer.parseInt(obj.toString());
					addItems(mPlatform, selType);
				}
			}		
		});
		
		// Checking the child at selType - 1 fires the group listener when the checked id changes;
		// a selType outside the child range gets a null child and throws.
		updateTabUI();

		// The item list stays empty until updateUI runs, which also ends this loading state.
		startLoading();
		ShopData.getInstance().getConfigData(null);
	}
	
	/**
	 * Builds only the base dialog; rgSelect and llList stay unbound, so the tab and list methods
	 * need the other constructor.
	 */
	public TvMallDialog(Context context) {
		super(context);
	}

	public void updateTabUI() {
		((RadioButton)rgSelect.getChildAt(selType - 1)).setChecked(true);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}	

	public void updateUI(){
		stopLoading();

		// A TV config always wins; otherwise mPlatform is matched against named platform ids, and
		// an unmatched id falls back to PayPal. Example: mTv false and mPlatform equal to the
		// "google" id gives GooglePlayPayment.
		QGame game = QGame.getInstance();
		if(QConfig.getInstance().mTv) {
			mPayment = new TvPayment(context);
		}else if (mPlatform == game.getPlatformId("paypal")) {
			mPayment = new PaypalPayment(context);
		}else if (mPlatform == game.getPlatformId("google")){
			mPayment = new GooglePlayPayment(context);
		}else if (mPlatform == game.getPlatformId("alipay")){
			mPayment = new AlipayPayment(context);
		}else if (mPlatform == game.getPlatformId("mycard")){
			mPayment = new MyCardPayment(context);
		}else if (mPlatform == game.getPlatformId("weixin")){
			mPayment = new WeiXinPayment(context);
		}else if (mPlatform == game.getPlatformId("baidu")){
			mPayment = new BaiduPayment(context);
		}else{
			mPayment = new PaypalPayment(context);
		}
		
		addItems(mPlatform, selType);
	}
	
	/**
	 * Appends one row per ShopInfo without clearing llList; the tab listener clears it before
	 * calling.
	 */
	public void addItems(int platform, int buyType){
		List<ShopInfo> list = ShopData.getInstance().getShopList(platform, buyType);
		
		int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.y15);
		int itemW = context.getResources().getDimensionPixelSize(R.dimen.y470);
		int itemH = context.getResources().getDimensionPixelSize(R.dimen.y114);
		
		// All rows get the same negative top margin so they overlap by paddingTop; the first row
		// is paddingTop taller to offset its own shift. Example: paddingTop 15 and itemH 114 make
		// the first row 129 high, moved up 15, leaving 114 visible.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemW, itemH);
		params1.setMargins(0, -paddingTop, 0, 0);		
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemW, itemH + paddingTop);
		params2.setMargins(0, -paddingTop, 0, 0);		
		
		for(int i=0; i<list.size(); i++) {
			ShopInfo info = list.get(i);

			View view = inflater.inflate(R.layout.tv_item_mall, null);
			llList.addView(view);
			if (i == 0){
				view.setLayoutParams(params2);
			}else{
				view.setLayoutParams(params1);
			}
			view.setFocusable(true);

			
			TvViewHolder holder = new TvViewHolder();
			holder.setSelect((ImageView)view.findViewById(R.id.tv_tip_s));
			// Packs id, cost and num into one comma string, split back into buyStr in updateFocus.
			holder.setData(info.id + "," + info.cost + "," + info.num);

			view.setTag(holder);
			view.setOnFocusChangeListener(new OnFocusHandler());
			
			ImageView ivGiftIcon = (ImageView)view.findViewById(R.id.ivGiftIcon);
			TextView textNum = (TextView)view.findViewById(R.id.tvNum);
			TextView costNum = (TextView)view.findViewById(R.id.tvDiscMoney2);
			
			String resName = ResData.getInstance().getResName(info.iconId);
			if(resName != null) {
				// getIdentifier returns 0 when no drawable matches the name.
				int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				ivGiftIcon.setBackgroundResource(resId);
			}
		
			textNum.setText(NumberUtils.getGapNumAll(info.num));
			costNum.setText(info.currency+info.cost);
		}

		// Focuses the first row so D-pad navigation starts at the top of the list.
		if(llList.getChildCount()>0) {
			llList.getChildAt(0).requestFocus();
		}
	}	

    @Override
    public void updateFocus(int keyCode, KeyEvent event, final DialogInterface dialog) {
    	super.updateFocus(keyCode, event, dialog);
		// Only a focused view tagged with an IViewHolder starts a purchase; the confirmation
		// dialog shows the item's price and icon and calls buy() on confirm.
		if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if(focusView != null && focusView.getTag() instanceof IViewHolder) {
				IViewHolder iVH = (IViewHolder)focusView.getTag();
				buyStr = String.valueOf(iVH.getData().toString()).split(",");
				final int id = Integer.parseInt(buyStr[0]);
				ShopInfo info = ShopData.getInstance().getItemInfo(id);
				final TvCommonDialog tvDialog = new TvCommonDialog(context, R.style.Translucent_NoTitle, R.layout.tv_dialog_mall_send, FocusMetroManager.DialogType.DIALOG_MALL_SEND);
				View pView = tvDialog.getParentView();
				((TextView)pView.findViewById(R.id.tv_tip_title)).setText(" 是否确认购买");
				((TextView)pView.findViewById(R.id.tvTxt)).setText("确认购买:");
				((ShaderTextView)pView.findViewById(R.id.tv_tip_num)).setText(info.currency+info.cost);	
				String resName = ResData.getInstance().getResName(info.iconId);
				int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				((ImageView)pView.findViewById(R.id.ivGiftIcon)).setBackgroundResource(resId);
				tvDialog.setEnterListener(new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buy();
						tvDialog.dismiss();						
					}
				});
				tvDialog.setCancelListener(new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tvDialog.dismiss();
					}
				});
				tvDialog.show();
			}
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Left and right select tab 1 or 2; the resulting check change rebuilds the list
			// through the group listener.
			selType = 1;
			updateTabUI();
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			selType = 2;
			updateTabUI();
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
    }	
		
	private void buy() {
		// When tvTicket is 2 and the mTvTicket flag is on, a prompt with code 24 is shown in the
		// current game or lobby activity instead of buying.
		if(QPlayer.getInstance().tvTicket == 2 && QConfig.getInstance().mTvTicket){
			if(ActivityUtil.isInGame()){
				GameActivity.instance().showTvCustomDialog(24, context.getString(R.string.com_title_prompt), "敬爱的玩家，为了您账号的安全及数据的保留，建议您前进行注册！注册完成后即可使用该功能。");
			}else{
				LobbyActivity.instance().showTvCustomDialog(24, context.getString(R.string.com_title_prompt), "敬爱的玩家，为了您账号的安全及数据的保留，建议您前进行注册！注册完成后即可使用该功能。");
			}            
		}else{
			// Guest players (userType 0) get the tourist toast once, guarded by isShowRegisterTip.
			if(!QPlayer.getInstance().isShowRegisterTip && QPlayer.getInstance().userType == 0){
				QPlayer.getInstance().isShowRegisterTip = true;
				CustomToast.showToast(context.getString(R.string.com_tips_tourist_guide));
			}
			
			// On TV, pay type 1 opens TvPayDialog without registering an order, type 2 registers
			// one, and other types do nothing; off TV, a positive mPayment config registers an
			// order, otherwise a maintenance error is broadcast.
			if(QConfig.getInstance().mTv){
				if(QConfig.getInstance().mTvPayType == 1){
					TvPayDialog tvDialog = new TvPayDialog(context, R.style.Translucent_NoTitle,FocusMetroManager.DialogType.DIALOG_PAY);
					tvDialog.show();
				}else if(QConfig.getInstance().mTvPayType == 2){
					int id = Integer.parseInt(buyStr[0]);
					RegisterOrder(QPlayer.getInstance().accountId, id);
				}
			}else{
				if(QConfig.getInstance().mPayment > 0) {
					int id = Integer.parseInt(buyStr[0]);
					RegisterOrder(QPlayer.getInstance().accountId, id);
				} else {
					String title = context.getString(R.string.com_pop_pay_err);
					String content = context.getString(R.string.com_pop_pay_maintain);
					ShowDialog(0, title, content, "");
				}
			}
		}
	}	


	
	/**
	 * Runs on a worker thread and reads the account and item ids set on mPayment by RegisterOrder;
	 * the POST response is delivered to paymentHandler.
	 */
	Runnable paymentTask = new Runnable() {
		
		@Override
		public void run() {
			String appsFlyerId = QTracking.mAppsFlyerId;
			String url = QUrlData.mapURLs.get("BillingRegister");
			String param = QGame.getInstance().ConcatParams("origin=" + String.valueOf(mPayment.getPaymentType()) + 
							"&userid=" + String.valueOf(mPayment.GetAccountId()) + 
							"&itemid=" + String.valueOf(mPayment.GetItemId()) + 
							"&deviceid=" + appsFlyerId);
			VolleyRequest volleyRequest = new VolleyRequest();
			// 1 = POST
			volleyRequest.addRequset(paymentHandler, url, param, 1, "00611",false);
		}
	};
	
	/**
	 * Expects the response JSON under "return"; only a positive log_game_order_id continues, and
	 * parse errors are caught and printed.
	 */
	Handler paymentHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
        	super.handleMessage(message);
        	Bundle data = message.getData();
			String result = data.getString("return");
			try{
				JSONObject jsonObject = new JSONObject(result);
				int orderId = jsonObject.getInt("log_game_order_id");
				if(orderId > 0){
					String itemInfo = getMallTag();
					
					// Stores the order id in QScene and resets reqTimes before payment starts.
					QScene.getInstance().orderId = orderId;
					QScene.getInstance().reqTimes = 0;
					
					ShopInfo info = ShopData.getInstance().getItemInfo(mPayment.GetItemId());
					if(info == null) {
						Log.e("shopdata null", "ItemId=" + mPayment.GetItemId());
					} else {
						float discMoney;
						// discount is a percentage: cost 30 with discount 80 gives 24; zero or
						// negative discount keeps the full cost.
						if(info.discount>0) {
							discMoney = info.cost * info.discount / 100;
						}else {
							discMoney = info.cost;
						}
						
						// The VC SDK path takes the price in integer hundredths (cost 6 becomes
						// 600), formats title_cn with num, and passes the order id as exData.
						if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2){
							int propCost = (int)(info.cost*100);
							String porpName = String.format(info.title_cn, info.num);
							HashMap<String, Object> hashMap = new HashMap<String, Object>();     
							hashMap.put("propName", porpName);
							hashMap.put("propPrice", propCost);
							hashMap.put("exData", orderId+"");
							VCCommonSdkInterface.pay(ActivityUtil.getCurActivity(), hashMap, new WchengPayResultListener());
						}else{
							mPayment.Pay(context, orderId, discMoney, itemInfo);
						}
						ActivityManager manager = (ActivityManager)TexaspokerApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
						ActivityManager.RunningTaskInfo rtinfo = manager.getRunningTasks(1).get(0);
						rtinfo.topActivity.getShortClassName();
						
						// After payment starts, ShopOrderRunnable runs on its own thread.
						ShopOrderRunnable orderIdRunnable = new ShopOrderRunnable();
						new Thread(orderIdRunnable).start();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
        }
    };		


	/**
	 * The ids are set before the thread starts because paymentTask reads them from mPayment.
	 */
	public void RegisterOrder(int accountId, int itemId){
		mPayment.SetAccountId(accountId);
		mPayment.SetItemId(itemId);
		new Thread(paymentTask).start();
	}
	
	/**
	 * Label such as the formatted num followed by the diamond string, or the com_text_doubi string
	 * when selType is 1.
	 */
	private String getMallTag() {
		int num = Integer.parseInt(buyStr[2]);
		String numStr = NumberUtils.getGapNumAll(num);
		String ItemInfo = numStr + context.getString(R.string.com_text_dimond);
		if (selType == 1) {
			ItemInfo = numStr + context.getString(R.string.com_text_doubi);
		}
		
		return ItemInfo;
	}

	@Override
	public void ShowDialog(int errType, String title, String content, String cancel) {
		// The dialog is not shown here; a "SHOW_DIALOG" broadcast carries the error code, title,
		// content and cancel text to whichever receiver handles it.
		Intent mIntent = new Intent("SHOW_DIALOG");
		mIntent.putExtra("ErrorCode", errType);
		mIntent.putExtra("title", title);
		mIntent.putExtra("content", content);
		mIntent.putExtra("cancel", cancel);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
}
