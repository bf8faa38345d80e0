/*
 * Binds gift entries to grid cells that show cost, icon, a selection box and, when QConfig's
 * mLevel flag is on, a lock mask for gifts above the player's level. A click on an unlocked gift
 * goes through sendGift, which moves the visible selection box, tracked in the shared
 * GiftListView.flagBox, to this cell and broadcasts RESETGIFTBTN with the gift id. A click on a
 * locked gift instead broadcasts SHOWGIFTTIPS with the required level and a screen point above the
 * cell. Both broadcasts go out through the application context.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.moudle.GiftListView;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.List;

/**
 * Gift Adapter.
 *
 */
public class GiftAdapter extends BaseAdapter {
  /**
   * Gift infomation.
   */
  List<GiftInfo> list;
  Context context;
  LayoutInflater layoutInflater;
  int pageIndex;
  int layout;
  GiftListView giftListView;

  /**
   * Holder whose getSelect returns the gift's background box; setSelect does not change it, and
   * data carries the gift's id.
   */
  private static class ViewHolder implements IViewHolder {
    TextView tvGiftCost;
    SimpleDraweeView ivIcon;
    ImageView ivBox;
    ImageView ivGiftMask;// mask
    ImageView ivGiftLock;// LOCK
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
   * @param _list List
   * @param _giftListView Gift List View.
   * @param _pageIndex Page Index.
   * @param _layout int
   */
  public GiftAdapter(Context _context, List<GiftInfo> _list,
      GiftListView _giftListView, int _pageIndex, int _layout) {
    list = _list;
    context = _context;
    giftListView = _giftListView;
    pageIndex = _pageIndex;
    layout = _layout;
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
  public View getView(final int position, View convertView, ViewGroup parent) {
    final GiftInfo info = (GiftInfo) getItem(position);
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = layoutInflater.inflate(layout, null);
      convertView.setClickable(false);
      viewHolder.tvGiftCost = (TextView) convertView
          .findViewById(R.id.tvGiftCost);
      viewHolder.ivBox = (ImageView) convertView.findViewById(R.id.ivGiftBg);
      viewHolder.ivIcon = (SimpleDraweeView) convertView
          .findViewById(R.id.ivGiftIcon);
      viewHolder.ivGiftLock = (ImageView) convertView
          .findViewById(R.id.ivGiftLock);
      viewHolder.ivGiftMask = (ImageView) convertView
          .findViewById(R.id.ivGiftMask);
      convertView.setTag(viewHolder);
      convertView.setOnFocusChangeListener(new OnFocusHandler());
      convertView.setFocusable(true);
      // Only a freshly inflated first cell is preselected; a recycled view keeps whatever selected
      // state it had.
      if (position == 0) {
        convertView.setSelected(true);
      }
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    if (info != null) {
      String giftCost = NumberUtils.getGapNum(info.value);
      viewHolder.tvGiftCost.setText(giftCost);
      String path = ResourceUrlData.getInstance().getPath(info.iconId);
      DraweeController controller = Fresco.newDraweeControllerBuilder()
          .setUri(path).build();
      viewHolder.ivIcon.setController(controller);
      // Every bind hides the box (4 is View.INVISIBLE), so only sendGift makes a box visible.
      viewHolder.ivBox.setVisibility(4);
      viewHolder.setData(info.id);

      // With mLevel off, mask and lock visibility are left as the layout or a previous bind set
      // them.
      if (QConfig.getInstance().mLevel) {
        if (QPlayer.getInstance().level >= info.giftLevel) {
          viewHolder.ivGiftMask.setVisibility(4);
          viewHolder.ivGiftLock.setVisibility(4);
        } else {
          viewHolder.ivGiftMask.setVisibility(View.VISIBLE);
          viewHolder.ivGiftLock.setVisibility(View.VISIBLE);
        }
      }
      // A new listener is set on every bind so the captured info always matches the gift now shown
      // in a recycled cell; the holder is re-read from the clicked view's tag.
      convertView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ViewHolder vhView = (ViewHolder) v.getTag();
          SoundAndDisplaySettings.getInstance().playSound(5);

          if (QConfig.getInstance().mLevel) {
            if (QPlayer.getInstance().level >= info.giftLevel) {
              sendGift(vhView.ivBox, info.giftId);
            } else {
              int[] location = new int[2];
              v.getLocationOnScreen(location);
              // Tip point is the cell's horizontal centre and a third of its height above its top;
              // a cell at (100, 400) with width 80 and height 90 gives (140, 370).
              int x = location[0] + v.getWidth() / 2;
              int y = location[1] - v.getHeight() / 3;
              Intent mIntent = new Intent("SHOWGIFTTIPS");
              mIntent.putExtra("level", info.giftLevel);
              mIntent.putExtra("posx", x);
              mIntent.putExtra("posy", y);
              TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
            }
          } else {
            sendGift(vhView.ivBox, info.giftId);
          }
        }
      });
    }
    return convertView;
  }

  /**
   * Hides the box of the previously chosen gift, shows this one and records it in
   * giftListView.flagBox, so one box stays visible across every adapter sharing that GiftListView;
   * the broadcast then carries giftId.
   */
  void sendGift(ImageView ivBox, int giftId) {
    if (giftListView.flagBox != null) {
      giftListView.flagBox.setVisibility(4);
    }
    ivBox.setVisibility(View.VISIBLE);
    giftListView.flagBox = ivBox;
    Intent mIntent = new Intent("RESETGIFTBTN");
    mIntent.putExtra("giftId", giftId);
    TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
  }

}
