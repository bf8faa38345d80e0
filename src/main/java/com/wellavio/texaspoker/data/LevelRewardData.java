/*
 * Holds the level reward table and answers lookups against it; each entry has the exp a level
 * requires, reward text, unlocked gift ids and an unlocked title id. getConfigData serves the
 * in-memory list, the cached file, or an HTTP reply handled by configHandler, and all three go
 * through parseData. parseData writes the file only after a whole reply parses. The lookup methods
 * scan list linearly by level; getExp and getTitleId cope with a null list, while the others
 * expect a load to have finished first.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelRewardData extends BaseData
{
	private static LevelRewardData _instance;

	List<LevelInfo> list;

	public static LevelRewardData getInstance()
	{
		if(_instance == null)
		{
			_instance = new LevelRewardData();
		}
		return _instance;
	}

	public LevelRewardData()
	{
		super(QUrlData.LEVELREWARD);
	}

	public void getConfigData(Handler handler)
	{
		this.mHandler = handler;
		if(this.list!=null&&this.list.size()>0)
		{
			if(this.mHandler!=null)
			{
				loadEndFun(1, QUrlData.LEVELREWARD,"");
			}
		}
		else
		{
			boolean canLoad = FileUtil.instance().existsFile(QUrlData.LEVELREWARD);
			if (canLoad)
			{
				String data = FileUtil.instance().readFile(QUrlData.LEVELREWARD);
				parseData(data);
			}
			else
			{
				String params = QGame.getInstance().GetParams();
				String url = QConfig.getInstance().mUrlPrefix + "/json/"+QUrlData.mapTableURLs.get(QUrlData.LEVELREWARD)+"?"+Math.random();
				VolleyRequest av = new VolleyRequest();
				av.addRequset(this.configHandler, url, params, 1, "00645", false);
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
			this.list = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(restult);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++)
			{
				JSONObject jObj = (JSONObject) jsonArray.opt(i);
				LevelInfo giftInfo = new LevelInfo();
				giftInfo.exp = QGame.getJsonInt(jObj, "lev_exp");
				giftInfo.level = QGame.getJsonInt(jObj, "lev_level");
				giftInfo.reward = QGame.getJsonString(jObj, "lev_reward");
				giftInfo.lockGiftIcon= QGame.getJsonString(jObj, "lev_gift_id");
				giftInfo.lockTitleId= QGame.getJsonInt(jObj, "lev_grade_title_id");
				this.list.add(giftInfo);
			}
			// The file is written here rather than in the handler, so a cached copy exists only
			// for text that parsed fully; a load from file finds the file present and skips the
			// write.
			boolean canLoad = FileUtil.instance().existsFile(QUrlData.LEVELREWARD);
			if (!canLoad)
			{
				FileUtil.instance().writeFile(QUrlData.LEVELREWARD, restult);
			}
			loadEndFun(1, QUrlData.LEVELREWARD,"");
		}
		catch (Exception e)
		{
			loadEndFun(0, QUrlData.LEVELREWARD,restult);
		}
		
	}

	public boolean IsUnlockGift(int gId)
	{
		// Unlocks are checked against the player's current level from QPlayer; each id string is
		// parsed as an int and compared with gId.
		String []gifts= getUnlockGifts(QPlayer.getInstance().level);
		if(gifts!=null)
		{
			for(int i=0;i<gifts.length;i++)
			{
				int gUId= Integer.parseInt(gifts[i]);
				if(gUId==gId)
				return true;
			}
			return false;
		}
		else
			return false;
	}

	/**
	 * Returns the exp of the entry whose level equals the argument, or 0 when none matches or
	 * nothing is loaded.
	 */
	public int getExp(int level)
	{
		if (list != null)
		{
			int len = list.size();
			for (int i = 0; i < len; i++)
			{
				LevelInfo levelInfo = list.get(i);
				if (levelInfo.level == level)
				{
					return levelInfo.exp;
				}
			}
		}
		return 0;
	}
	
	public String [] getGifts()
	{
		// Joins the lockGiftIcon of every entry, whatever its level, and splits the result on
		// commas; an empty list gives null.
		String dayGifts = "";
		String [] gifts=null;
		int len = list.size();
		if(len>0)
		{
		  for (int i = 0; i <len; i++)
		  {
			LevelInfo levelInfo = list.get(i);
			dayGifts += levelInfo.lockGiftIcon;
		  }
			
			gifts = dayGifts.split(",");
		}
		return gifts;
		
	}

	// Returns the unlocked gift ids, or null if there are none.
	public String [] getUnlockGifts(int level)
	{
		String dayGifts = "";
		int len = list.size();
		for (int i = 0; i <len; i++)
		{
			LevelInfo levelInfo = list.get(i);
			// Every entry at or below the given level contributes, so level 3 gathers the gift
			// strings of levels 1, 2 and 3 when those entries exist.
			if (level >= levelInfo.level)
			{
				dayGifts += levelInfo.lockGiftIcon;
			}
		}
		
		if(dayGifts.length()>0)
		{
			return dayGifts.split(",");
		}
		return null;
		
	}
	public String[] getUnlock(int level)
	{
		int len = list.size();
		// Looks up the entry one level below, so getUnlock(5) returns the gift icons of the level
		// 4 entry.
		level = level - 1;
		for (int i = 0; i < len; i++)
		{
			LevelInfo levelInfo = list.get(i);
			if (level == levelInfo.level)
			{
				String[] lockGiftIcon = levelInfo.getLockGiftIcon();
				return lockGiftIcon;
			}
		}
		return null;
	}

	public ArrayList<RewardInfo> getReward(int level)
	{
		int len = list.size();
		// As in getUnlock, getReward(5) reads the rewards of the level 4 entry, while
		// getNextReward(5) below reads the level 5 entry itself.
		level = level - 1;
		for (int i = 0; i < len; i++)
		{
			LevelInfo levelInfo = list.get(i);
			if (levelInfo.level == level)
			{
				ArrayList<RewardInfo> lockGiftTitle = levelInfo.getReward();
				return lockGiftTitle;
			}
		}
		return null;
	}

	public ArrayList<RewardInfo> getNextReward(int level)
	{
		int len = list.size();
		for (int i = 0; i < len; i++)
		{
			LevelInfo levelInfo = list.get(i);
			if (levelInfo.level == level)
			{
				ArrayList<RewardInfo> lockGiftTitle = levelInfo.getReward();
				return lockGiftTitle;
			}
		}
		return null;
	}

	/**
	 * Returns the title id unlocked at exactly this level, or 0 when no entry matches.
	 */
	public int getTitleId(int level)
	{
		if(list!=null)
		{
			for(int i=0;i<list.size();i++)
			{
			 LevelInfo info=	list.get(i);
			 if(level==info.level)
			 {
				return info.lockTitleId;

			 }
				
			}
		}
		return 0;
		
	}
	
	public List<LevelInfo> getList()
	{
		return list;
	}

}
