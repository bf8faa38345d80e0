/*
 * Loads the activity list from one of three places: the in-memory list, a file named by
 * QUrlData.ACTIVITYLIST, or a network request. getData tries them in that order. The network reply
 * reaches configHandler, which may store the file and then hands the text to parseData. The
 * outcome goes to the handler given to getData through loadEndFun: result 1 on success, 0 plus the
 * raw text when parsing fails.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.ActivityConfigInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListData extends BaseData {

	private static ActivityListData _instance;
	private ArrayList<ActivityConfigInfo> list = new ArrayList<ActivityConfigInfo>();

	public ActivityListData() {
		super(QUrlData.ACTIVITYLIST);
	}

	public static ActivityListData getInstance() {
		if (_instance == null) {
			_instance = new ActivityListData();
		}
		return _instance;
	}

	public void getData(Handler handler) {
		mHandler = handler;
		// A non-empty list means a previous load succeeded, so success is reported at once with no
		// new read or request.
		if (null != list && list.size() > 0) {
			if (mHandler != null) {
				loadEndFun(1, QUrlData.ACTIVITYLIST, "");
			}
		} else {
			boolean bool = FileUtil.instance().existsFile(QUrlData.ACTIVITYLIST);
			if (bool) {
				String string = FileUtil.instance().readFile(QUrlData.ACTIVITYLIST);
				// parseData appends to list, so it is reached only while the list is empty;
				// parsing again into a filled list would duplicate entries.
				parseData(string);
			} else {
				try {
					String param = QGame.getInstance().GetParams();
					// The random query suffix makes every request URL distinct.
					String url = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.ACTIVITYLIST) + "?" + Math.random();
					VolleyRequest volleyRequest = new VolleyRequest();
					volleyRequest.addRequset(configHandler, url, param, 1, "00204", true);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure to build or queue the request is reported with result 1 and empty
					// info, the same as a cache hit.
					loadEndFun(1, QUrlData.ACTIVITYLIST, "");
				}
			}
		}
	}

	/**
	 * 网络数据接收句柄
	 */
	private Handler configHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			// Only text containing a bracket or brace is stored and parsed. Anything else gets no
			// reply to mHandler. The file is written only when absent and the text parses as a JSON
			// array, so the first such response is kept.
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				boolean bool = FileUtil.instance().existsFile(QUrlData.ACTIVITYLIST);
				if (!bool) {
					try {
						new JSONArray(result);
						FileUtil.instance().writeFile(QUrlData.ACTIVITYLIST, result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				parseData(result);
			}
		};
	};

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	void parseData(String result) {
		// Entries appended before an exception stay in list, and the failure is reported with
		// result 0 and the raw text.
		try {
			JSONArray jsonArray = new JSONArray(result);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = (JSONObject) jsonArray.opt(i);
				ActivityConfigInfo configInfo = new ActivityConfigInfo();
				configInfo.id = QGame.getJsonInt(json, "activity_id");
				configInfo.title = QGame.getJsonString(json, "activity_name");
				configInfo.startTime = QGame.getJsonString(json, "activity_starttime");
				configInfo.endTime = QGame.getJsonString(json, "activity_endtime");
				configInfo.condition = QGame.getJsonString(json, "activity_enter_condition");
				configInfo.background = QGame.getJsonString(json, "activity_image_android");
				configInfo.btnPre = QGame.getJsonString(json, "activity_pre_btn");
				configInfo.btnAchieve = QGame.getJsonString(json, "activity_achieve_btn");
				configInfo.jumpType = QGame.getJsonInt(json, "activity_pre_jump_style");
				configInfo.jump = QGame.getJsonString(json, "activity_pre_jump_link");
				configInfo.achieveJump = QGame.getJsonString(json, "activity_achieve_jump_link");
				configInfo.achieveJumpType = QGame.getJsonInt(json, "activity_achieve_jump_style");
				list.add(configInfo);
			}
			loadEndFun(1, QUrlData.ACTIVITYLIST, "");
		} catch (Exception e) {
			e.printStackTrace();
			loadEndFun(0, QUrlData.ACTIVITYLIST, result);
		}
	}

	public ArrayList<ActivityConfigInfo> getList() {
		return list;
	}
	
	/**
	 * Scans the whole list without stopping, so with duplicate ids the last match is returned;
	 * null when none matches or nothing is loaded.
	 */
	public ActivityConfigInfo getActivityInfo(int activityId){
		ActivityConfigInfo info = null;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).id == (activityId)){
				info = list.get(i);
			}
		}
		return info;
	}

}
