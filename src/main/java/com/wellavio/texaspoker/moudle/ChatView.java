/*
 * Drives a chat panel built from an existing view tree. The constructor looks up the child views,
 * fills a quick-chat list from nine string resources, collapses the emoji panel, shows or hides
 * the voice controls from QConfig, and then wires the text field and send button. Callers then
 * toggle the emoji panel, switch between the emoji and quick-chat tabs, and update the voice, cost
 * and cooldown indicators. The expanded flag and faceH, the panel's full height, are shared by
 * every method that opens or closes the panel.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.ChatFastAdapter;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.ArrayList;

public class ChatView {
	ArrayList<String> fastList = null; 
	protected ListView fastListView = null;  
	protected TextView chatVoiceTag = null;
	protected TextView voiceCost = null;
	protected CustomButton chatBottomLook = null;
	protected CustomButton voicebutton = null;
	protected CustomButton sendButton = null;
	protected RelativeLayout faceLayout = null;
	protected RelativeLayout rlFaceVc = null;
	protected RelativeLayout rlChatFastVc = null;
	protected RelativeLayout rlBottomCustom = null;
	protected RelativeLayout rlBottomLinear = null;
	protected ImageView chatVoideD = null;
	/**
	 * Field initializers run before the constructor body, so context is already set when the
	 * quick-chat loop below uses it.
	 */
	Context context = ActivityUtil.getCurActivity(); 
	final View chat;
	private boolean expanded = false;
	int faceH;
	public ChatView(View chat) {
		this.chat = chat;
		fastList=new ArrayList<String>();
		// Loads the strings named mobile_fun_chat_quickchat1 through mobile_fun_chat_quickchat9,
		// so the list has nine entries; a missing name gives an id of 0, and getString then
		// throws.
		for (int i = 1; i < 10; i++) {
			int resId = context.getResources().getIdentifier("mobile_fun_chat_quickchat"+i, "string", context.getPackageName());
			fastList.add(context.getResources().getString(resId));
		}
		chatVoiceTag = (TextView) chat.findViewById(R.id.chat_voice_tag);
		voiceCost = (TextView) chat.findViewById(R.id.chat_voice_cost);
		chatVoideD = (ImageView) chat.findViewById(R.id.chat_voice_d);
		fastListView = (ListView) chat.findViewById(R.id.chat_fast_list);
		chatBottomLook = (CustomButton) chat.findViewById(R.id.chat_bottom_look);
		voicebutton = (CustomButton) chat.findViewById(R.id.chat_bottom_voicebutton);
		sendButton = (CustomButton) chat.findViewById(R.id.chat_bottom_sendbutton);
		faceLayout = (RelativeLayout) chat.findViewById(R.id.faceLayout);
		rlFaceVc = (RelativeLayout) chat.findViewById(R.id.rlFaceVc);
		rlBottomCustom = (RelativeLayout) chat.findViewById(R.id.chat_bottom_custom);
		rlBottomLinear = (RelativeLayout) chat.findViewById(R.id.chat_bottom_linear);
		rlChatFastVc = (RelativeLayout) chat.findViewById(R.id.rlChatFastVc);
		rlChatFastVc.setVisibility(View.INVISIBLE);
		// The full height must be read here, before hideChatFace below sets it to 1, or faceH
		// would be 1 and the panel could never reopen at full size.
		faceH = faceLayout.getLayoutParams().height;
		ChatFastAdapter fadapter = new ChatFastAdapter(context, fastList);
		fastListView.setAdapter(fadapter);
		hideChatFace();
		if (QConfig.getInstance().mVoiceMessage) {
			voicebutton.setVisibility(View.VISIBLE);
			chatVoideD.setVisibility(View.VISIBLE);
		} else {
			voicebutton.setVisibility(View.GONE);
			voiceCost.setVisibility(View.GONE);
			chatVoideD.setVisibility(View.GONE);
		}
		addEvent();
	}

	private void addEvent(){
		final EditText editText=(EditText) chat.findViewById(R.id.chat_bottom_edittext);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming means whitespace-only input, such as three spaces, counts as empty and
				// keeps the send button hidden.
				String content = editText.getText().toString().trim(); 
				if (content.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
				}else{
					sendButton.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast carries only the action name, with no extras, and goes out through
				// the application context.
				Intent mIntent = new Intent("ON_CHAT_SEND");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		});
	}
	
	private void setFaceLayoutExpandState(boolean isexpand) {
		if (!isexpand) {
			ViewGroup.LayoutParams params = faceLayout.getLayoutParams();
			// Collapsing sets the height to 1 pixel and swaps the two toggle icons: faceBtnTag1 is
			// visible when closed, faceBtnTag2 when open.
			params.height = 1;
			faceLayout.setLayoutParams(params);
			ImageView faceShow = (ImageView) chat.findViewById(R.id.faceBtnTag1);
			faceShow.setVisibility(View.VISIBLE);
			ImageView faceHide = (ImageView) chat.findViewById(R.id.faceBtnTag2);
			faceHide.setVisibility(View.INVISIBLE);
		} else {
			ViewGroup.LayoutParams params = faceLayout.getLayoutParams();
			params.height = faceH;
			faceLayout.setLayoutParams(params);
			ImageView faceHide = (ImageView) chat.findViewById(R.id.faceBtnTag2);
			faceHide.setVisibility(View.VISIBLE);
			ImageView faceShow = (ImageView) chat.findViewById(R.id.faceBtnTag1);
			faceShow.setVisibility(View.INVISIBLE);
		}
	}
	/** 切换聊天表情面板 **/
	public void BtnChatFaceClick(View v){
		if (expanded) {
			setFaceLayoutExpandState(false);
			expanded = false;
		} else {
			setFaceLayoutExpandState(true);
			expanded = true;
		}
	}
	/** 隐藏聊天表情*/
	public void hideChatFace() {
		setFaceLayoutExpandState(false);
		expanded = false;
	}
	/** 点击编辑框时操作 **/
	public Boolean BtnChatTextClick(View v) {
		if (expanded) {
			setFaceLayoutExpandState(false);
			expanded = false;
		}
		return false;
	}
	int type;
	public void RadioButtonChange(Object o){
		if(o!=null){
			// A null argument keeps the previous type, which starts at 0; a string that is not an
			// integer throws NumberFormatException.
			type = Integer.parseInt(o.toString());
		}
		// Type 0 shows the emoji panel, and any other value, such as 1, shows the quick-chat list;
		// the two are never visible together.
		if(type==0){
			rlChatFastVc.setVisibility(View.INVISIBLE);
			rlFaceVc.setVisibility(View.VISIBLE);
		}else{
			rlFaceVc.setVisibility(View.INVISIBLE);
			rlChatFastVc.setVisibility(View.VISIBLE);
		}
	}
	
	public ArrayList<String> getFastList(){
		return fastList;
	}
	
	public void updateVoiceState(boolean bool){
		// The bottom input row is shown only when QConfig.mChat is positive, whatever bool is;
		// bool true then swaps the custom bottom row for the voice tag.
		if (QConfig.getInstance().mChat > 0) {
			rlBottomLinear.setVisibility(View.VISIBLE);
		} else {
			rlBottomLinear.setVisibility(View.INVISIBLE);
		}
		if(bool){
			chatVoiceTag.setVisibility(View.VISIBLE);
			rlBottomCustom.setVisibility(View.INVISIBLE);
		}else{
			chatVoiceTag.setVisibility(View.INVISIBLE);
			rlBottomCustom.setVisibility(View.VISIBLE);
		}
	}
	/*
	 * type 价格类型 num 价格
	 */
	public void setVoiceCost(int type, int num) {
		// Type 2 and type 1 prefix num with different label strings, so type 2 with num 5 gives
		// that label followed by 5; other types leave the text unchanged, and the label is hidden
		// in every case.
		if (type == 2) {
			voiceCost.setText(context.getString(R.string.com_text_dimond)+num);
		} else if (type == 1) {
			voiceCost.setText(context.getString(R.string.com_text_doubi) + num);
		}
		voiceCost.setVisibility(View.GONE);
	}
	public void setVoiceCD(boolean isCD){
		// With voice messages turned off, the cooldown image stays as the constructor left it,
		// GONE.
		if (QConfig.getInstance().mVoiceMessage) {
			chatVoideD.setVisibility(isCD?View.VISIBLE:View.GONE);
		}
	}
}
