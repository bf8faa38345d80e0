/*
 * Loads the level-back table, where each entry holds an id, a day count and an exp value, into a
 * singleton list that getList exposes. getConfigData uses the in-memory list when it is non-empty,
 * then the cached file, then an HTTP request answered on configHandler. Each path ends in
 * parseData, which rebuilds list and calls loadEndFun with 1 on success, or with 0 plus the raw
 * text on failure. The Handler field is created with the singleton, so the first getInstance call
 * needs a thread with a Looper.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelBackData extends BaseData
{
	private static LevelBackData _instance;

	ArrayList<LevelInfo> list;

	public static LevelBackData getInstance()
	{
		if(_instance == null)
		{
			_instance = new LevelBackData();
		}
		return _instance;
	}

	public LevelBackData()
	{
		super(QUrlData.LEVELBACK);
	}

	public void getConfigData(Handler handler)
	{
		this.mHandler = handler;
		if(this.list!=null&&this.list.size()>0)
		{
			if(this.mHandler!=null)
			{
				loadEndFun(1, QUrlData.LEVELBACK,"");
			}
		}
		else
		{
			boolean canLoad = FileUtil.instance().existsFile(QUrlData.LEVELBACK);
			if (canLoad)
			{
				String data = FileUtil.instance().readFile(QUrlData.LEVELBACK);
				parseData(data);
			}
			else
			{
				String params = QGame.getInstance().GetParams();
				String url = QConfig.getInstance().mUrlPrefix + "/json/"+QUrlData.mapTableURLs.get(QUrlData.LEVELBACK)+"?"+Math.random();
				VolleyRequest av = new VolleyRequest();
				av.addRequset(this.configHandler, url, params, 1, "00020", true);
			}
		}
	}

	Handler configHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String data = msg.getData().getString("return");

			boolean canLoad = FileUtil.instance().existsFile(QUrlData.LEVELBACK);
			// Only a reply that arrives while no file exists is cached, and only if the text
			// parses as a JSON array; any error here is swallowed so that parsing still runs.
			if (!canLoad)
			{
				try
				{
					new JSONArray(data);
					FileUtil.instance().writeFile(QUrlData.LEVELBACK, data);
				}
				catch (Exception e)
				{
				}
			}

			parseData(data);
		}
	};

	void parseData(String restult)
	{
		try
		{
			// Resetting list first means a failed parse leaves it empty or partly filled.
			this.list = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(restult);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++)
			{
				JSONObject jObj = (JSONObject) jsonArray.opt(i);
				LevelInfo giftInfo = new LevelInfo();
				giftInfo.levelId = QGame.getJsonInt(jObj, "level_back_id");
				giftInfo.levelBackDay = QGame.getJsonInt(jObj, "level_back_day");
				giftInfo.levelBackExp = QGame.getJsonInt(jObj, "level_back_exp");
				this.list.add(giftInfo);
			}
			loadEndFun(1, QUrlData.LEVELBACK,"");
		}
		catch (Exception e)
		{
			loadEndFun(0, QUrlData.LEVELBACK,restult);
		}
	}

	public List<LevelInfo> getList()
	{
		return list;
	}

}
