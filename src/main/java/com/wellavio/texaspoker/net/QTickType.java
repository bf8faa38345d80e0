/*
 * Integer ids found in the "id" field of tick command objects; parseCmd in QHttpClientThread acts
 * only on RESP_CHAT and RESP_CHAT_GIFT.
 */
package com.wellavio.texaspoker.net;

/**
 * tick服务器的接口
 */
public class QTickType {

	///////////////////////////////////////tick服务器的接口///////////////////////////////////////	
	public static final int RESP_CARD 				= 101; //牌
	public static final int RESP_CHAT				= 11; //普通聊天
	public static final int RESP_CHAT_GIFT			= 12; //送礼聊天
	public static final int RESP_CHAT_TIP 			= 13; //小费聊天
	public static final int RESP_BET_MONEY			= 14; //下注额
	
	public static final int RESP_USERINFO			= 15; //用户信息
	public static final int RESP_ENTER_ROOM			= 17; //房间消息
	public static final int RESP_SERVER_ERROR		= 18;  //服务器错误

}
