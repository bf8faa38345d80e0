/*
 * Shows one mail on TV. updateContentUI fills in the sender, time, title and HTML body, adds an
 * icon row for each attached prop, and sets the claim button from mailStatus. Both the claim, sent
 * on Enter, and the read report, sent for unread mail, run a MailRunnable thread that replies
 * through resultHandler. resultHandler updates QPlayer balances, the MailData counters and status,
 * the TvMailDialog list and the lobby unread dot, or reverts the status on failure.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomScrollView;
import com.wellavio.texaspoker.runnable.MailRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class TvMailContentDialog extends TvDataDialog
{
	public TvMailContentDialog(Context context)
	{
		super(context);
	}

	public TvMailContentDialog(Activity context, int style, FocusMetroManager.DialogType type)
	{
		super(context, style, type);
		setLayoutData(R.layout.tv_dialog_mail_content, "");
		
		btAwardBtn = (CustomButton)parentView.findViewById(R.id.btAwardBtn);
		stvFrom = (TextView)parentView.findViewById(R.id.stvFrom);
		stvTime = (TextView)parentView.findViewById(R.id.stvTime);
		stvMsgTitle = (TextView)parentView.findViewById(R.id.stvMsgTitle);
		stvContent = (TextView)parentView.findViewById(R.id.stvContent);
		llItemList = (LinearLayout) parentView.findViewById(R.id.llItemList);
		csvContent = (CustomScrollView) parentView.findViewById(R.id.csvContent);
	}
	TextView stvFrom,stvTime,stvMsgTitle,stvContent;
	CustomButton btAwardBtn;
	LinearLayout llItemList;
	CustomScrollView csvContent;
	private int curInd = -1;
	/**
	 * Id of the mail on screen. resultHandler compares it with the reply's mailId so that a reply
	 * for another mail does not relabel the button.
	 */
	private int curId;
	MailInfo data;
	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog)
	{
		super.updateFocus(keyCode, event, dialog);
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		{
			// The check does not depend on which view has focus. Disabling the button blocks
			// duplicate claims until a reply arrives; on a failed claim resultHandler re-enables
			// it.
			if (btAwardBtn.getVisibility()==View.VISIBLE&&btAwardBtn.isEnabled())
			{
				btAwardBtn.setEnabled(false);
				MailRunnable run = new MailRunnable();
	    		run.type = 1;
	    		run.mailId = curId;
		    	run.hander = resultHandler;
			    new Thread(run).start();
			}
			
			break;
		}
		
		case KeyEvent.KEYCODE_BACK:
		{
			dismiss();
			break;
		}
		default:
		{
			break;
		}
		}
	}

	

	/**
	 * Must be called after the layout constructor, which assigns the views used here.
	 */
	public void updateContentUI(MailInfo info)
	{
		data = info;
		curId = info.id;
	    stvFrom.setText(info.getSender(1));
	    stvTime.setText(info.sendTime);
	    
	    stvMsgTitle.setText(info.getTitle(1));
		stvContent.setText(Html.fromHtml(info.getContent()));
		
  	  	// Old rows are removed so that calling this again for another mail does not stack
  	  	// attachment rows.
  	  	llItemList.removeAllViews();
	    ArrayList<PropInfo> props = info.getProps();
	    for(int i = 0;i < props.size();i++)
	    {
	    	View item = inflater.inflate(R.layout.window_mail_award_item, null);
	    	llItemList.addView(item);	    		    	
	    	SimpleDraweeView ivIcon = (SimpleDraweeView)item.findViewById(R.id.ivIcon);
	    	int propId = props.get(i).id;
	    	// Ids below 3 get the chip image; 3, 4 and 6 get diamonds; 7 gets the experience
	    	// image. Anything else, such as 5, loads a remote icon: PropListData gives the icon
	    	// id, ResourceUrlData gives its path, and Fresco loads it.
	    	if(propId < 3)
	    	{
		    	clearImg(ivIcon);
	    		ivIcon.setBackgroundResource(R.drawable.chips_3);
	    	}
	    	else if(propId == 3||propId == 4||propId == 6)
	    	{
		    	clearImg(ivIcon);
	    		ivIcon.setBackgroundResource(R.drawable.diamonds_3);
	    	}
	    	else if (propId == 7)
			{
		    	clearImg(ivIcon);
				ivIcon.setImageResource(R.drawable.winner_count_exp_mob);
			}
	    	else 
	    	{
	    		int iconId = PropListData.getInstance().getIcon(propId);
	    		String path = ResourceUrlData.getInstance().getPath(iconId);
	    		Log.v("mailwindow", path);
		    	DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();
		    	ivIcon.setController(controller);
	    	}
	    	TextView tvCount = (TextView)item.findViewById(R.id.tvGiftNum);
	    	String num = NumberUtils.getGapNum(props.get(i).num);
	    	tvCount.setText(num);
	    }
	    // Status 2 shows the received label and disables the button; any other status leaves it
	    // claimable.
	    btAwardBtn.setVisibility(props.size() > 0?View.VISIBLE:View.GONE);
	    btAwardBtn.setText(info.mailStatus == 2?R.string.com_fun_mail_btn_havereceived:R.string.com_fun_mail_btn_receive);
	    btAwardBtn.setEnabled(info.mailStatus == 2?false:true);	    
	    // Focus is requested only for status 1 mail that has attachments. Otherwise the button is
	    // made unfocusable.
	    if(info.mailStatus == 1 && btAwardBtn.getVisibility() == View.VISIBLE)
	    {
	    	btAwardBtn.requestFocus();
	    }
	    else
	    {
	    	btAwardBtn.setFocusable(false);
	    }
	    
	    
	    // Unread mail: report it as read to the server
	    if(info.mailStatus == 0)
	    {
	    	MailRunnable run = new MailRunnable();
	    	run.type = 0;
	    	run.mailId = info.id;
	    	run.hander = resultHandler;
	    	new Thread(run).start();
	    }
	}
	
	/**
	 * Clears both by resource id 0 and by null drawable, so neither a background nor an image from
	 * the inflated layout remains behind the new icon.
	 */
	private void clearImg(SimpleDraweeView imageView)
	{
		imageView.setBackgroundResource(0);
		imageView.setImageResource(0);
		
		imageView.setBackgroundDrawable(null);
		imageView.setImageDrawable(null);
	}

	/**
	 * Replies without a bracket or brace are ignored. JSON errors are caught and printed, so any
	 * fields already updated before a missing key stay applied.
	 */
	public Handler resultHandler = new Handler()
	{
		@TargetApi(14) @Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String result = msg.getData().getString("return");
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0)
			{
				try
				{
					JSONObject json = new JSONObject(result);
					QPlayer player = QPlayer.getInstance();
					if(json.getInt("result") == 1)
					{
	                	int mailId = json.getInt("mailId");
	                	MailInfo info = MailData.getInstance().getInfoById(mailId);
	                	// A non-zero operateType is a claim reply. Both balances are overwritten
	                	// from the server and the totals are recomputed; for example, bindchip 100
	                	// and unbindchip 50 give money 150.
	                	if(json.getInt("operateType") != 0)
	                	{

	                		player.bindMoney = json.getInt("bindchip");
	                		player.unBindMoney = json.getInt("unbindchip");
	                		player.money = player.bindMoney + player.unBindMoney;
	                		
	                		player.bindPinkMoney = json.getInt("binddiamond");
	                		player.unBindPinkMoney = json.getInt("unbinddiamond");
	                		player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
	                		
		                    updateMoney();
		                    
		                    if(json.getInt("operateType") == 1)
		                    {
		                		SoundAndDisplaySettings.getInstance().playSound(114);

		                    	if(info != null)
		                    	{
		                    		// A successful claim decrements both the unclaimed and the
		                    		// unread counters and marks the mail as received (status 2).
		                    		MailData.getInstance().noGet--;
		                    		MailData.getInstance().noRead--;
			                        info.mailStatus = 2;
								}
		                        if(curId == mailId)
		                        {
		                            btAwardBtn.setText(info.mailStatus == 2?R.string.com_fun_mail_btn_havereceived:R.string.com_fun_mail_btn_receive);
								}
		                        TvMailDialog dialog = (TvMailDialog)FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MAIL);
		                        if(dialog != null)
		                        {
		                        	dialog.updateItemUI();
		                        }
	    					}
	                    }
	                    else
	                    {
                    		// A successful read report decrements only the unread counter and
                    		// moves the mail to status 1.
                    		if(info != null)
                    		{
	                    		MailData.getInstance().noRead--;
		                    	info.mailStatus = 1;
                        	}
	                        TvMailDialog dialog = (TvMailDialog)FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MAIL);
	                        if(dialog != null)
	                        {
	                        	dialog.updateItemUI();
	                        }
	                    }
		                // The lobby unread dot is shown while the unread counter is above zero.
		                LobbyActivity.instance().findViewById(R.id.ivReadPoint).setVisibility(MailData.getInstance().noRead>0?View.VISIBLE:View.INVISIBLE);
	                }
	                else
	                {
	                	// On failure, a read report puts the mail back to status 0 and a claim
	                	// re-enables the button, so the user can try again.
	                	if(json.getInt("operateType") == 0)
	                	{
		                	int mailId = json.getInt("mailId");

	                		MailInfo info = MailData.getInstance().getInfoById(mailId);
	                    	if(info != null)
	                    	{
								info.mailStatus = 0;
	                    	}
	                	}
	                	if(json.getInt("operateType") == 1)
	                	{
	                		btAwardBtn.setEnabled(true);
	                	}
	                	ShowDialog(0, context.getString(R.string.com_title_prompt), context.getString(R.string.com_pop_mail_text_get), "");
	                }
					
					
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			
		}
	};

	/**
	 * Broadcasts the UPDATEPLAYERMONEY action through the application context after the balances
	 * change.
	 */
	void updateMoney()
	{
		Intent mIntent = new Intent("UPDATEPLAYERMONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

}
