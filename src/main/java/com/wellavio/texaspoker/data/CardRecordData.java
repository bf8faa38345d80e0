/*
 * Fetches one page of a player's card history and keeps it as a list of CardRecordInfo plus the
 * current and total page numbers. getData shows a loading indicator, on the TV information dialog
 * or on the history window, then posts the request. The reply comes back to handler, which empties
 * the list, rebuilds it from the "cardinfo" array and, on TV, refreshes the dialog. Callers read
 * the result through getRecordList, curPage, totalPage and getCurPage.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.dialog.tv.TvInfoDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardRecordData {
	private static CardRecordData _instance = null;

	public static CardRecordData getInstance() {
		if (_instance == null)
			_instance = new CardRecordData();
		return _instance;
	}

	private ArrayList<CardRecordInfo> recordList;
	private int tPage;
	private int curPage;

	public CardRecordData() {
		recordList = new ArrayList<CardRecordInfo>();
	}

	public void getData(int pId, int page,int num) {
		if (QConfig.getInstance().mTv) {
			TvInfoDialog dialog = (TvInfoDialog) FocusMetroManager
					.getInstance().getTvDialog(
							FocusMetroManager.DialogType.DIALOG_INFOMATION);
			if (dialog != null) {
				dialog.startLoading();
			}
		} else if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.HISTORY)) {
			WindowsManager.getInstance().getWindow(WindowsManager.WinType.HISTORY)
					.startLoading();
		}
		// Joins the scene's game type with uid, nowpage and num, e.g.
		// gametype=1&uid=42&nowpage=2&num=10, before ConcatParams.
		String params = QGame.getInstance().ConcatParams(
				"gametype=" + QScene.getInstance().gameType + "&uid=" + pId
						+ "&nowpage=" + page + "&num="+num);
		String url = QUrlData.mapURLs.get("GetPersonalCardInfo");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(handler, url, params,
				1, "00605", true);
	}

	public ArrayList<CardRecordInfo> getRecordList() {
		return recordList;
	}

	// 总页数
	public int totalPage() {
		return tPage;
	}

	public int curPage() {
		return curPage;
	}

	/**
	 * Formats current over total, e.g. curPage 2 and tPage 5 give "2/5"; both stay 0 until a reply
	 * is parsed.
	 */
	public String getCurPage() {
		return curPage + "/" + tPage;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");

			// Emptied before any check, so a reply that fails to parse leaves the list empty or
			// holding only the records read before the failure.
			recordList.clear();

	if (QConfig.getInstance().mTv) {
		TvInfoDialog dialog = (TvInfoDialog) FocusMetroManager.getInstance()
				.getTvDialog(
						FocusMetroManager.DialogType.DIALOG_INFOMATION);
		if (dialog != null) {
			dialog.stopLoading();
		}
	}
			
			try {
				// A reply with no "[" returns early and keeps the old page numbers, yet the
				// finally block still refreshes the TV dialog. A null reply throws here and lands
				// in the catch.
				if (result.indexOf("[") == -1) {
					return;
				}
				JSONObject allobj = new JSONObject(result);
				JSONArray jsonArray = allobj.getJSONArray("cardinfo");
				// The "count" key becomes the total page number and "nowpage" the current one.
				tPage = allobj.getInt("count");
				curPage = allobj.getInt("nowpage");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					CardRecordInfo cardRecordInfo = new CardRecordInfo();
					cardRecordInfo.GameResult = jsonObject.getInt("GameResult");
					cardRecordInfo.playerCardKind = jsonObject.getInt("playerCardKind");
					cardRecordInfo.girlCardKind = jsonObject.getInt("girlCardKind");
					cardRecordInfo.setCardNum(jsonObject.getString("cardNum"));
					// Roundcount is taken from the record's "id" key.
					cardRecordInfo.Roundcount = jsonObject.getInt("id");
					cardRecordInfo.timeInterval=jsonObject.getInt("timeInterval");
					cardRecordInfo.roomId=jsonObject.getInt("roomId");
					cardRecordInfo.girlId=jsonObject.getInt("girlId");
					cardRecordInfo.hostroom=jsonObject.getString("hostroom");
					cardRecordInfo.bonusRewardType=jsonObject.getInt("bonusRewardType");
					cardRecordInfo.jackpotRewardType=jsonObject.getInt("jackpotRewardType");
					cardRecordInfo.bonus=jsonObject.getInt("bonus");
					cardRecordInfo.jackpot=jsonObject.getInt("jackpot");
					cardRecordInfo.betinfo=jsonObject.getString("betinfo");
					cardRecordInfo.tea=jsonObject.getInt("tea");
					cardRecordInfo.addUp=jsonObject.getInt("addUp");
					recordList.add(cardRecordInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, early return and failure alike, so on TV the dialog redraws
				// after each reply.
				if (QConfig.getInstance().mTv) {
					TvInfoDialog dialog = (TvInfoDialog) FocusMetroManager
							.getInstance().getTvDialog(
									FocusMetroManager.DialogType.DIALOG_INFOMATION);
					if (dialog != null) {
						dialog.updateUI();
					}
				}
			}
		};
	};

}
