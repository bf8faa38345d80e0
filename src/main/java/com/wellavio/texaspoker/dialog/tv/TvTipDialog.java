/*
 * Builds a remote-controlled tip dialog: the constructor shows a loading state and requests tip
 * config from TipData, and initList later stops loading and adds one focusable row per TipInfo.
 * Pressing Enter or the center key on a row opens a small confirm dialog. Confirming either sends
 * an award request with the player's charid and the tip id, or, when the player's money is below
 * the tip value, shows a prompt that may open the mall. focusInd records the last chosen row so
 * focus returns to it when the window regains focus.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.data.ResData;
import com.wellavio.texaspoker.data.TipData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.TipInfo;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.List;

public class TvTipDialog extends TvDataDialog {
	LinearLayout llList;
	List<TipInfo> list;
	/**
	 * Row index to refocus, set to id - 1 on selection, so choosing tip id 3 later refocuses child
	 * 2; this matches only while ids run from 1 in list order.
	 */
	int focusInd;
	public TvTipDialog(Context context) {
		super(context);
	}

	public TvTipDialog(Activity context, int themeResId) {
		super(context, themeResId, FocusMetroManager.DialogType.DIALOG_TIP);
		setLayoutData(R.layout.tv_dialog_tip, "上下选择打赏数额");
		llList = (LinearLayout) parentView.findViewById(R.id.llList);
		// Rows are not built here; initList builds them from TipData's list and also stops this
		// loading state.
		startLoading();
		TipData.getInstance().getConfigData(null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Before initList has added rows the child count is 0, so the check avoids getChildAt on
		// an empty layout.
		if(hasFocus && llList.getChildCount() > 0){
			llList.getChildAt(focusInd).requestFocus();
		}
	}

	public void initList() {
		stopLoading();
		this.list = TipData.getInstance().getList();
		if(this.list != null){
			initView();
		}
	}

	private void initView() {
		int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.y18);
		int A_W = context.getResources().getDimensionPixelSize(R.dimen.y448);
		int A_H = context.getResources().getDimensionPixelSize(R.dimen.y112);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(A_W, A_H);
		// Every row gets a negative top margin of paddingTop, so rows overlap by that much. The
		// first row is paddingTop taller to offset its own negative margin. With paddingTop 18 px
		// and A_H 112 px, row 0 is 130 tall at offset -18, leaving 112 visible.
		params1.setMargins(0, -paddingTop, 0, 0);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(A_W, A_H + paddingTop);
		params2.setMargins(0, -paddingTop, 0, 0);
		for(int i=0;i<this.list.size();i++){
			TipInfo info = this.list.get(i);
			View view = inflater.inflate(R.layout.tv_item_tip, null);
			llList.addView(view);
			if(i == 0){
				view.setLayoutParams(params2);
			}else{
				// setLayoutParams runs after addView and replaces the params addView gave the row.
				view.setLayoutParams(params1);
			}
			view.setFocusable(true);
			TvViewHolder holder = new TvViewHolder();
			holder.setSelect((ImageView) view.findViewById(R.id.tv_tip_s));
			// The tip id is stored in the holder as the row's data; updateFocus reads it back
			// through the tag and parses its string form.
			holder.setData(info.id);
			view.setTag(holder);
			view.setOnFocusChangeListener(new OnFocusHandler());
			ImageView ivGiftIcon = (ImageView) view.findViewById(R.id.ivGiftIcon);
			StrokeTextView textNum = (StrokeTextView) view.findViewById(R.id.stv_num);
			String resName = ResData.getInstance().getResName(info.icon);
			int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// leaves the icon without a background.
			ivGiftIcon.setBackgroundResource(resId);
			textNum.setText(NumberUtils.getGapNum(info.value));
		}
		if(llList.getChildCount()>0){
			// Initial focus goes to the first row, matching focusInd's default of 0.
			llList.getChildAt(0).requestFocus();
		}
	}
	
	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
		super.updateFocus(keyCode, event, dialog);
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Only rows built in initView carry an IViewHolder tag, so other focused views are
				// ignored.
				if (focusView != null && focusView.getTag() instanceof IViewHolder) {
					IViewHolder iVH = (IViewHolder) focusView.getTag();
					final int id = Integer.parseInt(iVH.getData().toString());
					TipInfo info = getInfo(id);
					focusInd = id - 1;
					// 弹出小弹窗
					final TvCommonDialog tvDialog = new TvCommonDialog(context, R.style.Translucent_NoTitle,
							R.layout.tv_dialog_tip_send, FocusMetroManager.DialogType.DIALOG_TIP_SEND);
					View pView = tvDialog.getParentView();
					((TextView) pView.findViewById(R.id.tv_tip_title)).setText(R.string.com_fun_tip_text);
					((TextView) pView.findViewById(R.id.tvTxt)).setText("确认打赏:");
					((ShaderTextView) pView.findViewById(R.id.tv_tip_num)).setText(NumberUtils.getGapNum(info.value));
					
					String resName = ResData.getInstance().getResName(info.icon);
					int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
					
					((ImageView) pView.findViewById(R.id.ivGiftIcon)).setBackgroundResource(resId);
					// Confirming closes the small dialog first, then runs the money check and
					// request in setTip; cancelling only closes it.
					tvDialog.setEnterListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tvDialog.dismiss();
							setTip(id);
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
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back closes the whole tip dialog, not only the focused row.
				dismiss();
				break;
		}
	}
	
	/**
	 * Linear search by id that returns the first match, or null when no tip has that id.
	 */
	private TipInfo getInfo(int id) {
		TipInfo info;
		for(int i=0;i<list.size();i++){
			info = list.get(i);
			if(info.id == id){
				return info;
			}
		}
		return null;
	}

	private void setTip(int id) {
		int costNum = getInfo(id).value;
		// Money below the tip value shows the prompt with errorType 5; otherwise the award request
		// goes out directly, with no local deduction here.
		if(QPlayer.getInstance().money < costNum){
			Context context = TexaspokerApplication.getAppContext();
			String str = context.getString(R.string.com_pop_nochips);
			ShowDialog(5,context.getString(R.string.com_title_prompt),context.getString(R.string.com_tip_msg_prompt));
		}else{
			((TexaspokerApplication) TexaspokerApplication.getAppContext()).network.REQ_MSG_C2F2S_AWARD_REQ(QPlayer.getInstance().charid, id);
		}
	}
	
	/**
	 * Shows a title-and-message prompt. The enter listener acts on errorType only for 5, the value
	 * setTip passes.
	 */
	private void ShowDialog(final int errorType,String title,String content){
		final TvCommonDialog tvDialog = new TvCommonDialog(context, R.style.Translucent_NoTitle, R.layout.tv_dialog_center_bg, FocusMetroManager.DialogType.DIALOG_LACK_OF_COIN);
		View pView = tvDialog.getParentView();
		
		((TextView)pView.findViewById(R.id.tvTitle)).setText(title);
		((TextView)pView.findViewById(R.id.tvMessage)).setText(content);
    	tvDialog.setEnterListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvDialog.dismiss();
				if(errorType == 5){
					// When mShop is 0 the prompt just closes and no mall opens.
					if(QConfig.getInstance().mShop == 0){
						return;
					}
					// This local tvDialog shadows the prompt dialog of the same name captured by
					// the listener.
					TvMallDialog tvDialog = new TvMallDialog(context,R.style.Translucent_NoTitle,1);
					tvDialog.show();
					// closePre is called with the mall type right after the mall dialog is shown.
					FocusMetroManager.getInstance().closePre(FocusMetroManager.DialogType.DIALOG_MALL);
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
}
