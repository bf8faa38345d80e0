/*
 * Shows one mail as a list row. initView inflates a TV or phone layout depending on QConfig.mTv
 * and stores a TvViewHolder, which carries the mail id, as the view tag. It then fills the title,
 * date, HTML content and remaining-time text from the MailInfo. In TV mode it also switches
 * between a date column and a sender-plus-read-state column depending on MailData.TAB_TYPE.
 * updateRead refreshes the read label and attachment icon after the status changes, and a touch
 * listener plays a sound without consuming the event.
 */
package com.wellavio.texaspoker.moudle.radiobtn;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.ArrayList;

/*********************************
 * 邮件按钮
 * 
 *********************************/
public class MailMsgRadioBtn extends FrameLayout{
	boolean isCheck=false;
	MailInfo info;
	TextView tvMsgTitle;
	TextView tvMsgTime;
	TextView tvMsgContent;
	TextView tvMsgRemain;
	TextView tvFrom;
	TextView tvTag;
	ImageView ivTagIcon;
	Context context;

    /**
     * The XML constructor leaves info null, so initView inflates the layout but returns before
     * filling any text.
     */
    public MailMsgRadioBtn(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

	public MailMsgRadioBtn(Context context,MailInfo info) {
		super(context);
		this.context=context;
		this.info=info;
		initView();
		addClick();
		setOnFocusChangeListener(new OnFocusHandler());
	}

	/**
	 * 加载界面
	 */
	public void initView(){
		int layoutid;
		LayoutInflater layoutInflater=LayoutInflater.from(context); 
		if(QConfig.getInstance().mTv){
			layoutid=R.layout.tv_item_mail;
		}else{
			layoutid=R.layout.window_mail_item;
		}
		View mailView=layoutInflater.inflate(layoutid, null);

		// The holder keeps the selection image and, when a mail is given, its id; it becomes the
		// view tag used for TV focus handling.
		TvViewHolder holder = new TvViewHolder();
		holder.setSelect((ImageView)mailView.findViewById(R.id.tv_tip_s));
		if(info!=null){
			holder.setData(info.id);
		}
		setTag(holder);

		addView(mailView);
		tvMsgTitle=(TextView)mailView.findViewById(R.id.tvMsgTitle);
		tvMsgTime=(TextView)mailView.findViewById(R.id.tvMsgTime);
		tvMsgContent=(TextView)mailView.findViewById(R.id.tvMsgContent);
		tvMsgRemain=(TextView)mailView.findViewById(R.id.tvMsgRemain);
		// The sender, read-tag and attachment-icon views are looked up only in TV mode, so in the
		// phone layout they stay null.
		if(QConfig.getInstance().mTv){
			tvFrom=(TextView)mailView.findViewById(R.id.tvFrom);
			tvTag=(TextView)mailView.findViewById(R.id.tvTag);
			ivTagIcon=(ImageView)mailView.findViewById(R.id.ivTagIcon);
			// Tab type 1 shows the send date instead of the sender and read state.
			if(MailData.TAB_TYPE==1){
				tvFrom.setVisibility(View.GONE);
				tvTag.setVisibility(View.GONE);
				ivTagIcon.setVisibility(View.GONE);
				tvMsgTime.setVisibility(View.VISIBLE);
			}else if(info!=null){
				tvFrom.setVisibility(View.VISIBLE);
				tvTag.setVisibility(View.VISIBLE);
				tvMsgTime.setVisibility(View.GONE);
				tvFrom.setText(info.getSender(-1));
				String isread="";
				// Status 0 shows the unread label; every other status shows the read label.
				if(info.mailStatus==0){
					isread=context.getString(R.string.com_fun_mail_text_unread);
				}else{
					isread=context.getString(R.string.com_fun_mail_text_read);
				}
				tvTag.setText("("+isread+")");
				ivTagIcon.setVisibility(View.INVISIBLE);
				ArrayList<PropInfo> list=info.getProps();
				// The attachment icon is shown only when the mail carries props and its status is
				// not 2.
				if(list.size()>0 && info.mailStatus!=2){
					ivTagIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		if(info==null){
			return;
		}
		tvMsgTitle.setText(info.getTitle(-1));
		// Only the text before the first space of sendTime is shown.
		tvMsgTime.setText(info.sendTime.split(" ")[0]);
		tvMsgContent.setText(Html.fromHtml(info.getContent()));

		// A surplus time of 0 or less shows as <1; otherwise the number itself appears, so 3 is
		// placed between the surplus-time prefix and the suffix string.
		String intime="<1";
		if(info.surplusTime>0){
			intime=info.surplusTime+"";
		}
		tvMsgRemain.setText(context.getString(R.string.com_fun_mail_text_surplustime)+intime+context.getString(R.string.com_fun_dailyreward_text_accumulate));
	}

	/**
	 * 刷新read状态
	 * @param info
	 */
	public void updateRead(MailInfo info){
		// Takes the updated MailInfo and rewrites the read label. Status 2 hides the attachment
		// icon; other statuses leave its visibility unchanged.
		this.info=info;
		String isread="";
		if(info.mailStatus==0){
			isread=context.getString(R.string.com_fun_mail_text_unread);
		}else{
			isread=context.getString(R.string.com_fun_mail_text_read);
		}
		tvTag.setText("("+isread+")");
		if(info.mailStatus==2){
			ivTagIcon.setVisibility(View.INVISIBLE);
		}
	}

	void addClick(){
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View vi, MotionEvent e) {
				if(e.getAction()==MotionEvent.ACTION_DOWN){
					SoundAndDisplaySettings.getInstance().playSound(5);
				}
				// Returning false lets the view keep handling the touch, so the sound plays in
				// addition to the normal click and focus behaviour.
				return false;
			}
		});
	}
}
