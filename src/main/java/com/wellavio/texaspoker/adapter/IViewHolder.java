/*
 * Row-holder contract exposing a selection image view plus one untyped data object per row.
 */
package com.wellavio.texaspoker.adapter;

import android.widget.ImageView;

/**
 * Interface View Holder.
 *
 */
public interface IViewHolder {
  public void setSelect(ImageView iv);

  public ImageView getSelect();

  public void setData(Object type);

  public Object getData();
}
