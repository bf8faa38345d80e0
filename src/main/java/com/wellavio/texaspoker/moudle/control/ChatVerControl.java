/*
 * Runs the in-game chat panel for an Activity: on non-TV builds it wires the input box,
 * quick-phrase list, input-mode radio group and voice button, while on TV it only binds the chat
 * list and its scroll view. Text chat goes through reqChat, which applies the guest, duplicate,
 * mute and word-filter rules, posts to the "Say" URL and hands the reply to sayHandler. Voice chat
 * is gated by isVoiceCD: a room list callback starts getVoiceCD, paying runs voicePay, and a
 * finished talk runs updateVoiceCD, each ending in setVoiceCD on a Handler. The add*ToList methods
 * turn events into maps for ChatScrollView, and many listener callbacks are empty or only log.
 */
package com.wellavio.texaspoker.moudle.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.RoomListener;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.CostData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.tv.TvChatDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.CostInfo;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.moudle.ChatScrollView;
import com.wellavio.texaspoker.moudle.ChatView;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.DataTask;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler fields below use the no-argument constructor, so they bind to the Looper of the
 * constructing thread; building this on the Activity's main thread makes their handleMessage run
 * there while the network runnables run on worker threads.
 */
public class ChatVerControl implements LoginListener, RoomListener,
		ChatListener {

	ChatView mChatView;
	/**
	 * True means voice is in cooldown: a long press then offers the paid unlock instead of
	 * talking. It starts true, so every press asks to pay until voiceTimeHandler or
	 * voicePayHandler clears it.
	 */
	private boolean isVoiceCD = true; // 是否有冷却时间
	private GotyeRoom mRoom = null;
	/**
	 * Holds the last press state passed to setLongPress, so a repeated value (two presses or two
	 * releases in a row) can be detected.
	 */
	private boolean lockLongPressKey = false;
	
	/**
	 * Warning counter for isShield, kept between 0 and 2 by its branches; isMute is set on the
	 * third quick warning and cleared in reqChat once 60 seconds have passed since firstTime.
	 */
	int shieldCount;
	boolean isMute;
	
	EditText etChat;
	LinearLayout llChatList;
	ScrollView svChatList;
	ChatScrollView chatScrollView;
	/**
	 * While false, showChatFlag makes the unread marker visible when voice media arrives.
	 */
	public boolean chatStatus; //聊天框的打开、关闭状态

	/**
	 * Both are readings of TimerSingleton.second, so the 30- and 60-second windows below are
	 * counted in that timer's units.
	 */
	private int firstTime;
	private int crtTime;
	/**
	 * Last sent text and its send time, used by reqChat to refuse an identical repeat.
	 */
	private String lastChatContent;
	private long lastChatTime;
	
	Activity context;
	
	/**
	 * Binds the chat list views for the current mode, then creates ChatScrollView, which every
	 * add*ToList method writes through.
	 */
	public ChatVerControl(Activity context) {
		this.context = context;
		// The TV branch skips InitChat, so etChat and mChatView stay null there; sendChatNet and
		// sendRoomChat check mTv before touching them.
		if (QConfig.getInstance().mTv) {
			llChatList = (LinearLayout) context
					.findViewById(R.id.tv_llChatList);
			svChatList = (ScrollView) context.findViewById(R.id.tv_svChatList);
			svChatList.setOnFocusChangeListener(new OnFocusHandler());
		} else {
			llChatList = (LinearLayout) context.findViewById(R.id.llChatList);
			svChatList = (ScrollView) context.findViewById(R.id.svChatList);

			InitChat();
		}

		chatScrollView = new ChatScrollView(svChatList, llChatList);
		if (!QConfig.getInstance().mTv) {
			loginGotye();
		}
	}
	
	private void loginGotye() {
	}
	
	/**
	 * Wires the non-TV chat panel; mChatView must exist before setVoiceCD, since setVoiceCD pushes
	 * the cooldown state into it.
	 */
	private void InitChat() {
		final RelativeLayout chat = (RelativeLayout)context.findViewById(R.id.chatVc);
		etChat = (EditText) chat.findViewById(R.id.chat_bottom_edittext);
		mChatView = new ChatView(chat);
		setVoiceCD(isVoiceCD);
		
		// Must follow the etChat lookup above because it reads and registers listeners on the box.
		ChatInputCompleted();
		
		final RadioGroup rgSelect = (RadioGroup)chat.findViewById(R.id.rgSelectInput);
		rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        { 
            @Override 
            public void onCheckedChanged(RadioGroup group,int checkedId) 
            {   
            	// The checked button's tag is handed to ChatView unchanged to switch the input
            	// mode.
            	RadioButton rbBuy = (RadioButton)chat.findViewById(group.getCheckedRadioButtonId());
            	Object obj = rbBuy.getTag();
            	mChatView.RadioButtonChange(obj);
            } 
        });
		
		ListView fastView = (ListView)chat.findViewById(R.id.chat_fast_list);
		fastView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // The clicked position indexes ChatView's phrase list; sendChatNet puts that text
                // into the box and sends it with reqChat(false), so the sensitive-word filter is
                // not applied to quick phrases.
                ArrayList<String> flist = mChatView.getFastList();
                sendChatNet(String.valueOf(flist.get(position)));
            }
        });
		
        int costNum = 0;
        
        // Cost entry 1 prices voice chat; if it is missing, costNum stays 0, so the balance check
        // on the long press always passes and ChatView is never given a cost.
        final CostInfo info = CostData.getInstance().getCostInfoById(1);
        if (info != null)
        {
        	costNum = CostData.getInstance().getCostInfoById(1).costValue;
        }
        
        if (info != null)
        {
        	mChatView.setVoiceCost(CostData.getInstance().getCostInfoById(1).costType,
        			costNum);
        }
        
        Button mButCheck = (Button) chat.findViewById(R.id.chat_bottom_voicebutton);
        // Final copy of costNum so the anonymous listener can read it.
        final int costNum2 = costNum;
        // Outside cooldown, returning false leaves the long press unconsumed, so onClick below
        // also fires on release. There, press sets the lock to true and release sets it to false.
        mButCheck.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!isVoiceCD)
                {
                	
                	// Guests (rename enabled and the name holds the guest marker) get a rename
                	// prompt through the SHOW_DIALOG broadcast instead of starting a talk.
                	if (QConfig.getInstance().mRename && QPlayer.getInstance().name.contains("游客"))
        			{
            			Intent mIntent = new Intent("SHOW_DIALOG");
            			mIntent.putExtra("ErrorCode", 6);
            			mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
            			mIntent.putExtra("content", context.getString(R.string.mobile_fun_changename_chat));
            			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        			} 
        			else
        			{
        				setLongPress(true);
        			}
                    
                }
                else
                {
                	// This pre-check always reads pinkMoney; the confirm button in ShowVoiceDialog
                	// re-checks against pinkMoney or money depending on costType.
                	if (QPlayer.getInstance().pinkMoney >= costNum2)
                	{
                		ShowVoiceDialog(context);
                	}
                	else
                	{
                		GameActivity.instance()
    							.ShowDialog(
    									11,
    									context.getString(R.string.com_title_prompt),
    									context.getString(R.string.com_pop_nodimond),
    									context.getString(R.string.com_btn_notice1),
    									context.getString(R.string.com_btn_cancel), true);
                	}
                }
                
                // In cooldown the true return consumes the press, so onClick does not open the
                // voice dialog a second time on release.
                return isVoiceCD;
            }

        });
        mButCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A short tap during cooldown opens the pay dialog; outside cooldown the click is
                // the release that follows a long press and ends the talk lock.
                if (isVoiceCD)
                {
                	ShowVoiceDialog(context);
                }
                else
                {
                	setLongPress(false);
                }
            }
        });
    }
	
	/**
	 * Sends a CHAT tracking event once at setup, with the box's current Editable as its value,
	 * then registers the touch and editor-action listeners.
	 */
	void ChatInputCompleted()
	{

		Map<String, Object> event = new HashMap<String, Object>();

		event.put("Charactor", QPlayer.getInstance().accountId);

		event.put("Value", etChat.getText());

		QTracking.trackingWithEvents(context, "CHAT",
				"CHAT", event);

		etChat.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// On TV the touch is never consumed; otherwise ChatView decides from the touched
				// view whether to consume it.
				return QConfig.getInstance().mTv ? false : mChatView
						.BtnChatTextClick(v);
			}
		});

		etChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only editor action id 5 sends the box; returning false still lets the default
				// editor handling run.
				if (actionId == 5) {
					sendRoomChat();
				}
				return false;
			}

		});
	}
	
	public void OnFaceBtnClick(View v) {
        mChatView.BtnChatFaceClick(v);
    }
	
	/**
	 * Replaces whatever is in the box with the given text before sending, so a half-typed message
	 * is overwritten.
	 */
	public void sendChatNet(String text) {
        if (!QConfig.getInstance().mTv) {
            mChatView.hideChatFace();
            etChat.setText(text);
            reqChat(false);
        }
    }
	
	/**
	 * Sends the current box text with the filter flag set, unlike sendChatNet.
	 */
	public void sendRoomChat() {
        if (!QConfig.getInstance().mTv) {
            mChatView.hideChatFace();
            reqChat(true);
        }
    }
	
	/**
	 * When the new value equals the stored one, the voice state is reset through
	 * updateVoiceState(3, true) before storing it. A press with no voice room stores true and
	 * broadcasts the room error; the following release sets it back to false.
	 */
	private void setLongPress(boolean value) {
		
		if (lockLongPressKey == value) {
			updateVoiceState(3, true);
		}
		lockLongPressKey = value;
		if (lockLongPressKey && mRoom == null) {
			//弹出错误提示框
			Intent mIntent = new Intent("SHOW_DIALOG");
			mIntent.putExtra("ErrorCode", 0);
			mIntent.putExtra("title", context.getString(R.string.com_title_sys_err));
			mIntent.putExtra("content",context.getString(R.string.mobile_pop_fun_voice_room_err));
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			return;
		}
	}
	
	/**
	 * Checks run in order and any failure returns before the request: guest prompt, empty text,
	 * identical repeat, mute window. Only after all pass is the filter applied (when flag is true)
	 * and the "Say" request queued.
	 */
	public void reqChat(boolean flag) {
		if (QConfig.getInstance().mRename && QPlayer.getInstance().name.contains("游客"))
		{
			Intent mIntent = new Intent("SHOW_DIALOG");
			mIntent.putExtra("ErrorCode", 6);
			mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
			mIntent.putExtra("content", context.getString(R.string.mobile_fun_changename_chat));
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			return;
		}

		String strInputString = etChat.getText().toString().trim();

		// Whitespace-only input returns silently and leaves the box unchanged.
		if (strInputString.length() <= 0) {
			return;
		}
		
		// The gap must be under 1 ms, so only the same text sent within the same millisecond is
		// refused. On the first call lastChatTime is 0, so the left side is false and && never
		// dereferences the still-null lastChatContent.
		if ((System.currentTimeMillis() - lastChatTime) < 1
				&& lastChatContent.equals(strInputString)) {
			ShowChatDialog(context.getString(R.string.com_sys_chat_tips));
			return;
		}
		lastChatContent = strInputString;
		lastChatTime = System.currentTimeMillis();

		// Mute lasts 60 timer seconds from firstTime, which isShield sets when muting. Example:
		// muted at 100, a send at 150 gives 50 < 60 and is refused; at 160 the gap is 60, so
		// isMute clears and sending continues.
		if (isMute) {
			crtTime = TimerSingleton.second;
			if ((crtTime - firstTime) < 60) {
				int resId = R.string.com_fun_no_chat;
				
				// TV builds with pay type 2 get a different no-chat text.
				if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2)
					resId = R.string.com_fun_no_chat_wocheng;
	            //弹出提示框
				ShowChatDialog(context.getString(resId));
				
				return;
			} else {
				isMute = false;
			}

		}

		if (flag && QConfig.getInstance().mShieldWord) {
			// Sensitive words are replaced with "*"; the 2 is passed through to the filter as
			// given.
			strInputString = SensitivewordFilter.getInstance().replaceSensitiveWord(strInputString, 2, "*");
		}
		
		final QPlayer player = QPlayer.getInstance();
		final String inputcontent = strInputString;
		
		String params = "userid=" + player.accountId + "&gametype="
				+ QScene.getInstance().gameType + "&content="
				+ inputcontent + "&channel=" + QScene.getInstance().gcid + "&rnd=" + Math.random() + "&source=0";
		String url = QUrlData.mapURLs.get("Say");
		VolleyRequest rq = new VolleyRequest();
		// The reply arrives asynchronously at sayHandler; the other arguments are passed to
		// VolleyRequest unchanged.
		rq.addRequset(sayHandler, url, params, 1, "00670", false);
        
        Map<String, Object> event = new HashMap<String, Object>();

		event.put("account_id", QPlayer.getInstance().accountId);

		String gameStr = "other";
		
		// Only game types 1 and 4 get named labels; every other type is tracked as "other".
		if (QScene.getInstance().gameType == 1) {
			gameStr = "Texas";
		} else if (QScene.getInstance().gameType == 4) {
			gameStr = "CasinoWar";
		}

		event.put("game_id", gameStr);
		
		// At this call the map holds only account_id and game_id; roomid and girlid are added
		// afterwards for the "chat" tracking event.
		QGame.getInstance().DeltaEvent(event);

		event.put("roomid", QScene.getInstance().roomId);

		event.put("girlid", QScene.getInstance().girlId);

		QTracking.trackingWithEvents(context, "chat",
				"chat", event);
        
        // The box is cleared as soon as the request is queued, before any reply, and the game
        // status is then set to 8.
        etChat.setText("");
        etChat.setFocusable(true);

        QGame.getInstance().mStatus = 8;
	}
	
	/**
	 * Reads the "return" string from the message data; result 5 adds the no-chat notice to the
	 * list under the player's own charid, name and VIP level, using the userid from the reply.
	 * Other results are ignored and a JSON error is only printed.
	 */
	Handler sayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");

			try {
				JSONObject jsonObject = new JSONObject(result);
				int res = QGame.getJsonInt(jsonObject, "result");
				int uid = QGame.getJsonInt(jsonObject, "userid");

				QPlayer player = QPlayer.getInstance();
				if (res == 5) {
					String info = TexaspokerApplication.getAppContext()
							.getString(R.string.com_fun_no_chat);
					addTextToList(uid, player.charid, player.name, info,
							player.vipLevel);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Escalates warnings and returns true in each of its three branches; it returns false only if
	 * shieldCount is outside 0 to 2, which none of these branches produce. Example: warnings at
	 * seconds 10, 30 and 50 move the count 0 to 1 to 2, and the third, 20 seconds after the
	 * second, mutes and resets the count to 0. A gap over 30 seconds at count 2 drops back to 1.
	 */
	boolean isShield() {
		boolean flag = true;
		
		if (shieldCount == 0) {

			ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
			shieldCount++;
			firstTime = TimerSingleton.second;

		} else if (shieldCount == 1) {
			crtTime = TimerSingleton.second;
			if ((crtTime - firstTime) <= 30) {
				
				shieldCount++;
				ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
			} else {
				ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
			}
			firstTime = TimerSingleton.second;
		} else if (shieldCount == 2) {
			crtTime = TimerSingleton.second;
			if ((crtTime - firstTime) <= 30) {
				String content = context.getString(R.string.com_fun_chat_warning);
				content += "\n" + context.getString(R.string.com_fun_no_chat);
				ShowChatDialog(content);
				
				isMute = true;
				shieldCount = 0;
			} else {
				ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
				shieldCount = 1;
			}
			firstTime = TimerSingleton.second;
		} else {
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * Shows a prompt by broadcasting SHOW_DIALOG with error code 0; a receiver for that action
	 * displays it.
	 */
	public void ShowChatDialog(String content) {
		//弹出提示框
		Intent mIntent = new Intent("SHOW_DIALOG");
		mIntent.putExtra("ErrorCode", 0);
		mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
		mIntent.putExtra("content", content);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}
	
	public void hideChatFace() {
        mChatView.hideChatFace();
    }
	
	/**
	 * TV path: opens the chat as a translucent dialog and closes the level menu.
	 */
	public void showChatView()
	{
		TvChatDialog tvDialog = new TvChatDialog(context, R.style.Translucent_NoTitle);
        tvDialog.show();
        GameActivity.instance().CloseLevelMenu();
	}
	
	@Override
	public void onDecodeMessage(int flag, GotyeMessage message) {

	}

	@Override
	public void onDownloadMediaInMessage(int flag, GotyeMessage message) {

		Log.d("receive message", "other_download_over");

		// Extra data is read as "name,accountId,vipLevel", the format onStopTalk writes; missing
		// fields keep 0 and non-numeric ones are caught.
		byte[] uDetail = message.getExtraData();

		String strDetail = new String(uDetail);

		
		String[] split = strDetail.split(",");
		
		int id = 0;
		
		int vipLevel = 0;
		
		String strName = split[0];
		
		try {
		if (split.length > 1)
			id = Integer.parseInt(split[1]);
		
		if (split.length > 2)
			vipLevel = Integer.parseInt(split[2]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// Shows the unread marker whether or not parsing succeeded.
		showChatFlag();
	}

	/**
	 * Only acts while the chat box is closed, and only changes visibility if the marker is not
	 * already visible.
	 */
	public void showChatFlag() {
		if (!chatStatus) {
			ImageView ivChatFlag = (ImageView) context
					.findViewById(R.id.ivChatFlag);
			if (ivChatFlag.getVisibility() != View.VISIBLE) {
				ivChatFlag.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onEnterRoom(int flag, long time, GotyeRoom room) {
		Log.d("Enter","Gotyecode" + "code=" + flag);
	}

	@Override
	public void onGetRoomList(int flag, List<GotyeRoom> rooms) {
		Log.d("RoomList", "Gotyecode" + "2222222");
		// A null list returns before the cooldown query, so isVoiceCD keeps its current value.
		if(rooms == null)
        {
			return;
        }
		
        // On flag 0 the room matching the scene's voiceRoomId is chosen, falling back to the first
        // room; on any other flag mRoom is left unchanged.
        if (flag == 0){
        	QScene scene = QScene.getInstance();
        	
                for (int i = 0; i < rooms.size(); i++)
                {
                	if (scene.voiceRoomId == rooms.get(i).getRoomID())
                	{
                		mRoom = rooms.get(i);
                        
                        
                        break;
                	}
                }
                Log.d("RoomList", "Gotyecode" + "room=" + mRoom);
                
                if (mRoom == null && !rooms.isEmpty())
                	mRoom = rooms.get(0);
        }
        
        // The cooldown query runs on its own thread because DataTask.GetTask is called directly
        // inside the runnable.
        new Thread(getVoiceCD).start();
        
	}

	@Override
	public void onGetRoomMemberList(int arg0, GotyeRoom arg1, int arg2,
			List<GotyeUser> arg3, List<GotyeUser> arg4) {
		
	}

	@Override
	public void onLeaveRoom(int arg0, GotyeRoom arg1) {

	}

	@Override
	public void onLogin(int flag, GotyeUser user) {
		Log.d("login", "1111111111Gotyecode" + "code=" + flag);
	}

	@Override
	public void onLogout(int flag) {
		Log.d("logout", "1111111111Gotyecode" + "code=" + flag);
	}

	@Override
	public void onReconnecting(int arg0, GotyeUser arg1) {

	}

	@Override
	public void onGetMessageList(int arg0, List<GotyeMessage> arg1) {

	}

	@Override
	public void onOutputAudioData(byte[] data) {

	}

	@Override
	public void onReceiveMessage(GotyeMessage arg0) {
		Log.d("receive message", "other_download");
	}

	@Override
	public void onReport(int arg0, GotyeMessage arg1) {

	}

	@Override
	public void onSendMessage(int flag, GotyeMessage message) {
		Log.d("send message", "Gotyecode=" + flag);
		
		// Only a send with flag 0 is tracked, as a VOICE event with the message text.
		if (flag == 0) {
			
			QPlayer player = QPlayer.getInstance();
			
			Map<String, Object> event = new HashMap<String, Object>();

			
			event.put("Charactor", player.accountId);

			event.put("Value", message.getText());

			QTracking.trackingWithEvents(context, "VOICE",
					"VOICE", event);
		}
	}

	@Override
	public void onStartTalk(int nStatus, boolean bRestrict, int langType,
			GotyeChatTarget target) {
		Log.d("talk", "onstartalk>> Gotyecode" + " =" + nStatus);
		// Schedules talkRunnable so a talk held for 15 seconds is ended through
		// setLongPress(false).
		updateVoiceState(1, true);
		//启动15s结束
		talkHandler.postDelayed(talkRunnable, 15000);
	}

	@Override
	public void onStopTalk(int nStatus,GotyeMessage message,  boolean bRestrict) {
		Log.d("talk", "onStopTalk" + "=" + nStatus);
		
		// On status 0 the sender's name, account id and VIP level are attached as comma-separated
		// extra data, the cooldown update starts and the 15-second timer is cancelled; statuses
		// 809 and 807 only reset the voice state, and the timer is cancelled only in the status 0
		// branch.
		if (nStatus == 0) {
			
			
			QPlayer player = QPlayer.getInstance();
			
			String strInput = player.name + "," + player.accountId + "," + player.vipLevel;

			byte[] extraData = strInput.getBytes();
			message.putExtraData(extraData);

    		updateVoiceState(1, false);
    		
    		new Thread(updateVoiceCD).start();
    		
    		talkHandler.removeCallbacks(talkRunnable);
        } else if (nStatus == 809) {
    		updateVoiceState(3, true);
        } else if (nStatus == 807) {
        	updateVoiceState(3, true);
        }
		

	}

	Handler talkHandler = new Handler();
	/**
	 * Removes itself, then ends the talk as if the button had been released.
	 */
	Runnable talkRunnable = new Runnable() {
		@Override
		public void run() {
			talkHandler.removeCallbacks(this);
			setLongPress(false);
		}
	};

	public void updateVoiceState(int opt, boolean isRun) {
	}

	private Handler hVoiceTime = new Handler();

	private Runnable runnableVoice = new Runnable() {
		@Override
		public void run() {

		}
	};

	/**
	 * Runs on a worker thread; the blocking GetTask result is handed to voiceTimeHandler, and a
	 * null result broadcasts connection error axp00402 instead.
	 */
	Runnable getVoiceCD = new Runnable() {

		@Override
		public void run() {
			String url = QUrlData.mapURLs.get("VoiceChatTime") + "?uid=" + QPlayer.getInstance().accountId;
			
			Message msg = DataTask.instance().GetTask(url, "");
			if (msg != null) {
			voiceTimeHandler.sendMessage(msg);
			} else {
			Intent mIntent = new Intent("SHOW_DIALOG");
			mIntent.putExtra("ErrorCode", 1024);
			mIntent.putExtra("title", context.getString(R.string.com_title_funerr));
			mIntent.putExtra("content","Error code :axp00402\n" + context.getString(R.string.com_pop_sys_connecting_err));
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}

		}
	};
	
	/**
	 * Ignores replies without "[" or "{". Reads u_last_voicechat_time in seconds; if parsing
	 * fails, the previous voiceTime is used. Example: now 10000 s and last 7000 s give 3000 <
	 * 3600, so cooldown is on. Without a room, isVoiceCD is left unchanged.
	 */
	Handler voiceTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
            
            if ((result.indexOf("[") < 0) && (result.indexOf("{") < 0)) {
                return;
            }
            
            try {
                JSONObject json = new JSONObject(result);
                voiceTime = json.getLong("u_last_voicechat_time");
            } catch (Exception e) {
                e.printStackTrace();
            }
            

            long timeOffset = System.currentTimeMillis() / 1000  - voiceTime;
            if (mRoom != null){
            	setVoiceCD(timeOffset < 3600);
            }
		}
	};

	/**
	 * The reply body is not inspected; any reply turns cooldown on.
	 */
	Handler updateTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			
			setVoiceCD(true);
		}
	};

	/**
	 * Reports the finished talk to the server; voiceTime is set to now whether or not the request
	 * returns, and a null result broadcasts error axp00404.
	 */
	Runnable updateVoiceCD = new Runnable() {

		@Override
		public void run() {
			try {
				String url = QUrlData.mapURLs.get("UpdateVoiceChatTime") + "?uid=" + QPlayer.getInstance().accountId;
				
				Message msg = DataTask.instance().GetTask(url, "");
				voiceTime = System.currentTimeMillis() / 1000;
				if (msg != null) {
				updateTimeHandler.sendMessage(msg);
				} else {
				Intent mIntent = new Intent("SHOW_DIALOG");
				mIntent.putExtra("ErrorCode", 1024);
				mIntent.putExtra("title", context.getString(R.string.com_title_funerr));
				mIntent.putExtra("content","Error code :axp00404\n" + context.getString(R.string.com_pop_sys_connecting_err));
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				}
			} catch (Exception e) {

				Log.e("Exception", e.getMessage());
			}
		}
	};

	/**
	 * Asks the server to pay off the cooldown on a worker thread; a null result broadcasts error
	 * axp00403.
	 */
	Runnable voicePay = new Runnable() {
		@Override
		public void run() {
			String url = QUrlData.mapURLs.get("VoiceChatPayCD") + "?uid=" + QPlayer.getInstance().accountId;
			
			Message msg = DataTask.instance().GetTask(url, "");
			if (msg != null) {
			voicePayHandler.sendMessage(msg);
			} else {
			Intent mIntent = new Intent("SHOW_DIALOG");
			mIntent.putExtra("ErrorCode", 1024);
			mIntent.putExtra("title", context.getString(R.string.com_title_net));
			mIntent.putExtra("content","Error code :axp00403\n" + context.getString(R.string.com_pop_sys_connecting_err));
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		}
	};

	Handler voicePayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String result = msg.getData().getString("return");
			boolean flag = false;
            
            // A plain-text reply counts as success unless it is exactly "0"; a JSON reply uses its
            // boolean "result", and a parse failure leaves flag false.
            if (result.indexOf("[") < 0 && result.indexOf("{") < 0) {
                if (result.equals("0")) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
            	try {
					JSONObject jsonObject = new JSONObject(result);
					flag = jsonObject.getBoolean("result");
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            
            if (flag) {
                // A successful payment zeroes voiceTime and lifts the cooldown.
                voiceTime = 0;
                setVoiceCD(false);
            }
		}
	};

	/**
	 * Last voice chat time in epoch seconds, written by worker runnables and main-thread handlers.
	 */
	private long voiceTime = 0;

	/**
	 * Builds the pay prompt on the application's current activity, using the context argument only
	 * for strings; cost defaults to type 1 and value 0 when entry 1 is missing.
	 */
	public void ShowVoiceDialog(final Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(),
				R.style.dialog_style);
        
        ArrayList params = new ArrayList();
        String voiceValue = "";
        
        int costType = 1;
        int costNum = 0;
        
        final CostInfo info = CostData.getInstance().getCostInfoById(1);
        if (info != null)
        {
        	costType = info.costType;
        	costNum = info.costValue;
        }

        params.add(costNum);
        
        voiceValue = StringUtils.getRepString(R.string.mobile_pop_fun_voice_cost, params);
        
        
        
        final int value = costNum;
        final int costType2 = costType;
        
        
		builder.setMessage(voiceValue);
		builder.setTitle(R.string.com_title_prompt);

		builder.setPositiveButton(context.getString(R.string.com_btn_confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						long pinkCoin = 0;
						// Type 2 costs are checked against pinkMoney, every other type against
						// money.
						if (costType2 == 2)
							pinkCoin = QPlayer.getInstance().pinkMoney;
						else
							pinkCoin = QPlayer.getInstance().money;

						if (pinkCoin >= value) {
							// Payment is requested only if cooldown is still on when confirmed.
							if (isVoiceCD) {
				                new Thread(voicePay).start();
				            }
						} else {
							GameActivity
									.instance()
									.ShowDialog(
											11,
											context.getString(R.string.com_title_prompt),
											context.getString(R.string.com_pop_nodimond),
											context.getString(R.string.com_btn_notice1),
											context.getString(R.string.com_btn_cancel), true);
						}
					}
				});

		builder.setNegativeButton(context.getString(R.string.com_btn_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.Create().show();
	}

	/**
	 * Keeps the flag and ChatView's voice button in step; it needs mChatView, which only InitChat
	 * creates.
	 */
	private void setVoiceCD(boolean b) {
		isVoiceCD = b;
		mChatView.setVoiceCD(isVoiceCD);
	}
	
	public void destroy()
	{
		// mChatView exists only on non-TV builds, so TV builds skip the listener removal.
		if (mChatView != null)
		{
			chatScrollView.removeListener();
		}
	}
	
	/**
	 * Adds a type 1 text entry with the name passed through getChatSubString, then calls
	 * cutViewList after the add, as every add*ToList method does.
	 */
	public void addTextToList(int accountId, int pId, String pName,
			String pInfo, int vipLev) {
		pName = StringUtils.getChatSubString(pName);

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("id", pId);
		map.put("message", pInfo);
		map.put("name", pName);

		map.put("accountId", accountId);
		map.put("vipLev", vipLev);
		map.put("type", 1);

		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}


	/**
	 * Same as addTextToList but tagged type 5, with voicecount stored under "level".
	 */
	public void addEntryToList(int accountId, int pId, String pName,
			String pInfo, int vipLev, int voicecount) {
		pName = StringUtils.getChatSubString(pName);

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("id", pId);
		map.put("message", pInfo);
		map.put("name", pName);

		map.put("accountId", accountId);
		map.put("vipLev", vipLev);
		map.put("type", 5);
		map.put("level", voicecount);
		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}


	
	/**
	 * Expects a comma-separated string: field 0 id (kept as a string), 2 name, 3 message, 5
	 * account id if present, 8 VIP level if present. Fewer than four fields make the indexing
	 * throw, and non-numeric fields 5 or 8 make parseInt throw. The "vipLev" key is only added
	 * when field 8 exists, and it is 0 unless VIP is enabled.
	 */
	public void addTipInfoToList(String info) {
		String[] splitString = info.split(",");

		String pName = StringUtils.getChatSubString(splitString[2]);
		int accountId = 0;
		if (splitString.length > 5) {
			accountId = Integer.parseInt(splitString[5]);
		}

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("accountId", accountId);
		map.put("id", splitString[0]);
		map.put("name", pName);
		map.put("message", splitString[3]);
		
		int vipLev = 0;
		if (splitString.length > 8) {
			if (QConfig.getInstance().mVIP) {
				vipLev = Integer.parseInt(splitString[8]);
			}
			
			map.put("vipLev", vipLev);
		}

		map.put("type", 4);

		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}

	/**
	 * Stores the GiftEffectInfo object itself as the message, tagged type 3, rather than text.
	 */
	public void addGiftTextToList(GiftEffectInfo info) {
		String pName = StringUtils.getChatSubString(info.playerName);

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("id", info.playerId);
		map.put("message", info);
		map.put("name", pName);

		map.put("accountId", info.accountId);
		map.put("vipLev", info.vipVel);
		map.put("type", 3);

		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}
}
