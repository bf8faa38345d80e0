/*
 * Lists integer codes for error and prompt cases, numbered from ERROR at 0 to BLACK_LIST at 30,
 * then REPEAT_LOGIN and NETWORK_ERROR at 41 and 42.
 */
package com.wellavio.texaspoker.data;

public class QErrType {
	public static final int ERROR = 0;
	public static final int CONNECT_ERROR = 1;
	public static final int LOGIN_ERROR = 2;
	/**
	 * Each timeout, for connecting, data requests, registering and login, has its own code, so
	 * they can be told apart.
	 */
	public static final int CONNECT_TIMEOUT = 3;
	public static final int ERROR_FROST = 4;
	public static final int LACK_OF_COIN = 5;
	public static final int CHANGENAME = 6;
	public static final int SHOW_GUIDE = 7;
	public static final int SHOW_GUIDE_WARN = 8;
	public static final int REQDATA_TIMEOUT = 9;
	public static final int BUY_ROP = 10;
	public static final int NODIAMONDS = 11;
	public static final int NOCHIP = 12;
	public static final int INVITE_FB_LOGIN = 13;
	public static final int BACK_LOBBY = 14;
	public static final int STAND_UP = 15;
	public static final int BACK_GUIDE = 16;
	public static final int BACK_GAME = 17;
	public static final int ERROR_LOGIN_CLIENT_VERIFY = 18;
	public static final int SHOW_WEIXIN = 19;
	public static final int ERROR_REGISTER_MSG_ERROR = 20;
	public static final int REGISTER_CONNECT_ERROR = 21;
	public static final int REGISTER_TIMEOUT_ERROR = 22;
	public static final int LOGIN_TIMEOUT_ERROR = 23;
	public static final int TV_TICKET_IN = 24;
	public static final int TV_ERROR_DEALER_ENTER = 25;
	public static final int ERROR_FORGET_PASSWARD = 25;
	public static final int DISCONNECT = 26;
	public static final int BUYVIP = 27;
	public static final int BUYVIP_CONFIRM = 28;
	public static final int VIP_EXPIRE = 29;
	public static final int BLACK_LIST = 30;
	/**
	 * Numbering jumps from 30 to 41 here, so 31 to 40 name no case in this class.
	 */
	public static final int REPEAT_LOGIN = 41;
	public static final int NETWORK_ERROR = 42;
}
