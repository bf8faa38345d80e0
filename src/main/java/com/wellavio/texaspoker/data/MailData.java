package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.tv.TvMailDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding mail pages for the current tab, cached by page number, plus the unread and
 * untaken counts behind the lobby red dot.
 */
public class MailData {
	private static MailData _instance;
	
	/**
	 * tPage rounds up. For example, mailNum 45 with PAGE_NUM 20 gives 2 + 1 = 3, and 40 gives 2.
	 */
	public int noRead, noGet, mailNum, tPage;
	
	public static int TAB_TYPE = 0;
	public static int PAGE_NUM = 20;

	public int curPage = 1;

	private HashMap<Integer, ArrayList<MailInfo>> dict = new HashMap<Integer, ArrayList<MailInfo>>();

	public boolean isComp = false;
	public boolean isOneKey = false;
	
	public static MailData getInstance() {
		if (_instance == null) {
			_instance = new MailData();
		}
		return _instance;
	}

	public MailData() {
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("return");
			// A one-key reply drops every cached page, because the operation can change mails on
			// any page.
			if (isOneKey) {
				dict.clear();
			}
			// When isAdd is false the reply is dropped completely: counts stay unchanged and
			// isComp stays false.
			if (isAdd()) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONArray jsonArray = jsonObj.getJSONArray("maillist");
					noRead = jsonObj.getInt("unReadMailCount");
					mailType = QGame.getJsonInt(jsonObj, "mailType");
					// A reply for a tab other than the one now selected updates only the unread
					// count and stores no page.
					if (mailType == TAB_TYPE) {
						noGet = jsonObj.getInt("unTakeMailCount");
						mailNum = jsonObj.getInt("mailCount");
						tPage = mailNum / PAGE_NUM
								+ (mailNum % PAGE_NUM > 0 ? 1 : 0);

						ArrayList<MailInfo> list = new ArrayList<MailInfo>();
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject json = (JSONObject) jsonArray.opt(i);
							MailInfo info = new MailInfo();
							info.id = json.getInt("mailId");
							info.title = json.getString("title");
							info.sender = json.getString("sender");
							info.content = json.getString("content");
							info.item = json.getString("item");
							info.mailStatus = json.getInt("mailStatus");
							info.surplusTime = json.getInt("surplusTime");
							info.sendTime = json.getString("sendTime");
							list.add(info);
						}
						// Stored under curPage, which is the page most recently requested.
						dict.put(curPage, list);
					}
					loadComp();
					isOneKey = false;
					isComp = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Handler mailNumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("return");
			try {
				JSONObject jsonObj = new JSONObject(result);
				noRead = jsonObj.getInt("unReadMailCount");
				noGet = jsonObj.getInt("unTakeMailCount");

				LobbyActivity.instance().findViewById(R.id.ivReadPoint).setVisibility(
						noRead > 0 || noGet > 0 ? View.VISIBLE : View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	int mailType;

	public void getData(int _type, int _nowPage, int _num, boolean _isOneKey) {
		isComp = false;
		isOneKey = _isOneKey;
		TAB_TYPE = _type;
		curPage = _nowPage;

		if(QConfig.getInstance().mTv){
			TvMailDialog tvDialog = 
					(TvMailDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MAIL);
			if(tvDialog != null){
				tvDialog.startLoading();	
			}
		}
		
		// A cached page is served without a request, and completion runs synchronously before
		// getData returns.
		if (isOneKey == false && dict.containsKey(_nowPage)) {
			loadComp();
			isOneKey = false;
			isComp = true;
		} else {
			if (_isOneKey) {
				dict.clear();
			}
			
			String params = "mailType=" + _type + "&accountId="
					+ QPlayer.getInstance().accountId + "&currentPage="
					+ _nowPage+"&num="+_num;
			params = QGame.getInstance().ConcatParams(params);

			// The random query suffix makes each request URL unique.
			String url = QUrlData.mapURLs.get("MailList") + "?"
					+ Math.random();
			VolleyRequest volley = new VolleyRequest();
			volley.addRequset(handler, url, params, 1, "00626", true);
		}
	}

	/**
	 * Returns null when the current page has not been loaded.
	 */
	public ArrayList<MailInfo> getList() {
		return dict.get(curPage);
	}
	
	List<MailInfo> list;
	public MailInfo getInfoById(int _id) {
		list = getList();
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				MailInfo info = list.get(i);
				if(info.id == _id){
					return info;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * True only in TV mode, and only when no mail dialog is open or its tab matches TAB_TYPE.
	 */
	private boolean isAdd(){
		if(QConfig.getInstance().mTv){
			TvMailDialog tvDialog = 
					(TvMailDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MAIL);
			if(tvDialog == null || tvDialog.mailType == TAB_TYPE){
				return true;
			}
		}
		
		return false;
	}
	
	private void loadComp() {
		if(QConfig.getInstance().mTv){
			TvMailDialog tvDialog = 
					(TvMailDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MAIL);
			if(tvDialog != null){
				tvDialog.updateContent();
			}
		}
		
		LobbyActivity.instance().findViewById(R.id.ivReadPoint).setVisibility(
				noRead > 0 || noGet > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Refreshes only the counts and the red dot. The page cache is left untouched.
	 */
	public void getReadCount() {
		String params = "accountId=" + QPlayer.getInstance().accountId;
		params = QGame.getInstance().ConcatParams(params);

		String url = QUrlData.mapURLs.get("MailRedPoint") + "?"
				+ Math.random();
		VolleyRequest volley = new VolleyRequest();
		volley.addRequset(mailNumHandler, url, params, 1, "00662", false);
	}

}
