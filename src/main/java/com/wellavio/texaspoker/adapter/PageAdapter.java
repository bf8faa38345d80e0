package com.wellavio.texaspoker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of page views. Page i is the view at index i, added to the pager when it
 * is instantiated and removed when it is destroyed.
 */
public class PageAdapter extends PagerAdapter {

  List<View> pages;

  public PageAdapter(List<View> _pages) {
    pages = _pages;
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View page = pages.get(position);
    container.addView(page);
    return page;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
