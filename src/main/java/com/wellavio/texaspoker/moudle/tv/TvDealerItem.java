/*
 * Builds one focusable dealer card for a TV lobby row, binds a DealerInfo to it, and on click
 * checks the player's account status before asking the lobby to enter the room. The (Context, int)
 * constructor inflates the layout and keeps a ViewHolder as the view tag. updateData reads that
 * tag, links focus to the neighbouring cards, and shows either the on-line or the off-duty panel.
 * It also sets the medal, ante and limit, and loads the dealer photo through Fresco. When the
 * photo finishes or fails, the card is saved as a JPEG and LoadImgPorHandler draws a reflection
 * from that file. A click fills the QScene singleton and runs GetuserStatus on a new thread;
 * statusHandler then turns the reply into either a status dialog broadcast or a CONNECT_SERVER
 * broadcast.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.anim.AnimFrame;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.DealerInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.ImageReflect;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.QRCodeUtil;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvDealerItem extends RelativeLayout {

    /**
     * Set by the (Context, int) constructor and read again from the tag in updateData. The
     * attribute-set constructors leave it null, so only cards built with the first constructor can
     * be bound or cleared.
     */
    ViewHolder viewHolder = null;

    /**
     * Position and row size from the last updateData call. ind is returned by getInd; len only
     * decides which card closes the row on the right.
     */
    int ind;
    int len;

    Context mContext;


    /**
     * Created on the thread that constructs the card, so handleMessage runs on that thread's
     * looper rather than inside the Fresco callback. It decodes whatever file filePath names when
     * the message runs, and cuts the reflection to the y150 dimension in pixels.
     */
    Handler LoadImgPorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int entityH = mContext.getResources().getDimensionPixelOffset(R.dimen.y150);
            Bitmap bmp = ImageReflect.createCutReflectedImage(BitmapFactory.decodeFile(filePath), 0, entityH);
            viewHolder.invertedImg.setImageBitmap(bmp);
        }

    };


    /**
     * Stays empty until the photo of the first binding has loaded or failed.
     */
    String filePath = "";

    /**
     * itemInd + 100 becomes the view id, and updateData relies on neighbouring cards having
     * consecutive ids: card 3 gets id 103 and points right to 104. Width comes from the y413
     * dimension, while height fills the parent.
     */
    public TvDealerItem(Context context, int itemInd) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.tv_item_dealer, this, true);

        setOnFocusChangeListener(new OnFocusHandler());
        setFocusable(true);

        this.setId(itemInd + 100);

        viewHolder = new ViewHolder();
        viewHolder.tvName = (TextView) findViewById(R.id.tvName);
        viewHolder.tvAnte = (TextView) findViewById(R.id.tvAnte);
        viewHolder.tvLimit = (TextView) findViewById(R.id.tvLimit);
        viewHolder.ivJoin = (ImageView) findViewById(R.id.ivJoin);

        viewHolder.flDealerMask = (FrameLayout) findViewById(R.id.flDealerMask);

        viewHolder.ivDealer = (SimpleDraweeView) findViewById(R.id.ivDealer);
        viewHolder.tvTime = (TextView) findViewById(R.id.tvTime);
        viewHolder.llAnteInfo = (LinearLayout) findViewById(R.id.llAnteInfo);

        viewHolder.ivRank = (ImageView) findViewById(R.id.ivRank);

        viewHolder.invertedImg = (ImageView) findViewById(R.id.invertedImg);

        viewHolder.setSelect((ImageView) findViewById(R.id.ivDealerSelectBg));
        viewHolder.setData("dealer");

        // updateData and clearDealer reach the holder only through this tag.
        setTag(viewHolder);

        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.y413);
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

    }


    public TvDealerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvDealerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public int getInd() {
        return ind;
    }

    /**
     * Binds one dealer, where ind is the card's position in a row of len cards. Each call replaces
     * the click listener and the Fresco controller, and replays the slide-in animation.
     */
    public void updateData(final DealerInfo info, int ind, int len) {
        this.ind = ind;
        this.len = len;
        viewHolder = (ViewHolder) getTag();
        setNextFocusRightId(this.getId() + 1);

        // The first card points left to itself and the last card points right to itself, so D-pad
        // focus stops at the row ends. With len 5, the card at ind 4 keeps focus when right is
        // pressed.
        if (ind == 0) {
            setNextFocusLeftId(this.getId());
        } else if (ind == len - 1) {
            setNextFocusRightId(this.getId());
        }


        String startTime = info.startTime;
        String endTime = info.endTime;
        // Keeps the text between the first space and the last colon, so "day 09:30:15" shows as
        // "09:30". A value with no colon makes substring throw.
        startTime = startTime.substring(startTime.indexOf(" ") + 1, startTime.lastIndexOf(":"));
        endTime = endTime.substring(endTime.indexOf(" ") + 1, endTime.lastIndexOf(":"));

        // An on-line dealer shows the ante info and becomes clickable. An off-line one drops the
        // listener, so a click does nothing, and shows the time window instead.
        if (info.isLine) {
            viewHolder.flDealerMask.setVisibility(GONE);
            viewHolder.llAnteInfo.setVisibility(VISIBLE);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundAndDisplaySettings settings = SoundAndDisplaySettings.getInstance();
                    settings.playSound(5);

                    // Copies the table, provider, ids and room type into the QScene singleton
                    // before the status check. Without limitInfo, the room id and ante bounds from
                    // an earlier click stay in QScene.
                    QScene qScene = QScene.getInstance();
                    qScene.videoName = info.table;
                    qScene.videoProvider = info.videoProvider;
                    qScene.gcid = info.gcId;
                    qScene.girlId = info.grilId;
                    if (info.limitInfo != null) {
                        qScene.roomId = info.limitInfo.id;
                        qScene.minAnte = info.limitInfo.anteMin;
                        qScene.maxAnte = info.limitInfo.anteMax;
                    }
                    qScene.roomType = info.roomType;
                    qScene.activityId = info.activityId;
                    qScene.voiceRoomId = info.voiceRoomId;
                    qScene.enterGrilId = info.grilId;
                    QGame.getInstance().mChannel = String.valueOf(qScene.gcid);
                    // The status request is started off the UI thread, and its reply comes back
                    // through statusHandler.
                    new Thread(GetuserStatus).start();
                }
            });
        } else if (!info.isLine) {
            setOnClickListener(null);
            viewHolder.llAnteInfo.setVisibility(GONE);
            viewHolder.flDealerMask.setVisibility(VISIBLE);
            viewHolder.tvTime.setText(startTime + "一" + endTime);
        }


        // The medal view is cleared first so a reused card never keeps the previous dealer's
        // medal. Any rankId other than 999 looks up a drawable named medal_ plus getRankMedal();
        // an unknown name yields id 0, which leaves the background empty. 999 hides the medal but
        // keeps its space.
        clearImg(viewHolder.ivRank);
        if (info.rankId != 999) {
            viewHolder.ivRank.setVisibility(VISIBLE);
            int rankId = mContext.getResources().getIdentifier("medal_" + info.getRankMedal(), "drawable", mContext.getPackageName());
            viewHolder.ivRank.setBackgroundResource(rankId);
        } else {
            viewHolder.ivRank.setVisibility(INVISIBLE);
        }

        viewHolder.tvName.setText(info.girlName);
        Log.d("tvDealerItem", "dealername = " + info.girlName);

        // Limits show as the formatted anteMin and anteMax joined by a hyphen. Without limitInfo,
        // both texts keep whatever the previous binding set.
        if (info.limitInfo != null) {
            String limit = NumberUtils.getGapNum(info.limitInfo.anteMin) +
                    "-" + NumberUtils.getGapNum(info.limitInfo.anteMax);
            viewHolder.tvAnte.setText(NumberUtils.getGapNum(info.limitInfo.chips));
            viewHolder.tvLimit.setText(limit);

        }
        clearImg(viewHolder.ivDealer);
        // ResourceUrlData maps the image id to the URI that Fresco loads.
        String path = ResourceUrlData.getInstance().getPath(info.imgId);

        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // The snapshot is taken of the whole entityLayout after the photo is set,
                        // so the reflection shows the photo together with the card's texts as they
                        // look now.
                        View entityLayout = findViewById(R.id.entityLayout);

                        // One file per card, overwritten on each binding.
                        filePath = QRCodeUtil.getFileRoot(mContext) + File.separator + "qr_" + getId() + ".jpg";
                        // 卡片存成图片，LoadImgPorHandler 再从它画倒影
                        try {
                            // The file must be fully written and closed before the message is
                            // sent, because the handler decodes it from disk. On an IOException
                            // the trace is printed and the message still goes out.
                            FileOutputStream out = new FileOutputStream(filePath);
                            ImageReflect.convertViewToBitmap(entityLayout).compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LoadImgPorHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // A photo that fails to load still gets the reflection of this card.
                        onFinalImageSet(id, null, null);
                    }
                }).build();
        viewHolder.ivDealer.setController(controller);


        // Runs on every binding, so rebinding a card replays the slide-in from the right.
        Animation animation = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), R.anim.tv_push_right_in);
        this.startAnimation(animation);

    }

    /**
     * Restarts a frame animation on imageView. stop comes first because start on a running
     * AnimationDrawable does not rewind it.
     */
    void addAnim(ImageView imageView, String animName) {
        AnimationDrawable animationDrawable = AnimFrame.onCreate(mContext, animName, 15, 4, 200, false);
        imageView.setImageDrawable(animationDrawable);
        animationDrawable.stop();
        animationDrawable.start();
    }


    /**
     * Implements IViewHolder so that the selection background and the type tag "dealer" can be
     * read back from the card's tag.
     */
    private static class ViewHolder implements IViewHolder {

        TextView tvName;    //昵称
        TextView tvAnte;    //财富
        TextView tvLimit;   //限额

        ImageView ivJoin;              //加入
        LinearLayout llAnteInfo;      //桌台信息
        FrameLayout flDealerMask;  //暂停工作信息

        SimpleDraweeView ivDealer;

        ImageView ivSelect;
        Object type;

        TextView tvTime;
        ImageView ivRank;
        ImageView invertedImg;

        @Override
        public void setSelect(ImageView ivSelect) {
            this.ivSelect = ivSelect;
        }

        @Override
        public ImageView getSelect() {
            return ivSelect;
        }

        @Override
        public void setData(Object id) {
            this.type = id;
        }

        @Override
        public Object getData() {
            return type;
        }


    }

    /**
     * After setTag(null) and removeAllViews, updateData would read a null holder and fail on its
     * first field access, so the card is not bound again after this.
     */
    public void clearDealer() {
        clearImg(viewHolder.ivRank);
        clearImg(viewHolder.ivDealer);
        setTag(null);
        removeAllViews();
    }


    /**
     * Clears both layers, by resource id 0 and by a null drawable, because the medal is set as a
     * background while the photo sits in the foreground.
     */
    void clearImg(ImageView imageView) {
        imageView.setBackgroundResource(0);
        imageView.setImageResource(0);
        imageView.setBackgroundDrawable(null);
        imageView.setImageDrawable(null);
    }

    /**
     * Expects the image to hold an AnimationDrawable or nothing, since any other drawable fails
     * the cast. Dropping the callback and unscheduling the drawable stops further frames without
     * calling stop.
     */
    void removeAnim(ImageView imageView) {
        //Revoke the call back, which make AnimationDrawable stop
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.setCallback(null);
            imageView.unscheduleDrawable(animationDrawable);
        }
    }


    /**
     * Sends uid together with the parameters from QGame.ConcatLoginParams to the URL registered
     * under GetuserStatus. VolleyRequest hands the reply to statusHandler.
     */
    Runnable GetuserStatus = new Runnable() {
        @Override
        public void run() {
            int accountId = QPlayer.getInstance().accountId;
            String url = QUrlData.mapURLs.get("GetuserStatus");
            String str = "uid=" + accountId;
            str = QGame.getInstance().ConcatLoginParams(str);

            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(statusHandler, url, str, 1, "00008", false);
        }
    };

    /**
     * Reads the reply from the bundle key "return", takes the first object of the JSON array and
     * stores its status in QPlayer.userStatus. Status 2 does nothing, 3 and 4 broadcast a dialog,
     * and any other value asks the lobby to enter the room. A malformed reply only prints the
     * exception, so nothing else happens.
     */
    public Handler statusHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("return");

            try {

                UserStatusInfo userStatusInfo = new UserStatusInfo();

                JSONArray jsonList = new JSONArray(result);
                JSONObject json = jsonList.getJSONObject(0);

                QPlayer qPlayer = QPlayer.getInstance();
                QScene qScene = QScene.getInstance();
                userStatusInfo.createtime = QGame.getJsonString(json, "createtime");

                userStatusInfo.content = QGame.getJsonString(json, "content");

                userStatusInfo.day_status = QGame.getJsonInt(json, "day_status");
                qPlayer.userStatus = QGame.getJsonInt(json, "status");

                //冻结提示文本
                int originalId = R.string.com_pop_sys_tools_frozen;
                // TV builds with pay type 2 use a different frozen template. Both templates take
                // content, createtime, the status text and an empty fourth argument.
                if (QConfig.getInstance().mTv) {
                    if (QConfig.getInstance().mTvPayType == 2) {
                        originalId = R.string.com_pop_sys_tools_frozen_wocheng;
                    }
                }
                if (qPlayer.userStatus == 2) {
                    //状态2不做处理
                } else if (qPlayer.userStatus == 3) {         //冻结 层级间提示
                    // day_status 0 uses the plain frozen text. Otherwise frost2 is formatted with
                    // day_status, for example 3 for three days.
                    if (userStatusInfo.day_status == 0) {
                        String status = mContext.getString(R.string.com_pop_sys_tools_text_frost);
                        String str = mContext.getString(originalId, userStatusInfo.content, userStatusInfo.createtime, status, "");
                        ShowDialog(str);
                    } else { //冻结 天数间提示
                        String status = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_frost2, userStatusInfo.day_status);
                        String str = mContext.getString(originalId, userStatusInfo.content, userStatusInfo.createtime, status, "");
                        ShowDialog(str);
                    }
                } else if (qPlayer.userStatus == 4) {/*封号*/
                    // A blocked account appends com_pop_mall_text9, formatted with day_status, to
                    // the blocked text.
                    String status = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_blocked);
                    status += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9, userStatusInfo.day_status);
                    String str = mContext.getString(originalId, userStatusInfo.content, userStatusInfo.createtime, status, "");
                    ShowDialog(str);
                } else {
                    broadcaset(qScene.roomType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the three reply fields used only to build the dialog text.
     */
    class UserStatusInfo {
        public String content;
        public String createtime;
        public int day_status;
    }


    /**
     * 通知大厅进入房间
     *
     * @param roomType
     */
    public void broadcaset(final int roomType) {
        //通知大厅进入房间
        Intent mIntent = new Intent("CONNECT_SERVER");
        // Only roomType travels with the intent; the rest of the room data was put into QScene by
        // the click.
        mIntent.putExtra("roomType", roomType);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * Sends the prompt title and content as a USERSTATUS_DIALOG broadcast through the application
     * context, and leaves showing it to whatever receiver listens for that action.
     */
    public void ShowDialog(String content) {
        Intent mIntent = new Intent("USERSTATUS_DIALOG");
        mIntent.putExtra("title", mContext.getString(R.string.com_title_prompt));
        mIntent.putExtra("content", content);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

}
