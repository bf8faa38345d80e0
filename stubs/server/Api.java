/*
 * answer stores the request's parameters in the field p, passes the request through checkSecret,
 * then switches on the request name to a handler that reads or changes the shared State and the
 * StandInServer tables and returns a JSONObject, JSONArray or String; a name with no case gets an
 * empty object. Because p keeps the current request between calls, one Api must not answer two
 * requests at once. The helpers s and i read p: s gives the trimmed value, or an empty string for
 * a missing key. i parses through double and truncates, so "12.7" gives 12, and anything
 * unparsable gives 0. Many handlers look up the account first and answer result 0 or an empty
 * object when it is missing.
 */
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers of the stand-in server's HTTP API, one per client request name, in the shape the
 * client's handler for that request parses. Called with the state lock held.
 */
final class Api {

	private final StandInServer server;
	private final State state;
	private Map<String, String> p;

	Api(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}

	Object answer(String name, Map<String, String> params) throws Exception {
		p = params;
		checkSecret(name);
		switch (name) {
		case "GetTableName":
			return new JSONArray().put(new JSONObject(server.dataFile("tables.json")));
		case "GetDealerBadge":
			return dealerBadges();
		case "GetPropInfo":
			return server.table("props");
		case "ValidateSession":
			return validateSession();
		case "ValidateUser":
			return validateUser();
		case "RegisterUser":
			return registerUser();
		case "ExistsNickname":
			return new JSONObject().put("result", state.byNickname(s("name")) != null ? 1 : 0);
		case "GetNewGuide": {
			State.Account a = state.account(i("uid"));
			return a == null ? "null" : new JSONObject().put("guide_isNovice", a.novice ? 1 : 0);
		}
		case "SetNewGuide": {
			State.Account a = state.account(i("uid"));
			if (a != null) {
				a.novice = false;
			}
			return new JSONObject().put("result", a != null ? 1 : 0);
		}
		case "ValidateUserIptv":
		case "RegisterCodeIptv":
			return qrCode(name.equals("RegisterCodeIptv"));
		case "ValidateUserIptvState":
		case "RegisterUserIptvState":
			return qrState(name.equals("RegisterUserIptvState"));
		case "GetuserStatus":
			return userStatus();
		case "GetDealerList":
			return dealerList();
		case "UserIntoRoom":
			return intoRoom();
		case "UserExitRoom": {
			State.Account a = state.account(i("userid"));
			if (a != null) {
				server.rooms.left(a);
			}
			return new JSONObject().put("result", a != null ? 1 : 0);
		}
		case "VideoUrl":
			return s("stream").length() > 0 ? server.urlPrefix() + "/video/"
					+ URLEncoder.encode(s("stream"), "UTF-8") : "";
		case "VideoErrorLog":
		case "ErrorType":
			System.out.println("stand-in: client reported " + name + " " + new JSONObject(p));
			return new JSONObject().put("result", 1);
		case "Tick":
			return tick();
		case "Say":
			return say();
		case "SendGift":
			return sendGift();
		case "GetVipExpireInfo":
			return vipExpireInfo();
		case "VipConfirmBombBox": {
			State.Account a = state.account(i("uid"));
			boolean removed = a != null && a.vipExpired.remove(Integer.valueOf(i("vip_lev")));
			return new JSONObject().put("result", removed ? 1 : 0);
		}
		case "CheckSignInReward":
		case "GetSignInReward":
			return signIn(name.equals("GetSignInReward"));
		case "MailList":
			return mailList();
		case "MailRedPoint": {
			State.Account a = state.account(i("accountId"));
			return a == null ? new JSONObject() : mailCounts(a, new JSONObject());
		}
		case "OperateMail":
			return operateMail();
		case "GetRankList":
			return rankList();
		case "GetPersonalInfo":
			return personalInfo();
		case "UpdateUserName":
			return rename();
		case "CdkExchange":
			return cdk();
		case "BillingRegister":
			return billingRegister();
		case "ShopOrderIdResult":
			// nothing is ever paid here, so a known order stays pending (0)
			return new JSONObject().put("log_status", state.orders.containsKey(i("orderid")) ? 0 : -1);
		case "GetCurrency": {
			State.Account a = state.account(i("userid"));
			JSONObject o = new JSONObject();
			if (a != null) {
				State.money(o, a, "u_");
			}
			return new JSONArray().put(o);
		}
		case "RegisterIptv":
			return new JSONObject().put("result", 0).put("description",
					"本服务器不出售电视时长。");
		case "Notification":
			return notifications();
		default:
			return new JSONObject();
		}
	}

	/** secretkey is MD5(session + sign key); a wrong one is only reported, never refused. */
	private void checkSecret(String name) throws Exception {
		if (s("secretkey").length() == 0) {
			return;
		}
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((s("sessionid") + server.signKey()).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02x", b & 0xff));
		}
		if (!hex.toString().equalsIgnoreCase(s("secretkey"))) {
			System.out.println("stand-in: " + name + " carries a secretkey that does not match its session");
		}
	}

	private String s(String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private int i(String key) {
		try {
			return (int) Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- log-in and registration ----

	private JSONObject validateSession() throws Exception {
		State.Account a = state.bySession(s("sessionid"));
		if (a == null) {
			a = state.touristOf(s("devIdShort"));
		}
		if (a == null) {
			a = state.newAccount(true, s("devIdShort"));
		}
		return state.user(a, i("origin"));
	}

	private JSONObject validateUser() throws Exception {
		State.Account a = state.account(s("username"));
		if (a == null || a.tourist) {
			return new JSONObject().put("u_id", 0).put("error", 1);
		}
		if (a.password.length() == 0) {
			// registered by phone: it has no password to log in with
			return new JSONObject().put("u_id", 0).put("error", 4);
		}
		if (!a.password.equals(s("password"))) {
			return new JSONObject().put("u_id", 0).put("error", 1);
		}
		return state.user(a, i("origin"));
	}

	private JSONObject registerUser() throws Exception {
		if (s("username").length() == 0 || s("password").length() == 0 || s("nickname").length() == 0) {
			return new JSONObject().put("u_id", 0).put("error", 0);
		}
		if (state.account(s("username")) != null) {
			return new JSONObject().put("error", 2);
		}
		if (state.byNickname(s("nickname")) != null) {
			return new JSONObject().put("error", 3);
		}
		State.Account a = state.newAccount(false, s("devIdShort"));
		a.username = s("username");
		a.password = s("password");
		a.nickname = s("nickname");
		return state.user(a, i("origin")).put("error", 0);
	}

	private JSONObject qrCode(boolean register) throws Exception {
		State.Qr qr = state.newQr(register, s("devIdShort"));
		return new JSONObject().put("pic", server.urlPrefix() + "/img/qr/" + qr.code + ".png")
				.put("qrmd", qr.code).put("syts", server.settingInt("qr.seconds", 120));
	}

	private JSONObject qrState(boolean register) throws Exception {
		State.Qr qr = state.qrCodes.get(s("qrmd"));
		JSONObject pending = new JSONObject().put("result", 0).put("error", 0);
		if (qr == null || qr.register != register) {
			return pending.put("description", "unknown code");
		}
		if (qr.done || (qr.account == null && state.expired(qr))) {
			return pending.put("description", "expired");
		}
		if (qr.account == null) {
			return pending;
		}
		qr.done = true;
		if (register && !qr.isNew) {
			// the phone chose an account that already exists
			return new JSONObject().put("result", 1).put("u_id", 0);
		}
		return state.user(qr.account, i("origin")).put("result", 1).put("is_reward", qr.isNew ? 1 : 0);
	}

	private JSONArray userStatus() throws Exception {
		State.Account a = state.account(i("uid"));
		JSONObject o = new JSONObject();
		if (a != null) {
			int status = state.status(a);
			o.put("status", status);
			o.put("createtime", status == 1 ? "" : a.statusTime.length() > 0 ? a.statusTime
					: State.time(System.currentTimeMillis()));
			o.put("content", status == 1 ? "" : a.statusReason.length() > 0 ? a.statusReason
					: "stand-in setting");
			o.put("day_status", status == 1 ? 0 : a.statusDays);
		}
		return new JSONArray().put(o);
	}

	// ---- lobby and rooms ----

	private JSONArray dealerList() throws Exception {
		JSONArray rows = server.dealers();
		JSONArray list = new JSONArray();
		for (int k = 0; k < rows.length(); k++) {
			if (i("gametype") <= 0 || rows.getJSONObject(k).getInt("d_gameType") == i("gametype")) {
				list.put(rows.get(k));
			}
		}
		return list;
	}

	private JSONArray dealerBadges() throws Exception {
		JSONArray rows = server.table("dealer_list");
		List<Integer> girls = new ArrayList<Integer>();
		for (int k = 0; k < rows.length(); k++) {
			girls.add(rows.getJSONObject(k).getInt("d_girlid"));
		}
		girls.sort((x, y) -> state.dealerGifts.getOrDefault(y, 0) - state.dealerGifts.getOrDefault(x, 0));
		JSONArray list = new JSONArray();
		for (int k = 0; k < girls.size(); k++) {
			list.put(new JSONObject().put("girlid", girls.get(k)).put("ranking", k + 1));
		}
		return list;
	}

	private JSONObject intoRoom() throws Exception {
		State.Account a = state.account(i("userid"));
		boolean open = server.dealer(i("gcid")) != null;
		return new JSONObject().put("result", a != null && open && state.status(a) == 1 ? 1 : 0);
	}

	private JSONObject tick() throws Exception {
		double since = Double.parseDouble("0" + s("time"));
		JSONObject answer = new JSONObject().put("result", 1).put("last_tick", state.chatSeq());
		JSONArray lines = new JSONArray();
		if (since > 0 && !s("channel").equals("0")) {
			for (State.Chat c : state.chats) {
				if (c.seq > since && c.channel.equals(s("channel"))) {
					lines.put(c.line);
				}
			}
		}
		JSONArray cmds = new JSONArray();
		if (lines.length() > 0) {
			cmds.put(new JSONObject().put("id", 11).put("content", lines));
		}
		return answer.put("cmds", cmds);
	}

	private JSONObject say() throws Exception {
		State.Account a = state.account(i("userid"));
		if (a == null || s("content").length() == 0) {
			return new JSONObject().put("result", 0).put("userid", i("userid"));
		}
		if (state.status(a) != 1) {
			// a frozen account may not speak
			return new JSONObject().put("result", 5).put("userid", a.id);
		}
		state.say(a, s("channel"), s("content"));
		return new JSONObject().put("result", 1).put("userid", a.id);
	}

	private JSONObject sendGift() throws Exception {
		State.Account a = state.account(i("uid"));
		JSONObject gift = null;
		JSONArray gifts = server.table("gift");
		for (int k = 0; k < gifts.length(); k++) {
			if (gifts.getJSONObject(k).getInt("gid") == i("item")) {
				gift = gifts.getJSONObject(k);
			}
		}
		int num = i("gift_num");
		if (a == null || gift == null || num <= 0) {
			return new JSONObject().put("result", 0);
		}
		int girl = server.rooms.girlOf(a);
		if (girl == 0) {
			return new JSONObject().put("result", 0);
		}
		int cost = num * gift.getInt("value");
		boolean paid = a.diamonds >= cost;
		if (paid) {
			a.diamonds -= cost;
			state.dealerGifts.merge(girl, cost, Integer::sum);
		}
		server.rooms.gift(a, gift, num, paid);
		return new JSONObject().put("result", paid ? 1 : 0);
	}

	private JSONObject vipExpireInfo() throws Exception {
		State.Account a = state.account(i("uid"));
		JSONArray info = new JSONArray();
		if (a != null) {
			for (int level : a.vipExpired) {
				info.put(new JSONObject().put("vip_lev", level));
			}
		}
		return new JSONObject().put("result", a != null ? 1 : 0).put("info", info);
	}

	private JSONObject signIn(boolean take) throws Exception {
		State.Account a = state.bySession(s("sessionid"));
		if (a == null) {
			return new JSONObject().put("result", 0);
		}
		int rewards = take ? state.sign(a) : 0;
		JSONObject o = state.signInfo(a);
		if (take) {
			o.put("is_reward", rewards);
			if (rewards > 0) {
				State.money(o, a, "u_");
			}
		}
		return o;
	}

	// ---- mail ----

	private JSONObject mailCounts(State.Account a, JSONObject o) throws Exception {
		int unread = 0;
		int untaken = 0;
		for (State.Mail m : state.mails(a)) {
			if (m.status == 0) {
				unread++;
			}
			if (m.item.length() > 0 && m.status < 2) {
				untaken++;
			}
		}
		return o.put("unReadMailCount", unread).put("unTakeMailCount", untaken);
	}

	private JSONObject mailList() throws Exception {
		State.Account a = state.account(i("accountId"));
		if (a == null) {
			return new JSONObject();
		}
		List<State.Mail> ofType = new ArrayList<State.Mail>();
		for (State.Mail m : state.mails(a)) {
			if (m.type == i("mailType")) {
				ofType.add(m);
			}
		}
		Collections.reverse(ofType);
		int num = Math.max(1, i("num"));
		int from = Math.max(0, i("currentPage") - 1) * num;
		JSONArray list = new JSONArray();
		for (int k = from; k < ofType.size() && k < from + num; k++) {
			State.Mail m = ofType.get(k);
			// surplusTime in whole days: the client shows it before "天", and 0 as "<1"
			list.put(new JSONObject().put("mailId", m.id).put("title", m.title).put("sender", m.sender)
					.put("content", m.content).put("item", m.item).put("mailStatus", m.status)
					.put("surplusTime", State.surplus(m) / 86400).put("sendTime", State.time(m.sent * 1000)));
		}
		JSONObject o = new JSONObject().put("maillist", list).put("mailType", i("mailType"))
				.put("mailCount", ofType.size());
		return mailCounts(a, o);
	}

	private JSONObject operateMail() throws Exception {
		State.Account a = state.account(i("accountId"));
		int type = i("type");
		JSONObject o = new JSONObject().put("result", 0).put("mailId", i("mailId")).put("operateType", type);
		if (a == null) {
			return o;
		}
		boolean done = false;
		for (State.Mail m : state.mails(a)) {
			if (type == 2 && m.type == 2) {
				done |= state.takeMail(a, m);
			} else if (m.id == i("mailId")) {
				if (type == 0 && m.status == 0) {
					m.status = 1;
					done = true;
				} else if (type == 1) {
					done = state.takeMail(a, m);
				}
			}
		}
		o.put("result", done ? 1 : 0);
		State.money(o, a, "");
		return o;
	}

	// ---- ranks and players ----

	private JSONArray rankList() throws Exception {
		JSONArray list = new JSONArray();
		if (i("ranktype") == 4) {
			JSONArray badges = dealerBadges();
			for (int k = 0; k < badges.length(); k++) {
				int girl = badges.getJSONObject(k).getInt("girlid");
				list.put(new JSONObject().put("id", k + 1).put("girlid", girl)
						.put("num", state.dealerGifts.getOrDefault(girl, 0)));
			}
			return list;
		}
		ToIntFunction<State.Account> key = i("ranktype") == 1 ? a -> a.wins
				: i("ranktype") == 3 ? a -> a.profit : a -> a.chips;
		int rank = 0;
		for (State.Account a : state.ranked(key)) {
			if (++rank > 20) {
				break;
			}
			list.put(new JSONObject().put("id", rank).put("uid", a.id).put("num", key.applyAsInt(a))
					.put("vip_lev", a.vipLevel).put("u_header", state.header(a))
					.put("u_third_nickname", a.nickname));
		}
		return list;
	}

	private JSONObject personalInfo() throws Exception {
		State.Account a = state.account(i("uid"));
		if (a == null) {
			return new JSONObject();
		}
		JSONObject o = new JSONObject();
		o.put("u_id", 999999999 - a.id);
		o.put("u_third_nickname", a.nickname);
		o.put("u_header", state.header(a));
		State.money(o, a, "u_");
		o.put("vip_type", a.vipLevel > 0 ? 1 : 0);
		o.put("profit", a.profit);
		o.put("board", a.wins);
		o.put("totalRound", a.rounds);
		o.put("u_lev", a.level);
		o.put("vip_lev", a.vipLevel);
		o.put("winrate", a.rounds > 0 ? a.wins * 100.0 / a.rounds : 0);
		o.put("max_card", a.bestCards == null ? "" : State.cards(a.bestCards));
		o.put("maxWinrRound", a.maxWin);
		return o;
	}

	private JSONObject rename() throws Exception {
		State.Account a = state.account(i("uid"));
		String name = s("name");
		State.Account holder = state.byNickname(name);
		if (a == null || name.length() == 0 || name.length() > 12 || name.contains("游客")
				|| (holder != null && holder != a)) {
			return new JSONObject().put("result", "0");
		}
		a.nickname = name;
		return new JSONObject().put("result", "1").put("name", name);
	}

	// ---- codes and payment ----

	/** 4 done, 1 unknown code, 3 already used, 5 expired. */
	private JSONObject cdk() throws Exception {
		State.Account a = state.account(i("uid"));
		JSONObject code = state.cdks.get(s("cdk").toUpperCase());
		JSONObject o = new JSONObject().put("info", new JSONArray());
		if (a == null || code == null) {
			return o.put("result", 1);
		}
		String used = code.optBoolean("single") ? code.getString("code") : code.getString("code") + "|" + a.id;
		String expires = code.optString("expires", "");
		if (expires.length() > 0 && State.time(System.currentTimeMillis()).compareTo(expires) > 0) {
			return o.put("result", 5);
		}
		if (!state.cdkUsed.add(used)) {
			return o.put("result", 3);
		}
		JSONArray items = code.getJSONArray("items");
		for (int k = 0; k < items.length(); k++) {
			JSONObject item = items.getJSONObject(k);
			state.give(a, item.getInt("prop_id"), item.getInt("num"));
		}
		return o.put("result", 4).put("info", items);
	}

	private JSONObject billingRegister() throws Exception {
		State.Account a = state.account(i("userid"));
		JSONArray shop = server.table("shop");
		for (int k = 0; k < shop.length() && a != null; k++) {
			if (shop.getJSONObject(k).getInt("id") == i("itemid")) {
				return new JSONObject().put("log_game_order_id", state.newOrder(i("itemid")));
			}
		}
		return new JSONObject().put("log_game_order_id", 0);
	}

	/** Unread mails, as phone notifications. */
	private JSONArray notifications() throws Exception {
		State.Account a = state.account(i("uid"));
		JSONArray list = new JSONArray();
		if (a != null) {
			for (State.Mail m : state.mails(a)) {
				if (m.status == 0) {
					list.put(new JSONObject().put("notification_id", m.id)
							.put("notification_title", m.title.split("\\|")[0])
							.put("notification_content", m.sender.split("\\|")[0]).put("notification_alarm", 0));
				}
			}
		}
		return list;
	}
}
