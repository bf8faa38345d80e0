/*
 * Shows one mail as a selectable left-side tab. initView inflates a fixed layout and fills the
 * title, sender, read state, remaining time and attachment icon from the MailInfo. Selection is
 * tracked in isCheck and shown by swapping the background between pressed and normal drawables.
 * Both setCheck and the touch listener also mark an unread mail as read on the shared MailInfo.
 * getInfo and getAwardTag give outside code access to the mail and the attachment icon.
 */
package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

import java.util.ArrayList;

/*********************************
 * 邮件按钮
 * 
 *********************************/
public class MailRadioBtn extends RelativeLayout{
	boolean isCheck=false;
	MailInfo info;
	ImageView ivBg;
	TextView tvTitle;
	TextView tvTime;
	TextView tvFrom;
	TextView tvTag;
	ImageView ivTagIcon;
	Context context;

    /**
     * Without a MailInfo, initView stops after hiding the attachment icon, so the texts stay empty
     * and no touch listener is set.
     */
    public MailRadioBtn(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

	public MailRadioBtn(Context context,MailInfo info) {
		super(context);
		this.context=context;
		this.info=info;
		initView();
	}

	public ImageView getAwardTag(){
		return ivTagIcon;
	}

	public MailInfo getInfo(){
		return info;
	}

	/**
	 * Checking switches the background and, for status 0, sets status 1 on the same MailInfo
	 * object and shows the read label. Unchecking only restores the normal background.
	 */
	public void setCheck(boolean check){
		isCheck=check;
		if(isCheck){
			ivBg.setBackgroundResource(R.drawable.left_tab_p);
			//未读
			if(info.mailStatus == 0){
				info.mailStatus = 1;
				String isread="";
				if(info.mailStatus==0){isread=context.getString(R.string.com_fun_mail_text_unread);
				}else{isread=context.getString(R.string.com_fun_mail_text_read);
				}
				tvTag.setText("("+isread+")");
			}
		}else{
			ivBg.setBackgroundResource(R.drawable.left_tab_n);
		}
	}

	/**
	 * 加载界面
	 */
	public void initView(){
		LayoutInflater layoutInflater=LayoutInflater.from(context);
		View mailView=layoutInflater.inflate(R.layout.window_mail_item_radiobtn, null);
		addView(mailView);
		ivBg=(ImageView)mailView.findViewById(R.id.ivBg);
		ivTagIcon=(ImageView)mailView.findViewById(R.id.ivTagIcon);
		tvTitle=(TextView)mailView.findViewById(R.id.tvTitle);
		tvTag=(TextView)mailView.findViewById(R.id.tvTag);
		tvFrom=(TextView)mailView.findViewById(R.id.tvFrom);
		tvTime=(TextView)mailView.findViewById(R.id.tvTime);
		// Hidden by default; it is shown only when the mail has props and its status is not 2.
		ivTagIcon.setVisibility(View.INVISIBLE);
		if(info==null){
			return;
		}
		ArrayList<PropInfo> list=info.getProps();
		if(list.size()>0 && info.mailStatus!=2){
			ivTagIcon.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(info.getTitle(-1));
		String isread="";
		if(info.mailStatus==0){
			isread=context.getString(R.string.com_fun_mail_text_unread);
		}else{
			isread=context.getString(R.string.com_fun_mail_text_read);
		}
		tvTag.setText("("+isread+")");

		String intime="<1";
		if(info.surplusTime>0){
			intime=info.surplusTime+"";
		}
		tvTime.setText(context.getString(R.string.com_fun_mail_text_surplustime)+intime+context.getString(R.string.com_fun_dailyreward_text_accumulate));
		tvFrom.setText(info.getSender(-1));
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View vi,MotionEvent e) {
				if(e.getAction()==MotionEvent.ACTION_DOWN){
					SoundAndDisplaySettings.getInstance().playSound(5);
					
					// The down event is acted on only when the tab is unchecked and MailData
					// reports isComp. Otherwise returning true consumes it, so this touch produces
					// no click.
					if(!isCheck && MailData.getInstance().isComp){
						isCheck=true;

						ivBg.setBackgroundResource(R.drawable.left_tab_p);
						//未读
						if(info.mailStatus == 0){
							info.mailStatus = 1;
							String isread="";
							if(info.mailStatus==0){isread=context.getString(R.string.com_fun_mail_text_unread);
							}else{isread=context.getString(R.string.com_fun_mail_text_read);
							}
							tvTag.setText("("+isread+")");
						}

						//已领取,隐藏附条
						if(info.mailStatus==2){
							ivTagIcon.setVisibility(View.INVISIBLE);
						}
					}else{
						return true;
					}

				}
				// Returning false after a handled down event lets the view go on to process the
				// click.
				return false;
			}
		});
	}
}
