/*
 * List adapter that shows each entry of a caller-owned list as one text row, reusing row views
 * through a tag-stored holder so findViewById runs only once per inflated row.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

import java.util.ArrayList;

public class ChatFastAdapter extends BaseAdapter {

  /**
   * Raw list kept by reference, not copied; every element must be a String, since getView casts
   * it.
   */
  ArrayList alContent;
  Context context;
  LayoutInflater li;

  public ChatFastAdapter(Context c, ArrayList al) {
    this.alContent = al;
    this.context = c;
    li = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return alContent.size();
  }

  @Override
  public Object getItem(int position) {
    return alContent.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row id is just the position, so ids shift when the list is edited.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = li.inflate(R.layout.item_chat_fast, null);
      viewHolder.text = (TextView) convertView.findViewById(R.id.tvChatFast);
      convertView.setTag(viewHolder);
    } else {
      // Recycled rows carry the holder set when they were first inflated.
      viewHolder = (ViewHolder) convertView.getTag();
    }
    String info = (String) alContent.get(position);
    viewHolder.text.setText(info);
    return convertView;
  }

  private static class ViewHolder {
    TextView text;
  }

}
