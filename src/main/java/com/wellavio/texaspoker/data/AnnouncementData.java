/*
 * Loads announcements from memory, else from a file named by QUrlData.NOTICE, else by a network
 * request whose reply reaches configHandler. parseData turns the JSON array into AnnouncementInfo
 * objects. sortList then publishes them into allList grouped new, then hot, then the rest.
 * getUseList, getInfoById and getLen read allList, and the outcome is sent to the caller's handler
 * through loadEndFun.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.SortComparator;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 描述：公告接收类，负责接收和处理相关数据
 * <p>
 * 
 */
public class AnnouncementData extends BaseData {
	private static AnnouncementData _instance;
	boolean isOpen = false;
	/**
	 * Stays null until the first successful parse; each later success replaces it with a new list
	 * instead of changing the old one.
	 */
	List<AnnouncementInfo> allList;

	public AnnouncementData() {
		super(QUrlData.NOTICE);
	}

	public static AnnouncementData getInstance() {
		if (_instance == null) {
			_instance = new AnnouncementData();
		}
		return _instance;
	}

	/**
	 * 得到全部列表
	 * 
	 * @return
	 */
	public List<AnnouncementInfo> getList() {
		return allList;
	}

	/**
	 * 得到使用中列表
	 * 
	 * @return
	 */
	public List<AnnouncementInfo> getUseList() {
		// Returns a new list on every call, empty when nothing is loaded.
		ArrayList<AnnouncementInfo> useList = new ArrayList<AnnouncementInfo>();
		if (null != allList) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			// The current time is formatted in the same yyyy-MM-dd HH:mm:ss pattern before
			// DateUtil.getTwoTime compares it with each entry's start and end strings.
			String nowTime = sdf.format(new Date());

			for (int i = 0; i < allList.size(); i++) {
				AnnouncementInfo info = allList.get(i);
				int gaps = DateUtil.getTwoTime(nowTime, info.starttime);
				int gape = DateUtil.getTwoTime(nowTime, info.endtime);
				if (gaps >= 0 && gape <= 0) {
					useList.add(info);
				}
			}
		}
		return useList;
	}

	/**
	 * 得到配置总数
	 * 
	 * @return
	 */
	public int getLen() {
		return allList.size();
	}

	/**
	 * 根据ID得到数据
	 * 
	 * @param id
	 * @return
	 */
	public AnnouncementInfo getInfoById(int id) {
		AnnouncementInfo info = null;
		if (null != allList) {
			// Returns the first entry with the id, or null when none matches or allList is unset.
			for (int i = 0; i < allList.size(); i++) {
				AnnouncementInfo info1 = allList.get(i);
				if (info1.id == id) {
					info = info1;
					break;
				}
			}
		}
		return info;
	}

	public void getConfigData(Handler handler) {
		mHandler = handler;
		if (null != allList && allList.size() > 0) {// 如果当前对象有数据，证明之前已经得到过了，不需要重新获取
			if (mHandler != null) {
				loadEndFun(1, QUrlData.NOTICE, "");
			}
		} else {
			boolean bool = FileUtil.instance().existsFile(QUrlData.NOTICE);
			if (bool) {
				String string = FileUtil.instance().readFile(QUrlData.NOTICE);
				parseData(string);
			} else {
				// The URL adds a notice_enable/1 path segment and a random query so every request
				// URL differs.
				String param = QGame.getInstance().GetParams();
				String url = QConfig.getInstance().mUrlPrefix
						+ "/json/"
						+ QUrlData.mapTableURLs.get(QUrlData.NOTICE)
						+ "/notice_enable/1?" + Math.random();
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(configHandler, url, param, 1,
						"00011", true);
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
			// The file is written only when absent and after a successful parse, so the first
			// valid response received is what later calls read.
			boolean bool = FileUtil.instance().existsFile(QUrlData.NOTICE);
			// parseData assigns allList a new list only when it succeeds, so a changed reference
			// shows the text parsed and is worth storing.
			List<AnnouncementInfo> before = allList;
			parseData(result);
			if (!bool && allList != before) {
				FileUtil.instance().writeFile(QUrlData.NOTICE, result);
			}
			Log.v("configHandler", "announcement");
		};
	};

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	void parseData(String result) {
		try {
			// Entries are built in a local list, so a failure partway leaves allList as it was.
			ArrayList<AnnouncementInfo> list = new ArrayList<AnnouncementInfo>();
			JSONArray jsonArray = new JSONArray(result);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = (JSONObject) jsonArray.opt(i);
				AnnouncementInfo info = new AnnouncementInfo();
				// getInt and getString throw when a key is missing or of the wrong type, so one
				// incomplete entry fails the whole response, reported with result 0 and the raw
				// text.
				info.id = json.getInt("notice_id");
				info.bannerT = json.getString("notice_name");
				info.buttonT = json.getString("notice_button_name");
				info.iconid = json.getInt("notice_iconid");
				info.ishot = json.getInt("notice_ishot");
				info.isnew = json.getInt("notice_isnew");
				info.starttime = json.getString("notice_starttime");
				info.endtime = json.getString("notice_endtime");
				info.mobilelink = json.getString("notice_pic_androidlink");
				info.jumpType = json.getInt("notice_jump_type");
				info.jump = json.getString("notice_jump");
				info.isopen = json.getInt("notice_enable");
				info.icon_n_res = ResData.getInstance().getResName(
						info.iconid);
				// The pressed icon resource uses the id one above the normal icon's id.
				info.icon_p_res = ResData.getInstance().getResName(
						info.iconid + 1);
				list.add(info);
			}
			sortList(list);
			loadEndFun(1, QUrlData.NOTICE, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.NOTICE, result);
		}
	}

	/**
	 * 加载配置后排序处理
	 * 
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void sortList(ArrayList<AnnouncementInfo> list) {

		allList = new ArrayList<AnnouncementInfo>();
		ArrayList<AnnouncementInfo> listA = new ArrayList<AnnouncementInfo>();
		ArrayList<AnnouncementInfo> listB = new ArrayList<AnnouncementInfo>();
		ArrayList<AnnouncementInfo> listC = new ArrayList<AnnouncementInfo>();
		for (int i = 0; i < list.size(); i++) {
			AnnouncementInfo info = list.get(i);
			// Each entry's level is its start time in whole seconds, set before the groups are
			// sorted.
			int seconds = (int) (DateUtil.getTimeFromString(info.starttime) / 1000);
			info.setLevel(seconds);
			// Each entry goes into exactly one group and isnew wins: an entry with isnew 1 and
			// ishot 1 lands in listA.
			if (info.isnew == 1) {
				listA.add(info);
			} else if (info.ishot == 1) {
				listB.add(info);
			} else {
				listC.add(info);
			}
		}
		// Each group is sorted on its own, then appended in new, hot, other order, so no hot entry
		// ever precedes a new one.
		Comparator comp = new SortComparator();
		Collections.sort(listA, comp);
		Collections.sort(listB, comp);
		Collections.sort(listC, comp);

		allList.addAll(listA);
		allList.addAll(listB);
		allList.addAll(listC);
	}

}
