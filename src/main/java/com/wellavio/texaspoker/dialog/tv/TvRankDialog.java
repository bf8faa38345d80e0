/*
 * Shows a TV leaderboard with a column of four tabs, a two-button group selector and a scrolling
 * list of rank rows. focusInMsg tracks two modes: in 0, the tab column holds focus and up/down
 * switch tabs; in 1, the rows are focusable and left/right switch groups. Each tab or group change
 * clears the list and asks RankData for data. updateUI rebuilds the rows from RankData's list when
 * rankType equals RankData.RANK_TYPE, then stops loading. rankType decides the header image,
 * column headings, group labels and how each row draws its name, medal and head image.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.PlayerData;
import com.wellavio.texaspoker.data.RankData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.MailTabInfo;
import com.wellavio.texaspoker.info.RankInfo;
import com.wellavio.texaspoker.moudle.tv.TvDialogRadioBtn;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.ArrayList;

public class TvRankDialog extends TvDataDialog {

	LinearLayout llList;
	ImageView ivTitle;
	TextView titleRank;
	TextView titleName;
	TextView titleNum;
	RadioGroup rgSelectGroup;
	RadioGroup rgTabList;
	LinearLayout groupCon;
	ScrollView llListCon;
	
	/**
	 * 0 means tab mode, 1 means list mode; only updateGroupFocus sets it.
	 */
	int focusInMsg = 0;
	/**
	 * Index of the current tab in rgTabList, kept within 0 to tabPlayerId.length - 1 by the
	 * up/down checks.
	 */
	int curInd = 0;

	int[] tabPlayerId = {
			R.string.com_fun_rank_ban_win,
			R.string.com_fun_rank_ban_tuhao, 
			R.string.com_fun_rank_ban_revenue,
			R.string.com_fun_rank_ban_dealer };

	/**
	 * Each row is W by H with a negative top margin of space, so neighbouring rows overlap by that
	 * much.
	 */
	LinearLayout.LayoutParams params,params2;

	int rankType;
	/**
	 * 1 or 2; picks the first or second button of rgSelectGroup and is sent to RankData as the
	 * group.
	 */
	int groupTpye;

	View preFocus;

	public TvRankDialog(Context context) {
		super(context);
	}

	public TvRankDialog(Activity con, int theme, FocusMetroManager.DialogType dialogType,
			Object... objects) {
		super(con, theme, dialogType);
		// objects[0] must exist and its toString must parse as an int, or construction throws.
		rankType = Integer.parseInt(objects[0].toString());
		groupTpye = 1;
		this.setLayoutData(R.layout.tv_dialog_rank, "");
		this.setTitleImg(R.id.ivWindowTitle, R.drawable.ranking_2);
		this.setTitle(R.id.stvTitle, R.string.com_fun_rank_title);
		llList = (LinearLayout) parentView.findViewById(R.id.llList);
		ivTitle = (ImageView) parentView.findViewById(R.id.ivWindowTitle);
		titleRank = (TextView) parentView.findViewById(R.id.titleRank);
		titleName = (TextView) parentView.findViewById(R.id.titleName);
		titleNum = (TextView) parentView.findViewById(R.id.titleNum);
		rgSelectGroup = (RadioGroup) parentView
				.findViewById(R.id.rgSelectGroup);

		rgTabList = (RadioGroup) parentView.findViewById(R.id.rgTabList);
		
		groupCon = (LinearLayout)parentView.findViewById(R.id.contentList);
		
		llListCon = (ScrollView) parentView.findViewById(R.id.tv_rank_listCon);
		for (int i = 0; i < tabPlayerId.length; i++) {
			MailTabInfo info = new MailTabInfo(i + 1,
					con.getResources().getString(tabPlayerId[i]), null, null);
			TvDialogRadioBtn btn = new TvDialogRadioBtn(con, info);
			// Tab buttons never take focus; the shown tab changes only through curInd in
			// updateFocus.
			btn.setFocusable(false);
			rgTabList.addView(btn);
			btn.setChecked((i == 0) ? true : false);
		}

		// Starts in tab mode; the list is still empty, so only the container takes focus.
		updateGroupFocus(true);

		// updateTab and setRankType use the passed type, but updateTabUI then resets rankType from
		// the tag of tab curInd (0) and requests data.
		updateTab(rankType);
		setRankType(rankType);
		updateTabUI();
		int space = con.getResources().getDimensionPixelSize(R.dimen.y15);
		int W = con.getResources().getDimensionPixelSize(R.dimen.y755);
		int H = con.getResources().getDimensionPixelSize(R.dimen.y100);
		params = new LinearLayout.LayoutParams(W, H);
		params.setMargins(0, -space, 0, 0);
		params2 = new LinearLayout.LayoutParams(W, H+space);
		params2.setMargins(0, -space, 0, 0);
	}

	/**
	 * Clears the rows, checks tab curInd, takes rankType from that button's tag and requests data
	 * for the current group.
	 */
	public void updateTabUI() {
		llList.removeAllViews();
		RadioButton btn = (RadioButton) rgTabList.getChildAt(curInd);
		btn.setChecked(true);
		setRankType(Integer.parseInt(String.valueOf(btn.getTag())));
		RankData.getInstance().getData(groupTpye, rankType,
				QScene.getInstance().gcid, QScene.getInstance().girlId);
	}

	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
		super.updateFocus(keyCode, event, dialog);
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up/down work only in tab mode and stop at the ends; for example, down with curInd 3
			// does nothing.
			if (curInd != 0 &&  focusInMsg == 0) {
				curInd--;
				updateTabUI();
			}
		}

		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (curInd != tabPlayerId.length - 1 && focusInMsg == 0) {
				curInd++;
				updateTabUI();
			}
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Enter moves into list mode only when rows exist; with an empty list it stays in tab
			// mode.
			if (focusInMsg == 0 && llList.getChildCount() > 0) {
				updateGroupFocus(false);
			} 
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left selects group 1 and right selects group 2, only in list mode and while the
			// selector is visible (it is hidden for types 2 and 5). A press that would not change
			// the group does not fetch again.
			if (focusInMsg == 1 && rgSelectGroup.getVisibility() == View.VISIBLE
					&& groupTpye != 1) {

				groupTpye = 1;
				updateSelectGroupTabUI();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (focusInMsg == 1 && rgSelectGroup.getVisibility() == View.VISIBLE
					&& groupTpye != 2) {
				groupTpye = 2;
				updateSelectGroupTabUI();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// The first back leaves list mode for tab mode; back in tab mode dismisses.
			if(focusInMsg == 1){
				updateGroupFocus(true);
			}else{
				this.dismiss();
			}
			
			break;
		default:
			break;
		}

	}

	public void updateUI() {
		llList.removeAllViews();
		if (rankType == RankData.RANK_TYPE) {
			ArrayList<RankInfo> list = RankData.getInstance().getList();
			int len = list != null ? list.size() : 0;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					setRecordInfo(list.get(i));
				}
			}
			// In list mode the rebuilt rows need focus again, since the focused row was removed
			// and new rows start non-focusable; updateGroupFocus makes them focusable and focuses
			// the first.
			if(focusInMsg == 1 && llList.getChildCount() >0){
				
				updateGroupFocus(false);
			}
			this.stopLoading();
		}
	}

	/**
	 * Type 4 uses the ranking_3 header and this-week/last-week labels; every other type uses
	 * ranking_2 and daily/weekly. rgSelectGroup needs at least two RadioButton children.
	 */
	public void updateTab(int type) {
		int bgId = R.drawable.ranking_2;
		((RadioButton) rgSelectGroup.getChildAt(0))
				.setText(R.string.com_fun_rank_ban_daily);
		((RadioButton) rgSelectGroup.getChildAt(1))
				.setText(R.string.com_fun_rank_ban_weekly);
		if (type == 4) {
			bgId = R.drawable.ranking_3;

			((RadioButton) rgSelectGroup.getChildAt(0))
					.setText(R.string.com_fun_rank_ban_thisweek);
			((RadioButton) rgSelectGroup.getChildAt(1))
					.setText(R.string.com_fun_rank_ban_lastweek);
		}
		ivTitle.setBackgroundResource(bgId);
	}

	/**
	 * Each row starts non-focusable and is made focusable only by updateGroupFocus(false). The
	 * holder stores the rank id for OnFocusHandler.
	 */
	private void setRecordInfo(final RankInfo info) {

		View view = inflater.inflate(R.layout.window_rank_item, null);
		llList.addView(view);
		view.setFocusable(false);
		view.setLayoutParams(params);
		
		TvViewHolder holder = new TvViewHolder();
		ImageView selectImg = (ImageView) view
				.findViewById(R.id.iv_select);
		holder.setSelect(selectImg);
		holder.setData(info.id);
		view.setTag(holder);
		view.setOnFocusChangeListener(new OnFocusHandler());

		TextView tvRank = (TextView) view.findViewById(R.id.tvRecordNum);
		ImageView ivNum = (ImageView) view.findViewById(R.id.ivNum);
		tvRank.setText(info.id + "");

		TextView tvName = (TextView) view.findViewById(R.id.tvRecordName);
		// Type 4 shows the full name; other types pass it through StringUtils.getSubString.
		if (rankType == 4) {
			tvName.setText(info.playerName);
		} else {
			tvName.setText(StringUtils.getSubString(info.playerName));
		}

		// Rank maps to a medal drawable: 1 gives medal_1, 2 gives medal_2, 3 to 5 give medal_3, 6
		// to 8 give medal_4, and anything else, including 0 or negative ids, gives medal_5. For
		// example, id 7 gives medal_4.
		if (rankType == 4) {
			int bgId = 1;
			if (info.id == 1) {
				bgId = 1;
			} else if (info.id == 2) {
				bgId = 2;
			} else if (info.id > 2 && info.id <= 5) {
				bgId = 3;
			} else if (info.id > 5 && info.id <= 8) {
				bgId = 4;
			} else {
				bgId = 5;
			}

			ivNum.setVisibility(View.VISIBLE);
			int rankId = context.getResources().getIdentifier("medal_" + bgId,
					"drawable", context.getPackageName());
			ivNum.setBackgroundResource(rankId);
		} else {
			ivNum.setVisibility(View.GONE);
		}
		SimpleDraweeView imageView = (SimpleDraweeView) view
				.findViewById(R.id.ivHeadImg);
		TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
		// Clears any earlier background and bitmap before setIcon attaches a Fresco controller.
		imageView.setBackgroundResource(0);
		imageView.setImageBitmap(null);
		setIcon(tvNum, info, imageView);
		tvNum.setText(info.num);

		// Every click plays sound 5; for types other than 4, player data is requested only when
		// uid is positive.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundAndDisplaySettings.getInstance().playSound(5);
				if (rankType != 4) {
					Log.d("rankboddy", "click->" + info.uid);
					if (info.uid > 0) {
						PlayerData.getInstance().getData(info.uid,
								QScene.getInstance().gameType);
					}
				}
			}
		});
	}

	/**
	 * Type 4 loads the dealer head from ResourceUrlData by dealerHeadId and hides the number with
	 * INVISIBLE, which keeps its space; other types load headUrl and show the number.
	 */
	public void setIcon(TextView textView, RankInfo info,
			SimpleDraweeView ivHeadImg) {

		if (rankType == 4) {
			String path = ResourceUrlData.getInstance().getPath(info.dealerHeadId);
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(path).build();
			ivHeadImg.setController(controller);

			textView.setVisibility(View.INVISIBLE);
		} else {
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(info.headUrl).build();
			ivHeadImg.setController(controller);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The number heading is games for type 1, diamond for types 4 and 6, and com_text_doubi
	 * otherwise. For types 2 and 5, the group selector turns INVISIBLE so the layout does not
	 * shift.
	 */
	private void resetListTitle() {
		titleRank.setText(context.getString(R.string.com_fun_rank_text_noun));
		titleName.setText(context.getString(R.string.com_fun_rank_text_name));
		int textIcon = R.string.com_text_doubi;
		if (rankType == 1) {
			textIcon = R.string.com_fun_rank_text_games;
		} else if (rankType == 4 || rankType == 6) {
			textIcon = R.string.com_text_dimond;
		}

		titleNum.setText(context.getString(textIcon));

		if (rankType == 5 || rankType == 2) {
			rgSelectGroup.setVisibility(View.INVISIBLE);
		} else {
			rgSelectGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks button groupTpye - 1, clears the rows and refetches. focusInMsg stays 1, so updateUI
	 * refocuses the first new row.
	 */
	public void updateSelectGroupTabUI() {
		RadioButton btn = (RadioButton) rgSelectGroup
				.getChildAt(groupTpye - 1);
		btn.setChecked(true);
		llList.removeAllViews();
		RankData.getInstance().getData(groupTpye, rankType,
				QScene.getInstance().gcid, QScene.getInstance().girlId);
	}

	/**
	 * rankType must be set before resetListTitle and updateTab, which both read it.
	 */
	private void setRankType(int type) {
		this.rankType = type;
		resetListTitle();
		updateTab(rankType);
	}
	
	/**
	 * true switches to tab mode: the scroll view and every row lose focusability and the container
	 * takes focus. false switches to list mode: rows become focusable and the first one, if any,
	 * takes focus. focusInMsg is set even when the list is empty.
	 */
	private void updateGroupFocus(boolean isRg){
		focusInMsg = isRg ? 0 : 1;
		llListCon.setFocusable(!isRg);
		groupCon.setFocusable(isRg);
		int childNum = llList.getChildCount();
		
		if(isRg){
			groupCon.requestFocus();
			for(int j=0;j<childNum;j++){
				final View v = llList.getChildAt(j);
				v.setFocusable(false);
			}
		}else{
			for(int j=0;j<childNum;j++){
				final View v = llList.getChildAt(j);
				v.setFocusable(true);
			}
			if(llList.getChildCount()>0){
				final View v =llList.getChildAt(0);
				v.requestFocus();
			}
		}
		
	}

}
