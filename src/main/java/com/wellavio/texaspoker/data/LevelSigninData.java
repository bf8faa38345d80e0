/*
 * Loads the level sign-in table, where each entry holds a level id, a sign-in exp and a sign-in
 * count, into a singleton list. No file copy is kept: when the list is empty, getConfigData always
 * sends an HTTP request. SignHandler parses the reply and calls loadEndFun with 1, or with 0 plus
 * the raw text on failure.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelSigninData extends BaseData
{
	private static LevelSigninData _instance;

	ArrayList<LevelInfo> list;

	public static LevelSigninData getInstance()
	{
		if(_instance == null)
		{
			_instance = new LevelSigninData();
		}
		return _instance;
	}

	public LevelSigninData()
	{
		super(QUrlData.LEVELSIGNIN);
	}

	public void getConfigData(Handler handler)
	{
		this.mHandler = handler;
		if(this.list!=null&&this.list.size()>0)
		{
			if(this.mHandler!=null)
			{
				loadEndFun(1, QUrlData.LEVELSIGNIN,"");
			}
		}
		else
		{
			String params = QGame.getInstance().GetParams();
			String url = QConfig.getInstance().mUrlPrefix + "/json/"+QUrlData.mapTableURLs.get(QUrlData.LEVELSIGNIN)+"?"+Math.random();
			VolleyRequest av = new VolleyRequest();
			av.addRequset(this.SignHandler, url, params, 1, "00021", true);
		}
	}

	Handler SignHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String restult= msg.getData().getString("return");

			// A new list is built for every reply, so an error partway leaves it holding only the
			// entries read before the error.
			list= new ArrayList<>();
			try
			{
				JSONArray jsonArray = new JSONArray(restult);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					LevelInfo cinfo = new LevelInfo();
					JSONObject jObj = jsonArray.getJSONObject(i);
					cinfo.levelId = (QGame.getJsonInt(jObj, "level_id"));
					cinfo.levelSiginExp = (QGame.getJsonInt(jObj, "level_sigin_exp"));
					cinfo.levelSiginNum = (QGame.getJsonInt(jObj, "level_sigin_num"));
					list.add(cinfo);
				}
				loadEndFun(1, QUrlData.LEVELSIGNIN,"");
			}
			catch (Exception e)
			{
				loadEndFun(0, QUrlData.LEVELSIGNIN,restult);
				e.printStackTrace();
			}
		}
	};



	public List<LevelInfo> getList()
	{
		return list;
	}

}
