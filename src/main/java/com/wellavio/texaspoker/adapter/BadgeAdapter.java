package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.BadgeInfo;
import com.wellavio.texaspoker.moudle.BadgeListView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.List;

/**
 * Badge Adapter: one grid page of badges, each an icon with its name.
 *
 */
public class BadgeAdapter extends BaseAdapter {
  List<BadgeInfo> list;
  Context context;
  LayoutInflater layoutInflater;
  int pageIndex;
  BadgeListView badgeListView;

  /**
   * setSelect ignores its argument, and getSelect always returns ivBox, the selection frame. data
   * holds the badge icon id set in getView.
   */
  private static class ViewHolder implements IViewHolder {
    TextView tvName;
    SimpleDraweeView ivIcon;
    ImageView ivBox;
    Object data;

    @Override
    public void setSelect(ImageView _iv) {
    }

    @Override
    public ImageView getSelect() {
      return ivBox;
    }

    @Override
    public void setData(Object _type) {
      data = _type;
    }

    @Override
    public Object getData() {
      return data;
    }

  }

  /**
   * construction Method.
   * @param _context Context
   * @param _list badges of this page
   * @param _badgeListView Badge List View.
   * @param _pageIndex Page Index.
   */
  public BadgeAdapter(Context _context, List<BadgeInfo> _list,
      BadgeListView _badgeListView, int _pageIndex) {
    list = _list;
    context = _context;
    badgeListView = _badgeListView;
    pageIndex = _pageIndex;
    layoutInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return list.size();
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
    BadgeInfo info = (BadgeInfo) getItem(position);
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = layoutInflater.inflate(R.layout.item_badge_grid, null);
      viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
      viewHolder.ivBox = (ImageView) convertView.findViewById(R.id.ivGiftBg);
      viewHolder.ivIcon = (SimpleDraweeView) convertView
          .findViewById(R.id.ivGiftIcon);
      convertView.setTag(viewHolder);
      convertView.setOnFocusChangeListener(new OnFocusHandler());
      convertView.setFocusable(true);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    viewHolder.tvName.setText(info.name);
    // The icon id is a resource-table id; its path is the image URL.
    String path = ResourceUrlData.getInstance().getPath(info.iconId);
    DraweeController controller = Fresco.newDraweeControllerBuilder()
        .setUri(path).build();
    viewHolder.ivIcon.setController(controller);
    // Every bind hides the frame; only a click (or BadgeListView.ShowBox) shows one.
    viewHolder.ivBox.setVisibility(View.INVISIBLE);
    viewHolder.setData(info.iconId);

    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ViewHolder vhView = (ViewHolder) v.getTag();
        SoundAndDisplaySettings.getInstance().playSound(5);
        selectBadge(vhView.ivBox);
      }
    });
    return convertView;
  }

  /**
   * Only one frame is visible at a time: the previously flagged frame is hidden before flagBox is
   * reassigned.
   */
  void selectBadge(ImageView ivBox) {
    if (badgeListView.flagBox != null) {
      badgeListView.flagBox.setVisibility(View.INVISIBLE);
    }
    ivBox.setVisibility(View.VISIBLE);
    badgeListView.flagBox = ivBox;
  }

}
