/*
 * Shows a remote-driven mail dialog with two tabs on the left and a paged message list on the
 * right, all worked by key presses in updateFocus. Selecting a tab asks the MailData singleton for
 * the first batch of that mail type, and updateContent rebuilds up to five rows from the batch it
 * holds. Paging past a block of four display pages requests the neighbouring batch. focusInMsg
 * records whether keys act on the tabs (0) or the list (1), and only updateGroupFocus changes it.
 * Mail actions run on a MailRunnable thread that is handed resultHandler, which updates balances,
 * unread counters and the unread marker.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.data.MailData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.info.MailTabInfo;
import com.wellavio.texaspoker.moudle.radiobtn.MailMsgRadioBtn;
import com.wellavio.texaspoker.moudle.tv.MailTvRadioBtn;
import com.wellavio.texaspoker.moudle.tv.TvCluesItem;
import com.wellavio.texaspoker.runnable.MailRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 邮件对话框
 */
public class TvMailDialog extends TvDataDialog {
	
	TextView tvPage;
	TextView tvNullTag;
	TvCluesItem readTag;
	RadioGroup group;
	LinearLayout msglist;
	LinearLayout contentList;
	
	/**
	 * params1 pulls every row after the first up by the y10 dimension so neighbouring rows overlap
	 * slightly; params2 is used for the first row with no margin.
	 */
	LinearLayout.LayoutParams params1;
	LinearLayout.LayoutParams params2;
	
	private List<MailTabInfo> tablist = new ArrayList<MailTabInfo>();
	public int mailType = 0;
	/**
	 * Rows shown per display page; this differs from MailData.PAGE_NUM, the size of each fetched
	 * batch.
	 */
	int pageNum = 5;
	int focusInMsg = 0;//在群标签上还是在消息列上
	int curInd = 0; //当前标签索引
	/**
	 * One-based display page; 0 means no page has been shown since the last tab change, and
	 * getInitPage turns it into 1.
	 */
	int curPage;
	int totalPage;
	
	List<MailInfo> list;
	private int curId; //当前邮件ID

	public TvMailDialog(Activity context, int res, FocusMetroManager.DialogType dialogType) {
		super(context, res, dialogType);
		
		this.setLayoutData(R.layout.tv_dialog_mail,"");
		this.setTitleImg(R.id.ivWindowTitle, R.drawable.mail_icon);
		this.setTitle(R.id.stvTitle, R.string.com_fun_mail_title);
		
		tvPage = (TextView)parentView.findViewById(R.id.tvPage);
		tvNullTag = (TextView)parentView.findViewById(R.id.tvNullTag);
		readTag = (TvCluesItem)parentView.findViewById(R.id.tv_read_tag);
		group = (RadioGroup)parentView.findViewById(R.id.rgTabList);
		msglist = (LinearLayout)parentView.findViewById(R.id.msgContentList);
		contentList = (LinearLayout)parentView.findViewById(R.id.contentList);
		
		// Tab order here decides curInd: index 0 is mail type 2, which alone shows the unread
		// marker and can open a mail, and index 1 is type 1.
		MailTabInfo info = new MailTabInfo(2,"\u90ae\u4ef6","market_n","market_p");
		tablist.add(info);
		MailTabInfo info1 = new MailTabInfo(1,"\u7cfb\u7edf\u6d88\u606f","scheduling_n","scheduling_p");
		tablist.add(info1);
		
		if(QConfig.getInstance().mTvType == 1)
			readTag.udpateResIcon(R.drawable.tv_btn_caidan_yeah);
		
		for(int i=0;i<tablist.size();i++){
			MailTvRadioBtn radioBtn = new MailTvRadioBtn(context,tablist.get(i));
			group.addView(radioBtn);
			radioBtn.setChecked(i==0);
			radioBtn.setFocusable(false);
		}
		
		tvPage.setText("- / -");
		
		int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.y10);
		int itemH = context.getResources().getDimensionPixelSize(R.dimen.y100);
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemH);
		params1.setMargins(0, -paddingTop, 0, 0);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemH);
		params2.setMargins(0, 0, 0, 0);
		
		updateGroupFocus(true);
		updateTabUI();
	}

	/**
	 * Binds no views, so every view field stays null with this constructor.
	 */
	public TvMailDialog(Context context) {
		super(context);
	}
	
	@Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    
    // Visibility is recomputed only when neither unread counter is positive.
    if(MailData.getInstance().noGet <= 0 && MailData.getInstance().noRead <= 0)
    	readTag.setVisibility((MailData.getInstance().noRead != 0 || MailData.getInstance().noGet != 0)?View.VISIBLE:View.GONE);
  }
	
	/**
	 * 更新界面
	 */
	public void updateTabUI(){
		msglist.removeAllViews();
		
		// Checks the tab at curInd and parses its view tag as the mail type. Page 1 is fetched
		// only when the type differs from the current one, while the rows are cleared every time.
		// Because mailType starts at 0, the call from the constructor always fetches.
		RadioButton radioBtn = (RadioButton)group.getChildAt(curInd);
		radioBtn.setChecked(true);
		
		int new_mailType = Integer.parseInt(String.valueOf(radioBtn.getTag()));
		if(mailType != new_mailType){
			mailType = new_mailType;
			readTag.setVisibility(mailType==2?View.VISIBLE:View.GONE);
			tvPage.setText("- / -");
			curPage = 0;
			MailData.getInstance().getData(mailType, 1, MailData.PAGE_NUM,true);
		}
	}
	
	@Override
	public void updateFocus(int keyCode, KeyEvent event,DialogInterface dialog) {
		super.updateFocus(keyCode, event,dialog);
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			// Up and Down move between tabs only while the tabs hold focus, and stop at the first
			// and last tab.
			if(curInd > 0 && focusInMsg == 0){
				curInd--;
				updateTabUI();
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if(curInd < tablist.size()-1 && focusInMsg == 0){
				curInd++;
				updateTabUI();
			}
		}
		
		if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			// Enter on the tabs moves focus to the list when it has rows. The check below then
			// runs in the same key press, so it opens a mail only for type 2 and when the focused
			// view's tag is an IViewHolder whose data parses as a mail id.
			if(focusInMsg == 0 && msglist.getChildCount() > 0){
				updateGroupFocus(false);
			}
			
			if(focusView != null && focusInMsg == 1 && focusView.getTag() instanceof IViewHolder && mailType==2){
				IViewHolder iVH = (IViewHolder) this.focusView.getTag();
				int id = Integer.parseInt(iVH.getData().toString());
				TvMailContentDialog tvDialog = new TvMailContentDialog(ActivityUtil.getCurActivity(),R.style.Translucent_NoTitle_Center,FocusMetroManager.DialogType.DIALOG_MAIL_CONTENT);
				tvDialog.updateContentUI(MailData.getInstance().getInfoById(id));
				tvDialog.show();
			}
		}
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && focusInMsg == 1){
			if(curPage > 1){
				
				// Moving back from display page 5 to 4 gives 4 % 4 == 0, which means leaving the
				// current batch, so the previous batch is requested instead of redrawing.
				curPage = curPage-1==0?1:curPage-1;
				if(curPage % 4 == 0){
					reqNewPageList(1);
				}else{
					this.updateContent();
				}				
			}
		}
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusInMsg == 1){
			if(curPage < totalPage){
				
				curPage = curPage+1>totalPage?totalPage:curPage+1;
				// Moving forward from display page 4 to 5 gives 5 % 4 == 1, which means entering
				// the next batch, so that batch is requested; otherwise updateContent redraws from
				// the batch already held.
				if(curPage % 4 == 1){
					reqNewPageList(2);
				}else{
					this.updateContent();
				}
			}
		}
		
		if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_P){
			// Menu or P runs a type 2 MailRunnable for curId on a new thread; its result reaches
			// resultHandler.
			MailRunnable run = new MailRunnable();
			run.type = 2;
			run.mailId = curId;
			run.hander = resultHandler;
			new Thread(run).start();
		}
		
		// Back first returns focus from the list to the tabs, and closes the dialog only if the
		// tabs already have focus.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(this.focusInMsg == 1){
				updateGroupFocus(true);
			}else
				TvMailDialog.this.dismiss();
		}
	}
	
	//更新消息信息
	public void updateItemUI(){
		// Redraws the read state of the focused row by looking up its MailInfo through the id
		// stored in the row's IViewHolder.
		if(focusView != null && focusView.getTag() instanceof IViewHolder){
			IViewHolder iVH = (IViewHolder) this.focusView.getTag();
			int id = Integer.parseInt(iVH.getData().toString());
			MailInfo info = MailData.getInstance().getInfoById(id);
			((MailMsgRadioBtn)focusView).updateRead(info);
		}
	}
	
	private String getInitPage() {
		if(curPage == 0){
			curPage = 1;
		}
		
		int totalNum = MailData.getInstance().mailNum;
		// Rounds up: 12 mails at 5 per page gives 12/5 = 2, plus 1 for the remainder, so 3 pages.
		totalPage = totalNum/pageNum+(totalNum%pageNum > 0?1:0);
		return totalPage == 0?"- / -":curPage+" / "+totalPage;
	}

	/**
	 * 更新索引 1,发送向前索引 2,发送向后索引
	 * @param type
	 */
	private void reqNewPageList(int type) {
		int bcurPage = MailData.getInstance().curPage;
		int btotalPage = MailData.getInstance().tPage;
		
		// Works on MailData's server page, not the display page. The target is clamped to at least
		// 1, and nothing is requested if it equals the current server page or goes past tPage.
		int page = type==1?bcurPage-1:bcurPage+1;
		page = page > 0?page:1;
		
		if(page == bcurPage || page > btotalPage)
			return;
		
		MailData.getInstance().getData(MailData.TAB_TYPE, page, MailData.PAGE_NUM,false);
	}

	/**
	 * 更新内容
	 */
	public void updateContent(){
		// Rebuilds the list from whatever batch MailData holds, also refreshing the page label,
		// the loading indicator and the empty-state text.
		msglist.removeAllViews();
		list = MailData.getInstance().getList();
		
		tvPage.setText(this.getInitPage());
		this.stopLoading();
		tvNullTag.setVisibility(MailData.getInstance().mailNum == 0?View.VISIBLE:View.GONE);
		if(mailType==2){
			readTag.setVisibility((MailData.getInstance().noRead != 0||MailData.getInstance().noGet != 0)?View.VISIBLE:View.GONE);
			tvNullTag.setText(R.string.com_fun_mail_text_nomail);
		}else
			tvNullTag.setText(R.string.com_fun_mail_text_nomessage);
		
		//显示0-4,5-9...
		int beginInd = (curPage-1)%4*pageNum;
		
		// Each batch covers four display pages. Display page 6 gives (6-1)%4*5 = 5, so rows 5 to 9
		// of the batch are shown, and fewer rows appear when the batch is shorter.
		int listLen = (list != null)?list.size():0;
		if(listLen > 0){
			for(int i=0;i<pageNum;i++){
				int curInd = beginInd+i;
				if(listLen > curInd){
					MailMsgRadioBtn msgItem = new MailMsgRadioBtn(context, list.get(curInd));
					msglist.addView(msgItem);
					if(i == 0)
						msgItem.setLayoutParams(params2);
					else
						msgItem.setLayoutParams(params1);
				}
			}
		}
		
		//焦点保持在消息列表
		if(focusInMsg == 1 && msglist.getChildCount() > 0)
			updateGroupFocus(false);
	}
	
	
	//开始加载
	public void startLoading(){
		super.startLoading();
		// Clears the empty-state text so it does not show while loading; updateContent sets it
		// again.
		tvNullTag.setText("");
	}
	
	/**
	 * 在标签组与消息列表之间切换焦点
	 * 
	 * @param focus true:标签组获取焦点
	 */
	private void updateGroupFocus(boolean focus) {
		// contentList can take focus only in tab mode, and the list and each row only in list
		// mode, so the key handling in updateFocus sees just one focus area at a time.
		contentList.setFocusable(focus);  //父焦点可用
		
		focusInMsg = focus?0:1;
		
		msglist.setFocusableInTouchMode(!focus);
		msglist.setFocusable(!focus);
		
		for(int i=0;i<msglist.getChildCount();i++){
			msglist.getChildAt(i).setFocusable(!focus);
		}
		
		if(focus){
			contentList.requestFocus();
		}else {
			if(msglist.getChildCount() > 0){
				msglist.getChildAt(0).requestFocus();
			}
		}
	}
	
	/**
	 * 邮件操作结果回调
	 */
	public Handler resultHandler =new Handler(){
		@Override
		@TargetApi(14)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply is parsed only when it contains a bracket or brace. Any JSON error,
			// including a missing key, is printed and otherwise ignored.
			String result=msg.getData().getString("return");
			if(result.indexOf("[")>=0||result.indexOf("{")>=0){
				try {
					JSONObject jsonObject =new JSONObject(result);
					QPlayer player = QPlayer.getInstance();
          if (jsonObject.getInt("result") == 1) {
          	// Every successful operation except type 0 reloads both bound and unbound chips and
          	// diamonds. Each total is rebuilt as bound plus unbound, then a broadcast tells other
          	// screens to refresh.
          	if(jsonObject.getInt("operateType") != 0){
          		player.bindMoney = jsonObject.getInt("bindchip");
      				player.unBindMoney = jsonObject.getInt("unbindchip");
      				player.money = player.bindMoney + player.unBindMoney;
      				
      				player.bindPinkMoney = jsonObject.getInt("binddiamond");
      				player.unBindPinkMoney = jsonObject.getInt("unbinddiamond");
      				player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
      				
      				updateMoney();
              // Operation type 1 on a known mail lowers both unread counters, sets the mail's
              // status to 2 and hides the marker once neither counter is positive.
              if(jsonObject.getInt("operateType") == 1){
              	int mailId = jsonObject.getInt("mailId");
              	MailInfo info = MailData.getInstance().getInfoById(mailId);
              	if(info != null){
	      					MailData.getInstance().noGet --;
	      					MailData.getInstance().noRead --;
	      					info.mailStatus = 2;
	      					if(MailData.getInstance().noGet<=0 && MailData.getInstance().noRead<=0){
	      						readTag.setVisibility(View.GONE);
	      					}
              	}
              }else {
          			SoundAndDisplaySettings.getInstance().playSound(114);
      	    			// Other successful operation types reload page 1 of type 2 mail when that
      	    			// tab is current.
      	    			if(MailData.TAB_TYPE == 2){
      	    				tvPage.setText("- / -");
      	    				MailData.getInstance().getData(2, 1, MailData.PAGE_NUM,true);
      	    			}
          		}
          	}
          	
          }else{
        	  	// On failure, operation type 0 resets the mail's status to 0 and type 2 recomputes
        	  	// the marker. Every failure then shows the prompt dialog.
        	  	if(jsonObject.getInt("operateType") == 0){
        	  		int mailId = jsonObject.getInt("mailId");
        	  		MailInfo info = MailData.getInstance().getInfoById(mailId);
        	  		if(info != null)
        	  			info.mailStatus = 0;
        	  	}
        	  	
        	  	if( jsonObject.getInt("operateType") == 2){
        	  		readTag.setVisibility((MailData.getInstance().noRead != 0||MailData.getInstance().noGet != 0)?View.VISIBLE:View.GONE);
        	  	}
          	
          		TvMailDialog.this.ShowDialog(0, context.getString(R.string.com_title_prompt), context.getString(R.string.com_pop_mail_text_get), "");
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
      }
		}
	};
	
	/** 对应邮件point变更(更新界面金钱数目) */
  void updateMoney(){
   	// Sends the UPDATEPLAYERMONEY action through the application context, so any registered
   	// receiver can redraw the balances.
   	Intent mIntent = new Intent("UPDATEPLAYERMONEY");
    TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
  }
}
