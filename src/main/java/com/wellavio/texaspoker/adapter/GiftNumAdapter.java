/*
 * Adapter for gift quantity choices: each row shows the quantity, prefixed with "X" when QConfig's
 * mTv flag is set, next to a label string looked up by name from that quantity.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.GiftNumInfo;

import java.util.List;

/**
 * Gift Number Adapter.
 *
 */
public class GiftNumAdapter extends BaseAdapter {
  /**
   * Gift Number Information(10,20,30 Buy Gifts).
   */
  List<GiftNumInfo> list;
  Context context;
  LayoutInflater li;
  int layout;

  private static class ViewHolder {
    TextView tni;
    TextView tnd;
  }

  /**
   * Construction Method.
   * @param c Context
   * @param al List
   * @param _layout Layout ID.
   */
  public GiftNumAdapter(Context c, List<GiftNumInfo> al, int _layout) {
    list = al;
    context = c;
    layout = _layout;
    li = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // A null list yields zero rows, so getView is not asked for any.
    return list != null ? list.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    GiftNumInfo info = list.get(position);
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView = li.inflate(layout, null);
      viewHolder = new ViewHolder();
      viewHolder.tnd = (TextView) convertView.findViewById(R.id.tvGiftnd);
      viewHolder.tni = (TextView) convertView.findViewById(R.id.tvGiftni);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    if (info != null) {
      // The label resource is found by name at runtime, so value 10 reads string
      // com_fun_gift_list10; every entry with id other than 1 needs such a string, since getString
      // throws for the 0 id returned when none exists.
      int resId = context.getResources().getIdentifier(
          "com_fun_gift_list" + info.value, "string",
          context.getPackageName());
      // Value 10 becomes "10 ", or "X10 " when mTv is set.
      String numStr = info.value + " ";
      if (QConfig.getInstance().mTv) {
        numStr = "X" + numStr;
      }
      viewHolder.tni.setText(numStr);
      // The entry with id 1 gets an empty label instead of a looked-up string.
      if (info.id != 1) {
        viewHolder.tnd.setText("" + context.getString(resId));
      } else {
        viewHolder.tnd.setText("");
      }

    }

    return convertView;
  }

}
