/*
 * Loads a table that maps resource ids to image strings into the map field. The data comes from
 * memory first, then a local file, then the server, and the outcome is reported through BaseData's
 * loadEndFun. loadResConfig picks the source; the file path and the server path both end in
 * parseData, the server path by way of dataHandler.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResData extends BaseData {

	/* 单例模式 */
	private static ResData instance;

	public static ResData getInstance() {
		if (instance == null) {
			instance = new ResData();
		}

		return instance;
	}

	/* 图片地址 */
	public HashMap<Integer, String> map = new HashMap<Integer, String>();

	/* 请求数据 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String returnStr = msg.getData().getString("return");

			parseData(returnStr);
		}
	};

	/**
	 * A directly built instance has its own empty map, separate from the one getInstance returns.
	 */
	public ResData() {
		super(QUrlData.RES);
	}

	/*
	 * 解析数据
	 * 
	 * @param str
	 */
	void parseData(String str) {
		try {
			JSONArray jsonArray = new JSONArray(str);

			int len = jsonArray.length();
			for (int i = 0; i < len; ++i) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

				int key = jsonObject.getInt("id");
				String value = jsonObject.getString("img");

				// A repeated id keeps its last value; entries from earlier parses are never
				// removed, and entries put before a parse failure stay.
				map.put(key, value);
			}

			// A parsed reply is written to the file only when none exists yet, so an existing
			// cached copy is never replaced here.
			boolean bool = FileUtil.instance().existsFile(QUrlData.RES);
			if (!bool) {
				FileUtil.instance().writeFile(QUrlData.RES, str);
			}
			loadEndFun(1, QUrlData.RES, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.RES, str);
		}
	}

	/**
	 * 加载资源
	 * 
	 * @param handler
	 */
	public void loadResConfig(Handler handler) {
		mHandler = handler;
		// When the map already holds entries, no file or request is used, and nothing is reported
		// if handler is null.
		if (map != null && map.size() > 0) {
			/* 本地已存在 */
			if (mHandler != null) {
				loadEndFun(1, QUrlData.RES, "");
			}
		} else {
			/* 本地不存在 */
			boolean bool = FileUtil.instance().existsFile(QUrlData.RES);

			if (bool) {
				/* 本地文件有记录，优先用本地 */
				String str = FileUtil.instance()
						.readFile(QUrlData.RES);

				parseData(str);
			} else {
				/* 请求服务器 */
				QGame game = QGame.getInstance();
				QConfig config = QConfig.getInstance();
				String param = game.GetParams();
				// The random query makes each request URL different; a missing table entry puts
				// the text "null" into the path.
				String url = config.mUrlPrefix
						+ "/json/"
						+ QUrlData.mapTableURLs.get(QUrlData.RES)
						+ "?" + Math.random();

				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(dataHandler, url, param, 1,
						"00004", true);
			}
		}
	}

	public String getResName(int id) {
		String ret = "";

		if (map != null && map.size() > 0) {
			// A missing id returns null here, while an empty map returns an empty string.
			ret = map.get(id);
		}

		return ret;
	}
}
