/*
 * Wraps an inflated chat panel. The constructor looks up its child widgets once, closes the face
 * (emoji) panel, shows or hides the voice controls from the QConfig voice-message flag, and wires
 * the input events. A text watcher shows the send button only while there is non-blank text. Send
 * fires an "ON_CHAT_SEND" broadcast. The public methods toggle the face panel, switch the bottom
 * bar between voice and text input, and update the voice cost label and cooldown indicator. All of
 * them work on the views captured at construction.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

public class NewChatView {

	int type;
	final View chat;
	/**
	 * The current activity is read once, when the object is built; setVoiceCost resolves its
	 * strings from it.
	 */
	Context context = ActivityUtil.getCurActivity();
	
	protected TextView chatVoiceTag = null;
	protected TextView voiceCost = null;
	
	protected CustomButton chatBottomLook = null, voicebutton = null, sendButton = null;
	protected RelativeLayout faceLayout = null, rlFaceVc = null, rlBottomCustom = null, rlBottomLinear = null;
	protected ImageView chatVoideD = null;
	
	int faceH;
	
	public NewChatView(final View chat) {
		this.chat = chat;
		chatVoiceTag = (TextView) chat.findViewById(R.id.chat_voice_tag); 
		voiceCost = (TextView) chat.findViewById(R.id.chat_voice_cost); 
		
		chatVoideD = (ImageView) chat.findViewById(R.id.chat_voice_d);
		
		chatBottomLook = (CustomButton) chat.findViewById(R.id.chat_bottom_look);
		voicebutton = (CustomButton) chat.findViewById(R.id.chat_bottom_voicebutton);
		sendButton = (CustomButton) chat.findViewById(R.id.chat_bottom_sendbutton);
		
		faceLayout = (RelativeLayout) chat.findViewById(R.id.faceLayout);
		rlFaceVc = (RelativeLayout) chat.findViewById(R.id.rlFaceVc);
		
		rlBottomCustom = (RelativeLayout) chat.findViewById(R.id.chat_bottom_custom);
		rlBottomLinear = (RelativeLayout) chat.findViewById(R.id.chat_bottom_linear);
		
		// Keeps the face panel's layout height from before hideChatFace runs below.
		faceH = faceLayout.getLayoutParams().height;
		
		// The face panel starts closed; BtnChatFaceClick opens it.
		hideChatFace();
		
		// When voice messages are off, the cost label is hidden too. When they are on, the label
		// keeps its layout visibility until setVoiceCost hides it.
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

	
	private void addEvent() {
		final EditText editText = (EditText) chat.findViewById(R.id.chat_bottom_edittext);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is trimmed, so whitespace-only input keeps the button hidden. INVISIBLE
				// rather than GONE keeps the button's space, so the row does not shift while
				// typing.
				String content=editText.getText().toString().trim();
				if (content.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
				} else {
					sendButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		/**
		 * 发送事件
		 */
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The broadcast carries no extras, so the typed text is not passed with it.
				Intent mIntent = new Intent("ON_CHAT_SEND");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		});
		
	}

	public void hideChatFace() {
		faceLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 表情栏点击
	 * @param view
	 */
	public void BtnChatFaceClick(View view) {
		// A visible panel closes; a gone or invisible one opens.
		if(faceLayout.getVisibility()==View.VISIBLE){
			faceLayout.setVisibility(View.GONE);
		}else{
			faceLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 标签点击
	 * @param view
	 */
	public Boolean BtnChatTextClick(View view) {
				
		// Closes the face panel and always returns false.
		faceLayout.setVisibility(View.GONE);
		return false;
		
	}
	
	public void updateVoiceState(boolean voiceMode) {
		// The bottom text row is shown only when mChat is positive. voiceMode then shows exactly
		// one of the voice tag and the custom row.
		if (QConfig.getInstance().mChat > 0) {
			rlBottomLinear.setVisibility(View.VISIBLE);
		} else {
			rlBottomLinear.setVisibility(View.INVISIBLE);
		}
		
		if (voiceMode) {
			chatVoiceTag.setVisibility(View.VISIBLE);
			rlBottomCustom.setVisibility(View.INVISIBLE);
		} else {
			chatVoiceTag.setVisibility(View.INVISIBLE);
			rlBottomCustom.setVisibility(View.VISIBLE);
		}
	}


	
	public void setVoiceCost(int type, int num) {
		// Type 2 uses com_text_dimond and type 1 uses com_text_doubi, each followed by num. For
		// example, type 1 with num 30 gives that string plus "30". Other types leave the text
		// unchanged. The label ends up hidden in every case.
		if (type == 2) {
			voiceCost.setText(context.getString(R.string.com_text_dimond) + num);
		} else if (type == 1) {
			voiceCost.setText(context.getString(R.string.com_text_doubi) + num);
		}
		voiceCost.setVisibility(View.GONE);
	}

	public void setVoiceCD(boolean isCD) {
		// The indicator is only touched while voice messages are on, matching the constructor,
		// which hides it otherwise.
		if (QConfig.getInstance().mVoiceMessage) {
			chatVoideD.setVisibility(isCD ? View.VISIBLE : View.GONE);
		}
	}
}
