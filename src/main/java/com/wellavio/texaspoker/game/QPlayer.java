/*
 * Keeps the signed-in player's data in one shared object: ids, chips and diamonds split into bound
 * and unbound parts, level, experience, VIP, TV time and phone binding. Load fills it from the
 * server's JSON record through QGame's JSON getters, derives totals and remaining TV time, and
 * reads QConfig switches to decide which fields to take. UpdateNumOverturn draws the two balances,
 * animating from the last shown value. getExpProgress turns experience into a 0 to 100 bar value.
 */
package com.wellavio.texaspoker.game;

import android.util.Base64;
import android.util.Log;

import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 玩家信息
 */

public class QPlayer
{
	/* 单例模式 */
	private static QPlayer sInstance = null;

	public int activityId;// 抽奖活动ID
	public int appLaunch;
	public int charid;// 角色ID
	public int currentCharId; // 当前所选择的角色ID
	public int day;

	public int onlineTime;

	public int isTack;

	/** 登录来源 */
	public int source = 0;

	/** 是否正在 弹出注册界面提示 */
	public boolean isShowRegisterTip = false;

	public String email; // 邮箱

	public String sign; // 签名

	public String getInfoArr;

	public int isTester; // 是不是测试员

	public String saveCode;

	public int loginCount;// 当前账户的登录次数

	public int loginId; // 登录ID

	public int userStatus;// 用户状态

	public int isSignStatus;// 签到状态

	public int lastuseCharacterID;

	public String mLoginSession;
	/* 账号ID */
	public int accountId = 0;
	/* 是否显示绑定手机 */
	public boolean isShowBindPhone = true;

	public ArrayList<Integer> vipBoxList = new ArrayList<Integer>(); // vip宝箱
	public int loginDay;
	/* 绑定的手机号码 */
	public String bind_phone = "";
	/* 是否已经绑定手机号码 */
	public int isbindphone;
	/* 角色列表 */
	public ArrayList<Integer> characters = new ArrayList<Integer>();
	/* 名字 */
	public String name = "\u6e38\u5ba2";
	/* 性别 */
	public int sex = 1;
	/* 当前账户是否新手 */
	public boolean isNew = false;
	/* 指导步骤 */
	public int step = 0;
	/* 经验值 */
	public int exp = 0;
	/* 筹码 */
	public int money;

	/**
	 * Chip amount last animated to; UpdateNumOverturn compares money against it and overwrites it
	 * only when an animation starts.
	 */
	public int beforMoney; // 上次显示的筹码
	/* 钻石 */
	public long pinkMoney;

	/**
	 * Diamond counterpart of beforMoney, updated the same way.
	 */
	public long beforPinkMoney; // 上次显示的钻石

	public int bindMoney;// 绑定筹码

	public int unBindMoney;// 未绑定筹码

	public long bindPinkMoney;// 绑定钻石

	public long unBindPinkMoney;// 未绑定钻石

	/**
	 * Set to money in Load, holding the chip balance as loaded from the server.
	 */
	public int gameBeforeMoney; // 开始游戏前的筹码

	public String googleplayId;
	/* 等级 */
	public int level = 1;
	/* VIP等级 */
	public int vipLevel = 0;
	public int netLevel = 1;
	public int isLevelUp = 0;
	/* 用户类型 */
	public int userType = 0;

	public int clientPlantform;// 客户端所属平台

	/* VIP过期时间 */
	public int vip_OverDate = 1;
	/* VIP点 */
	public int vip_points = 1;
	/* 最多赢取 */
	public int maxWin = 1;
	/* 单笔收入最多 */
	public int maxChip = 1;
	/* 最大牌 */
	public ArrayList<String> mMaxCard = new ArrayList<String>();
	/* 成就点数 */
	public int achievePoint = 0;
	/* 在线等级 */
	public int onLineLevel = 1;

	/* 头像Url */
	public String headUrl = "";
	/* 是否坐下 */
	public boolean isSeat = false;
	/* yyid */
	public int yyId = 0;

	public int yyUId = 0;
	/* 第三方ID */
	public String thirdId = "0";
	/* 平台ID */
	public int platform;
	/* 城市坐标 */
	public String location = "";
	/* 底注 */
	public int ante = 0;

	/* 游戏ID */
	public int gameType = 0;
	/* 第三方访问令牌 */
	public String thirdAccessToken = "";
	/* 是否是首次进入，用于重复点击登录时，只记录第一次登录数据 */
	public boolean isFristLogin = true;
	/* 是否显示玩家信息界面的公告 */
	public boolean isAnnouncement = false;

	/* 连接fb好友邀请是否开启 */
	public boolean enableConnectFB;
	/* 是否充值过 */
	public int isCharge = 0;
	/* TV到期时间 */
	public int remainTvOutTime = 0;
	/* TV剩余时间,秒 */
	public int remainTvTime = 0;

	/* 服务器时间 */
	public int serverTime = 0;
	/* 开始游戏时间 */
	public int startGameTime = 0;

	/* 电视票 */
	public int tvTicket = 0;

	public int ContinuousLevel = 0;
	public int reward_type;

	public String OtherHeadUrl = "";

	public String fileName = "";

	/**
	 * 获取当前实例
	 */
	public static QPlayer getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new QPlayer();
		}

		return sInstance;
	}

	/**
	 * Needs both views; if either is null, nothing is drawn. For each currency it formats the
	 * current and last shown values with NumberUtils.getGapNum, then chooses a branch by suffix.
	 * If both strings end in M, or both in K, it animates between the numbers before the suffix
	 * only when they differ; for example, "3M" after "2M" counts from 2 to 3 over 800 ms. If the
	 * suffixes differ, it just sets the text. The last shown value changes only when an animation
	 * starts, so an unanimated change is compared against the old value next time.
	 */
	public void UpdateNumOverturn(MagicTextView tvDaimond, MagicTextView tvChips)
	{
		if (tvChips != null && tvDaimond != null)
		{
			QPlayer player = QPlayer.getInstance();

			// 钻石
			long pinkMoney = player.pinkMoney;
			String pinkMoneyNum = NumberUtils.getGapNum(pinkMoney);
			long beforPinkMoney = player.beforPinkMoney;
			String bermon = NumberUtils.getGapNum(beforPinkMoney);

			if (pinkMoneyNum.contains("M"))
			{
				// Integer.parseInt needs the text before the suffix to be a whole number, so this
				// relies on getGapNum writing it that way.
				String num = pinkMoneyNum.substring(0, pinkMoneyNum.indexOf("M"));
				if (bermon.contains("M"))
				{
					String berNum = bermon.substring(0, bermon.indexOf("M"));
					int bermoney = Integer.parseInt(berNum);
					int daimond = Integer.parseInt(num);
					if (bermoney != daimond)
					{
						// 动画开始
						player.beforPinkMoney = pinkMoney;
						tvDaimond.withNumber(Integer.parseInt(num), Integer.parseInt(berNum), "M");
						tvDaimond.setDuration(800);
						tvDaimond.start();
						// 动画结束
					} else
					{
						tvDaimond.setText(pinkMoneyNum);
					}
				} else
				{
					tvDaimond.setText(pinkMoneyNum);
				}

			} else if (pinkMoneyNum.contains("K"))
			{
				String num = pinkMoneyNum.substring(0, pinkMoneyNum.indexOf("K"));
				if (bermon.contains("K"))
				{

					String berNum = bermon.substring(0, bermon.indexOf("K"));
					int bermoney = Integer.parseInt(berNum);
					int daimond = Integer.parseInt(num);
					if (bermoney != daimond)
					{
						// 动画开始
						player.beforPinkMoney = pinkMoney;
						tvDaimond.withNumber(Integer.parseInt(num), Integer.parseInt(berNum), "K");
						tvDaimond.setDuration(800);
						tvDaimond.start();
						// 动画结束
					} else
					{
						tvDaimond.setText(pinkMoneyNum);
					}
				} else
				{
					tvDaimond.setText(pinkMoneyNum);
				}
			} else
			{
				// With no suffix, the raw values are compared, and both are cast to int for the
				// animation.
				if (pinkMoney != beforPinkMoney)
				{
					// 动画开始
					player.beforPinkMoney = pinkMoney;
					tvDaimond.withNumber((int) pinkMoney, (int) beforPinkMoney, "");
					tvDaimond.setDuration(800);
					tvDaimond.start();
					// 动画结束
				} else
				{
					// The formatted string is parsed back to an int, so for an unsuffixed value
					// getGapNum must return plain digits.
					int daimond = Integer.parseInt(pinkMoneyNum);
					tvDaimond.setText(daimond + "");
				}
			}
			// 筹码
			int money = player.money;
			// Chips follow the same branches as diamonds above, compared against beforMoney.
			String moneyNum = NumberUtils.getGapNum(money);
			int beforMoney = player.beforMoney;
			String berMoney = NumberUtils.getGapNum(beforMoney);

			if (moneyNum.contains("M"))
			{
				String num = moneyNum.substring(0, moneyNum.indexOf("M"));
				if (berMoney.contains("M"))
				{
					String berNum = berMoney.substring(0, berMoney.indexOf("M"));
					int bermoney = Integer.parseInt(berNum);
					int chips = Integer.parseInt(num);
					if (bermoney != chips)
					{
						// 动画开始
						player.beforMoney = money;
						tvChips.withNumber(Integer.parseInt(num), Integer.parseInt(berNum),
								"M");
						tvChips.setDuration(800);
						tvChips.start();
						// 动画结束
					} else
					{
						tvChips.setText(moneyNum);
					}
				} else
				{
					tvChips.setText(moneyNum);
				}

			} else if (moneyNum.contains("K"))
			{
				String num = moneyNum.substring(0, moneyNum.indexOf("K"));
				if (berMoney.contains("K"))
				{
					String berNum = berMoney.substring(0, berMoney.indexOf("K"));
					int bermoney = Integer.parseInt(berNum);
					int chips = Integer.parseInt(num);
					if (bermoney != chips)
					{
						// 动画开始
						player.beforMoney = money;
						tvChips.withNumber(Integer.parseInt(num), Integer.parseInt(berNum),
								"K");
						tvChips.setDuration(800);
						tvChips.start();
						// 动画结束
					} else
					{
						tvChips.setText(moneyNum);
					}
				} else
				{
					tvChips.setText(moneyNum);
				}
			} else
			{
				if (beforMoney != money)
				{
					// 动画开始
					player.beforMoney = money;
					tvChips.withNumber(money, beforMoney, "");
					tvChips.setDuration(800);
					tvChips.start();
					// 动画结束
				} else
				{
					int chipMoney = Integer.parseInt(moneyNum);
					tvChips.setText(chipMoney + "");
				}
			}
		}
	}

	/**
	 * 获取经验进度
	 *
	 * @param crtExp 当前经验
	 * @param nextLevExp 升级所需经验
	 * @return 0到100之间的进度
	 */
	public int getExpProgress(int crtExp, int nextLevExp)
	{
		// crtExp : nextLevExp = expProgress: 100;
		// 100最大值,0最小值
		/* 考虑到值可能大于100的情况 */
		int expprogress = 0;
		// A non-positive nextLevExp leaves the result at 0. Below 100 the value scales up: 20 of
		// 50 gives 100/50*20 = 40. Above 100 it scales down: 150 of 400 gives 150/4.0 = 37.5, cut
		// to 37. At exactly 100, crtExp is used as is.
		if (nextLevExp > 0)
		{
			if (nextLevExp < 100)
			{
				float p = (float) 100 / nextLevExp;
				float cp = p * crtExp;

				expprogress = (int) cp;

			} else if (nextLevExp == 100)
			{
				expprogress = crtExp;
			} else
			{
				float p = (float) nextLevExp / 100;

				float cp = crtExp / p;

				expprogress = (int) cp;

			}
		}

		// Only the top is clamped; a negative crtExp yields a negative result.
		if (expprogress > 100)
		{
			expprogress = 100;
		}
		return expprogress;
	}

	/**
	 * 加载玩家数据
	 *
	 * @param json 玩家数据
	 * @throws Exception
	 */
	public void Load(JSONObject json) throws Exception
	{

		// Totals are derived right after their parts, so money and gameBeforeMoney always match
		// the two chip fields just read.
		accountId = QGame.getJsonInt(json, "u_id");
		thirdId = QGame.getJsonString(json, "u_third_id");
		name = QGame.getJsonString(json, "u_third_nickname");
		bindMoney = QGame.getJsonInt(json, "u_bindchip");
		unBindMoney = QGame.getJsonInt(json, "u_unbindchip");
		money = bindMoney + unBindMoney;
		gameBeforeMoney = money;

		// The int from getJsonInt widens to long here.
		bindPinkMoney = QGame.getJsonInt(json, "u_binddiamond");
		unBindPinkMoney = QGame.getJsonInt(json, "u_unbinddiamond");
		level = QGame.getJsonInt(json, "u_lev");
		remainTvOutTime = QGame.getJsonInt(json, "u_tvlosttime");
		tvTicket = QGame.getJsonInt(json, "u_ticket");

		isCharge = QGame.getJsonInt(json, "u_charge");
		serverTime = QGame.getJsonInt(json, "u_ctime");
		userType = QGame.getJsonInt(json, "upl_id");
		loginId = QGame.getJsonInt(json, "log_id");

		// Depends on QConfig being set first: with VIP switched off, the level is forced to 0
		// whatever the record says.
		if (QConfig.getInstance().mVIP)
		{
			vipLevel = QGame.getJsonInt(json, "vip_lev");
		} else
		{
			vipLevel = 0;
		}

		// Phone binding is read only when versionType is 1; otherwise isbindphone and bind_phone
		// keep their earlier values.
		if (QConfig.getInstance().versionType == 1)
		{
			isbindphone = QGame.getJsonInt(json, "isbindphone");
			bind_phone = QGame.getJsonString(json, "bind_phone");
		}

		// Any nonzero value turns the invite on.
		enableConnectFB = QGame.getJsonInt(json, "isPopFriendInvite") == 0 ? false : true;
		// An expiry of 0 means no TV time. Otherwise the seconds left are expiry minus server
		// time: 1000 and 400 give 600, and a past expiry gives a negative value.
		remainTvTime = remainTvOutTime == 0 ? 0 : remainTvOutTime - serverTime;
		Log.d("Qplayer", "-------------------------------------accountId=" + accountId + ",name=" + name
				+ ",remainTvTime=" + remainTvTime + ",isCharge=" + isCharge + ",tvTicket=" + tvTicket + "userType="
				+ userType);
		/* 等级最小为1 */
		if (level < 1)
		{
			// A level below 1 from the server is raised to 1, matching the field default.
			level = 1;
		}

		/* 经验 */
		exp = QGame.getJsonInt(json, "u_exp");

		/* 钻石 */
		pinkMoney = bindPinkMoney + unBindPinkMoney;

		/* 头像，Base64编码 */
		String headUrlStr = QGame.getJsonString(json, "u_header");
		/* 签名 */
		sign = QGame.getJsonString(json, "sign");
		platform = QGame.getJsonInt(json, "u_plat_id");
		// Only a non-empty value other than the text "null" is Base64-decoded into headUrl, using
		// the platform default charset; otherwise the raw value, possibly null, is stored.
		if (headUrlStr != null && !"".equals(headUrlStr) && !"null".equals(headUrlStr))
		{

			byte[] mStringToBase64 = Base64.decode(headUrlStr, Base64.DEFAULT);
			headUrl = new String(mStringToBase64);
		} else
		{
			headUrl = headUrlStr;

		}
	}
}
