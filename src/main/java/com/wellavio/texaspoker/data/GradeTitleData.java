/*
 * Loads the grade title table and looks up a title by id in the language chosen by QScene.langId.
 * getConfigData answers from the in-memory list when it has entries, else from the file stored
 * under QUrlData.GRADETITLE, else by an HTTP request whose reply reaches configHandler. Every one
 * of these paths ends in parseData, which fills list and reports the outcome through loadEndFun.
 * The singleton and its Handler field share one list, so getTitle returns null until a load has
 * finished.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GradeTitleInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeTitleData extends BaseData
{
	private static GradeTitleData instance;

	public List<GradeTitleInfo> list;
	
	public String TitleName="";

	public static GradeTitleData getInstance()
	{
		if(instance == null)
		{
			instance = new GradeTitleData();
		}
		return instance;
	}
	
	public GradeTitleData()
	{
		super(QUrlData.GRADETITLE);
	}

	public void getConfigData(Handler handler)
	{
		this.mHandler = handler;
		// A non-empty list counts as loaded, so success is reported without reparsing, and only
		// when a handler was supplied.
		if(this.list!=null&&this.list.size()>0)
		{
			if(this.mHandler!=null)
			{
				loadEndFun(1, QUrlData.GRADETITLE,"");
			}
		}
		else
		{
			boolean canLoad = FileUtil.instance().existsFile(QUrlData.GRADETITLE);
			if (canLoad)
			{
				String data = FileUtil.instance().readFile(QUrlData.GRADETITLE);
				parseData(data);
			}
			else
			{
				String params = QGame.getInstance().GetParams();
				// The random query suffix makes each request URL differ from the previous one.
				String url = QConfig.getInstance().mUrlPrefix + "/json/"+QUrlData.mapTableURLs.get(QUrlData.GRADETITLE)+"?"+Math.random();
				VolleyRequest av = new VolleyRequest();
				av.addRequset(this.configHandler, url, params, 1, "00679", true);
			}
		}
	}

	public Handler configHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String data = msg.getData().getString("return");

			boolean canLoad = FileUtil.instance().existsFile(QUrlData.GRADETITLE);
			// The reply is written to the file only when none exists yet and only if it parses as
			// a JSON array; otherwise the write is skipped, and parseData below still runs and
			// reports failure with status 0.
			if (!canLoad)
			{
				try
				{
					new JSONArray(data);
					FileUtil.instance().writeFile(QUrlData.GRADETITLE, data);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			parseData(data);
		}
	};

	void parseData(String restult)
	{
		try
		{
			// The list is replaced before parsing, so a parse error leaves it empty or holding
			// only the entries read before the error.
			this.list = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(restult);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++)
			{
				JSONObject jObj = (JSONObject) jsonArray.opt(i);
				GradeTitleInfo giftInfo = new GradeTitleInfo();
				giftInfo.id = QGame.getJsonInt(jObj, "grade_id");
				giftInfo.TitleCn = QGame.getJsonString(jObj, "grade_title_cn");
				giftInfo.TitleEn= QGame.getJsonString(jObj, "grade_title_en");
				giftInfo.TitleTw= QGame.getJsonString(jObj, "grade_title_tw");
				this.list.add(giftInfo);
			}
			loadEndFun(1, QUrlData.GRADETITLE,"");
		}
		catch (JSONException e)
		{
			loadEndFun(0, QUrlData.GRADETITLE,"");
			e.printStackTrace();
		}
		
	}

	public String getTitle(int id)
	{
		if(list!=null)
		{
			for(int i=0;i<list.size();i++)
			{
			 GradeTitleInfo info=	list.get(i);
			 if(id==info.id)
			 {
				// langId 3 picks TitleCn, 2 picks TitleEn, and any other value picks TitleTw; the
				// chosen text is also kept in TitleName.
				if(QScene.getInstance().langId==3)
				{
					TitleName=info.TitleCn;
				}
				else if(QScene.getInstance().langId==2)
				{
					TitleName=info.TitleEn;
				}
				else
				{
					TitleName=info.TitleTw;
				}
				return TitleName;
			 }
				
			}
		}
		return null;
		
	}
	
}
