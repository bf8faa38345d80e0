/*
 * Shows the current player's profile in a dialog driven by TV remote keys, with a tab strip on the
 * left and one visible content panel at a time. The constructor fills the profile, stats and
 * best-hand views from the PlayerInfo singleton and builds the radio-button tabs. It also prepares
 * the five history rows. Key presses reach updateFocus, which uses focusInMsg to decide whether a
 * key switches tabs or acts inside the open panel. History rows are filled from the CardRecordData
 * singleton. updateHistoryData asks for a page of five records, and updateUI then redraws the rows
 * from whatever that singleton holds.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.data.CardRecordData;
import com.wellavio.texaspoker.data.DealerData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.info.MailTabInfo;
import com.wellavio.texaspoker.info.PlayerInfo;
import com.wellavio.texaspoker.moudle.BadgeListView;
import com.wellavio.texaspoker.moudle.CardImage;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.moudle.tv.TvCluesItem;
import com.wellavio.texaspoker.moudle.tv.TvDialogRadioBtn;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

/**
 * Tab index curInd selects the panel in tabLayoutId. focusInMsg is 0 while the tab strip owns the
 * keys and 1 while a panel's own items hold focus.
 */
public class TvInfoDialog extends TvDataDialog {

	/**
	 * Only this constructor looks up the views and builds the tabs. The order matters:
	 * updateUserData needs btChangeName and btPhoto, so it runs after the lookups.
	 */
	public TvInfoDialog(Activity context, int theme, FocusMetroManager.DialogType dialogType) {
		super(context, theme, dialogType);
        setLayoutData(R.layout.tv_dialog_info,"");
        setTitleImg(R.id.ivWindowTitle, R.drawable.player);
        setTitle(R.id.stvTitle, R.string.com_fun_roleinfo_title);
        
        btChangeName = (RelativeLayout)parentView.findViewById(R.id.info_item1);
        btPhoto = (RelativeLayout)parentView.findViewById(R.id.info_item2);
        rgTabList = (RadioGroup)parentView.findViewById(R.id.rgTabList);
        llList = (LinearLayout)parentView.findViewById(R.id.p_historyList);
        
        okShow = (TvCluesItem)parentView.findViewById(R.id.tv_img_tag);
        lrShow = (TvCluesItem)parentView.findViewById(R.id.tv_lr_tag);
        curpageTxt = (TextView)parentView.findViewById(R.id.curPage);
        contentList = (LinearLayout)parentView.findViewById(R.id.contentList);
        
        BadgeListView badgeListView = (BadgeListView)parentView.findViewById(R.id.blvList);
        badgeListView.setFocusable(false);
        
        updateUserData();
        // Clears any buttons from the layout so the group holds exactly the three generated tabs,
        // whose indexes match curInd.
        rgTabList.removeAllViews();
        String[] tabPlayerId = {
                "个人信息",
                "成就",
                "游戏数据",
        };
        // The loop below hides only panels 0 to 2, so the history panel at index 3 is hidden here
        // on its own.
        parentView.findViewById(tabLayoutId[3]).setVisibility(View.GONE);
        int len = tabPlayerId.length;
        for(int i = 0; i < len; i++)
        {
            MailTabInfo info = new MailTabInfo(i, tabPlayerId[i], null, null);
            TvDialogRadioBtn radioBtn = new TvDialogRadioBtn(context, info);
            rgTabList.addView(radioBtn);
            // Only the first tab starts checked, which matches curInd's initial value of 0.
            radioBtn.setChecked(i == 0 ? true : false);
            radioBtn.setFocusable(false);
            parentView.findViewById(tabLayoutId[i]).setVisibility(View.GONE);
        }
        parentView.findViewById(tabLayoutId[curInd]).setVisibility(View.VISIBLE);
        
        // contentList acts as the focus anchor for the tab-strip mode. updateGroupFocus(true)
        // returns focus here.
        contentList.requestFocus();
        // The rows overlap by negative top margins. With paddingTop p and item height h, row 0 is
        // h+p tall with no margin, row 1 is pulled up by 2p, and every later row is pulled up by
        // p.
        int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.y30);
        int itemW = context.getResources().getDimensionPixelSize(R.dimen.y1046);
        int itemH = context.getResources().getDimensionPixelSize(R.dimen.y113);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(itemW, itemH);
        params.setMargins(0, -paddingTop, 0, 0);
        LinearLayout.LayoutParams params1 =new LinearLayout.LayoutParams(itemW, itemH + paddingTop);
        params1.setMargins(0, 0, 0, 0); 
        LinearLayout.LayoutParams params2 =new LinearLayout.LayoutParams(itemW, itemH);
        params2.setMargins(0, -paddingTop*2, 0, 0);
        for(int i = 0; i < llList.getChildCount(); i++)
        {
            if(i == 0)
                llList.getChildAt(i).setLayoutParams(params1);
            else if(i == 1)
                llList.getChildAt(i).setLayoutParams(params2);
            else
                llList.getChildAt(i).setLayoutParams(params);
            // setHolder makes the row focusable, so the setFocusable(false) two lines down must
            // come after it. Otherwise rows would take focus before the panel is entered. The row
            // index i becomes the holder data, which later selects the record to open.
            setHolder(llList.getChildAt(i), i);
            llList.getChildAt(i).setVisibility(View.GONE);
            llList.getChildAt(i).setFocusable(false);
        }
        
        // The rename button becomes focusable only when Enter is pressed on tab 0.
        btChangeName.setFocusable(false);
        
    }
	
	/**
	 * Assigns none of the view fields, so methods that use rgTabList, llList or the buttons need
	 * the other constructor.
	 */
	public TvInfoDialog(Context context) {
        super(context);
    }

    /**
     * Checks the radio button whose position equals curInd. It must run after curInd has been
     * updated.
     */
    public void updateTabUI()
    {
        RadioButton radioButton = (RadioButton)rgTabList.getChildAt(curInd);
        radioButton.setChecked(true);
    }
    
    /**
     * The superclass handles the key first. The branches below then act on curInd and focusInMsg,
     * which the superclass does not change in the shown code.
     */
    @Override
    public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog)
    {
        super.updateFocus(keyCode, event,dialog);
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            // Up and Down move between tabs only while the tab strip has focus. Here Up stops at
            // index 0 and Down stops at index 2.
            if(curInd != 0 && focusInMsg == 0)
            {
                int tagId = curInd - 1;
                updateTabUIContent(tagId);
                updateTabUI();
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            if(curInd != 2 && focusInMsg == 0)
            {
                int tagId = curInd + 1;
                updateTabUIContent(tagId);
                updateTabUI();
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        {
            // Inside a panel, the focused view must carry a holder set by setHolder. The rename
            // item opens the rename window, and a history row opens the details window for its
            // record index.
            if(focusInMsg == 1 && focusView != null && focusView.getTag() instanceof IViewHolder)
            {
                IViewHolder iVH = (IViewHolder) focusView.getTag();
                if(focusView.getId() == R.id.info_item1)
                {
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.CHANGENAME);
                }else if(curInd == 3)
                {
                    int index = Integer.parseInt(String.valueOf(iVH.getData()));
                    ArrayList<CardRecordInfo> recordList = CardRecordData.getInstance().getRecordList();
                    // Opens details only when the index lies within the loaded list and the
                    // record's GameResult is not 3, which is the same value that updateItemData
                    // draws as a tag-only row.
                    if(recordList.size() > index && recordList.get(index).GameResult != 3)
                        WindowsManager.getInstance().openWindow(WindowsManager.WinType.RECORDDETAILS, index);
                }
                
            }else if(focusInMsg == 0)
            {
                // Enter from the tab strip enters the panel. For history, this happens only when
                // at least one row is visible: the panel and its rows are made focusable and the
                // first row gets focus. For tab 0, it happens only when the rename button is
                // shown.
                if(curInd == 3 && llList.getChildAt(0).getVisibility() == View.VISIBLE)
                {
                    updateGroupFocus(false);
                    parentView.findViewById(tabLayoutId[curInd]).setFocusable(true);
                    for(int i = 0; i < llList.getChildCount(); i++)
                        llList.getChildAt(i).setFocusable(true);
                    llList.getChildAt(0).requestFocus();
                }else if(curInd == 0 && btChangeName.getVisibility() == View.VISIBLE)
                {
                    updateGroupFocus(false);
                    btChangeName.setFocusable(true);
                    btChangeName.requestFocus();
                }
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            if(curInd == 3 && curPage != 0)
            {
                // Goes to the previous page with a floor of 1. For example, curPage 3 gives 2,
                // while curPage 1 gives 1, which updateHistoryData ignores because it equals
                // curPage.
                int page = curPage-1 == 0 ? 1:curPage-1;
                updateHistoryData(page);
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            if(curInd == 3 && curPage < totalPage)
            {
                // Goes to the next page with a ceiling of totalPage. For example, curPage 2 with
                // totalPage 4 gives 3.
                int page = curPage+1 > totalPage ? totalPage:curPage+1;
                updateHistoryData(page);
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first leaves a panel by making its items unfocusable again and returning focus
            // to the tab strip. Only a Back pressed from the tab strip closes the dialog.
            if(focusInMsg == 1)
            {
                updateGroupFocus(true);
                btChangeName.setFocusable(false);
                parentView.findViewById(tabLayoutId[curInd]).setFocusable(false);
                for(int i = 0; i < llList.getChildCount(); i++)
                {
                    llList.getChildAt(i).setFocusable(false);
                }
            }else
            {
                this.dismiss();
                this.cancel();
            }
        }
    }
    
    /**
     * Refreshes the history panel from CardRecordData. curPage and totalPage are overwritten with
     * the store's values, replacing the value that updateHistoryData set ahead of time. Each row i
     * is shown and filled only if record i exists, so three records show rows 0 to 2 and hide rows
     * 3 and 4.
     */
    public void updateUI()
    {
        curPage = CardRecordData.getInstance().curPage();
        totalPage = CardRecordData.getInstance().totalPage();
        
        ArrayList<CardRecordInfo> recordList = CardRecordData.getInstance().getRecordList();
        int len = recordList.size();
        FrameLayout ivItem = (FrameLayout)parentView.findViewById(itemList[0]);
        for(int i = 0; i < llList.getChildCount(); i++)
        {
            if(len > i)
            {
                llList.getChildAt(i).setVisibility(View.VISIBLE);
                updateItemData(recordList.get(i),i);
            }
            else
                llList.getChildAt(i).setVisibility(View.GONE);
        }
        
        curpageTxt.setText(CardRecordData.getInstance().getCurPage());
        TextView tvMsg = (TextView)parentView.findViewById(R.id.tvMsg);
        if(len > 0)
        {
            // When records exist and a panel item had focus, focus returns to the first row after
            // the redraw. The OK and left/right hints are shown only in this case.
            if(focusInMsg == 1)
                ivItem.requestFocus();
            else
                parentView.findViewById(tabLayoutId[curInd]).setFocusable(false);
                
            okShow.setVisibility(View.VISIBLE);
            lrShow.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
        }else
        {
            // An empty list shows the no-records message in place of the rows and leaves the hints
            // in whatever state they were in before.
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.com_fun_record_text25);
            parentView.findViewById(tabLayoutId[curInd]).setFocusable(false);
        }
    }
    
    /**
     * Fills one row from a record, looking the row up by its index in itemList. A GameResult of 3
     * shows only the tag and hides the detail block. Any other value fills the cards, title, time,
     * room, bonus/jackpot marks and result.
     */
    private void updateItemData(CardRecordInfo info, int ind)
    {
        FrameLayout ivItem = (FrameLayout)parentView.findViewById(itemList[ind]);
        if(ivItem != null)
        {
            ivItem.setVisibility(View.VISIBLE);
            TextView itemTag = (TextView)ivItem.findViewById(R.id.itemTag);
            FrameLayout itemShow = (FrameLayout)ivItem.findViewById(R.id.itemShow);
            if(info.GameResult == 3)
            {
                itemTag.setVisibility(View.VISIBLE);
                itemShow.setVisibility(View.INVISIBLE);
            }
            else
            {
                itemTag.setVisibility(View.INVISIBLE);
                itemShow.setVisibility(View.VISIBLE);
                
                CardImage cardImage = (CardImage)ivItem.findViewById(R.id.ivCard1);
                // A null cardNum array counts as the key "0". For the key "0" the card image is
                // left unset and keeps whatever it showed before.
                String key = info.cardNum != null ? info.cardNum[0] : "0";
                if(!key.equals("0")){
                    cardImage.SetCard(key);
                }
                
                cardImage = (CardImage)ivItem.findViewById(R.id.ivCard2);
                key = info.cardNum != null ? info.cardNum[1] : "0";
                if(!key.equals("0")){
                    cardImage.SetCard(key);
                }
                
                TextView title = (TextView)ivItem.findViewById(R.id.item_title);
                title.setText(context.getString(R.string.com_fun_record_text1, info.Roundcount));
                
                TextView time = (TextView)ivItem.findViewById(R.id.time_txt);
                time.setText(DateUtil.getGapTime(info.timeInterval));
                
                TextView room = (TextView)ivItem.findViewById(R.id.room_txt);
                String roomStr = null;
                // A roomId above 4 gets the VIP room label with the host room name and VIP colour.
                // Any other roomId gets the common room label with the dealer name looked up by
                // girlId.
                if(info.roomId > 4)
                {
                    roomStr = context.getString(R.string.com_fun_record_text8) + "\n" + context.getString(R.string.com_fun_record_text9) + "："+StringUtils.getSubString(info.hostroom);
                    room.setTextColor(context.getResources().getColor(R.color.history_vip));
                }else
                {
                    roomStr = context.getString(R.string.com_fun_record_text6) + "\n" + context.getString(R.string.com_fun_record_text7) + ("："+StringUtils.getSubString(DealerData.getInstance().getDealerName(info.girlId)));
                    room.setTextColor(context.getResources().getColor(R.color.history_common));
                }
                room.setText(roomStr);
                
                LinearLayout bjTag = (LinearLayout)ivItem.findViewById(R.id.bj_tag);
                // The bonus and jackpot markers show independently, and the joining marker shows
                // only when both values are positive. When neither is positive, the whole block is
                // INVISIBLE, so it still takes up space.
                if(info.bonus > 0 || info.jackpot > 0){
                    bjTag.setVisibility(View.VISIBLE);
                    ImageView b_tag = (ImageView)ivItem.findViewById(R.id.b_tag);
                    ImageView j_tag = (ImageView)ivItem.findViewById(R.id.j_tag);
                    ImageView and_tag = (ImageView)ivItem.findViewById(R.id.and_tag);
                    b_tag.setVisibility(info.bonus > 0 ? View.VISIBLE :View.GONE);
                    j_tag.setVisibility(info.jackpot > 0 ? View.VISIBLE : View.GONE);
                    and_tag.setVisibility(info.bonus > 0 && info.jackpot > 0 ? View.VISIBLE:View.GONE);
                }
                else
                    bjTag.setVisibility(View.INVISIBLE);
                
                TextView resultNum =  (TextView)ivItem.findViewById(R.id.result_number);
                LinearLayout resultImg =  (LinearLayout)ivItem.findViewById(R.id.result_img);
                LinearLayout resultImg1 =  (LinearLayout)ivItem.findViewById(R.id.result_img1);
                LinearLayout resultImg2 =  (LinearLayout)ivItem.findViewById(R.id.result_img2);
                NumView numB = (NumView)ivItem.findViewById(R.id.result_num_b);
                NumView numJ = (NumView)ivItem.findViewById(R.id.result_num_j);
                
                int w =context.getResources().getDimensionPixelSize(R.dimen.y30);
                int h =context.getResources().getDimensionPixelSize(R.dimen.y36);
                numB.updateNumSize(w,h);
                numJ.updateNumSize(w,h);
                
                // Results 0 and 1 show a two-colour HTML line with a label and the addUp amount,
                // plus reward number images for positive reward types. Results -1 and 2 show a
                // single failure label in the fail colour and hide the reward images.
                if (info.GameResult == 0 || info.GameResult == 1) {
                    resultNum.setText(Html.fromHtml("<font color='#FEA046'>"+context.getString(info.GameResult == 0 ? R.string.com_fun_record_text12 : R.string.com_fun_record_text10) + ":</font>"+"<font color='#FFEAB7'>"+info.addUp+"</font>"));
                    resultImg.setVisibility(View.VISIBLE);
                    resultImg1.setVisibility(info.bonusRewardType > 0 ? View.VISIBLE : View.GONE);
                    resultImg2.setVisibility(info.jackpotRewardType > 0 ? View.VISIBLE: View.GONE);
                    int left = -context.getResources().getDimensionPixelSize(R.dimen.y8);
                    numB.setValue(info.bonusRewardType, "h_num_",true,left);
                    numJ.setValue(info.jackpotRewardType, "h_num_",true,left);
                }else if(info.GameResult == -1 || info.GameResult == 2)
                {
                    roomStr = context.getString(info.GameResult == -1 ? R.string.com_fun_record_text16 : R.string.com_fun_record_text11);
                    resultNum.setText(roomStr);
                    resultNum.setTextColor(context.getResources().getColor(R.color.history_result_fail));
                    resultImg.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Hides the current panel, moves curInd and shows the new panel. Entering index 3 requests
     * page 1 with five records per page, matching the five rows. The hints are hidden until
     * updateUI finds records.
     */
    private void updateTabUIContent(int ind)
    {
        parentView.findViewById(tabLayoutId[curInd]).setVisibility(View.GONE);
        curInd = ind;
        parentView.findViewById(tabLayoutId[curInd]).setVisibility(View.VISIBLE);
        parentView.findViewById(tabLayoutId[curInd]).setFocusable(false);
        if(curInd == 3)
            CardRecordData.getInstance().getData(PlayerInfo.getInstance().accountId, 1, 5);
        
        okShow.setVisibility(View.GONE);
        lrShow.setVisibility(View.GONE);
    }
    
    /**
     * Ignores a request for the current page or for one past totalPage. Otherwise it asks the
     * store for that page and records it as curPage before the data comes back.
     */
    private void updateHistoryData(int page)
    {
        if(page != curPage && page <= totalPage)
        {
            CardRecordData.getInstance().getData(PlayerInfo.getInstance().accountId, page, 5);
            curPage = page;
        }
    }
    
    /**
     * true returns keys to the tab strip (focusInMsg 0) and focuses the anchor. false marks a
     * panel as active (focusInMsg 1) and leaves it to the caller to focus an item.
     */
    private void updateGroupFocus(boolean focus)
    {
        focusInMsg = focus ? 0:1;
        
        if(focus)
            contentList.requestFocus();
    }
    
    public void updateUserData()
    {
        PlayerInfo playerInfo = PlayerInfo.getInstance();

        String accountIdEncrypt = context.getString(R.string.com_fun_roleinfo_text7) + playerInfo.accountIdEncrypt;
        setText(R.id.tvUserId, accountIdEncrypt);
        setText(R.id.tvUserName, playerInfo.name);
        setText(R.id.tvLevel, String.valueOf(playerInfo.level));
        setHead(playerInfo.headUrl);

        // The VIP background is looked up by the name "vip" plus the level. getIdentifier returns
        // 0 when no such drawable exists, and in that case the background is left as it was.
        if (QConfig.getInstance().mVIP && playerInfo.vipLevel > 0) {
            ImageView ivVipBg = (ImageView) parentView.findViewById(R.id.ivVipBg);
            int resId = context.getResources().getIdentifier("vip"+ playerInfo.vipLevel, "drawable", context.getPackageName());
            if (resId > 0) {
                ivVipBg.setBackgroundResource(resId);
            }
        }
        
        QPlayer player = QPlayer.getInstance();
        if(QConfig.getInstance().mTvKeyboard)
        {
            // When this profile belongs to the logged-in QPlayer, the rename button shows only if
            // renaming is enabled and the current name contains the fixed guest marker. For any
            // other profile it is INVISIBLE.
            if(player.accountId == playerInfo.accountId)
            {
                if(QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook"))
                    btPhoto.setVisibility(View.GONE);
                if(QConfig.getInstance().mRename && QPlayer.getInstance().name.contains("游客"))
                    btChangeName.setVisibility(View.VISIBLE);
                else
                    btChangeName.setVisibility(View.GONE);
            }
            else
                btChangeName.setVisibility(View.INVISIBLE);
            // Sits outside the account check, so every keyboard-mode case ends with the photo
            // button INVISIBLE, replacing the GONE set a few lines above.
            btPhoto.setVisibility(View.INVISIBLE);
        }else
        {
            btPhoto.setVisibility(View.GONE);
            btChangeName.setVisibility(View.GONE);
        }
        
        setHolder(btPhoto, 1);
        setHolder(btChangeName, 2);
        
        // setRecordInfo inserts each row at index 0, so the rows appear in reverse call order:
        // profit on top and win rate at the bottom.
        setRecordInfo(R.drawable.percent, R.string.com_fun_roleinfo_text4, playerInfo.winrate);
        setRecordInfo(R.drawable.write, R.string.com_fun_roleinfo_text3, NumberUtils.getGapNumAll(playerInfo.total));
        setRecordInfo(R.drawable.day, R.string.com_fun_roleinfo_text2, NumberUtils.getGapNumAll(playerInfo.board));
        setRecordInfo(R.drawable.week, R.string.com_fun_roleinfo_text1, NumberUtils.getGapNumAll(playerInfo.profit));
        
        LinearLayout llCardList = (LinearLayout) parentView.findViewById(R.id.llCardList);
        int count = playerInfo.mMaxCard.size();
        int gap = context.getResources().getDimensionPixelSize(R.dimen.y10);
        // With fewer than five best-hand cards stored, five blank card images are added and none
        // of the stored keys are drawn. Otherwise one image is added per card, and "0" keys stay
        // blank.
        if(count < 5)
        {
            for (int i = 0; i < 5; i++) {
                CardImage cardImage = new CardImage(context);
                cardImage.setParams(context.getResources().getDimensionPixelSize(R.dimen.y70), context.getResources().getDimensionPixelSize(R.dimen.y93), gap);
                llCardList.addView(cardImage);
            }
        }else
        {
            for (int i = 0; i < count; i++) {
                CardImage cardImage = new CardImage(context);
                cardImage.setParams(context.getResources().getDimensionPixelSize(R.dimen.y70), context.getResources().getDimensionPixelSize(R.dimen.y93), gap);
                String key = playerInfo.mMaxCard.get(i);
                if(!key.equals("0"))
                    cardImage.SetCard(key);
                llCardList.addView(cardImage);
            }
        }
    }
    
    void setText(int resId, String text)
    {
        TextView textView = (TextView)parentView.findViewById(resId);
        textView.setText(text);
    }
    
    /**
     * Loads the avatar from path through a new Fresco controller, replacing any earlier controller
     * on the view.
     */
    public void setHead(String path) {
        SimpleDraweeView ivHeadImg = (SimpleDraweeView)parentView.findViewById(R.id.ivHeadImg);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(path)
                .build();
        ivHeadImg.setController(controller);
    }
    
    /**
     * Inflates one stat row with an icon, a label and a value, and places it at the top of the
     * p_card panel.
     */
    private void setRecordInfo(int resId, int contentResId, String text)
    {
        View view = inflater.inflate(R.layout.window_info_item, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.ivIcon);
        TextView textView = (TextView)view.findViewById(R.id.tvRecordName);
        TextView tvNum = (TextView)view.findViewById(R.id.tvNum);
        imageView.setBackgroundResource(resId);
        textView.setText(contentResId);
        tvNum.setText(text);
        ((LinearLayout)parentView.findViewById(R.id.p_card)).addView(view,0);
    }
    
    /**
     * Gives a view a TvViewHolder whose data is id and whose selection marker is the view's
     * tv_tip_s image. updateFocus reads this tag on Enter. The view is left focusable, so callers
     * that want it inactive must turn that off afterwards.
     */
    private void setHolder(View view, int id)
    {
        view.setFocusable(true);
        TvViewHolder holder = new TvViewHolder();
        holder.setSelect((ImageView)view.findViewById(R.id.tv_tip_s));
        holder.setData(id);
        view.setTag(holder);
        view.setOnFocusChangeListener(new OnFocusHandler());
    }
    
    /**
     * Updates both the shown name and the PlayerInfo singleton, then hides the rename button so
     * the profile cannot be renamed a second time from this dialog.
     */
    public void updateName(String newName)
    {
        TextView textView = (TextView)parentView.findViewById(R.id.tvUserName);
        textView.setText(newName);
        PlayerInfo.getInstance().name = newName;
        btChangeName.setVisibility(View.GONE);
    }
    
	/**
	 * Panel ids in tab order. A position here is the value held in curInd: 0 profile, 1
	 * achievements, 2 stats, 3 history.
	 */
	int tabLayoutId[] = {R.id.p_info, R.id.p_chengj, R.id.p_card, R.id.p_history };
	/**
	 * The five history row views. The count matches the page size of 5 requested from
	 * CardRecordData.
	 */
	private int[] itemList = new int[] { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5 };
	
	int curInd = 0;
	
    int curPage, totalPage;
    
    RelativeLayout btChangeName;
    RelativeLayout btPhoto;
    RadioGroup rgTabList;
    LinearLayout llList;
    
    /**
     * 0 while the tab strip takes Up/Down/Enter, and 1 while a panel item has focus and Enter acts
     * on that item.
     */
    int focusInMsg = 0;

    TvCluesItem okShow;
    TvCluesItem lrShow;
    TextView curpageTxt;
    LinearLayout contentList;
}
