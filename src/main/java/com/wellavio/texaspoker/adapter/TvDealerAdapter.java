/*
 * Fills a GridView with dealer tiles and listens to its scroll events. The constructor registers
 * the adapter as the grid's scroll listener, and the first onScroll that reports visible items
 * starts FocusMetroManager focus when QConfig's mTv flag is set. getView binds name, ante limits,
 * rank medal, a join animation, the dealer image and a reflection image; tiles with isLine set
 * become clickable, and a click copies room details into the QScene singleton and broadcasts
 * CONNECT_SERVER, while other tiles show a mask with their time span. Helper methods clear or
 * reload tile images found by their image-id tag.
 */
package com.wellavio.texaspoker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.ImageReflect;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

import java.util.List;

/**
 * TV Dealer Adapter.
 *
 */
public class TvDealerAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

  /**
   * global boolean variable.
   */
  private boolean isFirstEnter;
  /**
   * Grid passed in at construction; the adapter attaches its own scroll and focus listeners to it
   * and searches it by tag in showImage.
   */
  private GridView mGridView;
  /**
   * This and mVisibleItemCount hold the window of positions last reported by onScroll.
   */
  private int mFirstVisibleItem;
  private int mVisibleItemCount;

  /**
   * Dealer Information.
   */
  List<DealerInfo> list;
  Context context;
  LayoutInflater layoutInflater;

  /**
   * Holder for dealer tiles: getSelect returns the selection background image set in getView, and
   * getData returns the "dealer" marker.
   */
  private static class ViewHolder implements IViewHolder {
    ImageView ivSelect;
    TextView tvName;

    TextView tvAnte;
    TextView tvLimit;
    ImageView ivJoin;
    TextView tvTime;
    FrameLayout flDealerMask;
    LinearLayout llAnteInfo;
    SimpleDraweeView ivDealer;
    ImageView ivRank;
    ImageView invertedImg;
    Object type;

    @Override
    public void setSelect(ImageView _iv) {
      ivSelect = _iv;
    }

    @Override
    public ImageView getSelect() {
      return ivSelect;
    }

    @Override
    public void setData(Object _type) {
      type = _type;
    }

    @Override
    public Object getData() {
      return type;
    }

  }

  /**
   * Construction Method.
   *
   * @param _context
   *          Context
   * @param _gridView
   *          GridView
   * @param _list
   *          List
   */
  public TvDealerAdapter(Context _context, GridView _gridView,
      List<DealerInfo> _list) {
    list = _list;
    context = _context;
    mGridView = _gridView;
    // Set before the listener is attached so the first onScroll with visible items can run the
    // one-time focus setup.
    isFirstEnter = true;
    mGridView.setOnScrollListener(this);
    mGridView.setOnFocusChangeListener(new OnFocusHandler());
    layoutInflater = LayoutInflater.from(context);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    mFirstVisibleItem = firstVisibleItem;
    mVisibleItemCount = visibleItemCount;
    // performe this only once when enter this page for the first time
    if (isFirstEnter && visibleItemCount > 0) {
      // Requiring visibleItemCount > 0 keeps an early callback, made before any tile is laid out,
      // from using up the one-time setup.
      isFirstEnter = false;

      if (QConfig.getInstance().mTv) {
        FocusMetroManager.getInstance().initFocus();
      }
    }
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
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = layoutInflater.inflate(R.layout.tv_item_dealer, null);

      convertView.setOnFocusChangeListener(new OnFocusHandler());
      convertView.setFocusable(true);
      // Only the first freshly inflated tile starts selected; recycled tiles keep their earlier
      // selected state.
      if (position == 0) {
        convertView.setSelected(true);
      }
      viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

      viewHolder.tvAnte = (TextView) convertView.findViewById(R.id.tvAnte);
      viewHolder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
      viewHolder.ivJoin = (ImageView) convertView.findViewById(R.id.ivJoin);
      viewHolder.flDealerMask = (FrameLayout) convertView
          .findViewById(R.id.flDealerMask);
      viewHolder.ivDealer = (SimpleDraweeView) convertView
          .findViewById(R.id.ivDealer);
      viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
      viewHolder.llAnteInfo = (LinearLayout) convertView
          .findViewById(R.id.llAnteInfo);
      viewHolder.ivRank = (ImageView) convertView.findViewById(R.id.ivRank);
      viewHolder.invertedImg = (ImageView) convertView
          .findViewById(R.id.invertedImg);
      viewHolder.setSelect((ImageView) convertView
          .findViewById(R.id.ivDealerSelectBg));

      // Marks this holder's data as "dealer" for code that reads IViewHolder data.
      viewHolder.setData("dealer");

      convertView.setTag(viewHolder);

    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final DealerInfo info = list.get(position);
    String startTime = info.startTime;
    String endTime = info.endTime;
    // Keeps the text between the first space and the last colon, so "d 9:05:00" becomes "9:05";
    // substring throws if there is no colon or the last colon comes before the first space.
    startTime = startTime.substring(startTime.indexOf(" ") + 1,
        startTime.lastIndexOf(":"));
    endTime = endTime.substring(endTime.indexOf(" ") + 1,
        endTime.lastIndexOf(":"));
    // isLine decides both look and behaviour: tiles with it are focusable and clickable, tiles
    // without it are taken out of focus and show the mask.
    if (info.isLine) {
      viewHolder.flDealerMask.setVisibility(View.GONE);
      viewHolder.llAnteInfo.setVisibility(View.VISIBLE);
      convertView.setFocusable(true);
      convertView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          SoundAndDisplaySettings.getInstance().playSound(5);
          // Scene fields are written before CONNECT_SERVER is broadcast, so whatever handles the
          // broadcast can read the chosen room from QScene.
          QScene scene = QScene.getInstance();
          scene.videoName = info.table;
          scene.videoProvider = info.videoProvider;
          scene.gcid = info.gcId;
          scene.girlId = info.grilId;
          scene.roomId = info.limitInfo.id;
          scene.minAnte = info.limitInfo.anteMin;
          scene.maxAnte = info.limitInfo.anteMax;

          scene.roomType = info.roomType;
          scene.activityId = info.activityId;
          scene.voiceRoomId = info.voiceRoomId;

          scene.enterGrilId = info.grilId;
          Intent mIntent = new Intent("CONNECT_SERVER");
          mIntent.putExtra("roomType", info.roomType);
          TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
        }
      });
    } else if (!info.isLine) {
      // 8 is View.GONE, so the ante block takes no space while the mask shows the time span.
      viewHolder.llAnteInfo.setVisibility(8);
      convertView.setClickable(false);
      convertView.setFocusable(false);
      viewHolder.flDealerMask.setVisibility(View.VISIBLE);
      viewHolder.tvTime.setText(startTime + "\u4e00" + endTime);
    }
    // Any rankId other than 999 shows a medal drawable resolved by name, medal_ plus
    // getRankMedal(); getIdentifier returns 0 when no such drawable exists, which leaves the
    // background empty.
    if (info.rankId != 999) {
      viewHolder.ivRank.setVisibility(View.VISIBLE);
      int rankId = context.getResources().getIdentifier(
          "medal_" + info.getRankMedal(), "drawable",
          context.getPackageName());
      viewHolder.ivRank.setBackgroundResource(rankId);

    } else {
      viewHolder.ivRank.setVisibility(View.INVISIBLE);
    }
    viewHolder.tvName.setText(info.girlName);
    // Ante and limit labels are only rewritten when limitInfo exists, so a recycled tile can keep
    // the previous dealer's values.
    if (info.limitInfo != null) {
      String limit = NumberUtils.getGapNum(info.limitInfo.anteMin) + "-"
          + NumberUtils.getGapNum(info.limitInfo.anteMax);
      viewHolder.tvAnte.setText(NumberUtils.getGapNum(info.limitInfo.chips));
      viewHolder.tvLimit.setText(limit);
    }
    // Non-zero roomType plays a freshly built frame animation on the join icon; zero clears its
    // drawable.
    if (info.roomType != 0) {
      viewHolder.ivJoin.setVisibility(View.VISIBLE);
      addAnim(viewHolder.ivJoin, "circle_button_effect_");
    } else {
      viewHolder.ivJoin.setImageDrawable(null);
    }
    // The image id becomes the view's tag, and only a view whose tag differs gets a controller.
    // showImage finds views by this tag.
    if (!Integer.valueOf(info.imgId).equals(viewHolder.ivDealer.getTag())) {
      viewHolder.ivDealer.setTag(info.imgId);
      String path = ResourceUrlData.getInstance().getPath(info.imgId);
      DraweeController controller = Fresco.newDraweeControllerBuilder()
          .setUri(path).build();
      viewHolder.ivDealer.setController(controller);
    }

    // Draw the cut reflection of the entity layout into the inverted image.
    try {
      // The reflection is rebuilt on every bind from the current look of entityLayout; any
      // exception is only printed, so the tile is still returned.
      int entityH = context.getResources().getDimensionPixelOffset(
          R.dimen.y150);
      View target = convertView.findViewById(R.id.entityLayout);
      viewHolder.invertedImg.setImageBitmap(ImageReflect
          .createCutReflectedImage(ImageReflect.convertViewToBitmap(target), 0,
              entityH));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The push-in animation starts on every bind, including rebinds of recycled tiles during
    // scrolling.
    Animation mAnimation = AnimationUtils.loadAnimation(
        TexaspokerApplication.getAppContext(), R.anim.tv_push_right_in);
    convertView.startAnimation(mAnimation);
    return convertView;
  }

  /**
   * For each position in the window, finds the image view tagged with that dealer's image id,
   * clears it and shows the auto drawable; the bitmap is decoded once on the first match and
   * reused for the rest. firstVisibleItem plus visibleItemCount must not pass list.size(), since
   * list.get runs for each position.
   */
  private void showImage(int firstVisibleItem, int visibleItemCount) {
    Bitmap bitmap = null;
    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
      int imgId = list.get(i).imgId;
      String url = String.valueOf(imgId);
      // findViewWithTag compares with equals, so the boxed imgId matches the Integer tag set in
      // getView.
      ImageView mImageView = (ImageView) mGridView.findViewWithTag(imgId);
      if (mImageView != null) {
        clearImg(mImageView);
        if (bitmap != null) {
          mImageView.setImageBitmap(bitmap);
        } else {
          bitmap = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.auto);
          mImageView.setImageBitmap(bitmap);
        }
      }
    }
  }

  /**
   * Resets both background and image, by resource id and by drawable, so nothing earlier remains
   * drawn.
   */
  void clearImg(ImageView _iv) {
    _iv.setBackgroundResource(0);
    _iv.setImageResource(0);
    _iv.setBackgroundDrawable(null);
    _iv.setImageDrawable(null);
  }

  /**
   * Add Animation(Heads up).
   *
   * @param _iv
   *          ImageView
   */
  void addAnim(ImageView _iv, String _drawable) {
    // stop() before start() makes playback begin even if the returned drawable was already
    // running.
    AnimationDrawable ad = AnimFrame.onCreate(context, _drawable, 15, 4, 200,
        false);
    _iv.setImageDrawable(ad);
    ad.stop();
    ad.start();
  }

  /**
   * Remove Anim.
   *
   * @param _iv
   *          ImageView
   */
  void removeAnim(ImageView _iv) {
    // Detaching the callback and unscheduling stop the frame drawable from driving further redraws
    // of this view.
    AnimationDrawable ad = (AnimationDrawable) _iv.getDrawable();
    if (ad != null) {
      ad.setCallback(null);
      _iv.unscheduleDrawable(ad);
    }
  }

  /**
   * The drawable must be a BitmapDrawable; the view lets go of it before the bitmap is recycled,
   * so it never draws a recycled bitmap.
   */
  void ClearDealer(ImageView ivDealer) {
    if (ivDealer != null && ivDealer.getDrawable() != null) {
      Bitmap oldBitmap = ((BitmapDrawable) ivDealer.getDrawable()).getBitmap();
      ivDealer.setImageDrawable(null);
      if (oldBitmap != null)
        oldBitmap.recycle();
    }
  }
}
