/*
 * Fills BasePageView with chat faces from QChat. The constructor groups every face into pages of
 * SHOW_COUNT maps and sets total to the same face count. It then runs initView and InitViewPager,
 * whose InitGifts call gives each page's grid an adapter over its group. Both steps round up by
 * SHOW_COUNT, so each pageIndex has a group.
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

/**
 * 表情管理类
 *
 */
public class ChatFaceBaseView extends BasePageView {

    ChatGridAdapter gridAdapter;

    public ChatFaceBaseView(Context context) {
        super(context);
    }

    public ChatFaceBaseView(Context _context, AttributeSet attrs) {
        super(_context, attrs);

        // 构造data
        listGrid = new ArrayList<ArrayList<HashMap<String, Object>>>();
        // listGrid must exist before InitViewPager calls InitGifts.
        addFaceData();

        total =QChat.getInstance().getLen();
        initView();
        InitViewPager();
    }

    // 表情资源
    ArrayList<ArrayList<HashMap<String, Object>>> listGrid = null;
    // new一个ArrayList对象，在listGrid下面又包含了一个ArrayList对象，它的内容是Map


    public void ShowBox(int index)
    {
        // index must name a child that is currently laid out in the first page's grid.
        GridView gridView =((GridView)lists.get(0).findViewById(R.id.myGridView));
        View viewItem = gridView.getChildAt(index);
        viewItem.requestFocus();
    }

    /**
     * 添加表情资源,按页分组
     */
    private void addFaceData() {
        int len = QChat.getInstance().getLen();
        for (int i = 0; i < len; i++) {
            // A new group starts every SHOW_COUNT faces: with 12 per page, faces 0 to 11 fill
            // group 0 and face 12 opens group 1.
            if (i%SHOW_COUNT==0){
                ArrayList<HashMap<String, Object>> gridList = new ArrayList<HashMap<String, Object>>();
                listGrid.add(gridList);
            }
            FaceInfo info = QChat.getInstance().getItemByIndex(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("image", info.id);
            map.put("faceName", info.name);
            listGrid.get(i/SHOW_COUNT).add(map);
        }
    }

    @Override
    public void InitGifts(GridView gvGifts, int pageIndex){
        super.InitGifts(gvGifts, pageIndex);
        // Only the "image" key is bound, to R.id.gridImage.
        gridAdapter = new ChatGridAdapter(context, listGrid.get(pageIndex),faceLayoutId,
                new String[] { "image" }, new int[] { R.id.gridImage });
        gvGifts.setAdapter(gridAdapter);

        gvGifts.setSelector(new ColorDrawable(0));

        // gapH and gapV come from attributes 6 and 7 and are turned into pixel spacing here.
        int hor= getResources().getDimensionPixelSize(gapH);
        int ver=getResources().getDimensionPixelSize(gapV);

        gvGifts.setHorizontalSpacing(hor);
        gvGifts.setVerticalSpacing(ver);
    }
}
