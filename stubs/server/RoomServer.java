package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in room server on one TCP port: the FEP query, the room log-in and entry, and per
 * room (dealer table, gcid) a loop of hands for the seated players. Frames are little-endian
 * i32 type, i32 length (4 + payload), i32 lead word, payload; each frame goes out in one write.
 * A connection gets no more frames after the FEP answer, after it leaves or closes, and no hand
 * frames after it stands up.
 */
final class RoomServer {

	static final int C2FD_QUERY_FEP_ID = 0x400008;
	static final int FD2C_QUERY_FEP_ID = 0x400009;
	static final int C2F_LOGIN_ID = 0x400101;
	static final int D2F2C_LOGIN_ID = 0x400102;
	static final int C2F_REQ_SPACEINFO_ID = 0x400331;
	static final int F2C_ANS_SPACEINFO_ID = 0x400332;
	static final int MSG_S2F2C_GETPLAYFORMINFO_OVER = 0x400341;
	static final int C2F2S_ENTERSPACE = 0x400304;
	static final int S2F2C_ENTERSPACE_ID = 0x400305;
	static final int C2F2S_LOAD_OK = 0x420333;
	static final int S2F2C_REQ_SITDOWN_RET_ID = 0x420301;
	static final int MSG_C2F2S_SITDOWN = 0x420380;
	static final int MSG_C2F2S_STANDUP = 0x420381;
	static final int C2F2S_READY_LEAVE_ROOM = 0x420428;
	static final int C2F2S_REQ_DECMONEY_ID = 0x420306;
	static final int C2F2S_REQ_GIVEUP_ID = 0x420307;
	static final int C2F2S_REWARDTYPE = 0x420323;
	static final int S2F2C_START_ID = 0x420309;
	static final int S2F2C_BET_ID = 0x420310;
	static final int S2F2C_CARD = 0x420331;
	static final int S2F2C_REQ_WINNER_ID = 0x420308;
	static final int D2F2C_UPDAPLAYINFO = 0x420400;
	static final int MSG_C2F2S_AWARD_REQ = 0x420431;
	static final int MSG_S2F2C_AWARD_REPLY = 0x420432;
	static final int MSG_S2F2C_AWARD_BROADCAST = 0x420433;
	static final int MSG_S2F2C_CHAT_GIFT = 0x424302;
	static final int MSG_S2F2C_S2F2C_VIP_EXPIRE = 0x420806;
	static final int MSG_P2F2C_DISCONNECT_CLIENT = 0x410302;

	/** One client socket, and its part in the current hand. */
	static final class Conn {
		final Socket socket;
		final OutputStream out;
		State.Account account;
		int gcid;
		int roomId;
		boolean entered;
		boolean seated;
		boolean gone;
		boolean inHand, folded, acted;
		int ante, bet, calls, bonus, jackpot;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}
	}

	/** A dealer table; its thread deals while someone is seated. */
	static final class Room {
		final int gcid;
		Thread thread;
		int round = -1;
		int hands;

		Room(int gcid) {
			this.gcid = gcid;
		}
	}

	/** Little-endian payload writer. */
	static final class Out {
		private final ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);

		Out i(int... values) {
			for (int v : values) {
				b.putInt(v);
			}
			return this;
		}

		Out b(int... values) {
			for (int v : values) {
				b.put((byte) v);
			}
			return this;
		}

		/** A zero-padded text field of len bytes. */
		Out s(int len, String text) {
			byte[] field = new byte[len];
			byte[] t = text.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(t, 0, field, 0, Math.min(t.length, len - 1));
			b.put(field);
			return this;
		}

		byte[] bytes() {
			return Arrays.copyOf(b.array(), b.position());
		}
	}

	private final StandInServer server;
	private final State state;
	private final ServerSocket listener;
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private final Map<Integer, Room> rooms = new HashMap<Integer, Room>();

	RoomServer(StandInServer server, int port) throws IOException {
		this.server = server;
		this.state = server.state;
		listener = new ServerSocket();
		listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread accept = new Thread(this::accept, "standin-tcp");
		accept.setDaemon(true);
		accept.start();
	}

	int port() {
		return listener.getLocalPort();
	}

	void stop() {
		try {
			listener.close();
		} catch (IOException e) {
		}
		for (Conn c : conns) {
			close(c);
		}
		synchronized (state) {
			for (Room room : rooms.values()) {
				if (room.thread != null) {
					room.thread.interrupt();
				}
			}
		}
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				socket.setTcpNoDelay(true);
				Conn c = new Conn(socket);
				conns.add(c);
				if (listener.isClosed()) {
					close(c);
				}
				Thread t = new Thread(() -> serve(c), "standin-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				int type = Integer.reverseBytes(in.readInt());
				int len = Integer.reverseBytes(in.readInt());
				if (len < 4 || len > 65536) {
					break;
				}
				byte[] body = new byte[len];
				in.readFully(body);
				ByteBuffer msg = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				msg.getInt(); // serial, always 0
				synchronized (state) {
					handle(c, type, msg);
				}
			}
		} catch (Exception e) {
			// end of stream, or a message cut short
		}
		synchronized (state) {
			c.gone = true;
			conns.remove(c);
		}
		close(c);
	}

	private void handle(Conn c, int type, ByteBuffer msg) throws Exception {
		if (type == C2FD_QUERY_FEP_ID) {
			// the only frame this connection gets: the client reconnects to this same port
			send(c, FD2C_QUERY_FEP_ID, new Out().i(0).s(16, "127.0.0.1").i(port()).bytes());
			c.gone = true;
		} else if (type == C2F_LOGIN_ID) {
			login(c, msg.getInt());
		} else if (c.account == null) {
			// nothing else before a log-in (pings included)
		} else if (type == C2F_REQ_SPACEINFO_ID) {
			msg.getInt();
			msg.getInt();
			int gcid = msg.getInt();
			if (server.dealer(gcid) == null) {
				// no such table open now: "maintenance"
				send(c, F2C_ANS_SPACEINFO_ID, new Out().i(1, gcid).bytes());
				return;
			}
			c.gcid = gcid;
			State.Account a = c.account;
			send(c, F2C_ANS_SPACEINFO_ID, new Out().i(0, gcid).bytes());
			Out info = new Out().i(1, a.diamonds, 0, a.chips, 0);
			if (server.configFlag("mLevel")) {
				info.i(a.level, a.exp);
			}
			send(c, MSG_S2F2C_GETPLAYFORMINFO_OVER, info.bytes());
		} else if (type == C2F2S_ENTERSPACE) {
			msg.getInt();
			msg.getInt();
			msg.getInt();
			c.roomId = msg.getInt();
			c.entered = true;
			send(c, S2F2C_ENTERSPACE_ID, new byte[0]);
		} else if (type == C2F2S_LOAD_OK) {
			JSONObject limit = limit(c.roomId);
			send(c, S2F2C_REQ_SITDOWN_RET_ID, new Out().i(1, 1, c.gcid, c.gcid, 1, limit.getInt("antemin"),
					limit.getInt("antemax"), 0, 0, 1).bytes());
		} else if (type == MSG_C2F2S_SITDOWN) {
			// like the game's server, it keeps the TV trial in force: a tourist whose time is out
			// watches only while mTvTicket is on
			if (c.entered && !c.gone && !(c.account.tourist && server.configFlag("mTvTicket")
					&& System.currentTimeMillis() >= c.account.created + 1000L * server.settingInt("trial.seconds", 0))) {
				c.seated = true;
				Room room = room(c.gcid);
				if (room.thread == null) {
					room.thread = new Thread(() -> deal(room), "standin-room-" + room.gcid);
					room.thread.setDaemon(true);
					room.thread.start();
				}
			}
		} else if (type == MSG_C2F2S_STANDUP) {
			c.seated = false;
		} else if (type == C2F2S_READY_LEAVE_ROOM) {
			c.seated = false;
			c.gone = true;
		} else if (type == C2F2S_REQ_DECMONEY_ID) {
			msg.getInt();
			bet(c, msg.getInt(), msg.getInt());
		} else if (type == C2F2S_REWARDTYPE) {
			msg.getInt();
			sideBet(c, msg.getInt());
		} else if (type == C2F2S_REQ_GIVEUP_ID) {
			if (room(c.gcid).round == 1 && c.inHand && c.ante > 0 && c.bet == 0) {
				c.folded = true;
			}
		} else if (type == MSG_C2F2S_AWARD_REQ) {
			msg.getInt();
			tip(c, msg.getInt());
		}
	}

	private void login(Conn c, int accountId) throws Exception {
		State.Account a = state.account(accountId);
		if (a == null) {
			send(c, D2F2C_LOGIN_ID, new Out().i(3).bytes());
			return;
		}
		int status = state.status(a);
		if (status == 3 || status == 4) {
			send(c, D2F2C_LOGIN_ID, new Out().i(5).bytes());
			return;
		}
		for (Conn other : conns) {
			if (other.account == a) {
				other.gone = true;
			}
		}
		c.account = a;
		int[] best = a.bestCards == null ? new int[5] : a.bestCards;
		send(c, D2F2C_LOGIN_ID, new Out().i(0, a.id, a.id).s(64, a.nickname).b(1, 0)
				.i(a.chips, a.exp, a.level, a.vipLevel, 0, 0, a.maxWin).b(best)
				.i(0, 0, 0, 0, a.chips, 0, a.diamonds, 0, 0, 0, 0).bytes());
	}

	// ---- the hand loop ----

	private void deal(Room room) {
		try {
			while (true) {
				List<Conn> players = new ArrayList<Conn>();
				synchronized (state) {
					for (Conn c : conns) {
						if (c.seated && !c.gone && c.gcid == room.gcid) {
							c.inHand = true;
							c.folded = false;
							c.ante = c.bet = c.calls = c.bonus = c.jackpot = 0;
							players.add(c);
						}
					}
					if (players.isEmpty()) {
						room.thread = null;
						return;
					}
					room.hands++;
					sendSeated(players, S2F2C_START_ID, new byte[0]);
				}
				int seconds = server.settingInt("hand.seconds", 8);
				long gap = Math.max(500, seconds * 250L);
				Thread.sleep(gap);
				betRound(room, 0, players, seconds);
				int[] deck = Poker.shuffledDeck();
				String cards = server.setting("hand.cards", "");
				if (!cards.isEmpty()) {
					// the first cards of every hand, as set
					String[] hex = cards.split(",");
					for (int k = 0; k < hex.length; k++) {
						deck[k] = Integer.parseInt(hex[k].trim(), 16);
					}
				}
				cards(players, deck, 2);
				betRound(room, 1, players, seconds);
				synchronized (state) {
					for (Conn c : players) {
						// an ante without the bet in round 1 folds
						if (c.ante > 0 && c.bet == 0) {
							c.folded = true;
						}
					}
				}
				cards(players, deck, 5);
				betRound(room, 2, players, seconds);
				cards(players, deck, 6);
				betRound(room, 3, players, seconds);
				cards(players, deck, 7);
				Thread.sleep(gap);
				cards(players, deck, 9);
				Thread.sleep(gap);
				synchronized (state) {
					settle(room, players, deck);
				}
				Thread.sleep(gap * 3);
			}
		} catch (Exception e) {
			synchronized (state) {
				room.thread = null;
			}
		}
	}

	/** Offers one bet round to the players still in it; a round with nobody to ask is skipped. */
	private void betRound(Room room, int round, List<Conn> players, int seconds) throws Exception {
		List<Conn> asked = new ArrayList<Conn>();
		synchronized (state) {
			room.round = round;
			for (Conn c : players) {
				c.acted = false;
				if (round == 0 || (c.ante > 0 && !c.folded)) {
					asked.add(c);
				}
			}
			sendSeated(asked, S2F2C_BET_ID, new Out().i(round, seconds).bytes());
		}
		boolean anyone = false;
		for (Conn c : asked) {
			anyone |= c.seated && !c.gone;
		}
		Thread.sleep(anyone ? seconds * 1000L : Math.max(500, seconds * 250L));
		synchronized (state) {
			room.round = -1;
		}
	}

	/** The first count cards in slot order: 0-1 the player's, 2-6 the board, 7-8 the dealer's. */
	private void cards(List<Conn> players, int[] deck, int count) {
		Out out = new Out().i(count);
		for (int k = 0; k < count; k++) {
			out.i(deck[k]);
		}
		synchronized (state) {
			sendSeated(players, S2F2C_CARD, out.bytes());
		}
	}

	private void bet(Conn c, int kind, int amount) throws Exception {
		Room room = room(c.gcid);
		State.Account a = c.account;
		if (!c.inHand || room.round < 0) {
			return;
		}
		if (room.round == 0 && kind == 0 && c.ante == 0) {
			if (amount > 0 && amount <= a.chips && amount <= limit(c.roomId).getInt("antemax")) {
				a.chips -= amount;
				c.ante = amount;
			}
		} else if (room.round == 1 && kind == 0 && c.ante > 0 && c.bet == 0 && !c.folded) {
			if (2 * c.ante <= a.chips) {
				a.chips -= 2 * c.ante;
				c.bet = 2 * c.ante;
			}
		} else if (room.round >= 2 && c.ante > 0 && !c.folded && !c.acted) {
			if (kind == 5 && c.ante <= a.chips) {
				a.chips -= c.ante;
				c.calls += c.ante;
			}
			c.acted = true;
		}
		send(c, D2F2C_UPDAPLAYINFO, playInfo(a));
	}

	/** Bonus (1) or jackpot (2) side bet of half the ante, placed with the ante. */
	private void sideBet(Conn c, int which) {
		State.Account a = c.account;
		int stake = c.ante / 2;
		if (room(c.gcid).round != 0 || !c.inHand || stake == 0 || stake > a.chips) {
			return;
		}
		if (which == 1 && c.bonus == 0) {
			c.bonus = stake;
		} else if (which == 2 && c.jackpot == 0) {
			c.jackpot = stake;
		} else {
			return;
		}
		a.chips -= stake;
		send(c, D2F2C_UPDAPLAYINFO, playInfo(a));
	}

	/**
	 * Player's hand (slots 0-6) against the dealer's (7-8 and the board). A win pays the main
	 * stake double, a tie returns it; the bonus pays 3 to 1 on three of a kind or better and the
	 * jackpot 20 to 1 on a full house or better.
	 */
	private void settle(Room room, List<Conn> players, int[] deck) throws Exception {
		Poker.Hand player = Poker.best(Arrays.copyOfRange(deck, 0, 7));
		Poker.Hand dealer = Poker.best(deck[7], deck[8], deck[2], deck[3], deck[4], deck[5], deck[6]);
		int result = player.score > dealer.score ? 1 : player.score < dealer.score ? 0 : 2;
		for (Conn c : players) {
			State.Account a = c.account;
			int own = result;
			int money = 0, bonus = 0, jackpot = 0, bonusType = 0, jackpotType = 0, exp = 0;
			if (c.ante > 0) {
				int main = c.ante + c.bet + c.calls;
				if (c.folded) {
					own = 0;
				}
				if (own == 1) {
					a.chips += 2 * main;
					money = main;
				} else if (own == 2) {
					a.chips += main;
				} else {
					money = -main;
				}
				if (c.bonus > 0) {
					boolean won = !c.folded && player.pattern >= 4;
					a.chips += won ? 4 * c.bonus : 0;
					bonus = won ? 3 * c.bonus : -c.bonus;
					bonusType = won ? player.pattern : 0;
				}
				if (c.jackpot > 0) {
					boolean won = !c.folded && player.pattern >= 7;
					a.chips += won ? 21 * c.jackpot : 0;
					jackpot = won ? 20 * c.jackpot : -c.jackpot;
					jackpotType = won ? player.pattern : 0;
				}
				int total = money + bonus + jackpot;
				exp = 10;
				a.exp += exp;
				a.level = 1 + a.exp / 1000;
				a.rounds++;
				a.profit += total;
				a.maxWin = Math.max(a.maxWin, total);
				a.combo = own == 1 ? a.combo + 1 : 0;
				a.wins += own == 1 ? 1 : 0;
				if (player.score > a.bestScore) {
					a.bestScore = player.score;
					a.bestCards = player.cards;
				}
			}
			List<Conn> one = Arrays.asList(c);
			if (c.ante > 0) {
				// the balance first: the client stands up after the result when it is too low
				sendSeated(one, D2F2C_UPDAPLAYINFO, playInfo(a));
			}
			int[] shown = own == 0 ? dealer.cards : player.cards;
			sendSeated(one, S2F2C_REQ_WINNER_ID, new Out().i(own, player.pattern, dealer.pattern, money, bonus,
					jackpot, 0, players.size()).b(shown).i(bonusType, jackpotType, exp, a.combo, 0).bytes());
			c.inHand = false;
		}
	}

	private byte[] playInfo(State.Account a) {
		return new Out().i(a.chips, a.exp, 0, a.level, a.vipLevel, a.diamonds, 0).bytes();
	}

	// ---- tips, gifts and notices ----

	private void tip(Conn c, int tipId) throws Exception {
		State.Account a = c.account;
		JSONObject tip = null;
		JSONArray tips = server.table("tip");
		for (int k = 0; k < tips.length(); k++) {
			if (tips.getJSONObject(k).getInt("id") == tipId) {
				tip = tips.getJSONObject(k);
			}
		}
		if (tip == null || !c.entered) {
			send(c, MSG_S2F2C_AWARD_REPLY, new Out().i(2, 0, 0).bytes());
			return;
		}
		int value = tip.getInt("value");
		if (a.chips < value) {
			send(c, MSG_S2F2C_AWARD_REPLY, new Out().i(3, 0, 0).bytes());
			return;
		}
		a.chips -= value;
		int girl = girlOf(a);
		send(c, MSG_S2F2C_AWARD_REPLY, new Out().i(1, 0, 0).bytes());
		send(c, D2F2C_UPDAPLAYINFO, playInfo(a));
		String line = a.id + ",1," + a.nickname.replace(',', ' ') + "," + value + "," + tip.getInt("num") + ","
				+ a.id + "," + girl + "," + room(c.gcid).hands + "," + a.vipLevel;
		for (Conn other : inRoom(c.gcid)) {
			send(other, MSG_S2F2C_AWARD_BROADCAST, new Out().s(256, line).bytes());
		}
	}

	/** The dealer (girl id) of the room the account is in, or 0. */
	int girlOf(State.Account a) throws Exception {
		Conn c = connOf(a);
		JSONObject dealer = c == null ? null : server.dealer(c.gcid);
		return dealer == null ? 0 : dealer.getInt("d_girlid");
	}

	/** The chat-gift push after HTTP SendGift: to the whole room, or a failure to the sender. */
	void gift(State.Account a, JSONObject gift, int num, boolean paid) throws Exception {
		Conn sender = connOf(a);
		int girl = girlOf(a);
		String dealerName = "";
		JSONArray names = server.table("dealer");
		for (int k = 0; k < names.length(); k++) {
			if (names.getJSONObject(k).getInt("id") == girl) {
				dealerName = names.getJSONObject(k).getString("name_cn");
			}
		}
		Out out = new Out().i(gift.getInt("gid"), num, a.id);
		if (!server.configString("mServerVersion").equals("0.5.7")) {
			out.i(a.id);
		}
		out.i(0).s(64, a.nickname).i(girl, 1, num, 0, 0).s(64, dealerName).i(gift.getInt("effect"), 0, paid ? 1 : 0);
		if (server.configFlag("mVIP")) {
			out.i(a.vipLevel);
		}
		if (paid) {
			for (Conn c : inRoom(sender.gcid)) {
				send(c, MSG_S2F2C_CHAT_GIFT, out.bytes());
			}
			send(sender, D2F2C_UPDAPLAYINFO, playInfo(a));
		} else {
			send(sender, MSG_S2F2C_CHAT_GIFT, out.bytes());
		}
	}

	int vipExpired(State.Account a, int level) {
		int sent = 0;
		for (Conn c : conns) {
			if (c.account == a && c.entered && !c.gone) {
				send(c, MSG_S2F2C_S2F2C_VIP_EXPIRE, new Out().i(a.id, level).bytes());
				sent++;
			}
		}
		return sent;
	}

	/** DISCONNECT_CLIENT (1 logged in elsewhere, 2 frozen), then the connection is closed. */
	int disconnect(State.Account a, int flags) {
		int sent = 0;
		for (Conn c : conns) {
			if (c.account == a && !c.gone) {
				send(c, MSG_P2F2C_DISCONNECT_CLIENT, new Out().i(flags).bytes());
				c.gone = true;
				closeLater(c);
				sent++;
			}
		}
		return sent;
	}

	/** HTTP UserExitRoom: the account's room connection gets nothing more. */
	void left(State.Account a) {
		for (Conn c : conns) {
			if (c.account == a) {
				c.seated = false;
				c.gone = true;
			}
		}
	}

	// ---- helpers ----

	private Conn connOf(State.Account a) {
		for (Conn c : conns) {
			if (c.account == a && c.entered && !c.gone) {
				return c;
			}
		}
		return null;
	}

	private List<Conn> inRoom(int gcid) {
		List<Conn> list = new ArrayList<Conn>();
		for (Conn c : conns) {
			if (c.entered && !c.gone && c.gcid == gcid) {
				list.add(c);
			}
		}
		return list;
	}

	private Room room(int gcid) {
		return rooms.computeIfAbsent(gcid, Room::new);
	}

	/** The limit row of a room id (game type 1), or the first row. */
	private JSONObject limit(int roomId) throws Exception {
		JSONArray rows = server.table("limit");
		for (int k = 0; k < rows.length(); k++) {
			JSONObject row = rows.getJSONObject(k);
			if (row.getInt("id") == roomId && row.getInt("game_type") == 1) {
				return row;
			}
		}
		return rows.getJSONObject(0);
	}

	private void sendSeated(List<Conn> list, int type, byte[] payload) {
		for (Conn c : list) {
			if (c.seated) {
				send(c, type, payload);
			}
		}
	}

	private void send(Conn c, int type, byte[] payload) {
		if (c.gone) {
			return;
		}
		ByteBuffer frame = ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.putInt(type).putInt(4 + payload.length).putInt(0).put(payload);
		try {
			c.out.write(frame.array());
			c.out.flush();
		} catch (IOException e) {
			c.gone = true;
		}
	}

	private static void close(Conn c) {
		try {
			c.socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Closes half a second on, so the client reads the notice first: a client frame (a ping)
	 * reaching an already closed socket is answered by a reset, which drops unread data.
	 */
	private static void closeLater(Conn c) {
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			close(c);
		}, "standin-close");
		t.setDaemon(true);
		t.start();
	}
}
