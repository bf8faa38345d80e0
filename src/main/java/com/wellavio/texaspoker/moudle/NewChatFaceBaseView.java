/*
 * Builds the chat face picker as pages of grids. Faces from QChat are split into pages of
 * SHOW_COUNT entries, and each page's GridView gets a ChatGridAdapter bound to that page's list.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.ChatGridAdapter;
import com.wellavio.texaspoker.game.QChat;
import com.wellavio.texaspoker.info.FaceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class NewChatFaceBaseView extends BasePageView {

	ArrayList<ArrayList<HashMap<String, Object>>> listGrid = null;
	ChatGridAdapter gridAdapter;
    public NewChatFaceBaseView(Context context) {
        super(context);   
    }
 
    public NewChatFaceBaseView(Context context, AttributeSet attrs) {
        // Only the attribute constructor loads face data and builds the pages; the single-argument
        // one builds nothing here.
        super(context, attrs);
        listGrid = new ArrayList<ArrayList<HashMap<String, Object>>>();
		addFaceData();
		total = QChat.getInstance().getLen();
		initView();
		InitViewPager();

    }
    
    /**
     * A new page starts at every multiple of SHOW_COUNT. With SHOW_COUNT 20, for example, 45 faces
     * fill pages of 20, 20 and 5, and face 41 goes to page 41 / 20 = 2.
     */
    private void addFaceData() {
    	int len = QChat.getInstance().getLen();
    	for (int i = 0; i < len; i++) {
    		if (i % SHOW_COUNT == 0) {
    			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    			listGrid.add(list);
    		}
    		FaceInfo info = QChat.getInstance().getItemByIndex(i);
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		map.put("image", info.id);
    		map.put("faceName", info.name);
    		listGrid.get(i / SHOW_COUNT).add(map);
    	}
    }
    /**
     * Focuses the grid child at pos on the first page; GridView.getChildAt counts only the
     * children currently laid out.
     */
    public void ShowBox(int pos){
		GridView gridView = (GridView) lists.get(0).findViewById(R.id.myGridView);//这里注意findViewById 的context。
		View viewItem = gridView.getChildAt(pos);
		viewItem.requestFocus();
	}
    @Override
    public void InitGifts(GridView gvGifts,int index) {
		super.InitGifts(gvGifts,index);
		gridAdapter = new ChatGridAdapter(context, listGrid.get(index), faceLayoutId, new String[] {
				"image" }, new int[] { R.id.gridImage });
		gvGifts.setAdapter(gridAdapter);
		gvGifts.setSelector(new ColorDrawable(0));
		// Negative horizontal spacing pulls the columns closer together, and the transparent
		// selector above hides the default highlight.
		int horizontalSpacing = -getResources().getDimensionPixelSize(R.dimen.y21);
		int verticalSpacing =getResources().getDimensionPixelSize(gapV);
		gvGifts.setHorizontalSpacing(horizontalSpacing);
		gvGifts.setVerticalSpacing(verticalSpacing);

	}
}
