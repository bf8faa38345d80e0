/*
 * Runs the client side of the poker server protocol on the thread that builds it. Requests are
 * packed into little-endian QMessage frames and handed to a QNetworkThread, whose results come
 * back through the handler field as NT2MT_* messages. Connecting takes two rounds: the first
 * connection sends a front-end query whose reply names a second address, and the second connection
 * sends the login; _processPhase decides which of the two OnConnect sends. After login, replies
 * drive further requests: login success asks for space info, a platform-info reply with a positive
 * result sends the enter-space request, and the enter-space reply answers with load-ok and stops
 * the 30-second runnableTime watchdog. DispatchMessage routes each incoming type to a RESP_ method
 * that reads the payload in wire order, updates the QPlayer and QScene singletons and tells the UI
 * through app-wide broadcasts.
 */
package com.wellavio.texaspoker.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QMail;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.tracking.QTracking;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class QNetwork {

	/**
	 * Direction codes: NT2MT is for messages from the network thread to the thread that owns
	 * handler, and MT2NT is for the other way. The per-direction kinds below reuse the values 1 to
	 * 6 on each side.
	 */
	public static final int NT2MT = 2;
	public static final int MT2NT = 1;
	
	/**
	 * Kinds of message the network thread posts to handler. handleMessage acts only on RECEIVE,
	 * CONNECT, INIT and ERROR; DISCONNECT and SEND arrive and fall through with no action.
	 */
	public static final int NT2MT_INIT = 1;
	public static final int NT2MT_CONNECT = 2;
	public static final int NT2MT_DISCONNECT = 3;
	public static final int NT2MT_RECEIVE = 4;
	public static final int NT2MT_SEND = 5;
	public static final int NT2MT_ERROR = 6;
	
	/**
	 * Kinds of message sent to the network thread; Connect uses MT2NT_CONNECT and Disconnect uses
	 * MT2NT_DISCONNECT.
	 */
	public static final int MT2NT_INIT = 1;
	public static final int MT2NT_CONNECT = 2;
	public static final int MT2NT_DISCONNECT = 3;
	public static final int MT2NT_RECEIVE = 4;
	public static final int MT2NT_SEND = 5;
	public static final int MT2NT_ERROR = 6;

    /**
     * Protocol type IDs, written as the type of outgoing frames and compared with getType() of
     * incoming ones in DispatchMessage. Some names share a value, for example
     * MSG_S2F2C_CARDTYPE_ID and C2F2S_WORLDINFO. Java rejects two case labels with the same value,
     * so a switch can list only one name from each such pair.
     */
    public static final int BASE_ID = 4194304;
    public static final int C2F2C_BEGIN_MSG_ID = 4195123;
    public static final int C2F2C_EXCHANGEMONEY_ID = 4326915;
    public static final int C2F2C_LOADING_OVER_ID = 4194816;
    public static final int C2F2D_BUYITEM = 4326913;
    public static final int C2F2D_BUYVIP = 4326917;
    public static final int C2F2D_LEVELUPVIP = 4326919;
    public static final int C2F2D_REQITEM = 4326923;
    public static final int C2F2D_REQ_LOVEGIRL = 4327170;
    public static final int C2F2D_REQ_SAVE_LOVEGIRL = 4327168;
    public static final int C2F2D_TACKDAYREWARD = 4326921;
    public static final int C2F2D_USEITEM = 4326925;
    public static final int C2F2P_REQ_GOLD_RANK = 4342784;
    public static final int C2F2S_CANCELBET = 4326197;
    public static final int C2F2S_DAILYMISSION = 4345865;
    public static final int C2F2S_DELETE_MAIL = 4326713;
    public static final int C2F2S_ENTERSPACE = 4195076;
    public static final int C2F2S_GIFT = 4326163;
    public static final int C2F2S_GIRL = 4326274;
    public static final int C2F2S_LOAD_OK = 4326195;
    public static final int C2F2S_MAILBOX_LIST = 4326709;
    public static final int C2F2S_MAILCONTENT = 4326725;
    public static final int C2F2S_MISSIONREWARD = 4345873;
    public static final int C2F2S_ONLINE_REWARD = 4326224;
    public static final int C2F2S_PLAYERINFO = 4326241;
    public static final int C2F2S_QUERY_ACHIEVE = 4326929;
    public static final int C2F2S_READY = 4326177;
    public static final int C2F2S_READY_CANCEL = 4326181;
    public static final int C2F2S_READY_LEAVE_ROOM = 4326440;
    public static final int C2F2S_REQ_DECMONEY_ID = 4326150;
    public static final int C2F2S_REQ_GIVEUP_ID = 4326151;
    public static final int C2F2S_REQ_MOBILE_VOICE_ID = 4342535;
    public static final int C2F2S_REQ_REBUY = 4326656;
    public static final int C2F2S_REQ_ROOM_CHAT = 4342528;
    public static final int C2F2S_REQ_STANDUP_ID = 4326146;
    public static final int C2F2S_RETHALL_ID = 4326161;
    public static final int C2F2S_REWARDTYPE = 4326179;
    public static final int C2F2S_TAKE_MAILITEM = 4326720;
    public static final int C2F2S_WORLDINFO = 4342531;
    public static final int C2FD_QUERY_FEP_ID = 4194312;
    public static final int C2F_LOGIN_ID = 4194561;
    public static final int C2F_PING = 4194577;
    public static final int C2F_REQ_GIRL_SPACEEINFO_ID = 4195126;
    public static final int C2F_REQ_SPACEINFO_ID = 4195121;
    public static final int D2F2C_BUYITEMRESDULT = 4326914;
    public static final int D2F2C_CAMPWINERMONEY = 4326432;
    public static final int D2F2C_COMPLETE_ACHIEVE = 4326931;
    public static final int D2F2C_DAILYMISSION = 4345872;
    public static final int D2F2C_EXCHANGEMONEY = 4326916;
    public static final int D2F2C_LEVELUPVIP = 4326920;
    public static final int D2F2C_LOGIN_ID = 4194562;
    public static final int D2F2C_MISSIONREWARD = 4345874;
    public static final int D2F2C_REQITEM = 4326924;
    public static final int D2F2C_TACKDAYREWARD = 4326922;
    public static final int D2F2C_UPDAPLAYINFO = 4326400;
    public static final int D2F2C_UPDATEITEMCOUNT = 4326927;
    public static final int D2F2C_USEITEMRESULT = 4326926;
    /**
     * Size argument given to every outgoing QMessage built in this class.
     */
    public static final int DEFAULT_NETWORK_BUFFER_SIZE = 512;
    public static final int F2C_ANS_SPACEINFO_ID = 4195122;
    public static final int F2C_REQ_GIRL_SPACEEINFO_ID = 4195127;
    public static final int FD2C_QUERY_FEP_ID = 4194313;
    public static final int MSG_C2F2P_GIRLRANK_ID = 4329748;
    public static final int MSG_C2F2P_HALL_GIFTSPEND_RANK = 4329736;
    public static final int MSG_C2F2P_INCOMERANK_ID = 4329746;
    public static final int MSG_C2F2P_MONEY_RANK = 4329734;
    public static final int MSG_C2F2S_ANTE = 4326256;
    public static final int MSG_C2F2S_AWARD_REQ = 4326449;
    public static final int MSG_C2F2S_CAMPLOBBY_LOADOK = 4326420;
    public static final int MSG_C2F2S_CAMP_PLAYERRANK_ID = 4326417;
    public static final int MSG_C2F2S_COUNT_INFO = 4326260;
    public static final int MSG_C2F2S_ENTER_CAMP_ID = 4326408;
    public static final int MSG_C2F2S_LOCKMONEY = 4326208;
    public static final int MSG_C2F2S_MIC_ID = 4326278;
    public static final int MSG_C2F2S_NEW_WIZARD_ID = 4326041;
    public static final int MSG_C2F2S_OPERATETEM = 4354049;
    public static final int MSG_C2F2S_REQUIRELIST = 4354054;
    public static final int MSG_C2F2S_REQ_CAMPINFO_ID = 4326409;
    public static final int MSG_C2F2S_REQ_CAMPREGISTER_ID = 4326402;
    public static final int MSG_C2F2S_RETURN_CAMPLOBBY_ID = 4326434;
    public static final int MSG_C2F2S_SEATGIFT = 4326165;
    public static final int MSG_C2F2S_SEATPLAYER_INFO = 4326262;
    public static final int MSG_C2F2S_SENDMONEY = 4326275;
    public static final int MSG_C2F2S_SITDOWN = 4326272;
    public static final int MSG_C2F2S_STANDUP = 4326273;
    public static final int MSG_C2F2S_TOURNAMENT_BUTTON_ID = 4326435;
    public static final int MSG_D2F2C_FCM = 4327427;
    public static final int MSG_F2C_PING = 4194578;
    public static final int MSG_P2F2C_BROADCAST_CAMPSTATE_ID = 4326404;
    public static final int MSG_P2F2C_DISCONNECT_CLIENT = 4260610;
    public static final int MSG_P2F2C_GIRLRANK_ID = 4329749;
    public static final int MSG_P2F2C_HALL_GIFTSPEND_RANK = 4329737;
    public static final int MSG_P2F2C_INCOMERANK_ID = 4329747;
    public static final int MSG_P2F2C_MONEY_RANK = 4329735;
    public static final int MSG_P2F2C_NOTICE_ONLINE = 4329744;
    public static final int MSG_P2F2C_VIP_ROOM_NOTICE = 4329750;
    public static final int MSG_S2F2C_ACTIVITY_ROOM_AWARD_BROADCAST = 4326452;
    public static final int MSG_S2F2C_ACTIVITY_ROOM_DEDUCT_BROADCAST = 4326453;
    public static final int MSG_S2F2C_ANTE = 4326257;
    public static final int MSG_S2F2C_AWARD_BROADCAST = 4326451;
    public static final int MSG_S2F2C_AWARD_REPLY = 4326450;
    public static final int MSG_S2F2C_BETCOUNT = 4326243;
    public static final int MSG_S2F2C_BUYMONEY = 4326296;
    public static final int MSG_S2F2C_CAMPLOBBY_ID = 4326407;
    public static final int MSG_S2F2C_CAMPSTATE_ID = 4326406;
    public static final int MSG_S2F2C_CAMP_CREDIT_ID = 4326421;
    public static final int MSG_S2F2C_CAMP_LIMIT_ID = 4326418;
    public static final int MSG_S2F2C_CAMP_PLAYERRANK_ID = 4326416;
    public static final int MSG_S2F2C_CARDTYPE_ID = 4342531;
    public static final int MSG_S2F2C_CHAT_GIFT = 4342530;
    public static final int MSG_S2F2C_COUNT_INFORMATION = 4326259;
    public static final int MSG_S2F2C_COUNT_INFO_ID = 4326261;
    public static final int MSG_S2F2C_ENTER_CAMP_ID = 4326419;
    public static final int MSG_S2F2C_GETPLAYFORMINFO_OVER = 4195137;
    public static final int MSG_S2F2C_GIRL2PLAYERGIFT_RET = 4718624;
    public static final int MSG_S2F2C_HISTORYWIN = 4326247;
    public static final int MSG_S2F2C_MUL_WINNER = 4326240;
    public static final int MSG_S2F2C_OPERATE_ITEM_RESULT = 4354050;
    public static final int MSG_S2F2C_RES_CAMPINFO_ID = 4326401;
    public static final int MSG_S2F2C_RES_CAMPREGISTER_ID = 4326403;
    public static final int MSG_S2F2C_S2F2C_VIP_ENTER_ROOM = 4327431;
    public static final int MSG_S2F2C_S2F2C_VIP_EXPIRE = 4327430;
    public static final int MSG_S2F2C_SEATGIFT_RET = 4326166;
    public static final int MSG_S2F2C_SEATPLAYER_BET_ID = 4326261;
    public static final int MSG_S2F2C_SEATPLAYER_INFO_RET = 4326263;
    public static final int MSG_S2F2C_SEAT_MONEY_RANK_ID = 4326260;
    public static final int MSG_S2F2C_SENDITEMLIST = 4354051;
    public static final int MSG_S2F2C_SENDMONEY = 4326276;
    public static final int MSG_S2F2C_SUMBET = 4326248;
    public static final int MSG_S2F2C_TEA = 4326277;
    public static final int MSG_S2F2C_TOURNAMENT_BUTTON_ID = 4326436;
    public static final int MSG_S2F2C_UPDATEDAY_INFO = 4326297;
    public static final int MSG_S2F2C_UPDATE_CAMPTURN_ID = 4326423;
    public static final int P2F2C_NOTICE = 4329745;
    public static final int P2F2C_RES_GOLD_RANK_ID = 4342787;
    /**
     * Result codes of the login reply, turned into dialog text in RESP_D2F2C_LOGIN_ID. 0 means
     * success, and any value not listed falls back to an "Error Code:" text.
     */
    public static final int RESULT_D2F2C_LOGIN_ACCOUNT_BANNED = 5;
    public static final int RESULT_D2F2C_LOGIN_FULL = 2;
    public static final int RESULT_D2F2C_LOGIN_INVALID_USERDATA = 3;
    public static final int RESULT_D2F2C_LOGIN_OK = 0;
    public static final int RESULT_D2F2C_LOGIN_SERVER_BUSY = 1;
    public static final int RESULT_D2F2C_LOGIN_USERDATA_TIMEOUT = 4;
    public static final int RESULT_D2F2C_LOGIN_WRONG_EXECUTION = 6;
    /**
     * Result codes of the front-end query reply, turned into dialog text in
     * RESP_FD2C_QUERY_FEP_ID. 0 means the reply carries an address and port to connect to.
     */
    public static final int RESULT_FD2C_FEP_FULL = 2;
    public static final int RESULT_FD2C_FEP_INVALID_USERDATA = 3;
    public static final int RESULT_FD2C_FEP_OK = 0;
    public static final int RESULT_FD2C_FEP_SERVER_BUSY = 1;
    public static final int RESULT_FD2C_FEP_USERDATA_TIMEOUT = 4;
    public static final int RESULT_FD2C_FEP_WRONGVERSION = 5;
    public static final int S2C_RELOADSPACEINFO_ID = 4194818;
    public static final int S2F2C_BET_ID = 4326160;
    public static final int S2F2C_BROADCAST_BETTYPE_ID = 4326448;
    public static final int S2F2C_CARD = 4326193;
    public static final int S2F2C_CHANGE_DEALER = 4327216;
    public static final int S2F2C_ENTERSPACE_ID = 4195077;
    public static final int S2F2C_GAMECANCEL = 4326244;
    public static final int S2F2C_GIFT_RET = 4326164;
    public static final int S2F2C_HEAD_INFO_ID = 4194817;
    public static final int S2F2C_LIMIT = 4326196;
    public static final int S2F2C_MAILBOX_LIST = 4326710;
    public static final int S2F2C_MAILCONTENT = 4326726;
    public static final int S2F2C_NEW_MAIL = 4326711;
    public static final int S2F2C_NOTICEADDMONEY = 4326246;
    public static final int S2F2C_NOTICE_BET = 4326258;
    public static final int S2F2C_ONLINE_REWARD = 4326225;
    public static final int S2F2C_PLAYERINFO = 4326242;
    public static final int S2F2C_QUERY_ACHIEVE = 4326930;
    public static final int S2F2C_READY_CANCEL_RET = 4326182;
    public static final int S2F2C_READY_RET = 4326178;
    public static final int S2F2C_REBUY = 4326674;
    public static final int S2F2C_REQ_CARDINFO_ID = 4326149;
    public static final int S2F2C_REQ_ONESPACE_ID = 4195124;
    public static final int S2F2C_REQ_SITDOWN_RET_ID = 4326145;
    public static final int S2F2C_REQ_STANDUP_RET_ID = 4326147;
    public static final int S2F2C_REQ_WINNER_ID = 4326152;
    public static final int S2F2C_RES_CHAT = 4342529;
    public static final int S2F2C_RES_LOVEGIRL = 4327171;
    public static final int S2F2C_RES_LOVEGIRL_NUM = 4195129;
    public static final int S2F2C_RES_REBUY = 4326657;
    public static final int S2F2C_RES_SAVE_LOVEGIRL = 4327169;
    public static final int S2F2C_RETHALL_RET_ID = 4326162;
    public static final int S2F2C_REWARDPOOL = 4326194;
    public static final int S2F2C_REWARDTYPE_RET = 4326180;
    public static final int S2F2C_START_ID = 4326153;
    public static final int S2F2C_UNREADMAIL_COUNT = 4326728;
    public static final int S2F2C_WORLDINFO = 4342532;

    /**
     * Set once in the constructor. Connect, Disconnect and every REQ_ method use it to hand work
     * to the network thread.
     */
    private QNetworkThread  _networkThread = null;;

    /**
     * Selects what OnConnect sends. 1 means the next connection is to the front end and sends the
     * FEP query; any other value sends the login. OnConnect moves it from 1 to 2, and Disconnect
     * and setProcess set it back to 1.
     */
    private int             _processPhase  = 1;

    /**
     * Holds the award ID of the most recent REQ_MSG_C2F2S_AWARD_REQ call.
     */
    int tipId;

    /**
     * Created on the constructing thread, so runnableTime runs on that thread's Looper. The
     * no-argument Handler constructor throws when the current thread has no Looper, so QNetwork
     * must be built on a thread that has one.
     */
    Handler handlerTime = new Handler();
    public int reqTimes = 1;
    /**
     * Fires 30 seconds after a connection step unless a reply handler removes it first, and then
     * reports a lost connection with dialog code 3. It is cancelled by a network error, an FEP or
     * login failure, a space-info error, a VIP room notice or the enter-space reply. A successful
     * login leaves it running.
     */
    Runnable runnableTime = new Runnable() {
        // Clearing every other pending post of this runnable first means that when OnConnect has
        // armed it more than once, a single firing shows a single lost-connection dialog.
        @Override
        public void run() {
            handlerTime.removeCallbacks(runnableTime);

            final Context context = TexaspokerApplication.getAppContext();
            String title=context.getString(R.string.com_title_signin);
            String content=context.getString(R.string.com_pop_sys_ser_link_out);

            ShowDialog(3, title, content);
            Log.v("ConnectTimeout", "ConnectTimeout  runnableTime~~~~~~~~~~~~~~~~~~~");
        }
    };


    /**
     * Java runs field initialisers before the constructor body even though handler is declared
     * below, so the network thread receives a live Handler. The network thread object is then
     * started on a new Thread.
     */
    public  QNetwork()
    {
        _networkThread = new QNetworkThread(handler);
        (new Thread(_networkThread)).start();
        reqTimes=1;
    }

    /**
     * Bound to the constructing thread's Looper, so every branch below, and with it every RESP_
     * method, runs on that thread one message at a time.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message hmsg)
        {
            super.handleMessage(hmsg);

            // A received frame carries its QMessage in obj. Any exception thrown while parsing is
            // caught and printed, so one malformed frame skips only its own remaining handling and
            // does not crash the Looper that later messages depend on.
            if (hmsg.what == NT2MT_RECEIVE)
            {
                QMessage msg = (QMessage)hmsg.obj;

                try {
                    DispatchMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if(hmsg.what == NT2MT_CONNECT)
            {
                // Connect's Address and Port keys come back here once the network thread reports
                // the connection; OnConnect then sends the request for the current phase.
                Bundle data = hmsg.getData();
                String address = data.getString("Address");
                int port = data.getInt("Port");

                OnConnect(address, port);
            }
            else if(hmsg.what == NT2MT_INIT)
            {
                OnInit();
            }
            else if(hmsg.what == NT2MT_ERROR)
            {
                Bundle data = hmsg.getData();
                // A missing ErrorCode reads as 0. The code is appended to the message, so code 110
                // gives the base text followed by "[ ErrorCode=110 ]". TV builds with mTvPayType 2
                // use a different base string. The watchdog is cancelled so it cannot add a second
                // dialog, and dialog code 1 is sent.
                int errno = data.getInt("ErrorCode",0);

                final Context context = TexaspokerApplication.getAppContext();
                String title = context.getString(R.string.com_title_signin);
                String errmsg=context.getString(R.string.com_pop_sys_ser_link_err)+"[ ErrorCode="+errno+" ]";
                if(QConfig.getInstance().mTv&&QConfig.getInstance().mTvPayType==2)
                    errmsg=context.getString(R.string.com_pop_sys_ser_link_err_wocheng)+"[ ErrorCode="+errno+" ]";
                handlerTime.removeCallbacks(runnableTime);
                ShowDialog(1, title, errmsg);

            }
        }
    };

    public void OnInit()
    {
        ;
    }

    /**
     * Lets callers set the phase that OnConnect will use; any value other than 1 makes the next
     * connection send the login.
     */
    public void SetProcessPhase(int processPhase)
    {
        _processPhase = processPhase;
    }
	
	/**
	 * Only queues a connect request for the network thread. The outcome arrives later on handler,
	 * either as NT2MT_CONNECT, which calls OnConnect, or as NT2MT_ERROR.
	 */
	public void Connect(String address, int port)
	{
		Message hmsg = new Message();
		hmsg.what = MT2NT_CONNECT;
		Bundle data = new Bundle();
		data.putString("Address", address);
		data.putInt("Port", port);
		hmsg.setData(data);

		_networkThread.sendMessage(hmsg);
        Log.i("Connect To Server --> ",address+ " : "+ port);
	}

	/**
	 * Phase 1 sends the FEP query with version 1 and advances the phase, so the reconnect made
	 * from RESP_FD2C_QUERY_FEP_ID reaches the else branch. That branch logs in with the stored
	 * account ID, platform and name, passing sex 1, dtype 2 and zeros for both yy IDs and the
	 * flags. In both branches the 30-second watchdog is then armed.
	 */
	public void OnConnect(String address, int port)
	{
	    if(_processPhase == 1)
        {
			REQ_C2FD_QUERY_FEP_ID(1);
			_processPhase ++;
        } 
        else
        {
        	QPlayer player = QPlayer.getInstance();
			REQ_C2F_LOGIN_ID(player.accountId,
					1,
					player.platform,
					2,
					0,
					0,
					0,
					player.name);
		}
        
        ConnectTimeout();
	}
	
	
	/**
	 * Posts runnableTime 30000 ms ahead on handlerTime. Each call adds another post rather than
	 * restarting an existing one.
	 */
	void ConnectTimeout()
	{
		Log.v("ConnectTimeout", "ConnectTimeout~~~~~~~~~~~~~~~~~~~");
		handlerTime.postDelayed(runnableTime, 30000);
	}
	
	/**
	 * Resetting the phase here means the next Connect starts again with the FEP query.
	 */
	public void Disconnect()
	{
		Message hmsg = new Message();
		hmsg.what = MT2NT_DISCONNECT;

		_networkThread.sendMessage(hmsg);
        _processPhase = 1;
	}
	
	public void setProcess()
	{
		 _processPhase = 1;
	}

    /**
     * Rewinds the frame and reads its leading int into length before switching on the type. Every
     * handler therefore starts reading just after that int. Types routed to
     * RESP_REDIRECT_MAIN_ACTIVITY are parsed by broadcast receivers from the raw bytes. Unlisted
     * types are logged in upper-case hex and dropped, and ping replies are neither logged nor
     * handled.
     */
    void DispatchMessage(QMessage msg) throws Exception {
        if (msg.getType() != MSG_F2C_PING)
            Log.i("Serverplease client", Integer.toHexString(msg.getType()).toUpperCase());
        
        msg.setPosition(0);
        int length = msg.readInt();

        switch (msg.getType()) {
            case FD2C_QUERY_FEP_ID:
                RESP_FD2C_QUERY_FEP_ID(msg);
                Log.v("Serverplease", "======0x0009");
                break;
            case D2F2C_LOGIN_ID:
                RESP_D2F2C_LOGIN_ID(msg);
                Log.v("Serverplease", "======0x0102");
                break;
            case MSG_F2C_PING:
                break;
            case S2F2C_HEAD_INFO_ID:
                RESP_S2F2C_HEAD_INFO_ID(msg);
                break;
            case S2C_RELOADSPACEINFO_ID:
                RESP_S2C_RELOADSPACEINFO_ID(msg);
                break;
            case S2F2C_ENTERSPACE_ID:
                RESP_S2F2C_ENTERSPACE_ID(msg);
                break;
            case F2C_ANS_SPACEINFO_ID:
                RESP_F2C_ANS_SPACEINFO_ID(msg);
                break;
            case S2F2C_REQ_ONESPACE_ID:
                RESP_S2F2C_REQ_ONESPACE_ID(msg);
                break;
            case MSG_S2F2C_GETPLAYFORMINFO_OVER:
                RESP_MSG_S2F2C_GETPLAYFORMINFO_OVER(msg);
                break;
            case MSG_P2F2C_DISCONNECT_CLIENT:
                RESP_MSG_P2F2C_DISCONNECT_CLIENT(msg);
                break;
            case S2F2C_REQ_SITDOWN_RET_ID:
                RESP_S2F2C_REQ_SITDOWN_RET_ID(msg);
                break;
            case S2F2C_REQ_STANDUP_RET_ID:
                RESP_S2F2C_REQ_STANDUP_RET_ID(msg);
                break;
            case S2F2C_REQ_CARDINFO_ID:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case S2F2C_REQ_WINNER_ID:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case S2F2C_START_ID:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case S2F2C_BET_ID:
                RESP_S2F2C_BET_ID(msg);
                break;
            case S2F2C_RETHALL_RET_ID:
                RESP_S2F2C_RETHALL_RET_ID(msg);
                break;
            case S2F2C_GIFT_RET:
                RESP_S2F2C_GIFT_RET(msg);
                break;
            case MSG_S2F2C_SEATGIFT_RET:
                RESP_MSG_S2F2C_SEATGIFT_RET(msg);
                break;
            case S2F2C_REWARDTYPE_RET:
                RESP_S2F2C_REWARDTYPE_RET(msg);
                break;
            case S2F2C_READY_CANCEL_RET:
                RESP_S2F2C_READY_CANCEL_RET(msg);
                break;
            case S2F2C_CARD:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case S2F2C_REWARDPOOL:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case S2F2C_LIMIT:
                RESP_S2F2C_LIMIT(msg);
                break;
            case S2F2C_ONLINE_REWARD:
                RESP_S2F2C_ONLINE_REWARD(msg);
                break;
            case S2F2C_GAMECANCEL:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case S2F2C_NOTICEADDMONEY:
                RESP_S2F2C_NOTICEADDMONEY(msg);
                break;
            case MSG_S2F2C_HISTORYWIN:
                RESP_MSG_S2F2C_HISTORYWIN(msg);
                break;
            case MSG_S2F2C_ANTE:
                RESP_MSG_S2F2C_ANTE(msg);
                break;
            case S2F2C_NOTICE_BET:
                RESP_S2F2C_NOTICE_BET(msg);
                break;
            case MSG_S2F2C_COUNT_INFORMATION:
                RESP_MSG_S2F2C_COUNT_INFORMATION(msg);
                break;
            case MSG_S2F2C_SEAT_MONEY_RANK_ID:
                RESP_MSG_S2F2C_SEAT_MONEY_RANK_ID(msg);
                break;
            case MSG_S2F2C_SEATPLAYER_INFO_RET:
                RESP_MSG_S2F2C_SEATPLAYER_INFO_RET(msg);
                break;
            case MSG_S2F2C_SENDMONEY:
                RESP_MSG_S2F2C_SENDMONEY(msg);
                break;
            case MSG_S2F2C_TEA:
                RESP_MSG_S2F2C_TEA(msg);
                break;
            case MSG_S2F2C_BUYMONEY:
                RESP_MSG_S2F2C_BUYMONEY(msg);
                break;
            case MSG_S2F2C_UPDATEDAY_INFO:
                RESP_MSG_S2F2C_UPDATEDAY_INFO(msg);
                break;
            case D2F2C_UPDAPLAYINFO:
                RESP_D2F2C_UPDAPLAYINFO(msg);
                break;
            case MSG_S2F2C_CAMP_LIMIT_ID:
                RESP_MSG_S2F2C_CAMP_LIMIT_ID(msg);
                break;
            case MSG_S2F2C_CAMP_CREDIT_ID:
                RESP_MSG_S2F2C_CAMP_CREDIT_ID(msg);
                break;
            case MSG_S2F2C_UPDATE_CAMPTURN_ID:
                RESP_MSG_S2F2C_UPDATE_CAMPTURN_ID(msg);
                break;
            case MSG_S2F2C_AWARD_REPLY:
                RESP_MSG_S2F2C_AWARD_REPLY(msg);
                break;
            case MSG_S2F2C_AWARD_BROADCAST:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case MSG_S2F2C_ACTIVITY_ROOM_AWARD_BROADCAST:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case S2F2C_RES_REBUY:
                RESP_S2F2C_RES_REBUY(msg);
                break;
            case S2F2C_REBUY:
                RESP_S2F2C_REBUY(msg);
                break;
            case S2F2C_MAILBOX_LIST:
                RESP_S2F2C_MAILBOX_LIST(msg);
                break;
            case S2F2C_NEW_MAIL:
                RESP_S2F2C_NEW_MAIL(msg);
                break;
            case S2F2C_MAILCONTENT:
                RESP_S2F2C_MAILCONTENT(msg);
                break;
            case S2F2C_UNREADMAIL_COUNT:
                RESP_S2F2C_UNREADMAIL_COUNT(msg);
                break;
            case D2F2C_EXCHANGEMONEY:
                RESP_D2F2C_EXCHANGEMONEY(msg);
                break;
            case C2F2D_BUYVIP:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case D2F2C_TACKDAYREWARD:
                RESP_D2F2C_TACKDAYREWARD(msg);
                break;
            case D2F2C_COMPLETE_ACHIEVE:
                RESP_D2F2C_COMPLETE_ACHIEVE(msg);
                break;
            case S2F2C_CHANGE_DEALER:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case MSG_D2F2C_FCM:
                RESP_MSG_D2F2C_FCM(msg);
                break;
            case MSG_S2F2C_S2F2C_VIP_EXPIRE:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case MSG_S2F2C_S2F2C_VIP_ENTER_ROOM:
                RESP_REDIRECT_MAIN_ACTIVITY(msg);
                break;
            case MSG_P2F2C_MONEY_RANK:
                RESP_MSG_P2F2C_MONEY_RANK(msg);
                break;
            case MSG_P2F2C_HALL_GIFTSPEND_RANK:
                RESP_MSG_P2F2C_HALL_GIFTSPEND_RANK(msg);
                break;
            case MSG_P2F2C_NOTICE_ONLINE:
                RESP_MSG_P2F2C_NOTICE_ONLINE(msg);
                break;
            case P2F2C_NOTICE:
                RESP_P2F2C_NOTICE(msg);
                break;
            case MSG_P2F2C_INCOMERANK_ID:
                RESP_MSG_P2F2C_INCOMERANK_ID(msg);
                break;
            case MSG_P2F2C_GIRLRANK_ID:
                RESP_MSG_P2F2C_GIRLRANK_ID(msg);
                break;
            case MSG_P2F2C_VIP_ROOM_NOTICE:
                RESP_MSG_P2F2C_VIP_ROOM_NOTICE(msg);
                break;
            case S2F2C_RES_CHAT:
                // Chat and chat-gift frames are forwarded only when QConfig.mChat is 1; otherwise
                // they are dropped without being read.
                if (QConfig.getInstance().mChat == 1) {
                    RESP_REDIRECT_MAIN_ACTIVITY(msg);
                }
                break;
            case MSG_S2F2C_CHAT_GIFT:
                if (QConfig.getInstance().mChat == 1) {
                    RESP_REDIRECT_MAIN_ACTIVITY(msg);
                }
                break;
            case MSG_S2F2C_CARDTYPE_ID:
                RESP_MSG_S2F2C_CARDTYPE_ID(msg);
                break;
            case S2F2C_WORLDINFO:
                RESP_S2F2C_WORLDINFO(msg);
                break;
            case MSG_S2F2C_OPERATE_ITEM_RESULT:
                RESP_MSG_S2F2C_OPERATE_ITEM_RESULT(msg);
                break;
            case MSG_S2F2C_GIRL2PLAYERGIFT_RET:
                RESP_MSG_S2F2C_GIRL2PLAYERGIFT_RET(msg);
                break;
            default:
                Log.i("未知消息：", Integer.toHexString(msg.getType()).toUpperCase());
                break;
        }
    }

    /**
     * Forwards a frame for the UI to parse. The NETWORK_MESSAGE broadcast carries msgType and,
     * when available() reports bytes left after the cursor, those bytes as msgData.
     * DispatchMessage has already consumed the leading int, so msgData starts at the payload. When
     * nothing is left, the msgData key is absent, and receivers must allow for that.
     */
    public void RESP_REDIRECT_MAIN_ACTIVITY(QMessage msg) {

        int len = msg.available();

        Bundle data = new Bundle();
        data.putInt("msgType", msg.getType());

        if (len > 0) {
            byte[] byte_data = new byte[len];
            msg.readBytes(byte_data);

            data.putByteArray("msgData", byte_data);
        }

        Intent mIntent = new Intent("NETWORK_MESSAGE");
        mIntent.putExtras(data);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }


    /**
     * The two-argument form sends status 0. Handlers in this class broadcast COMMAND_STATUS with
     * (1, 1) after the login, head-info, daily-reward and seat-player-info replies.
     */
    public void SetCommandStatus(int id, int type) {
        SetCommandStatus(id, type, 0);
    }

    public void SetCommandStatus(int id, int type, int status) {
        Intent mIntent = new Intent("COMMAND_STATUS");

        mIntent.putExtra("id", id);
        mIntent.putExtra("type", type);
        mIntent.putExtra("status", status);

        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * Delegates to SetUpdateMoneny with status 0. RESP_D2F2C_EXCHANGEMONEY and
     * RESP_D2F2C_UPDAPLAYINFO call it with (1, 1) after writing QPlayer.money and pinkMoney.
     */
    public void SetUpdateMoney(int id, int type) {
        SetUpdateMoneny(id, type, 0);
    }

    public void SetUpdateMoneny(int id, int type, int status) {
        Intent mIntent = new Intent("NET_UPDATEMONEY");

        mIntent.putExtra("id", id);
        mIntent.putExtra("type", type);
        mIntent.putExtra("status", status);

        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    public void SetLevel(int level) {
        Intent mIntent = new Intent("LEVEL_UP");

        mIntent.putExtra("level", level);

        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

    }

    /**
     * RESP_S2F2C_BET_ID passes delay and period in milliseconds and the server's seconds as count.
     */
    public void SetTimerStatus(int id, long delay, long period, int count) {
        Intent mIntent = new Intent("TIMER_STATUS");

        mIntent.putExtra("id", id);
        mIntent.putExtra("delay", delay);
        mIntent.putExtra("period", period);
        mIntent.putExtra("count", count);

        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * The type extra is fixed at 2 for every VIEW_STATUS broadcast sent from here.
     */
    public void SetViewStatus(int round) {
        Intent mIntent = new Intent("VIEW_STATUS");

        mIntent.putExtra("type", 2);
        mIntent.putExtra("round", round);

        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * Every user-facing error in this class goes out through this broadcast. errorCode is a dialog
     * code, not a server result; the calls here use 0, 1, 2, 3, 4, 25 and 26.
     */
    public void ShowDialog(int errorCode, String title, String content) {
        Intent mIntent = new Intent("SHOW_DIALOG");

        mIntent.putExtra("ErrorCode", errorCode);
        mIntent.putExtra("title", title);
        mIntent.putExtra("content", content);

        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * Every request follows the same pattern. It builds a frame with its type and the default
     * size, then switches to little-endian before writing so ints go out low byte first. It writes
     * the fields in the server's order and hands the frame to the network thread. Here the single
     * field is the client version, which OnConnect sets to 1.
     */
    public void REQ_C2FD_QUERY_FEP_ID(int dwVersion) {
        QMessage msg = new QMessage(C2FD_QUERY_FEP_ID, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);
        msg.writeInt(dwVersion);
        _networkThread.sendNetMessage(msg);
        Log.v("Serverplease", "======0x0008");
    }

    /**
     * Field order is the wire layout and must stay as written. When QPlayer.sign is non-empty, the
     * name is sent as the name, the character U+64CD and the sign. For example, name "ann" and
     * sign "k9" become "ann", then that character, then "k9". A null or empty sign sends the name
     * alone.
     */
    public void REQ_C2F_LOGIN_ID(int account_id, int sex, int ctype, int dtype, int yy_id, int yyId, int flags, String name) {
        QMessage msg = new QMessage(C2F_LOGIN_ID, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);
        msg.writeInt(account_id);
        msg.writeInt(sex);
        msg.writeInt(ctype);
        msg.writeInt(dtype);
        msg.writeInt(yy_id);
        msg.writeInt(yyId);
        msg.writeInt(flags);
        String sign = QPlayer.getInstance().sign;
        if (sign != null && sign.length() > 0)
            name += "\u64cd" + QPlayer.getInstance().sign;
        msg.writeString(name, "unicode");

        _networkThread.sendNetMessage(msg);
    }

    /**
     * Stores iAwardId in tipId before sending; the server's reply is handled by
     * RESP_MSG_S2F2C_AWARD_REPLY.
     */
    public void REQ_MSG_C2F2S_AWARD_REQ(int iCharId, int iAwardId) {
        QMessage msg = new QMessage(MSG_C2F2S_AWARD_REQ, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(iCharId);
        msg.writeInt(iAwardId);
        this.tipId = iAwardId;

        _networkThread.sendNetMessage(msg);
    }

    /**
     * Sent by RESP_MSG_S2F2C_GETPLAYFORMINFO_OVER with gometod 0. DispatchMessage routes
     * S2F2C_ENTERSPACE_ID frames to RESP_S2F2C_ENTERSPACE_ID, which ends the connection watchdog.
     */
    public void REQ_C2F2S_ENTERSPACE(int spaceid, int charid, int gometod, int roomId) {
        QMessage msg = new QMessage(C2F2S_ENTERSPACE, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(spaceid);
        msg.writeInt(charid);
        msg.writeInt(gometod);
        msg.writeInt(roomId);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Sent from RESP_S2F2C_ENTERSPACE_ID with fail code 0.
     */
    public void REQ_C2F2S_LOAD_OK(int charid, int fail_code) {
        QMessage msg = new QMessage(C2F2S_LOAD_OK, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);
        msg.writeInt(charid);
        msg.writeInt(fail_code);

        _networkThread.sendNetMessage(msg);
    }

    public void REQ_C2F2D_TACKDAYREWARD(int charid) {
        QMessage msg = new QMessage(C2F2D_TACKDAYREWARD, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(charid);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Sent right after a successful login with QScene.pos and gcid. The F2C_ANS_SPACEINFO_ID reply
     * only produces a dialog on failure.
     */
    public void REQ_C2F_REQ_SPACEINFO_ID(int account_id, int pos, int gcid) {
        QMessage msg = new QMessage(C2F_REQ_SPACEINFO_ID, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(account_id);
        msg.writeInt(pos);
        msg.writeInt(gcid);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Result 1 shows nothing. Any other result sends dialog code 0 with text chosen by the result:
     * 2 and 3 have their own strings, and any other value appends the number, so result 7 gives
     * the connecting-error text followed by "7".
     */
    public void RESP_MSG_S2F2C_AWARD_REPLY(QMessage msg) {

        int iResult = msg.readInt();
        int hi = msg.readInt();
        int lo = msg.readInt();

        final Context context = TexaspokerApplication.getAppContext();
        String title = context.getString(R.string.com_title_signin);
        String content;
        switch (iResult) {
            case 2:
                content = context.getString(R.string.com_pop_tip_err);
                break;
            case 3:
                content = context.getString(R.string.com_tip_msg_prompt);
                break;
            default:
                content = context.getString(R.string.com_pop_sys_connecting_err) + iResult;
                break;
        }
        if (iResult != 1) {
            ShowDialog(0, title, content);
        }
    }

    /**
     * Success carries a 16-byte ASCII server address and a port. Connecting to them makes
     * OnConnect, now in phase 2, send the login. Failure cancels the watchdog, disconnects (which
     * resets the phase to 1) and shows dialog code 0. Codes 1 to 5 have their own strings, and
     * other codes show "Error Code:" with the number, for example "Error Code:9".
     */
    public void RESP_FD2C_QUERY_FEP_ID(QMessage msg) {

        int result = msg.readInt();
        if (result == 0) {

            String szServerIP = msg.readString(16, "ASCII");
            int dwServerPort = msg.readInt();
            Connect(szServerIP, dwServerPort);

        } else {
            handlerTime.removeCallbacks(runnableTime);
            Disconnect();
            final Context context = TexaspokerApplication.getAppContext();
            String title = context.getString(R.string.com_title_signin);
            String content = "Error Code:" + result;
            switch (result) {
                case RESULT_FD2C_FEP_SERVER_BUSY:
                    content = context.getString(R.string.com_pop_sys_ser_busy);
                    break;
                case RESULT_FD2C_FEP_FULL:
                    content = context.getString(R.string.com_pop_sys_ser_fep_full);
                    break;
                case RESULT_FD2C_FEP_INVALID_USERDATA:
                    content = context.getString(R.string.com_pop_sys_ser_data_err);
                    break;
                case RESULT_FD2C_FEP_USERDATA_TIMEOUT:
                    content = context.getString(R.string.com_pop_sys_ser_data_overdue);
                    break;
                case RESULT_FD2C_FEP_WRONGVERSION:
                    content = context.getString(R.string.mobile__fep_wrongversion_err);
                    break;
            }
            ShowDialog(0, title, content);
        }
    }

    /**
     * On success the body is read strictly in wire order, including the byte and ints the client
     * skips, so each later field lands on the right offset. For the same reason the VIP level int
     * is consumed even when QConfig.mVIP is false.
     */
    public void RESP_D2F2C_LOGIN_ID(QMessage msg) {
        final QPlayer player = QPlayer.getInstance();
        final QScene scene = QScene.getInstance();

        int result = msg.readInt();
        Log.i("0x0102 登录结果  --> ", Integer.toHexString(result).toUpperCase());
        if (result == 0) {

            player.accountId = msg.readInt();
            player.charid = msg.readInt();
            player.name = msg.readString(64, "UTF-8");
            player.sex = msg.readByte();
            msg.readByte();
            player.unBindMoney = msg.readInt();
            player.exp = msg.readInt();
            player.level = msg.readInt();
            if (QConfig.getInstance().mVIP) {
                player.vipLevel = msg.readInt();
            } else {
                msg.readInt();
            }

            player.vip_OverDate = msg.readInt();
            player.vip_points = msg.readInt();
            player.maxWin = msg.readInt();
            player.mMaxCard.clear();
            // mMaxCard is cleared first so a repeated login does not append to the old list; each
            // of the five bytes is stored as its decimal string.
            for (int i = 0; i < 5; ++i) {
                String data = String.valueOf(msg.readByte());
                player.mMaxCard.add(data);
            }
            player.achievePoint = msg.readInt();
            player.loginCount = msg.readInt();

            player.isTack = msg.readInt();
            msg.readInt();
            player.maxChip = msg.readInt();
            msg.readInt();
            player.unBindPinkMoney = msg.readInt();

            msg.readInt();

            player.onLineLevel = msg.readInt();


            player.bindMoney = msg.readInt();
            player.bindPinkMoney = msg.readInt();
            // Totals combine the unbound and bound amounts; for example, unbound 1000 and bound
            // 250 give money 1250.
            player.money = player.unBindMoney + player.bindMoney;
            player.pinkMoney = player.unBindPinkMoney + player.bindPinkMoney;
            // Starts the next request in the chain, using the seat position and gcid already held
            // in QScene.
            REQ_C2F_REQ_SPACEINFO_ID(player.accountId
                    , scene.pos
                    , scene.gcid
            );

            // Reports the room entry to QGame.DeltaEvent and QTracking with game ID 1, the scene's
            // room and girl IDs and the account ID.
            Map<String, Object> params = new HashMap<String, Object>();
            int points = (int) player.pinkMoney;
            params.put("gameid", 1);
            params.put("roomid", scene.roomId);
            params.put("girlid", scene.girlId);
            params.put("account_id", QPlayer.getInstance().accountId);
            QGame.getInstance().DeltaEvent(params);
            QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "login_room", "login_room", params);
            SetCommandStatus(1, 1);
        } else {
            // Failure disconnects before the dialog, so the next Connect starts over at the FEP
            // phase. A banned account (code 5) gets dialog code 4 and every other failure gets
            // code 0; unknown results show "Error Code:" plus the number.
            Disconnect();
            final Context context = TexaspokerApplication.getAppContext();
            String title = context.getString(R.string.com_title_signin);

            String content = "Error Code:" + result;
            switch (result) {

                case RESULT_D2F2C_LOGIN_SERVER_BUSY:
                    content = context.getString(R.string.com_pop_sys_ser_busy);
                    break;
                case RESULT_D2F2C_LOGIN_ACCOUNT_BANNED:
                    content = context.getString(R.string.com_pop_sys_tolls_frost_account);
                    break;
                case RESULT_D2F2C_LOGIN_FULL:
                    content = context.getString(R.string.com_pop_sys_ser_fep_full);
                    break;
                case RESULT_D2F2C_LOGIN_INVALID_USERDATA:
                    content = context.getString(R.string.com_pop_sys_ser_data_err);
                    break;
                case RESULT_D2F2C_LOGIN_USERDATA_TIMEOUT:
                    content = context.getString(R.string.com_pop_sys_ser_data_overdue);
                    break;
                case RESULT_D2F2C_LOGIN_WRONG_EXECUTION:
                    content = context.getString(R.string.com_pop_sys_ser_signin_err);
                    break;
            }
            handlerTime.removeCallbacks(runnableTime);
            if (result == RESULT_D2F2C_LOGIN_ACCOUNT_BANNED) {
                ShowDialog(4, title, content);
            } else {
                ShowDialog(0, title, content);
            }

        }
    }

    /**
     * Dialog code 26 with the server-cut text is always sent first, then a second dialog chosen by
     * iFlags. Flag 1 sends code 2 with the logged-in-elsewhere text. Flags 2 and 4 send code 4
     * with the banned-account and activity-ended texts. Any other value sends code 26 again.
     */
    public void RESP_MSG_P2F2C_DISCONNECT_CLIENT(QMessage msg) {
        int iFlags = msg.readInt();
        final Context context = TexaspokerApplication.getAppContext();
        String title = context.getString(R.string.com_title_prompt);
        String content = context.getString(R.string.com_pop_sys_ser_cut);

        ShowDialog(26, title, content);
        if (iFlags == 1) {
            content = context.getString(R.string.com_pop_sys_login_anotherway);
            ShowDialog(2, title, content);
        } else if (iFlags == 2) {
            content = context.getString(R.string.com_pop_sys_tolls_frost_account);
            ShowDialog(4, title, content);
        } else if (iFlags == 4) {
            content = context.getString(R.string.com_fun_actroom_text_end);
            ShowDialog(4, title, content);
        } else {
            ShowDialog(26, title, content);
        }
    }

    /**
     * spaceId is stored before the result is checked, so it changes even on failure.
     * RESP_MSG_S2F2C_GETPLAYFORMINFO_OVER later uses it to enter the space. A zero result does
     * nothing more here.
     */
    public void RESP_F2C_ANS_SPACEINFO_ID(QMessage msg) {
        final QScene scene = QScene.getInstance();
        int result = msg.readInt();
        scene.spaceId = msg.readInt();

        // Results 1 and 2 share the maintenance text, 3 and 4 have their own strings, and any
        // other non-zero value shows empty text. The watchdog is cancelled, and TV builds with
        // mTvTicket use dialog code 25 instead of 1.
        if (result != 0) {
            final Context context = TexaspokerApplication.getAppContext();
            String title = context.getString(R.string.com_title_prompt);
            String content = "";
            switch (result) {
                case 1:
                    content = context.getString(R.string.com_pop_sys_tools_maintain);
                    break;
                case 2:
                    content = context.getString(R.string.com_pop_sys_tools_maintain);
                    break;
                case 3:
                    content = context.getString(R.string.com_btn_reconnect);
                    break;
                case 4:
                    content = context.getString(R.string.com_pop_fun_wait);
                    break;
            }
            handlerTime.removeCallbacks(runnableTime);
            if (QConfig.getInstance().mTv && QConfig.getInstance().mTvTicket) {
                ShowDialog(25, title, content);
            } else {
                ShowDialog(1, title, content);
            }

        }

    }

    /**
     * Last step of the connection chain: it acknowledges with load-ok for the player's charid and
     * stops the watchdog.
     */
    public void RESP_S2F2C_ENTERSPACE_ID(QMessage msg) {
        REQ_C2F2S_LOAD_OK(QPlayer.getInstance().charid, 0);
        handlerTime.removeCallbacks(runnableTime);

    }

    /**
     * fail_code values 10, 11 and 12 pick a text, and other values leave it empty. The watchdog is
     * cancelled in every case, but only non-TV builds get the dialog, so on TV the notice ends the
     * wait with no dialog.
     */
    public void RESP_MSG_P2F2C_VIP_ROOM_NOTICE(QMessage msg) {
        int id = msg.readInt();
        int fail_code = msg.readInt();

        String content = "";
        final Context context = TexaspokerApplication.getAppContext();
        String title = context.getString(R.string.com_title_prompt);

        switch (fail_code) {
            case 10:
                content = context.getString(R.string.com_pop_fun_actroom_noticeicket);
                break;
            case 11:
                content = context.getString(R.string.com_pop_fun_actroom_nostart);
                break;
            case 12:
                content = context.getString(R.string.com_pop_fun_actroom_end);
                break;
        }
        if (handlerTime != null) {
            handlerTime.removeCallbacks(runnableTime);
        }
        if (!QConfig.getInstance().mTv) {
            ShowDialog(0, title, content);
        }

    }

    /**
     * Layout: result, three ints, girl ID, space ID, three more ints and a 64-byte UTF-8 string.
     * Only the girl and space IDs go into QScene, and the space ID replaces the one from the
     * space-info reply.
     */
    public void RESP_S2F2C_REQ_ONESPACE_ID(QMessage msg) {
        final QScene scene = QScene.getInstance();
        int result = msg.readInt();

        msg.readInt();
        msg.readInt();
        msg.readInt();
        scene.girlId = msg.readInt();
        scene.spaceId = msg.readInt();
        msg.readInt();
        msg.readInt();
        msg.readInt();
        msg.readString(64, "UTF-8");
    }

    /**
     * Reads four money ints and then, only when QConfig.mLevel is set, level and experience. Each
     * total is the second or fourth int plus the unbound amount before it; for example, first int
     * 50 and second int 300 give pinkMoney 350.
     */
    public void RESP_MSG_S2F2C_GETPLAYFORMINFO_OVER(QMessage msg) {
        final QScene scene = QScene.getInstance();
        final QPlayer player = QPlayer.getInstance();

        int result = msg.readInt();
        player.unBindPinkMoney = msg.readInt();
        player.pinkMoney = msg.readInt();
        player.unBindMoney = msg.readInt();
        player.money = msg.readInt();
        player.pinkMoney += player.unBindPinkMoney;
        player.money += player.unBindMoney;
        if (QConfig.getInstance().mLevel) {
            player.level = msg.readInt();
            player.exp = msg.readInt();
        }
        // Success here is a result greater than zero, unlike the zero-means-success replies above.
        // Zero or below sends dialog code 1 with the obtain-error text.
        if (result > 0) {

            REQ_C2F2S_ENTERSPACE(scene.spaceId, player.charid, 0, scene.roomId);
        } else {

            final Context context = TexaspokerApplication.getAppContext();
            String title = context.getString(R.string.com_title_prompt);
            String content = context.getString(R.string.com_pop_sys_obtain_err);
            ShowDialog(1, title, content);
        }
    }

    /**
     * The seat block (desk, seat, ante minimum and maximum stored as strings, bonus and jackpot)
     * is present only when result is 1 and pos is below 2 or exactly 5. version follows that
     * block, so its position moves with the branch. With result 1, pos 3 reads version as the
     * fourth int and pos 5 reads it as the tenth. gotoGameRoom then broadcasts the raw result.
     */
    public void RESP_S2F2C_REQ_SITDOWN_RET_ID(QMessage msg) {
        final QScene scene = QScene.getInstance();

        int result = msg.readInt();
        scene.pos = msg.readInt();
        scene.gcid = msg.readInt();
        if (result == 1) {
            if (scene.pos < 2 || scene.pos == 5) {
                scene.deskid = msg.readInt();
                scene.seatid = msg.readInt();
                scene.limit.ANTE_MIN = String.valueOf(msg.readInt());
                scene.limit.ANTE_MAX = String.valueOf(msg.readInt());

                scene.limit.BONUS_VALUE = msg.readInt();
                scene.limit.JACKPOT_VALUE = msg.readInt();
            }
        }
        scene.version = msg.readInt();
        gotoGameRoom(result);
    }

    /**
     * The payload is not read. The reply sends dialog code 26 with the server-cut text, the same
     * dialog that RESP_MSG_P2F2C_DISCONNECT_CLIENT sends first.
     */
    public void RESP_S2C_RELOADSPACEINFO_ID(QMessage msg) {
        String title;
        String content;
        final Context context = TexaspokerApplication.getAppContext();
        title = context.getString(R.string.com_title_prompt);
        content = context.getString(R.string.com_pop_sys_ser_cut);

        ShowDialog(26, title, content);
    }

    /**
     * Layout: a result int, then a position int.
     */
    public void RESP_S2F2C_RETHALL_RET_ID(QMessage msg) {
        int result = msg.readInt();
        int pos = msg.readInt();
    }

    /**
     * The payload is a single int.
     */
    public void RESP_MSG_D2F2C_FCM(QMessage msg) {
        final int iFNum = msg.readInt();

    }

    /**
     * Layout: an item count, then two unsigned shorts per item, so a count of 3 reads six shorts.
     */
    public void RESP_MSG_S2F2C_SENDITEMLIST(QMessage msg) {

        final int size = msg.readInt();
        for (int i = 0; i < size; i++) {

            msg.readUnsignedShort();
            msg.readUnsignedShort();

        }


    }

    public void RESP_MSG_S2F2C_OPERATE_ITEM_RESULT(QMessage msg) {


    }

    /**
     * Broadcasts GOTO_GAMEROOM with the sit-down result as the result extra.
     */
    public void gotoGameRoom(int result) {
        Intent mIntent = new Intent("GOTO_GAMEROOM");

        mIntent.putExtra("result", result);


        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * Only the mail count is read from this frame.
     */
    public void RESP_S2F2C_MAILBOX_LIST(QMessage msg) {

        int count = msg.readInt();


    }

    /**
     * Layout: result, a 40-byte sender, send time, a 400-byte body, an item count, then three ints
     * per item; a count of 2 reads six more ints. No charset is passed to these readString calls.
     */
    public void RESP_S2F2C_MAILCONTENT(QMessage msg) {

        QMail.getInstance();
        int result = msg.readInt();
        String sender = msg.readString(40);
        int sendTime = msg.readInt();
        String content = msg.readString(400);
        int items_count = msg.readInt();
        for (int i = 0; i < items_count; ++i) {
            msg.readInt();
            msg.readInt();
            msg.readInt();
        }
    }

    /**
     * Layout: mail ID and expiry ints, three single bytes (sender level, sender VIP level, peak
     * flag), then the send time.
     */
    public void RESP_S2F2C_NEW_MAIL(QMessage msg) {
        int mail_id = msg.readInt();
        int expire_time = msg.readInt();
        byte sender_level = msg.readByte();
        byte sender_vip_level = msg.readByte();
        byte bPeak = msg.readByte();
        int send_time = msg.readInt();
    }

    /**
     * Overwrites both totals with the server values instead of summing bound and unbound parts,
     * then broadcasts NET_UPDATEMONEY with id 1, type 1 and status 0.
     */
    public void RESP_D2F2C_EXCHANGEMONEY(QMessage msg) {
        int money = msg.readInt();
        int pinkmoney = msg.readInt();

        QPlayer player = QPlayer.getInstance();

        player.money = money;
        player.pinkMoney = pinkmoney;
        SetUpdateMoney(1, 1);

    }

    /**
     * Layout: count, then rebuy, as two ints.
     */
    public void RESP_S2F2C_RES_REBUY(QMessage msg) {
        int count = msg.readInt();
        int rebuy = msg.readInt();
    }

    public void RESP_S2F2C_CHANGE_DEALER(QMessage msg) {

    }

    public void RESP_S2F2C_READY_CANCEL_RET(QMessage msg) {
        int pos = msg.readInt();
    }

    /**
     * Stores the betting round in QScene and broadcasts it with VIEW_STATUS. It then starts
     * TIMER_STATUS id 1 with a 1000 ms delay and period and the server's seconds as count, so 15
     * seconds gives count 15.
     */
    public void RESP_S2F2C_BET_ID(QMessage msg) {

        int round = msg.readInt();
        int second = msg.readInt();

        QScene.getInstance().round = round;
        SetViewStatus(round);
        SetTimerStatus(1, 1000, 1000, second);
    }

    /**
     * Layout: money, exp, VIP points, net level, a VIP level that is consumed but stored only when
     * QConfig.mVIP is set, pink money and one trailing int. Totals are taken as sent, not summed
     * from bound parts.
     */
    public void RESP_D2F2C_UPDAPLAYINFO(QMessage msg) {
        final QPlayer player = QPlayer.getInstance();

        player.money = msg.readInt();

        player.exp = msg.readInt();
        player.vip_points = msg.readInt();
        player.netLevel = msg.readInt();
        if (QConfig.getInstance().mVIP) {
            player.vipLevel = msg.readInt();
        } else {
            msg.readInt();
        }
        player.pinkMoney = msg.readInt();
        Log.v("moneny", "===" + player.money + "===" + player.pinkMoney);
        msg.readInt();
        SetUpdateMoney(1, 1);
    }

    /**
     * Same layout as the successful login body without its result, exp, level and VIP level
     * fields: IDs, a 64-byte name that is not stored, sex, a skipped byte, unbound money,
     * vip_OverDate, vip_points, max win, five card bytes and the rest. Totals are rebuilt from
     * unbound plus bound amounts, as in login.
     */
    public void RESP_S2F2C_HEAD_INFO_ID(QMessage msg) {
        final QPlayer player = QPlayer.getInstance();
        player.accountId = msg.readInt();
        player.charid = msg.readInt();
        String strCharName = msg.readString(64);
        player.sex = msg.readByte();
        msg.readByte();
        player.unBindMoney = msg.readInt();
        player.vip_OverDate = msg.readInt();
        player.vip_points = msg.readInt();
        player.maxWin = msg.readInt();
        for (int i = 0; i < 5; ++i) {
            String data = String.valueOf(msg.readByte());
        }
        player.achievePoint = msg.readInt();
        player.loginCount = msg.readInt();
        player.isTack = msg.readInt();
        msg.readInt();
        player.maxChip = msg.readInt();
        msg.readInt();
        player.unBindPinkMoney = msg.readInt();
        msg.readInt();
        player.onLineLevel = msg.readInt();
        player.bindMoney = msg.readInt();
        player.bindPinkMoney = msg.readInt();
        player.money = player.unBindMoney + player.bindMoney;
        player.pinkMoney = player.unBindPinkMoney + player.bindPinkMoney;
        SetCommandStatus(1, 1);
    }

    public void RESP_D2F2C_COMPLETE_ACHIEVE(QMessage msg) {
        int id = msg.readInt();

    }

    public void RESP_S2F2C_GIFT_RET(QMessage msg) {

    }

    /**
     * Only result 1 carries a body: an int, a 64-byte string and three ints.
     */
    public void RESP_MSG_S2F2C_GIRL2PLAYERGIFT_RET(QMessage msg) {
        final int result = msg.readInt();
        if (result == 1) {
            msg.readInt();
            msg.readString(64);
            msg.readInt();
            msg.readInt();
            msg.readInt();
        }
    }

    /**
     * Layout: result, type ID, winner, then a 64-byte string.
     */
    public void RESP_MSG_S2F2C_CARDTYPE_ID(QMessage msg) {

        int result = msg.readInt();
        int typeid = msg.readInt();
        int winner = msg.readInt();
        String time = msg.readString(64);
    }

    /**
     * A non-zero result is followed by two ints and a 32-byte string; zero ends the frame.
     */
    public void RESP_S2F2C_REBUY(QMessage msg) {
        int result = msg.readInt();
        if (result != 0) {
            msg.readInt();
            msg.readInt();
            msg.readString(32);

        }
    }

    /**
     * Layout: id, type, a 64-byte name and a 256-byte content string.
     */
    public void RESP_S2F2C_WORLDINFO(QMessage msg) {
        int id = msg.readInt();
        int type = msg.readInt();
        String name = msg.readString(64);
        String content = msg.readString(256);
    }

    /**
     * The payload is a single message ID int.
     */
    public void RESP_S2F2C_ONLINE_REWARD(QMessage msg) {
        int msgid = msg.readInt();

    }

    /**
     * Layout: result, then type.
     */
    public void RESP_S2F2C_REWARDTYPE_RET(QMessage msg) {

        int result = msg.readInt();
        int type = msg.readInt();

    }

    public void RESP_S2F2C_REQ_STANDUP_RET_ID(QMessage msg) {

    }

    public void RESP_S2F2C_REWARDPOOL(QMessage msg) {
        msg.readUnsignedInt();
        msg.readUnsignedInt();

    }

    /**
     * Ante and jackpot arrive as ints and are widened to float. The next three ints are joined as
     * decimal text, so 1, 2 and 0 give "120".
     */
    public void RESP_S2F2C_LIMIT(QMessage msg) {
        float ante = msg.readInt();
        float jack = msg.readInt();

        int mianzhu = msg.readInt();
        int chuangdan = msg.readInt();
        int jiabei = msg.readInt();

        String cardnum = String.valueOf(mianzhu) + String.valueOf(chuangdan) + String.valueOf(jiabei);


    }

    public void RESP_MSG_S2F2C_CAMP_CREDIT_ID(QMessage msg) {

        int credit = msg.readInt();
    }

    /**
     * Layout: ten ints in the order type, round, rank, chip, total bet, max bet, bet, point, love
     * value and money.
     */
    public void RESP_MSG_S2F2C_CAMP_LIMIT_ID(QMessage msg) {
        int limitType = msg.readInt();
        int limitRound = msg.readInt();
        int limitRank = msg.readInt();
        int limitChip = msg.readInt();
        int limitTotalBet = msg.readInt();
        int limitMaxBet = msg.readInt();
        int limitBet = msg.readInt();
        int limitPoint = msg.readInt();
        int limitLoveValue = msg.readInt();
        int limitMoney = msg.readInt();

    }

    /**
     * Layout: eight ints, namely camp ID, camp chip, increment chip, increment time, girl ID, girl
     * chip, girl love value and state.
     */
    public void RESP_MSG_S2F2C_UPDATE_CAMPTURN_ID(QMessage msg) {
        int nCampId = msg.readInt();
        int nCampChip = msg.readInt();
        int nIncrChip = msg.readInt();
        int nIncrTime = msg.readInt();
        int nGirlId = msg.readInt();
        int nGirlChip = msg.readInt();
        int nGirlLoveValue = msg.readInt();
        int nState = msg.readInt();

    }

    /**
     * Layout: two ints.
     */
    public void RESP_S2F2C_NOTICEADDMONEY(QMessage msg) {
        int gongxianin = msg.readInt();
        int pinkin = msg.readInt();
    }

    /**
     * A count followed by that many ints, so count 3 reads four ints in all.
     */
    public void RESP_MSG_S2F2C_HISTORYWIN(QMessage msg) {
        int iLen = msg.readInt();
        for (int i = 0; i < iLen; i++) {
            int iType = msg.readInt();
        }
    }

    /**
     * Two ints are consumed, then COMMAND_STATUS (1, 1) is broadcast.
     */
    public void RESP_D2F2C_TACKDAYREWARD(QMessage msg) {
        int dayPink = msg.readInt();
        msg.readInt();
        SetCommandStatus(1, 1);
    }

    public void RESP_MSG_S2F2C_UPDATEDAY_INFO(QMessage msg) {

    }

    /**
     * The payload is a single ante int.
     */
    public void RESP_MSG_S2F2C_ANTE(QMessage msg) {
        int ante = msg.readInt();
    }

    /**
     * Layout: char ID, a 64-byte nickname, time and access ID.
     */
    public void RESP_S2F2C_NOTICE_BET(QMessage msg) {
        final int charid = msg.readInt();
        final String nickname = msg.readString(64);
        final int time = msg.readInt();
        final int access_id = msg.readInt();
    }

    /**
     * Layout: online count, reward ID and a 64-byte reward name.
     */
    public void RESP_MSG_P2F2C_NOTICE_ONLINE(QMessage msg) {
        final int onlineCount = msg.readInt();
        final int getRewardId = msg.readInt();
        final String getRewardName = msg.readString(64);
    }

    /**
     * Layout: seven ints, namely six bet counters followed by a level ID.
     */
    public void RESP_MSG_S2F2C_COUNT_INFORMATION(QMessage msg) {

        final int betWinCount = msg.readInt();
        final int betLoseCount = msg.readInt();
        final int betOpenCount = msg.readInt();
        final int betOpenWin = msg.readInt();
        final int betMainCount = msg.readInt();
        final int betMainWin = msg.readInt();

        final int levelId = msg.readInt();


    }

    /**
     * The header is type, char ID and entry count; each entry is a rank index, a 64-byte name and
     * three ints.
     */
    public void RESP_MSG_P2F2C_MONEY_RANK(QMessage msg) {

        final int rank_type = msg.readInt();
        final int nCharId = msg.readInt();
        final int Count = msg.readInt();
        for (int i = 0; i < Count; i++) {
            final int rank_index_temp = msg.readInt();
            final String sCharName = msg.readString(64);

            final int iIndex = msg.readInt();
            final int gamemoney = msg.readInt();
            final int levelid = msg.readInt();
        }
    }

    /**
     * The header is type, a time int and entry count; each entry is rank index, 64-byte name,
     * money, level and char ID.
     */
    public void RESP_MSG_P2F2C_HALL_GIFTSPEND_RANK(QMessage msg) {

        final int rank_type = msg.readInt();
        final int iDataTime = msg.readInt();
        final int Count = msg.readInt();

        for (int i = 0; i < Count; i++) {
            final int rank_index_temp = msg.readInt();
            final String sCharName = msg.readString(64);
            final int gamemoney = msg.readInt();
            final int levelid = msg.readInt();
            final int iChatId = msg.readInt();

        }
    }

    /**
     * Unlike the money rank, the count comes first, before type and char ID. Each entry is a rank
     * index, a 64-byte name and three ints.
     */
    public void RESP_MSG_P2F2C_INCOMERANK_ID(QMessage msg) {
        final int Count = msg.readInt();
        final int type = msg.readInt();

        final int charid = msg.readInt();
        for (int i = 0; i < Count; i++) {
            final int rank_index_temp = msg.readInt();
            final String sCharName = msg.readString(64);

            final int iRankData = msg.readInt();
            final int gamemoney = msg.readInt();
            final int levelid = msg.readInt();


        }
    }

    /**
     * A count, then entries of rank index, 64-byte name, index, girl ID and level.
     */
    public void RESP_MSG_P2F2C_GIRLRANK_ID(QMessage msg) {
        final int Count = msg.readInt();
        for (int i = 0; i < Count; i++) {
            final int rank_index_temp = msg.readInt();

            final String sCharName = msg.readString(64);

            final int iIndex = msg.readInt();
            final int iGirlId = msg.readInt();
            final int levelid = msg.readInt();

        }
    }

    /**
     * Each entry is char ID, money, a 64-byte name, then six ints: level, exp, sex, create time,
     * peak flag and a love value widened to float.
     */
    public void RESP_MSG_S2F2C_SEAT_MONEY_RANK_ID(QMessage msg) {

        int iCount = msg.readInt();
        for (int i = 0; i < iCount; i++) {
            final int charid = msg.readInt();

            final int gamemoney = msg.readInt();
            final String sCharName = msg.readString(64);
            final int level = msg.readInt();
            final int exp = msg.readInt();
            final int sex = msg.readInt();
            int createTime = msg.readInt();
            int bPeak = msg.readInt();
            float nLoveValue = msg.readInt();

        }
    }

    /**
     * Layout: an amount, then two 64-byte strings.
     */
    public void RESP_MSG_S2F2C_SENDMONEY(QMessage msg) {

        final int tempmoney = msg.readInt();
        final String tempname = msg.readString(64);
        final String tempcharname = msg.readString(64);
    }

    /**
     * A single 512-byte text field.
     */
    public void RESP_P2F2C_NOTICE(QMessage msg) {
        final String datas = msg.readString(512);

    }

    /**
     * Only ReturnID 1 carries a body: gift index, two 64-byte names with a position between them,
     * and gift money.
     */
    public void RESP_MSG_S2F2C_SEATGIFT_RET(QMessage msg) {

        final int ReturnID = msg.readInt();
        if (ReturnID == 1) {
            final int iGiftIndex = msg.readInt();
            final String sChatName0 = msg.readString(64);
            final int iPos = msg.readInt();
            final String sChatName1 = msg.readString(64);
            final int iGiftMoney = msg.readInt();
        }
    }

    /**
     * Layout: flag, money and a 64-byte name.
     */
    public void RESP_MSG_S2F2C_BUYMONEY(QMessage msg) {
        final int nFlag = msg.readInt();
        final int nMoney = msg.readInt();
        final String sChatName = msg.readString(64);

    }

    /**
     * Layout: two ints.
     */
    public void RESP_MSG_S2F2C_TEA(QMessage msg) {
        final int tempnTea = msg.readInt();
        final int tempnMoney = msg.readInt();

    }


    /**
     * ReturnID 1 writes the profile into the QPlayer singleton, overwriting name, level, money and
     * the other fields as sent. The VIP int is consumed even when QConfig.mVIP is false, and the
     * five card bytes are read so that accountId, the last field, stays aligned. Any other
     * ReturnID leaves the rest of the frame unread and sends no broadcast.
     */
    public void RESP_MSG_S2F2C_SEATPLAYER_INFO_RET(QMessage msg) {

        int ReturnID = msg.readInt();
        if (ReturnID == 1) {
            QPlayer player = QPlayer.getInstance();
            player.name = msg.readString(64);
            player.level = msg.readInt();
            player.exp = msg.readInt();

            if (QConfig.getInstance().mVIP) {
                player.vipLevel = msg.readInt();
            } else {
                msg.readInt();
            }
            player.yyId = msg.readInt();
            player.yyUId = msg.readInt();
            player.money = msg.readInt();
            player.pinkMoney = msg.readInt();
            player.maxWin = msg.readInt();
            player.maxChip = msg.readInt();
            for (int i = 0; i < 5; ++i) {
                String data = String.valueOf(msg.readByte());
            }
            player.accountId = msg.readInt();
            SetCommandStatus(1, 1);
        }

    }

    public void RESP_S2F2C_UNREADMAIL_COUNT(QMessage msg) {
        int count = msg.readInt();
    }

    /**
     * Payload: the seat position only.
     */
    public void REQ_MSG_C2F2S_SITDOWN(int iSeatPos)
    {
        QMessage msg = new QMessage(MSG_C2F2S_SITDOWN, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);


        msg.writeInt(iSeatPos);

        _networkThread.sendNetMessage(msg);
    }

    /**
     * A ping has no payload, only the frame type. Incoming MSG_F2C_PING frames are matched in
     * DispatchMessage and not handled.
     */
    public void REQ_MSG_C2F_PING() {
        QMessage msg = new QMessage(C2F_PING, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        _networkThread.sendNetMessage(msg);
    }

    /**
     * Payload: the position only.
     */
    public void REQ_MSG_C2F2S_STANDUP(int iPos)
    {
        QMessage msg = new QMessage(MSG_C2F2S_STANDUP, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);


        msg.writeInt(iPos);

        _networkThread.sendNetMessage(msg);
    }

    /**
     * Five ints in this order: position, gcid, ante, bonus, jackpot.
     */
    public void REQ_C2F2S_REQ_DECMONEY_ID(int pos, int gcid, int ante, int bonus, int jackpot) {
        QMessage msg = new QMessage(C2F2S_REQ_DECMONEY_ID, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(pos);
        msg.writeInt(gcid);
        msg.writeInt(ante);
        msg.writeInt(bonus);
        msg.writeInt(jackpot);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Three ints in this order: position, gcid, index.
     */
    public void REQ_C2F2S_REQ_GIVEUP_ID(int pos, int gcid, int index) {
        QMessage msg = new QMessage(C2F2S_REQ_GIVEUP_ID, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(pos);
        msg.writeInt(gcid);
        msg.writeInt(index);

        _networkThread.sendNetMessage(msg);
    }

    /**
     * Three ints in this order: char ID, position, type.
     */
    public void REQ_C2F2S_REWARDTYPE(int charid, int pos, int type) {
        QMessage msg = new QMessage(C2F2S_REWARDTYPE, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(charid);
        msg.writeInt(pos);
        msg.writeInt(type);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Position and index ints come before the text, which is written with the same "unicode"
     * encoding name that the login uses for the name.
     */
    public void REQ_C2F2S_REQ_ROOM_CHAT(int pos, int windex, String content) {
        QMessage msg = new QMessage(C2F2S_REQ_ROOM_CHAT, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(pos);
        msg.writeInt(windex);
        msg.writeString(content, "unicode");
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Four ints in this order: account ID, type, comp ID, voice ID.
     */
    public void REQ_C2F2S_REQ_MOBILE_VOICE_ID(int accountid, int type, int compid, int voiceid) {
        QMessage msg = new QMessage(C2F2S_REQ_MOBILE_VOICE_ID, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(accountid);
        msg.writeInt(type);
        msg.writeInt(compid);
        msg.writeInt(voiceid);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Three ints in this order: account ID, gift index, position.
     */
    public void REQ_C2F2S_GIFT(int account_id, int index, int pos) {
        QMessage msg = new QMessage(C2F2S_GIFT, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);
        msg.writeInt(account_id);
        msg.writeInt(index);
        msg.writeInt(pos);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Sends only the account ID.
     */
    public void REQ_C2F2S_READY_LEAVE_ROOM(int accountId) {
        QMessage msg = new QMessage(C2F2S_READY_LEAVE_ROOM, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);
        msg.writeInt(accountId);
        _networkThread.sendNetMessage(msg);
    }

    /**
     * Sends type and buy ID. DispatchMessage routes D2F2C_EXCHANGEMONEY frames to
     * RESP_D2F2C_EXCHANGEMONEY, which overwrites both money totals.
     */
    public void REQ_C2F2C_EXCHANGEMONEY_ID(int type, int buyid) {
        QMessage msg = new QMessage(C2F2C_EXCHANGEMONEY_ID, DEFAULT_NETWORK_BUFFER_SIZE);
        msg.order(ByteOrder.LITTLE_ENDIAN);

        msg.writeInt(type);
        msg.writeInt(buyid);
        _networkThread.sendNetMessage(msg);

    }


}
