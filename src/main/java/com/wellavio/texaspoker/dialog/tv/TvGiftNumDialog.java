/*
 * Shows a selected gift's icon, name and unit cost beside a list of quantities, and sends the gift
 * once the player confirms a quantity. updateUI must load the gift into info before the list is
 * used, since both list listeners and setGift multiply the chosen quantity by info.value. Moving
 * through the list refreshes the shown total cost. Clicking an entry opens a confirmation dialog
 * whose confirm button calls setGift. setGift checks the balance, fires the send request and
 * closes this dialog together with the gift dialog.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.GiftNumAdapter;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.GiftNumData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.info.GiftNumInfo;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/***
 * 礼物数量弹窗
 */
public class TvGiftNumDialog extends TvBaseDialog {
	/**
	 * Gift currently shown; null until updateUI runs, and read by both list listeners and by
	 * setGift.
	 */
	GiftInfo info;
	ListView lvGiftN;
	SimpleDraweeView ivGiftIcon;
	TextView tvGiftName, tvGiftCost, tvGiftDesc;
	/**
	 * One-shot flag so the first window-focus gain moves the selection to the top only once, not
	 * on every later regain.
	 */
	int isInit = 0;
	public TvGiftNumDialog(Activity context, int themeResId) {
		super(context,themeResId, FocusMetroManager.DialogType.DIALOG_GIFT_NUM);
		setLayoutData(R.layout.tv_dialog_giftnum,"");
		lvGiftN = (ListView) parentView.findViewById(R.id.lvGiftN);
		ivGiftIcon = (SimpleDraweeView) parentView.findViewById(R.id.ivGiftIcon);

		tvGiftName = (TextView) parentView.findViewById(R.id.tvGiftName);
		tvGiftCost = (TextView) parentView.findViewById(R.id.tvGiftCost);
		tvGiftDesc = (TextView) parentView.findViewById(R.id.tvGiftDesc);
		initGiftNumView();
	}

	public TvGiftNumDialog(Context context) {
		super(context);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && isInit == 0){

			// Overrides the last-item selection made in initGiftNumView, so the list opens on the
			// first quantity.
			lvGiftN.setSelection(0);
	        lvGiftN.requestFocus();
			isInit = 1;

		}
	}


	/**
	 * Binds the quantity list from GiftNumData and wires click (confirm and send) and selection
	 * (cost preview); list positions index straight into GiftNumData's list.
	 */
	private void initGiftNumView(){
		final ListView lvGiftN = (ListView) parentView.findViewById(R.id.lvGiftN);
		
		
		final GiftNumAdapter gnGift = new GiftNumAdapter(context, GiftNumData.getInstance().getList(), R.layout.tv_item_gift_num);
		lvGiftN.setAdapter(gnGift);

        // Selects the last quantity at construction; onWindowFocusChanged later moves it to the
        // first.
        lvGiftN.setSelection(gnGift.getCount() -1);
		
		lvGiftN.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Total cost is quantity times unit price, e.g. 10 of a gift worth 50 gives 500.
                int num = ((GiftNumInfo) GiftNumData.getInstance().getList().get(position)).value;
                int cost = num*info.value;
				
				// A separate confirmation dialog is built on every click, showing the gift name,
				// total cost, quantity and icon.
				final TvCommonDialog tvDialog  = new TvCommonDialog(context, R.style.Translucent_NoTitle, R.layout.tv_dialog_gift_send, FocusMetroManager.DialogType.DIALOG_GIFT_SEND);
				View pView = tvDialog.getParentView();
				
				TextView tvGiftName = (TextView)pView.findViewById(R.id.tvGiftName);
				tvGiftName.setText(info.name);
				
				TextView tvGiftCost = (TextView)pView.findViewById(R.id.tvGiftCost);
				tvGiftCost.setText(""+cost);
	            
	            TextView tvGiftNum = (TextView)pView.findViewById(R.id.tvGiftNum);
	            tvGiftNum.setText(num+"个");
	            
	            SimpleDraweeView icon = (SimpleDraweeView) pView.findViewById(R.id.ivGiftIcon);
	            String path = ResourceUrlData.getInstance().getPath(info.iconId);
	            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
	            icon.setController(controller);


				tvDialog.setEnterListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//判断是否是游客
						if (QPlayer.getInstance().tvTicket == 2 && QConfig.getInstance().mTvTicket) {
							GameActivity.instance().showTvCustomDialog(24, context.getString(R.string.com_title_prompt), "敬爱的玩家，为了您账号的安全及数据的保留，建议您前进行注册！注册完成后即可使用该功能。");
						} else {
							setGift(info.giftId, num);
							tvDialog.dismiss();
						}
					}
				});
				
				tvDialog.setCancelListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvDialog.dismiss();
					}
				});
				
				tvDialog.show();
				
			}
		});
		
		lvGiftN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

                // Only the cost text follows the selection; name and icon stay as set by updateUI.
                int num = ((GiftNumInfo) GiftNumData.getInstance().getList().get(position)).value;
                int cost = num*info.value;
				
		        tvGiftCost.setText(""+cost);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
	}
	
	
	/**
	 * Looks the gift up by id and fills the header; it must run before the list is used, because
	 * info feeds every cost calculation here.
	 */
	public void updateUI(int id){
		info = GiftData.getInstance().getInfoById(id);
		String path = ResourceUrlData.getInstance().getPath(info.iconId);
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
		ivGiftIcon.setController(controller);
		tvGiftName.setText(info.name_cn);
		tvGiftCost.setText(""+info.value);
		
		tvGiftDesc.setText("");
	}
	

	@Override
	public void updateFocus(int focusId, KeyEvent e, final DialogInterface dialog) {
		super.updateFocus(focusId, e, dialog);
		switch (focusId) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes this dialog only; a successful send in setGift closes both gift dialogs.
			dismiss();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sends only when both id and quantity are nonzero and pinkMoney covers num times info.value;
	 * a shortfall shows the no-diamond prompt instead.
	 */
	private void setGift(int gid, int num){
		if(gid != 0 && num != 0){
            int cost = num*info.value;
			
			if(QPlayer.getInstance().pinkMoney >= cost){
				QPlayer player = QPlayer.getInstance();
				// The rnd parameter gives each request a different URL.
				String param = "?uid=" + player.accountId + "&origrinal=100&gsl=3&item=" + gid + "&gift_num="+ num +"&content=0" + "&source=3&rnd=" + Math.random();
				String url = QUrlData.mapURLs.get("SendGift") + param;
				VolleyRequest request = new VolleyRequest();
				request.addRequset(url, 0, "00406", false);
				FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_GIFT_NUM);
				FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_GIFT);
			
			} else {
				GameActivity.instance().showTvCustomDialog(11, context.getString(R.string.com_title_prompt), context.getString(R.string.com_pop_nodimond));
			}
		}
		// The tracking event is recorded on every call, whether or not a request was sent.
		Map<String, Object> signmap = new HashMap<String, Object>();
		signmap.put("Charactor", QPlayer.getInstance().charid);
		signmap.put("Value",gid);
		QTracking.trackingWithEvents(context,"GIFT","GIFT",signmap);
	}

}
