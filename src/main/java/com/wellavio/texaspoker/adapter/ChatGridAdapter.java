package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.List;
import java.util.Map;

/**
 * 表情格子。图片由 SimpleAdapter 按 from/to 绑定；每个格子的数据里还有 "faceName"。
 * 选中表情（点击，或遥控器确认键落在格子上）发出 SEND_FACE 广播，GameActivity 收到后把
 * faceName 作为一条聊天发出。
 */
public class ChatGridAdapter extends SimpleAdapter {

  public ChatGridAdapter(Context context, List<? extends Map<String, ?>> data,
      int resource, String[] from, int[] to) {
    super(context, data, resource, from, to);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    final String faceName = String.valueOf(((Map<?, ?>) getItem(position)).get("faceName"));

    // The holder carries the face name. TvChatDialog reads it through IViewHolder when the OK key
    // is pressed on a focused face, and OnFocusHandler scales the face while it has focus.
    TvViewHolder holder;
    if (view.getTag() instanceof TvViewHolder) {
      holder = (TvViewHolder) view.getTag();
    } else {
      holder = new TvViewHolder();
      view.setTag(holder);
      view.setOnFocusChangeListener(new OnFocusHandler());
      view.setFocusable(true);
    }
    holder.setData(faceName);

    // A new listener per bind, so a recycled cell sends the face it now shows.
    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent mIntent = new Intent("SEND_FACE");
        mIntent.putExtra("faceName", faceName);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
      }
    });
    return view;
  }
}
