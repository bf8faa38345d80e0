/*
 * Paged gift picker built on BasePageView. When QConfig enables gifts, the attribute constructor
 * loads the gift list from GiftData, sets total and builds the pages; InitGifts then fills each
 * page's grid with its slice of infoList. reset returns to page 0 and broadcasts "RESETGIFTBTN"
 * with the first gift's id. ShowBox moves the selection highlight.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.GiftAdapter;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftListView extends BasePageView {
	public ImageView flagBox;
	GiftAdapter giftAdapter;

	public List<GiftInfo> infoList = new ArrayList<GiftInfo>();

	public GiftListView(Context context) {
		super(context);
		this.context = context;
	}

	public GiftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With gifts disabled or no list, no pages are built and infoList stays empty.
		if (QConfig.getInstance().mGift) {
			infoList = GiftData.getInstance().getList();
			if (infoList != null) {
				total = infoList.size();
				initView();
				InitViewPager();
			}
		}

	}
	
	@Override
	public void InitViewPager() {
		super.InitViewPager();
		reset();
	}

	public void reset() {
		viewPager.setCurrentItem(0);
		//初始化第0个选中的礼品id
		if (infoList.size() > 0) {
			Intent mIntent = new Intent("RESETGIFTBTN");
			final int id = getId(0);
			mIntent.putExtra("giftId", id);
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
		}
	}

	@Override
	public void InitGifts(GridView gvGifts, int ind) {
		List<GiftInfo> list = new ArrayList<GiftInfo>();
		// Page ind shows items from ind·SHOW_COUNT on, and the last page may be shorter: with 10
		// gifts and 8 per page, page 1 holds items 8 and 9.
		int start = ind * SHOW_COUNT;
		int end = start + SHOW_COUNT;
		if (end > infoList.size()) {
			end = infoList.size();
		}
		for (int i = start; i < end; i++) {
			list.add(infoList.get(i));
		}

		giftAdapter = new GiftAdapter(context, list, this, ind, faceLayoutId);
		gvGifts.setAdapter(giftAdapter);
	    // The transparent selector hides the grid's default highlight; selection is shown through
	    // ivGiftBg in ShowBox instead.
	    gvGifts.setSelector(new ColorDrawable(0));
	}

	

	/**
	 * Hides the previous highlight, then shows ivGiftBg on the index-th visible child of the first
	 * page's grid only.
	 */
	public void ShowBox(int index) {
		if (flagBox != null) {
			flagBox.setVisibility(View.INVISIBLE);
		}
		if(lists.size() > 0) {
			GridView gvGifts = (GridView) lists.get(0).findViewById(R.id.myGridView);
			View giftView = gvGifts.getChildAt(index);
			ImageView gvBg = (ImageView) giftView.findViewById(R.id.ivGiftBg);
			if (gvBg != null) {
				gvBg.setVisibility(View.VISIBLE);	
				flagBox = gvBg;
			}
		}
	}

	/**
	 * An index past the list yields 0.
	 */
	public int getId(int ind) {
		if (ind < infoList.size()) {
			GiftInfo info = (GiftInfo) infoList.get(ind);
			return info.giftId;
		}
		return 0;
	}
	  /**
	   * Empties every page's ViewGroup so its image views can be collected, then requests a GC.
	   */
	  public void releaseImage()
      {
           if(lists.size() > 0) {
        	   int nums = lists.size();
        	   for (int index = 0; index < nums; index++) {
        		   ViewGroup view = (ViewGroup) lists.get(index);
        		   view.removeAllViews();
        	   }
           }
           System.gc();
      }
}
