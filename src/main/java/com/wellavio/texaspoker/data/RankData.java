/*
 * Fetches a ranking list and turns its JSON reply into RankInfo entries kept in one shared list.
 * getData stores the requested rank type in RANK_TYPE and sends the request; the handler field
 * then rebuilds the list and, on a TV build, refreshes or stops the rank dialog. RANK_TYPE ties
 * the two steps together: it filters out stale replies and decides how each num is formatted.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.wellavio.texaspoker.dialog.tv.TvRankDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.RankInfo;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankData {
	private static RankData _instance;

	private ArrayList<RankInfo> rankList = new ArrayList<RankInfo>();
	public static int RANK_TYPE = 0;

	/**
	 * Creates the single instance on first call; since the handler field uses the no-argument
	 * Handler constructor, that first call must run on a thread with a Looper, and replies are
	 * handled there.
	 */
	public static RankData getInstance() {
		if (_instance == null)
			_instance = new RankData();

		return _instance;
	}

	public void getData(int type, int rankType, int gcid, int girlId) {
		// Stored before the request because the reply handler reads it to pick the num format. A
		// reply to an earlier request for another rank type is dropped, so it is never read with
		// this one.
		RANK_TYPE = rankType;
		final int requestRankType = rankType;
		QGame game = QGame.getInstance();
		String param = "type=" + type + "&ranktype=" + rankType+ "&gcId=" + gcid + "&girlId=" + girlId + "&gametype=" + QPlayer.getInstance().gameType;
		param = game.ConcatParams(param);
		String url = QUrlData.mapURLs.get("GetRankList");
		VolleyRequest volleyRequest = new VolleyRequest();
		// Built on the handler field's Looper, so the check and the parse run on one thread, in
		// order with other replies.
		volleyRequest.addRequset(new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (requestRankType == RANK_TYPE) {
					handler.handleMessage(msg);
				}
			}
		}, url, param, 1, "00609", true);
		if (QConfig.getInstance().mTv) {
			TvRankDialog dialog = (TvRankDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_RANK);
			if (dialog != null) {
				dialog.startLoading();
			}
		}
	}

	/**
	 * Returns the live list, which the handler clears and refills on each accepted reply, so
	 * callers see later changes.
	 */
	public ArrayList<RankInfo> getList() {
		return this.rankList;
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			// The list is emptied before parsing, so a reply with no array leaves it empty and a
			// failure part way through keeps only the entries added before it.
			rankList.clear();
			try {
				// Any reply without a '[' counts as no data; a null reply throws here and is
				// caught below, ending the same way.
				if (result.indexOf("[") == -1) {
					stopLoading();
				} else {
					JSONArray jsonArray = new JSONArray(result);
					int len = jsonArray.length();
					int num = 0;
					for (int i = 0; i < len; i++) {
						JSONObject o = (JSONObject) jsonArray.opt(i);
						RankInfo rankInfo = new RankInfo();
						rankInfo.id = o.getInt("id");
						
						if (o.has("uid") && !o.isNull("uid")) {
							rankInfo.uid = o.getInt("uid");
							
						}
						
						if (o.has("girlid") && !o.isNull("girlid")) {
							rankInfo.dealerId = o.getInt("girlid");
							rankInfo.playerName = DealerData.getInstance().getDealerName(rankInfo.dealerId);
							rankInfo.dealerHeadId = DealerData.getInstance().getDealerHeadById(rankInfo.dealerId);
							
						}
						
						// The first entry's num becomes the reference for every entry; with 1000
						// first, an entry of 800 gives 0.8 and band 2.
						if (i == 0) {
							num = o.getInt("num");
						}

						if (RANK_TYPE == QConst.RANK_TYPE4) {
							rankInfo.num = getPercent(num, o.getInt("num")) + "";
						} else {
							rankInfo.num = NumberUtils.getGapNumAll(o.getInt("num"));
							if(QConfig.getInstance().mVIP){
								rankInfo.vipLevel =QGame.getJsonInt(o,"vip_lev");
							}
						}
						
						if (o.has("u_header") && !o.isNull("u_header")) {
							// The decoded bytes become text using the platform default charset.
							byte[] bytes = Base64.decode(o.getString("u_header"), Base64.DEFAULT);
							String head = new String(bytes);
							rankInfo.headUrl = head;
						}
						// Runs after the dealer name is set, so a third-party nickname replaces it
						// when both are present.
						if (o.has("u_third_nickname") && !o.isNull("u_third_nickname")) {
							rankInfo.playerName = o.getString("u_third_nickname");
						}
						rankList.add(rankInfo);
					}
					if (QConfig.getInstance().mTv) {
						TvRankDialog dialog = (TvRankDialog) FocusMetroManager.getInstance().getTvDialog(
								FocusMetroManager.DialogType.DIALOG_RANK);
						if (dialog != null) {
							dialog.updateUI();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopLoading();
			}
		}
	};

	/**
	 * Acts only on TV; updateUI follows so the dialog redraws with whatever the list holds after
	 * the failure.
	 */
	private void stopLoading() {
		if (QConfig.getInstance().mTv) {
			TvRankDialog dialog = (TvRankDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_RANK);
			if (dialog != null) {
				dialog.stopLoading();
				dialog.updateUI();
			}
		}
	}

	/**
	 * Divides in float, so a zero max throws nothing: 0/0 is NaN, fails every test and yields 5,
	 * and a positive num over 0 is infinite and yields 1. Bounds are exclusive, so exactly 0.85
	 * gives 2.
	 */
	private int getPercent(int max, int num) {
		float percent = (float) num / max;
		int type;
		if (percent > 0.85) {
			type = 1;
		} else if (percent > 0.75) {
			type = 2;
		} else if (percent > 0.65) {
			type = 3;
		} else if (percent > 0.35) {
			type = 4;
		} else {
			type = 5;
		}
		return type;
	}
}
