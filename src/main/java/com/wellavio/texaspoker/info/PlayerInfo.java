/*
 * Holds the local player's profile as a QPlayer subclass and shares it through the lazily created
 * getInstance. LoadInfo fills it from a JSON object: it reads fields through the QGame JSON
 * helpers, decodes the Base64 header, sums bound and unbound balances, formats the win rate and
 * refills the inherited mMaxCard list.
 */
package com.wellavio.texaspoker.info;

import android.util.Base64;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PlayerInfo extends QPlayer {

	public int vipLevel = 0;
	public String winrate;
	public int vipType;
	public int board;
	public int profit;
	public int total;
	public int accountIdEncrypt;
	public int maxWinRound;

	private static PlayerInfo instance;

	public static PlayerInfo getInstance() {
		if (instance == null) {
			instance = new PlayerInfo();
		}
		return instance;
	}

	public PlayerInfo() {
	}

	public void LoadInfo(JSONObject json) throws Exception {
		// getInt throws JSONException when u_id is missing or not numeric, aborting the load
		// before any other field is set.
		accountIdEncrypt = json.getInt("u_id");
		// accountId is 999999999 minus u_id; e.g. u_id 999999000 gives 999.
		accountId = 999999999 - accountIdEncrypt;
		name = QGame.getJsonString(json, "u_third_nickname");
		headUrl = QGame.getJsonString(json, "u_header");
		// Only a non-empty value other than the text "null" is decoded; the decoded bytes become a
		// String in the platform default charset.
		if (headUrl != null && !headUrl.equals("") && !headUrl.equals("null")) {
			byte[] base64Index = Base64.decode(headUrl, Base64.DEFAULT);
			headUrl = new String(base64Index);
		}
		bindMoney = QGame.getJsonInt(json, "u_bindchip");
		unBindMoney = QGame.getJsonInt(json, "u_unbindchip");
		// money and pinkMoney are each the sum of their bound and unbound parts, which are also
		// kept separately.
		money = bindMoney + unBindMoney;
		bindPinkMoney = QGame.getJsonInt(json, "u_binddiamond");
		unBindPinkMoney = QGame.getJsonInt(json, "u_unbinddiamond");
		pinkMoney = bindPinkMoney + unBindPinkMoney;
		vipType = QGame.getJsonInt(json, "vip_type");
		profit = QGame.getJsonInt(json, "profit");
		board = QGame.getJsonInt(json, "board");
		total = QGame.getJsonInt(json, "totalRound");
		level = QGame.getJsonInt(json, "u_lev");
		vipLevel = QGame.getJsonInt(json, "vip_lev");
		Double win = QGame.getJsonDouble(json, "winrate");
		// Positive rates are formatted with at most two decimals, e.g. 53.456 becomes "53.46%";
		// zero or negative rates give "0" with no percent sign.
		if (win > 0) {
			DecimalFormat df = new DecimalFormat("#.##");
			winrate = df.format(win) + "%";
		} else {
			winrate = "0";
		}
		String temp = QGame.getJsonString(json, "max_card");
		// mMaxCard is cleared only when max_card is non-empty, so an empty value keeps the
		// previous cards.
		if (temp != null && temp.length() > 0) {
			String[] max_card = temp.split(",");
			mMaxCard.clear();
			for (int i = 0; i < max_card.length; i++) {
				mMaxCard.add(max_card[i]);
			}
		}
	}
}
