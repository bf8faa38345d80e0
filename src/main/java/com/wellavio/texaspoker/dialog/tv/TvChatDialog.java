/*
 * Lets a TV player post to the table chat by picking a face item or a quick phrase, or by typing
 * text, and sends it as a "Say" HTTP request. The constructor loads the layout, and initView wires
 * the views, fills the quick-phrase list and starts with both panels hidden and focus on the face
 * button. Remote key presses arrive through updateFocus, which opens the face or quick-phrase
 * panel or passes the chosen item to sendChatNet. reqChat checks registration, the guest name and
 * repeats within a minute, then setChat posts the request and a tracking event. sayHandler turns a
 * result of 5 into a line in the game chat.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.ChatFastAdapter;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.ChatFaceBaseView;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 聊天Dialog
 */

public class TvChatDialog extends TvBaseDialog {
    /**
     * Holds the nine phrases from the string resources mobile_fun_chat_quickchat1 to 9; the list
     * adapter and the item click listener both read it by row position, so the two orders always
     * match.
     */
    ArrayList<String> fastList = null;
    ListView fastListView = null;
    CustomButton sendButton = null;

    FrameLayout rlFaceVc = null;
    FrameLayout rlChatFastVc = null;

    EditText etChat;
    ChatFaceBaseView faceCon = null;
    ImageView bgImg = null;
    CustomButton faceBtn = null;
    /**
     * Becomes 1 only once the window has gained focus; updateFocus will not open the face panel
     * before then.
     */
    int isInit = 0;
    // static: the dialog is built anew each time the menu opens it and closes after each send
    private static long lastChatTime;//上次发消息的时间
    private static String lastChatContent;//上次发消息的内容

    public TvChatDialog(Activity context, int theme) {
        super(context, theme, FocusMetroManager.DialogType.DIALOG_CHAT);
        // The shorter hint, shown when mTvType is 1, leaves out the part about typing text.
        String msg = "上方是表情和常用句,选择聊天框可以输入文字";
        if (QConfig.getInstance().mTvType == 1) {
            msg = "上方是表情和常用句";
        }
        setLayoutData(R.layout.tv_dialog_chat, msg);
        initView();
    }

    public void initView() {
        fastList = new ArrayList<String>();
        int resId;
        // Runs for i = 1 to 9. getIdentifier returns 0 for a missing name, and getString(0) then
        // throws Resources.NotFoundException.
        for (int i = 1; i < 10; i++) {
            resId = context.getResources().getIdentifier("mobile_fun_chat_quickchat" + i, "string", context.getPackageName());
            fastList.add(context.getResources().getString(resId));
        }
        fastListView = (ListView) parentView.findViewById(R.id.chat_fast_list);
        sendButton = (CustomButton) parentView.findViewById(R.id.tv_chat_bottom_sendbutton);
        rlFaceVc = (FrameLayout) parentView.findViewById(R.id.tv_face_bg);
        rlChatFastVc = (FrameLayout) parentView.findViewById(R.id.tv_chat_fase);
        etChat = (EditText) parentView.findViewById(R.id.tv_chat_bottom_edittext);
        faceCon = (ChatFaceBaseView) parentView.findViewById(R.id.tv_cfbv_face);
        faceBtn = (CustomButton) parentView.findViewById(R.id.tv_face_btn);
        bgImg = (ImageView) parentView.findViewById(R.id.tv_chat_bg);
        // Sets the D-pad path: down from the face grid goes to the input row, and left from the
        // send button goes to the input button.
        faceCon.setNextFocusDownId(R.id.tv_inputRG);
        sendButton.setNextFocusLeftId(R.id.tv_chat_inputBtn);
        ChatFastAdapter fadapter = new ChatFastAdapter(context, fastList);
        fastListView.setAdapter(fadapter);
        addEvent();
        // Mode 0 hides both panels and the backdrop, so the dialog opens showing only the input
        // row and its buttons.
        showDefault(0);
        faceBtn.requestFocus();
        // Without a TV keyboard the typed-input row is hidden; it keeps its space because
        // INVISIBLE is used, and picked items are then sent at once by sendChatNet.
        if (!QConfig.getInstance().mTvKeyboard) {
            parentView.findViewById(R.id.tv_chat_bottom_custom).setVisibility(View.INVISIBLE);
        }
    }

    private void addEvent() {
        ChatInputCompleted();
        // A click on a quick phrase sends the phrase at the clicked position, taking the same path
        // as pressing Enter on it.
        fastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ArrayList<String> flist = getFastList();
                sendChatNet(String.valueOf(flist.get(i)));

            }
        });
    }

    /**
     * Mode 1 shows the face panel and mode 2 the quick-phrase panel, each with the backdrop; any
     * other value, such as 0, leaves all three hidden. BACK uses the backdrop's visibility to tell
     * whether a panel is open.
     */
    public void showDefault(int a) {
        rlChatFastVc.setVisibility(View.INVISIBLE);
        rlFaceVc.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.INVISIBLE);
        if (a == 1) {
            rlFaceVc.setVisibility(View.VISIBLE);
            bgImg.setVisibility(View.VISIBLE);
        } else if (a == 2) {
            rlChatFastVc.setVisibility(View.VISIBLE);
            bgImg.setVisibility(View.VISIBLE);
        }
    }

    public ArrayList<String> getFastList() {
        return fastList;
    }


    /**
     * With a TV keyboard the item is appended to the trimmed box text and waits for the send
     * button; e.g. "hi " plus "Nice hand" gives "hiNice hand". Without one it replaces the text
     * and sends at once through reqChat(false), so preset items skip the word filter.
     */
    public void sendChatNet(String chatStr) {
        if (QConfig.getInstance().mTvKeyboard) {
            String str = etChat.getText().toString().trim();
            str = str + chatStr;
            etChat.setText(str);
        } else {
            etChat.setText(chatStr);
            reqChat(false);
        }
    }

    /**
     * chkShiled is true only for typed sends (send button or the editor's next action); it turns
     * on the sensitive-word replacement when mShieldWord is set.
     */
    public void reqChat(boolean chkShiled) {

        // Both prompts return before the text is read, so the box keeps its content and the dialog
        // stays open.
        if (QPlayer.getInstance().tvTicket == 2 && QConfig.getInstance().mTvTicket) {
            GameActivity.instance().showTvCustomDialog(24, context.getString(R.string.com_title_prompt), "敬爱的玩家，为了您账号的安全及数据的保留，建议您前进行注册！注册完成后即可使用该功能。");
            return;
        }
        if (QConfig.getInstance().mRename && QPlayer.getInstance().name.contains("游客")) {
            GameActivity.instance().showTvCustomDialog(6, context.getString(R.string.com_title_prompt), context.getString(R.string.mobile_fun_changename_chat));
            return;
        }
        String chatStr = etChat.getText().toString().trim();
        // Text that is empty or only spaces does nothing at all: no message, no state change.
        if (chatStr.length() > 0) {
            long currentTime = System.currentTimeMillis();
            //一分钟内不能发相同的消息
            if (currentTime - lastChatTime < 60 * 1000 && lastChatContent.equals(chatStr)) {
                // E.g. sending "gg" again 30 s after the last "gg" gives 30000 < 60000, so a
                // SHOW_DIALOG broadcast shows the refusal text (another string when mTv is set and
                // mTvPayType is 2) and the text stays in the box.
                int originalId = R.string.com_fun_no_chat;
                if(QConfig.getInstance().mTv&&QConfig.getInstance().mTvPayType==2){
                    originalId=R.string.com_fun_no_chat_wocheng;
                }
                Intent mIntent = new Intent("SHOW_DIALOG");
                mIntent.putExtra("ErrorCode", 0);
                mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
                mIntent.putExtra("content",context.getString(originalId));
                TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                return;
            }
            // Stored before filtering, so the repeat check compares the raw text the player sent.
            lastChatContent = chatStr;
            lastChatTime = System.currentTimeMillis();
            if (chkShiled && QConfig.getInstance().mShieldWord) {
                chatStr = SensitivewordFilter.getInstance().replaceSensitiveWord(chatStr, 1, "*");
            }
            // After posting, the box is cleared, mStatus is set to 8, sound 107 plays and
            // FocusMetroManager closes all dialogs, this one included.
            setChat(chatStr);
            etChat.setText("");
            etChat.setFocusable(true);
            QGame.getInstance().mStatus = 8;
            SoundAndDisplaySettings.getInstance().playSound(107);
            FocusMetroManager.getInstance().closeAllDialog();
        }
    }


    /**
     * Builds a form-style parameter string with account, game type, content and channel; rnd from
     * Math.random makes each body different. The reply goes to sayHandler.
     */
    private void setChat(String string) {
        QPlayer player = QPlayer.getInstance();
        String param = "userid=" + player.accountId + "&gametype=" + QScene.getInstance().gameType + "&content=" + string
                + "&channel=" + QScene.getInstance().gcid + "&rnd=" + Math.random() + "&source=" + 0;
        String urlString = QUrlData.mapURLs.get("Say");
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(sayHandler, urlString, param, 1, "00670", false);
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("account_id", QPlayer.getInstance().accountId);
        String gameType;
        // game_id in the tracking event is "Texas" for type 1, "CasinoWar" for type 4 and "other"
        // for any other value.
        if (QScene.getInstance().gameType == 1) {
            gameType = "Texas";
        } else if (QScene.getInstance().gameType == 4) {
            gameType = "CasinoWar";
        } else {
            gameType = "other";
        }
        event.put("game_id", gameType);
        QGame.getInstance().DeltaEvent(event);
        event.put("roomid", QScene.getInstance().roomId);
        event.put("girlid", QScene.getInstance().girlId);
        QTracking.trackingWithEvents(context, "chat", "chat", event);
    }

    /**
     * Shortens the name with getChatSubString and hands the line to GameActivity.addChatMsg, which
     * shows it in the game's chat.
     */
    public void addTextToList(int userid, int charid, String userName,
                              String message, int vipLev) {
        userName = StringUtils.getChatSubString(userName);
        HashMap<String, Object> ListItems = new HashMap<String, Object>();
        ListItems.put("id", charid);
        ListItems.put("message", message);
        ListItems.put("name", userName);
        ListItems.put("accountId", userid);
        ListItems.put("vipLev", vipLev);
        ListItems.put("type", 1);
        GameActivity.instance().addChatMsg(userid, charid, userName, message, vipLev);

    }

    /**
     * The touch listener returns false so the EditText keeps its own touch handling; the editor's
     * next action logs the raw text, then sends it with filtering.
     */
    void ChatInputCompleted() {
        etChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        etChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    //发送统计
                    Map<String, Object> trackEvent = new HashMap<String, Object>();
                    trackEvent.put("Charactor", QPlayer.getInstance().charid);
                    trackEvent.put("Value", etChat.getText().toString());
                    QTracking.trackingWithEvents(context, "CHAT", "CHAT", trackEvent);
                    reqChat(true);
                }
                return false;
            }
        });
    }

    /**
     * Reads the "return" string from the message data. Only result 5 is acted on: the refusal text
     * is added as a chat line under the player's own id and name. Other results are ignored, and
     * bad JSON is only printed.
     */
    Handler sayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = msg.getData().getString("return");
            JSONObject jobj;
            try {
                jobj = new JSONObject(json);
                int result = QGame.getJsonInt(jobj, "result");
                int userid = QGame.getJsonInt(jobj, "userid");
                QPlayer player = QPlayer.getInstance();
                if (result == 5) {
                    String info = TexaspokerApplication.getAppContext().getString(R.string.com_fun_no_chat);
                    addTextToList(userid, player.charid, player.name, info, player.vipLevel);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            isInit = 1;
        }
    }

    @Override
    public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
        super.updateFocus(keyCode, event, dialog);
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (focusView != null) {
                if (focusView.getId() == R.id.tv_chat_bottom_sendbutton) {
                    reqChat(true);
                }
                if (focusView.getId() == R.id.tv_chat_inputBtn) {
                    etChat.setFocusable(true);
                    etChat.setFocusableInTouchMode(true);
                    etChat.requestFocus();
                } else if (focusView.getId() == R.id.tv_face_btn && isInit == 1) {
                    showDefault(1);
                    faceCon.getFirshItem().requestFocus();
                } else if (focusView.getId() == R.id.tv_fase_btn) {
                    showDefault(2);
                    fastListView.setSelection(0);
                    fastListView.requestFocus();
                } else if (focusView.getTag() instanceof IViewHolder) {
                    IViewHolder iVH = (IViewHolder) focusView.getTag();
                    sendChatNet(iVH.getData().toString());
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bgImg.getVisibility() == View.VISIBLE) {
                showDefault(0);
                String chatStr = etChat.getText().toString().trim();
                if (chatStr.length() > 0) {
                    sendButton.requestFocus();
                } else {
                    faceBtn.requestFocus();
                }
            } else {
                dismiss();
            }
        }
    }
}
