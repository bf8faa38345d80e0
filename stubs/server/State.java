package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Everything the stand-in server remembers, in memory only: accounts with their money, mails,
 * sign-in days and game record, sessions, QR codes, chat lines, CDK codes, orders and the gifts
 * and tips each dealer received. Callers hold the lock (this object) while they read or change it.
 */
final class State {

	static final class Account {
		int id;
		String username = "";
		String password = "";
		String nickname = "";
		String device = "";
		boolean tourist;
		long created;
		int status = 1;
		String statusTime = "";
		String statusReason = "";
		int statusDays;
		int chips;
		int diamonds;
		int level = 1;
		int exp;
		int vipLevel;
		List<Integer> vipExpired = new ArrayList<Integer>();
		boolean novice = true;
		LocalDate signDate;
		int signDay;
		int signCount;
		List<Integer> signGot = new ArrayList<Integer>();
		int rounds, wins, profit, maxWin, combo;
		long bestScore;
		int[] bestCards;
		Map<Integer, Integer> props = new HashMap<Integer, Integer>();
		List<Mail> mails = new ArrayList<Mail>();
	}

	static final class Mail {
		int id;
		int type;
		String title, sender, content, item;
		int status;
		long sent;
	}

	/** A QR code shown by the TV; a phone confirms it through /phone/confirm. */
	static final class Qr {
		String code;
		boolean register;
		String device;
		long created;
		boolean expired;
		boolean done;
		Account account;
		boolean isNew;
	}

	static final class Chat {
		int seq;
		String channel;
		JSONObject line;
	}

	private static final long MAIL_LIFE = 30L * 24 * 3600;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final StandInServer server;
	final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	final Map<String, Qr> qrCodes = new HashMap<String, Qr>();
	final List<Chat> chats = new ArrayList<Chat>();
	final Map<String, JSONObject> cdks = new LinkedHashMap<String, JSONObject>();
	final Set<String> cdkUsed = new HashSet<String>();
	final Map<Integer, Integer> orders = new HashMap<Integer, Integer>();
	final Map<Integer, Integer> dealerGifts = new HashMap<Integer, Integer>();
	private JSONArray newAccountMails = new JSONArray();
	private int nextAccount = 10001;
	private int nextMail = 1;
	private int nextOrder = 1;
	/** Chat tick numbers start above 0: a client's first poll (time 0) only learns the tick. */
	private int chatSeq = 1;

	State(StandInServer server) throws Exception {
		this.server = server;
		JSONObject seed = new JSONObject(server.dataFile("seed.json"));
		newAccountMails = seed.getJSONArray("new_account_mails");
		JSONArray list = seed.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Account a = newAccount(false, "");
			a.username = o.getString("username");
			a.password = o.getString("password");
			a.nickname = o.getString("nickname");
			a.chips = o.getInt("chips");
			a.diamonds = o.getInt("diamonds");
			a.level = o.optInt("level", 1);
			a.exp = o.optInt("exp");
			a.vipLevel = o.optInt("vip_lev");
			a.novice = false;
			a.mails.clear();
			addMails(a, o.optJSONArray("mails"));
		}
		JSONArray codes = seed.getJSONArray("cdks");
		for (int i = 0; i < codes.length(); i++) {
			cdks.put(codes.getJSONObject(i).getString("code").toUpperCase(), codes.getJSONObject(i));
		}
	}

	// ---- accounts and sessions ----

	Account newAccount(boolean tourist, String device) {
		Account a = new Account();
		a.id = nextAccount++;
		a.tourist = tourist;
		a.created = System.currentTimeMillis();
		a.device = device;
		a.chips = server.settingInt("account.chips", 20000);
		a.diamonds = 100;
		if (tourist) {
			a.nickname = "游客" + a.id;
		}
		accounts.put(a.id, a);
		addMails(a, newAccountMails);
		return a;
	}

	Account account(int id) {
		return accounts.get(id);
	}

	Account account(String key) {
		if (key == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (key.equalsIgnoreCase(a.username) || key.equals(String.valueOf(a.id))) {
				return a;
			}
		}
		return null;
	}

	Account byNickname(String nickname) {
		for (Account a : accounts.values()) {
			if (a.nickname.equalsIgnoreCase(nickname)) {
				return a;
			}
		}
		return null;
	}

	Account touristOf(String device) {
		if (device.length() > 0) {
			for (Account a : accounts.values()) {
				if (a.tourist && device.equals(a.device)) {
					return a;
				}
			}
		}
		return null;
	}

	Account bySession(String session) {
		Integer id = session == null ? null : sessions.get(session);
		return id == null ? null : accounts.get(id);
	}

	String newSession(Account a) {
		String session = token(16);
		sessions.put(session, a.id);
		return session;
	}

	void dropSessions(Account a) {
		sessions.values().removeIf(id -> id == a.id);
	}

	/** The account's status, unless the setting account.status overrides every account's. */
	int status(Account a) {
		String forced = server.setting("account.status", "");
		return forced.length() > 0 ? Integer.parseInt(forced) : a.status;
	}

	void setStatus(Account a, int status, String reason, int days) {
		a.status = status;
		a.statusReason = reason;
		a.statusDays = days;
		a.statusTime = time(System.currentTimeMillis());
	}

	/** The user record every login answer carries, with a fresh session. */
	JSONObject user(Account a, int origin) throws Exception {
		JSONObject u = new JSONObject();
		u.put("u_id", a.id);
		u.put("u_status", status(a));
		u.put("u_sessionID", newSession(a));
		u.put("origin", origin);
		u.put("user_access_token", token(8));
		u.put("user_access_pin", 1000 + RANDOM.nextInt(9000));
		u.put("u_third_id", "");
		u.put("u_third_nickname", a.nickname);
		money(u, a, "u_");
		u.put("u_lev", a.level);
		u.put("u_exp", a.exp);
		// a tourist's TV trial (setting trial.seconds): ticket state 2, ending that long after the
		// account was made
		int trial = a.tourist ? server.settingInt("trial.seconds", 0) : 0;
		u.put("u_tvlosttime", trial > 0 ? a.created / 1000 + trial : 0);
		u.put("u_ticket", trial > 0 ? 2 : 0);
		u.put("u_charge", 0);
		u.put("u_ctime", System.currentTimeMillis() / 1000);
		u.put("upl_id", a.tourist ? 0 : 1);
		u.put("log_id", a.id);
		u.put("vip_lev", a.vipLevel);
		u.put("isPopFriendInvite", 0);
		u.put("u_header", header(a));
		u.put("sign", "");
		u.put("u_plat_id", 1);
		return u;
	}

	/** Balances as bound and unbound parts; everything is kept unbound here. */
	static void money(JSONObject o, Account a, String prefix) throws Exception {
		o.put(prefix + "bindchip", 0);
		o.put(prefix + "unbindchip", a.chips);
		o.put(prefix + "binddiamond", 0);
		o.put(prefix + "unbinddiamond", a.diamonds);
	}

	String header(Account a) {
		String url = server.urlPrefix() + "/img/head/" + a.id + ".png";
		return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
	}

	/** Adds prop items: 1, 2, 5 are chips, 3, 4, 6 diamonds, anything else goes to the bag. */
	void give(Account a, int prop, int num) {
		if (prop == 1 || prop == 2 || prop == 5) {
			a.chips += num;
		} else if (prop == 3 || prop == 4 || prop == 6) {
			a.diamonds += num;
		} else {
			a.props.merge(prop, num, Integer::sum);
		}
	}

	// ---- mails ----

	private void addMails(Account a, JSONArray list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			Mail m = new Mail();
			m.id = nextMail++;
			m.type = o.optInt("type", 2);
			m.title = o.optString("title");
			m.sender = o.optString("sender");
			m.content = o.optString("content");
			m.item = o.optString("item");
			m.sent = System.currentTimeMillis() / 1000 - o.optInt("age_days") * 86400L;
			a.mails.add(m);
		}
	}

	List<Mail> mails(Account a) {
		long now = System.currentTimeMillis() / 1000;
		a.mails.removeIf(m -> m.sent + MAIL_LIFE < now);
		return a.mails;
	}

	static long surplus(Mail m) {
		return Math.max(0, m.sent + MAIL_LIFE - System.currentTimeMillis() / 1000);
	}

	/** Credits a mail's items once; false when it has none or they were taken. */
	boolean takeMail(Account a, Mail m) {
		if (m.item.length() == 0 || m.status == 2) {
			return false;
		}
		for (String pair : m.item.split(";")) {
			String[] p = pair.split(",");
			give(a, Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
		}
		m.status = 2;
		return true;
	}

	// ---- sign-in ----

	/** The cycle day (1-7) of today's sign-in, whether or not it was taken yet. */
	int signDay(Account a) {
		LocalDate today = LocalDate.now();
		if (today.equals(a.signDate)) {
			return a.signDay;
		}
		if (today.minusDays(1).equals(a.signDate) && a.signDay < 7) {
			return a.signDay + 1;
		}
		return 1;
	}

	JSONObject signInfo(Account a) throws Exception {
		int day = signDay(a);
		boolean signed = LocalDate.now().equals(a.signDate);
		if (!signed && day == 1) {
			a.signCount = 0;
			a.signGot.clear();
		}
		StringBuilder got = new StringBuilder();
		for (int d : a.signGot) {
			got.append(got.length() > 0 ? "," : "").append(d);
		}
		JSONObject o = new JSONObject();
		o.put("u_day", day);
		o.put("u_loginday", a.signCount);
		o.put("is_get", got.toString());
		o.put("is_sign_status", signed ? 0 : 1);
		return o;
	}

	/** Takes today's reward and any accumulated one; 0 when already signed today. */
	int sign(Account a) throws Exception {
		if (LocalDate.now().equals(a.signDate)) {
			return 0;
		}
		signInfo(a);
		int day = signDay(a);
		a.signDate = LocalDate.now();
		a.signDay = day;
		a.signCount++;
		a.signGot.add(day);
		int rewards = 0;
		JSONArray table = server.table("signin");
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = table.getJSONObject(i);
			if (row.getInt("id") == day) {
				give(a, row.getInt("type") == 2 ? 3 : 1, row.getInt("reward"));
				a.exp += row.optInt("addexpreward");
				rewards++;
			}
			if (row.getInt("id") == a.signCount && row.getInt("addday") != 0) {
				give(a, row.getInt("addtype") == 2 ? 3 : 1, row.getInt("addreward"));
				rewards++;
			}
		}
		return rewards;
	}

	// ---- QR codes ----

	Qr newQr(boolean register, String device) {
		Qr qr = new Qr();
		qr.code = token(12);
		qr.register = register;
		qr.device = device;
		qr.created = System.currentTimeMillis();
		qrCodes.put(qr.code, qr);
		return qr;
	}

	boolean expired(Qr qr) {
		long life = server.settingInt("qr.seconds", 120) * 1000L;
		return qr.expired || System.currentTimeMillis() > qr.created + life;
	}

	// ---- chat ----

	void say(Account a, String channel, String content) throws Exception {
		JSONObject line = new JSONObject();
		line.put("userid", a.id);
		line.put("chat", 0);
		line.put("name", a.nickname);
		line.put("content", content);
		line.put("viplev", a.vipLevel);
		Chat c = new Chat();
		c.seq = ++chatSeq;
		c.channel = channel;
		c.line = line;
		chats.add(c);
		if (chats.size() > 500) {
			chats.remove(0);
		}
	}

	int chatSeq() {
		return chatSeq;
	}

	// ---- orders ----

	int newOrder(int item) {
		int id = nextOrder++;
		orders.put(id, item);
		return id;
	}

	// ---- helpers ----

	static String token(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String cards(int[] cards) {
		StringBuilder s = new StringBuilder();
		for (int c : cards) {
			s.append(s.length() > 0 ? "," : "").append(c);
		}
		return s.toString();
	}

	/** Accounts ordered by a number, highest first. */
	List<Account> ranked(ToIntFunction<Account> key) {
		List<Account> list = new ArrayList<Account>(accounts.values());
		list.sort((x, y) -> Integer.compare(key.applyAsInt(y), key.applyAsInt(x)));
		return list;
	}
}
