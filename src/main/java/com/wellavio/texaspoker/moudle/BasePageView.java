/*
 * Base for paged grids: a subclass sets total, calls initView and then InitViewPager, and
 * overrides InitGifts to fill each page's grid. The attribute constructor inflates the pager
 * layout and reads the chatFaceView attributes: items per page, columns, dot size, page size, gaps
 * and item layout. initView derives the page count and one clickable dot per page. InitViewPager
 * uses that count to inflate one grid per page, and swipes and dot taps keep currentIndex in step
 * with the disabled dot.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.PageAdapter;
import com.wellavio.texaspoker.game.QConfig;

import java.util.ArrayList;
import java.util.List;

public class BasePageView extends LinearLayout {

    /**
     * Must be set before initView, which derives the page count from it.
     */
    public int total;//总共的小项
    public Context context;
    TypedArray typeArr;
    int SHOW_COUNT=12;
    int faceW,faceH;
    int pageViewW;
    int pageViewH;
    int gapH;
    int gapV;
    int lineCount=3;
    int tabId=R.drawable.page_indicator;

    public ViewPager viewPager;
    private PageAdapter pageAdapter;
    public List<View> lists = new ArrayList<View>();
    int faceLayoutId;
    private ImageView[] imgs;
    private int currentIndex;
    private int count;

    /**
     * This constructor inflates nothing and leaves context null, so initView and InitViewPager
     * rely on the attribute constructor.
     */
    public BasePageView(Context context) {
        super(context);
    }

    public BasePageView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;
        LayoutInflater.from(context).inflate(R.layout.view_page_list, this, true);

        // 获得自定义属性
        typeArr = _context.obtainStyledAttributes(attrs, R.styleable.chatFaceView);
        // Indices 0 and 1 are plain ints that default to 0, and indices 2 to 8 are resource ids
        // resolved later. SHOW_COUNT must end up nonzero, because initView divides by it.
        SHOW_COUNT=typeArr.getInt(0,0);
        lineCount=typeArr.getInt(1,0);
        faceW=typeArr.getResourceId(2, 0);
        faceH=typeArr.getResourceId(3, 0);
        pageViewW = typeArr.getResourceId(4, 0);
        pageViewH = typeArr.getResourceId(5, 0);
        gapH=typeArr.getResourceId(6, 0);
        gapV=typeArr.getResourceId(7, 0);
        faceLayoutId=typeArr.getResourceId(8, 0);
        typeArr.recycle();
    }

    public void initView(int _tabId) {
        tabId = _tabId;
        initView();
    }

    /**
     * 初始化PageView所需要的按钮图片
     */
    public void initView() {
        LinearLayout llPage = (LinearLayout) findViewById(R.id.llPage);
        // Clearing first lets initView run again without doubling the dots.
        llPage.removeAllViews();

        // TV版本隐藏分页指示
        if(QConfig.getInstance().mTv){
            // On TV the dots are still built and still track pages; only their row is hidden.
            llPage.setVisibility(GONE);
        }

        // Rounds total / SHOW_COUNT up: total 25 with SHOW_COUNT 12 gives 25 % 12 = 1, so count =
        // 2 + 1 = 3. A total of 0 gives count 0 and no dots.
        int temp = total % SHOW_COUNT;
        count = total / SHOW_COUNT;
        if (temp != 0) {
            count = total / SHOW_COUNT + 1;
        }

        if (count>0) {
            // One LayoutParams object, sized from faceW and faceH, is shared by every dot.
            LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width=getResources().getDimensionPixelSize(faceW);
            layoutParams.height=getResources().getDimensionPixelSize(faceH);

            imgs = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(context);
                view.setBackgroundResource(tabId);
                view.setClickable(true);
                view.setTag(i);
                view.setEnabled(true);
                view.setLayoutParams(layoutParams);
                view.setOnClickListener(new OnClickPointListener(i));
                llPage.addView(view);
                imgs[i] = view;
            }
            if (imgs.length!=0){
                currentIndex=0;
                imgs[currentIndex].setEnabled(false);
            }
        }
    }

    /**
     * 初始化viewPage
     */
    public void InitViewPager(){
        viewPager = (ViewPager)findViewById(R.id.vpageList) ;

        int width= getResources().getDimensionPixelSize(pageViewW);
        int height=getResources().getDimensionPixelSize(pageViewH);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //请注意这里使用像素作为单位
        params.width =width;
        params.height = height;
        viewPager.setLayoutParams(params);

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Clearing lets the pager be rebuilt; count must already come from initView, or no pages
        // are made.
        lists.clear();
        for (int i=0;i<count;i++){
            View viewContainer = mInflater.inflate(R.layout.view_grid, null);
            GridView gvGifts=(GridView)viewContainer.findViewById(R.id.myGridView);
             gvGifts.setNumColumns(lineCount);

            lists.add(viewContainer);

            InitGifts(gvGifts,i);

        }

        // With no pages, an empty adapter is still set, but no page listener is attached.
        if (lists.size()>0){
            pageAdapter = new PageAdapter(lists);
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(new OnPageChangeListener());
        }else{
            pageAdapter = new PageAdapter(lists);
            viewPager.setAdapter(pageAdapter);
        }
    }

    public View getFirshItem()
    {
        // Needs at least one page and a laid-out first child, since getChildAt returns null when
        // none is attached.
        GridView gridView =((GridView)lists.get(0).findViewById(R.id.myGridView));
        View viewItem = gridView.getChildAt(0);
        return viewItem;
    }

    /**
     * Empty hook, called once per page after its grid joins lists and before the pager adapter is
     * set.
     */
    public void InitGifts(GridView gvGifts, int pageIndex){

    }

    /**
     * 设置当前点
     *
     * @param position
     */
    private void setcurrentPoint(int position) {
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
            // Runs before currentIndex changes, so the old dot can be re-enabled.
            setcurrentPoint(arg0);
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
            viewPager.setCurrentItem(index);

        }

    }
}
