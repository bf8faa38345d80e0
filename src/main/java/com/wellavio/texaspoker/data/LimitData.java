/*
 * Loads the limit table and picks one entry for a given id; each entry gives an id, a limit id,
 * minimum and maximum ante, chips and a game type. getConfigData serves the in-memory list, the
 * cached file, or an HTTP reply handled by configHandler, and all three go through parseData.
 * parseData saves the reply to file only after it parses, then calls loadEndFun. getLimitData
 * matches on both the id and the current gameType from QScene, so the same id can resolve to
 * different entries per game type.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.LimitInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitData extends BaseData
{
	private static LimitData _instance;

	List<LimitInfo> list;

	public static LimitData getInstance()
	{
		if(_instance == null)
		{
			_instance = new LimitData();
		}
		return _instance;
	}

	public LimitData()
	{
		super(QUrlData.LIMIT);
	}

	public void getConfigData(Handler handler)
	{
		this.mHandler = handler;
		if(this.list!=null&&this.list.size()>0)
		{
			if(this.mHandler!=null)
			{
				loadEndFun(1, QUrlData.LIMIT,"");
			}
		}
		else
		{
			boolean canLoad = FileUtil.instance().existsFile(QUrlData.LIMIT);
			if (canLoad)
			{
				String data = FileUtil.instance().readFile(QUrlData.LIMIT);
				parseData(data);
			}
			else
			{
				String params = QGame.getInstance().GetParams();
				String url = QConfig.getInstance().mUrlPrefix + "/json/"+QUrlData.mapTableURLs.get(QUrlData.LIMIT)+"?"+Math.random();
				VolleyRequest av = new VolleyRequest();
				av.addRequset(this.configHandler, url, params, 1, "00017", true);
			}
		}
	}

	private Handler configHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String data = msg.getData().getString("return");

			parseData(data);
		}
	};

	void parseData(String restult)
	{
		try
		{
			// The list is rebuilt from scratch; on failure loadEndFun gets 0 and the raw text, and
			// nothing is written to file.
			this.list = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(restult);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++)
			{
				JSONObject jObj = (JSONObject) jsonArray.opt(i);
				LimitInfo giftInfo = new LimitInfo();
				giftInfo.id = QGame.getJsonInt(jObj, "id");
				giftInfo.limtiId = QGame.getJsonInt(jObj, "limitid");
				giftInfo.anteMin= QGame.getJsonInt(jObj, "antemin");
				giftInfo.anteMax= QGame.getJsonInt(jObj, "antemax");
				giftInfo.chips= QGame.getJsonInt(jObj, "chips");
				giftInfo.gameType= QGame.getJsonInt(jObj, "game_type");
				this.list.add(giftInfo);
			}
			boolean canLoad = FileUtil.instance().existsFile(QUrlData.LIMIT);
			if (!canLoad)
			{
				FileUtil.instance().writeFile(QUrlData.LIMIT, restult);
			}
			loadEndFun(1, QUrlData.LIMIT,"");
		}
		catch (Exception e)
		{
			loadEndFun(0, QUrlData.LIMIT,restult);
		}
		
	}

	public List<LimitInfo> getList()
	{
		return list;
	}
	
	// Falls back to the first entry when no limit matches the id and current game type.
	public LimitInfo getLimitData(int id)
	{
		LimitInfo info=null;
		// A match breaks out of the loop with info still set; each miss clears info, so after a
		// full scan with no match it is null.
		for(int i=0;i<list.size();i++)
		{
			info=list.get(i);
			int gameType= QScene.getInstance().gameType;
			if(id==info.id&&info.gameType==gameType)
			{
				break;
			}
			else
			{
				info=null;
			}
		}
		// An empty list returns null because there is no first entry to fall back to; the method
		// also needs a finished load before it is called.
		if(list.size()>0)
		{
			if(info==null)
			{
				info=list.get(0);
			}
		}
		return info;
	}

}
