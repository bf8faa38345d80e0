/*
 * Shows announcements in a TV dialog as a vertical list of radio tabs, one for each entry in
 * AnnouncementData's use list, next to an image for the selected entry. D-pad up and down move
 * curInd, scroll the list one page of four rows at page edges, and reload the image. ENTER or
 * CENTER first moves focus into the content area, and a second press runs the entry's jump. BACK
 * hides the web view, or returns focus to the list, or dismisses the dialog. Images load
 * asynchronously through FrescoUtils, which hands the bitmap to handler.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.AnnouncementData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.AnnouncementInfo;
import com.wellavio.texaspoker.moudle.CustomScrollView;
import com.wellavio.texaspoker.moudle.radiobtn.AnnouncementRadioBtn;
import com.wellavio.texaspoker.moudle.tv.TvCluesItem;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.util.List;

public class TvAnnoDialog extends TvDataDialog
{
	LinearLayout listCon;
	ImageView upImg,downImg,contentIcon,contentFocus;
	TvCluesItem btnTag,imgTag;
	CustomScrollView imgScroll,scrollBar;
	WebView toWeb;
	RadioGroup group;
	/**
	 * len is the number of tabs, curInd the index of the selected tab, focusInMsg 0 while the tab
	 * list has focus and 1 while the content area has it, and itemH the pixel height of one tab
	 * row used for paging.
	 */
	int len;
	int curInd,focusInMsg=0;
	int itemH;

	public TvAnnoDialog(Context context)
	{
		super(context);
	}

	public TvAnnoDialog(Activity context, int theme, final FocusMetroManager.DialogType type )
	{
		super(context, theme, type);

		// setLayoutData must run first, because every findViewById below reads from the parentView
		// it inflates.
		setLayoutData(R.layout.tv_dialog_anno, "");
		setTitleImg(R.id.ivWindowTitle,R.drawable.horn);
		setTitle(R.id.stvTitle, R.string.com_fun_noticeice_title);

		listCon=(LinearLayout)parentView.findViewById(R.id.contentList);
		upImg=(ImageView)parentView.findViewById(R.id.upBtn);
		downImg=(ImageView)parentView.findViewById(R.id.downBtn);
		contentIcon=(ImageView)parentView.findViewById(R.id.ivItemBg);
		contentFocus=(ImageView)parentView.findViewById(R.id.tv_content_focus);
		btnTag=(TvCluesItem)parentView.findViewById(R.id.tv_btn_tag);
		imgTag=(TvCluesItem)parentView.findViewById(R.id.tv_img_tag);
		imgScroll=(CustomScrollView)parentView.findViewById(R.id.tv_img_scroll);
		ImageView ivGap=(ImageView)parentView.findViewById(R.id.anno_gap_tag);
		ivGap.setVisibility(View.GONE);
		toWeb=(WebView)parentView.findViewById(R.id.tv_toweb);
		WebSettings setting = toWeb.getSettings();
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true); 
		setting.setLoadWithOverviewMode(true);

		group = (RadioGroup) parentView.findViewById(R.id.rgTabList);
		List<AnnouncementInfo> list=AnnouncementData.getInstance().getUseList();
		len=list.size();
		// Tabs are not focusable, so D-pad keys reach updateFocus instead of moving focus between
		// buttons, and only the first tab starts checked.
		for (int i = 0; i < len; i++)
		{
			AnnouncementRadioBtn tab = new AnnouncementRadioBtn(context,list.get(i).id );
			group.addView(tab);
			tab.setFocusable(false);
			boolean isNor=i==0?true:false;
			tab.setChecked(isNor);
		}
		updateTabUI();
		scrollBar=(CustomScrollView)parentView.findViewById(R.id.scrollBar);
		scrollBar.setFocusable(false);
		imgScroll.setFocusable(false);

		itemH=context.getResources().getDimensionPixelSize(R.dimen.y158);
		upImg.setVisibility(View.VISIBLE);
	}
	/**
	 * Does nothing when there are no announcements. Otherwise it checks the tab at curInd, which
	 * unchecks the others in the RadioGroup, parses that tab's tag as an integer announcement id,
	 * and loads its content.
	 */
	public void updateTabUI()
	{
		if(len!=0){
			RadioButton radioBtn=(RadioButton)group.getChildAt(curInd);
			radioBtn.setChecked(true);
			int curId=Integer.parseInt(String.valueOf(radioBtn.getTag()));
			updateContent(curId);
		}
	}
	@Override
	public void updateFocus(int keyCode, KeyEvent event,final DialogInterface dialog)
	{
		super.updateFocus(keyCode, event, dialog);
		if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
			// Paging example with itemH 100: pressing up at curInd 4, the first row of the second
			// page, scrolls from 400 to 0 and then selects index 3. Pressing down at curInd 3,
			// where (3 + 1) % 4 == 0, scrolls by 400 and then selects index 4.
			if(curInd!=0&focusInMsg==0){
				// scroll the tab list back one page of four items
				if(curInd%4==0){
					int gapY=itemH*4;
					int curY=scrollBar.getScrollY();
					gapY=curY-gapY;
					scrollBar.scrollTo(0, gapY);
				}
				curInd--;
				if(curInd==0){
					upImg.setVisibility(View.VISIBLE);
				}
				downImg.setVisibility(View.INVISIBLE);
				updateTabUI();
			}
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
			if(curInd!=len-1&focusInMsg==0){
				if((curInd+1)%4==0){
					int gapY=itemH*4;
					int curY=scrollBar.getScrollY();
					gapY+=curY;
					scrollBar.scrollTo(0, gapY);
				}
				curInd++;
				if(curInd==len-1){
					downImg.setVisibility(View.VISIBLE);
				}
				upImg.setVisibility(View.INVISIBLE);
				updateTabUI();
			}

		}
		// ENTER is handled even with no tabs, but CENTER only when len > 0. While the list has
		// focus, either key moves focus into the content. While the content has focus, and only if
		// tabs exist, it runs the selected announcement's jump.
		if(keyCode==KeyEvent.KEYCODE_ENTER||(keyCode==KeyEvent.KEYCODE_DPAD_CENTER&&len>0)){
			if(focusInMsg==0){
				updateGroupFocus(false);
			}else if(len>0){
				RadioButton radioBtn=(RadioButton)group.getChildAt(curInd);
				int curId=Integer.parseInt(String.valueOf(radioBtn.getTag()));
				gotoEvent(curId);
			}

		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			// BACK undoes the innermost state first: the web view, then content focus, and only
			// then the dialog itself.
			if(toWeb.getVisibility()==View.VISIBLE){
				toWeb.setVisibility(View.GONE);
			}else{
				if(focusInMsg==1){
					updateGroupFocus(true);
				}else{
					this.dismiss();
				}
			}
		}
	}
	/**
	 * Receives the loaded bitmap under the "bitmap" key. A null bitmap falls back to the common_bg
	 * placeholder, so a failed load still leaves an image.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = msg.getData().getParcelable("bitmap"); 
			if(bitmap != null){
				contentIcon.setBackgroundResource(0);
				contentIcon.setImageBitmap(bitmap);
				contentIcon.setAdjustViewBounds(true);
			} else {
				contentIcon.setImageResource(R.drawable.common_bg);
				contentIcon.setAdjustViewBounds(true);
			}
		}
	};
	/**
	 * Clears the old image and shows the placeholder before starting the asynchronous load, so the
	 * previous announcement's picture is not shown while the new one loads.
	 */
	void updateContent(int id)
	{
		AnnouncementInfo info=AnnouncementData.getInstance().getInfoById(id);
		String path = ResourceUrlData.getInstance().getPath( info.getImgId()) ;
		contentIcon.setBackgroundResource(0);
		contentIcon.setImageBitmap(null);
		contentIcon.setImageResource(R.drawable.common_bg);
		contentIcon.setAdjustViewBounds(true);
		FrescoUtils.instance().loadBitmap(path, handler);
	}
	/**
	 * jumpType 1 joins the game whose id is jump parsed as an integer. Type 3 opens mall tab 2 and
	 * type 4 opens tab 1, both only when the shop flag is non-zero. Type 0, a missing entry, or
	 * any other type does nothing.
	 */
	void gotoEvent(int id){
		AnnouncementInfo info=AnnouncementData.getInstance().getInfoById(id);
		if(info!=null&&info.jumpType!=0){
			if(info.jumpType==1)
			{
				LobbyActivity.instance().jumpJoinGame(Integer.parseInt(info.jump));
			}
			else if(info.jumpType==3)
			{
				if(QConfig.getInstance().mShop!=0)
				{
					LobbyActivity.instance().gotoTvMall(2);
				}
			}
			else if(info.jumpType==4)
			{
				if(QConfig.getInstance().mShop!=0)
				{
					LobbyActivity.instance().gotoTvMall(1);
				}
			}
		}
	}
	/**
	 * Passing true returns focus to the tab list (focusInMsg 0). Passing false moves it into the
	 * content area: the image scroll becomes focusable and takes focus, the focus frame shows, and
	 * the two clue tags swap.
	 */
	private void updateGroupFocus(boolean focus){
		focusInMsg=focus?0:1;
		imgScroll.setFocusable(focus?false:true);
		if(focusInMsg==1){
			imgScroll.requestFocus();
			contentFocus.setVisibility(View.VISIBLE);
			btnTag.setVisibility(View.GONE);
			imgTag.setVisibility(View.VISIBLE);
		}else{
			contentFocus.setVisibility(View.GONE);
			btnTag.setVisibility(View.VISIBLE);
			imgTag.setVisibility(View.GONE);
		}
	}
}
