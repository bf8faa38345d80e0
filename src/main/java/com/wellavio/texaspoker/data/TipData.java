/*
 * Downloads the tip configuration into TipInfo entries on every getConfigData call, with no file
 * cache like the sign-in tables have. configHandler parses the reply into a new list, refreshes
 * the tip dialog on TV builds when it is open, and reports the outcome through loadEndFun.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.dialog.tv.TvTipDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.TipInfo;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipData extends BaseData {
	private static TipData _instance = null;

	public TipData() {
		super(QUrlData.TIP);
	}

	public static TipData getInstance() {
		if (_instance == null) {
			_instance = new TipData();
		}
		return _instance;
	}

	public void getConfigData(Handler mHandler) {
		this.mHandler = mHandler;

		// The old entries are cleared before the request, so getList returns an empty list until
		// the reply arrives, or null if nothing was loaded yet.
		if (list != null && list.size() > 0) {
			list.clear();
		}

		String params = QGame.getInstance().GetParams();
		String url = QConfig.getInstance().mUrlPrefix + "/json/"
				+ QUrlData.mapTableURLs.get(QUrlData.TIP) + "?" + Math.random();
		VolleyRequest volReq = new VolleyRequest();
		volReq.addRequset(configHandler, url, params, 1, "00625", true);
	}

	private Handler configHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mdata = msg.getData();
			String strValue = mdata.getString("return");
			try {
				// A new list is assigned when parsing starts; on failure getList returns whatever
				// entries were read before the error.
				list = new ArrayList<TipInfo>();
				JSONArray ja = new JSONArray(strValue);
				int n = ja.length();
				for (int i = 0; i < n; i++) {
					JSONObject order = (JSONObject) ja.opt(i);
					TipInfo entry = new TipInfo();
					entry.id = order.getInt("id");
					entry.value = order.getInt("value");
					entry.icon = order.getInt("icon");
					entry.num = order.getInt("num");
					list.add(entry);
				}
				// On TV the dialog's initList runs only after the whole list has parsed, and is
				// skipped when that dialog is not open.
				if(QConfig.getInstance().mTv){
					TvTipDialog dialog = (TvTipDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_TIP);
					if(dialog != null){
						dialog.initList();
					}
				}
				loadEndFun(1, QUrlData.TIP, "");
			} catch (Exception e) {
				loadEndFun(0, QUrlData.TIP, strValue);
			}
		}
	};

	List<TipInfo> list;

	public List<TipInfo> getList() {
		return list;
	}
}
