/*
 * Builds a paged grid of badges with page dots below it. The attribute constructor reads the size
 * attributes, fills infoList with six fixed entries and computes the page count in initView.
 * InitViewPager then inflates one four-column grid per page, each with a BadgeAdapter over its
 * slice of infoList. Both swipes and dot taps go through onPageSelected, where currentIndex tells
 * setcurrentPoint which dot to re-enable.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.BadgeAdapter;
import com.wellavio.texaspoker.adapter.PageAdapter;
import com.wellavio.texaspoker.info.BadgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章列表分页视图
 *
 */
public class BadgeListView extends LinearLayout {
    private Context context;
    TypedArray typedArray;
    /**
     * Holds the highlight image that ShowBox made visible, and stays null until ShowBox runs.
     */
    public ImageView flagBox;
    int pageViewW;
    int pageViewH;
    int columnW;
    public List<BadgeInfo> infoList ;

    private ViewPager viewPager;
    private PageAdapter pageAdapter;
    private List<View> lists ;

    private ImageView[] imgs;
    final int SHOW_COUNT=8;

    private int currentIndex;

    private int count;
    BadgeAdapter badgeAdapter;

    public BadgeListView(Context context) {
        super(context);
        infoList =new ArrayList<BadgeInfo>();
        lists = new ArrayList<View>();
        this.context = context;
    }

    public BadgeListView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        infoList =new ArrayList<BadgeInfo>();
        lists = new ArrayList<View>();
        context = _context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);

        // 获得自定义属性
        typedArray = _context.obtainStyledAttributes(attrs, R.styleable.chatFaceView);
        // Indices 4, 5 and 2 of the chatFaceView styleable give dimension resource ids for page
        // width, page height and column width, with fixed dimens as fallbacks. They are turned
        // into pixels only in InitViewPager.
        pageViewW = typedArray.getResourceId(4, R.dimen.y1050);
        pageViewH = typedArray.getResourceId(5, R.dimen.y450);
        columnW = typedArray.getResourceId(2, R.dimen.y270);
        typedArray.recycle();

        initView();
        InitViewPager();
    }

    private void initView() {
        LinearLayout llPage = (LinearLayout) findViewById(R.id.llPage);

        infoList.add(new BadgeInfo(context.getString(R.string.com_fun_mission_text1), 524));
        infoList.add(new BadgeInfo(context.getString(R.string.com_fun_mission_text2), 518));
        infoList.add(new BadgeInfo(context.getString(R.string.com_fun_mission_text3), 520));
        infoList.add(new BadgeInfo(context.getString(R.string.com_fun_mission_text4), 519));
        infoList.add(new BadgeInfo(context.getString(R.string.com_fun_mission_text5), 521));
        infoList.add(new BadgeInfo(context.getString(R.string.com_fun_mission_text6), 523));

        // The page count is total divided by SHOW_COUNT, rounded up: with the six badges above, 6
        // % 8 = 6, so count becomes 0 + 1 = 1.
        int total = infoList.size();
        int temp = total % SHOW_COUNT;
        count = total / SHOW_COUNT;
        if (temp != 0) {
            count = total / SHOW_COUNT + 1;
        }
        currentIndex=0;
        // Dots are made only when there are two or more pages, so with six badges imgs stays null
        // and no indicator shows.
        if (count>1) {
            imgs = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(context);
                view.setBackgroundResource(R.drawable.page_indicator);
                view.setClickable(true);
                view.setTag(i);
                view.setEnabled(true);
                view.setOnClickListener(new OnClickPointListener(i));
                llPage.addView(view);
                imgs[i] = view;
            }
            // A disabled dot marks the current page, while every other dot stays enabled and
            // clickable.
            imgs[currentIndex].setEnabled(false);
        }
    }

    /**
     * 初始化viewPage
     */
    private void InitViewPager(){
        viewPager = (ViewPager)findViewById(R.id.vpageList) ;

        int width= getResources().getDimensionPixelSize(pageViewW);
        int height=getResources().getDimensionPixelSize(pageViewH);
        int column_w=getResources().getDimensionPixelSize(columnW);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //请注意这里使用像素作为单位
        params.height = height;
        params.width =width;
        viewPager.setLayoutParams(params);

        LayoutInflater mInflater = LayoutInflater.from(context);
        for (int i=0;i<count;i++){
            View viewContainer = mInflater.inflate(R.layout.view_grid, null);
            GridView gvGifts=(GridView)viewContainer.findViewById(R.id.myGridView);
            gvGifts.setNumColumns(4);
            gvGifts.setColumnWidth(column_w);

            lists.add(viewContainer);

            InitList(gvGifts,i);
        }
        pageAdapter = new PageAdapter(lists);
        viewPager.setAdapter(pageAdapter);

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new OnPageChangeListener());
    }

    /**
     * 设置当前点
     *
     * @param position
     */
    private void setcurrentPoint(int position) {
        // Out-of-range or unchanged positions return before imgs is touched. This also covers the
        // single-page case, where imgs is null and the only position is 0.
        if (position < 0 || position > count - 1 || currentIndex == position) {
            return;
        }
        imgs[currentIndex].setEnabled(true);
        imgs[position].setEnabled(false);
    }

    /**
     * 指导页改监听器
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            setcurrentPoint(arg0);
            // currentIndex is updated only after setcurrentPoint, which needs the old value to
            // re-enable the previous dot.
            currentIndex = arg0;
        }
    }

    public class OnClickPointListener implements View.OnClickListener {

        private int index = 0;

        public OnClickPointListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Tapping a dot only moves the pager; the dot states then change through
            // onPageSelected.
            viewPager.setCurrentItem(index);

        }

    }

    private void InitList(GridView gvGifts, int pageIndex){
        List<BadgeInfo> list = new ArrayList<BadgeInfo>();
        // Page i covers infoList indexes i*8 up to i*8+8, clamped to the list size; for example,
        // page 0 of six badges takes indexes 0 to 5.
        int start=pageIndex*SHOW_COUNT;
        int end=start+SHOW_COUNT;
        if(end>infoList.size()){
            end=infoList.size();
        }
       for(int i=start;i<end;i++){
           list.add(infoList.get(i));
       }

        // The field keeps only the adapter of the last page built, while each grid keeps its own
        // adapter.
        badgeAdapter = new BadgeAdapter(context, list, BadgeListView.this, pageIndex);
        gvGifts.setAdapter(badgeAdapter);
        gvGifts.setSelector(new ColorDrawable(0));
    }

    public void ShowBox()
    {
        // Needs the first page's grid to have laid out its first child, since getChildAt returns
        // only views that are currently attached to the grid.
        GridView gridView =((GridView)lists.get(0).findViewById(R.id.myGridView));
        View viewItem = ((View) gridView.getChildAt(0));
        ImageView ivGiftBg=(ImageView)viewItem.findViewById(R.id.ivGiftBg);
        ivGiftBg.setVisibility(VISIBLE);
        flagBox=ivGiftBg;
    }


}
