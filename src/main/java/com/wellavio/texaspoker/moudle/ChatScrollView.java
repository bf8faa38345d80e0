/*
 * Renders in-game chat entries (text with inline face images, chip-tip notices, gift notices and
 * voice clips) as inflated rows appended to a LinearLayout inside a ScrollView, and scrolls to the
 * newest row. addView reads a HashMap entry, picks a row builder by its "type" value, and every
 * builder shares updateUI for the name, VIP badge and click handling. Voice rows keep a Voice
 * object as the button tag; the shared OnClick and the VoicePlay listener coordinate playback
 * through the isPlaying, crtVoice, nextVoice and hasNext fields. setGotyeApi must run before voice
 * buttons are tapped or removeListener is called, because both use the gotyeApi field it sets.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.listener.PlayListener;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.PlayerData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QChat;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatScrollView {

    /**
     * Upper bound on rows kept by cutViewList; addView itself never trims, so callers must call
     * cutViewList to enforce it.
     */
    static final int MAXCOUNT = 100;
    public static final int ME = 0;
    public static final int OTHER = 1;
    Context context = null;
    ScrollView scroll;
    LinearLayout parentView;
    LayoutInflater layoutInflater;
    /**
     * Pixel size every face bitmap is scaled to in setFace, read once from dimension resources in
     * the constructor.
     */
    int faceW, faceH;

    /**
     * Playback queue of one: hasNext and nextVoice hold a clip tapped while another plays, and
     * onPlayStop starts it after the current clip stops.
     */
    boolean hasNext;
    Voice nextVoice, crtVoice;
    boolean isPlaying;
    private VoicePlay voicePlay;

    /**
     * The context comes from the current activity, not from the views passed in. In TV mode the
     * list starts invisible and stays so until the first addView sets it visible.
     */
    public ChatScrollView(ScrollView scroll, LinearLayout parentView) {
        this.scroll = scroll;
        this.parentView = parentView;
        context = ActivityUtil.getCurActivity();

        layoutInflater = LayoutInflater.from(context);
        if (QConfig.getInstance().mTv) {
            parentView.setVisibility(View.INVISIBLE);
        }
        faceW = context.getResources().getDimensionPixelSize(R.dimen.y67);
        faceH = context.getResources().getDimensionPixelSize(R.dimen.y62);
    }

    private GotyeAPI gotyeApi;

    public void setGotyeApi(GotyeAPI gotyeApi) {
        this.gotyeApi = gotyeApi;
        voicePlay = new VoicePlay();
        // The listener only tracks playing state and queued clips; removeListener undoes this
        // registration.
        gotyeApi.addListener(voicePlay);//监听语音完成以后
    }

    /**
     * Drops the oldest rows from the top (index 0) until exactly MAXCOUNT remain; for example 103
     * rows means 3 removals, leaving rows that were at indexes 3 to 102.
     */
    public void cutViewList() {
        if (parentView != null && getCount() > MAXCOUNT) {
            int num = getCount() - MAXCOUNT;
            for (int index = 0; index < num; index++) {
                parentView.removeViewAt(0);
            }
        }
    }

    public View getView(int index) {
        return parentView == null ? null : parentView.getChildAt(index);
    }

    public int getCount() {
        return (parentView == null) ? 0 : parentView.getChildCount();
    }

    //添加到聊天里
    public void addView(HashMap<String, Object> info) {
        if (info == null || parentView == null)
            return;

        View v = null;
        int chatType = (Integer) info.get("type");
        int pId = 0;
        String pName = "";
        int accountId = 0;
        if (info.get("id") != null) {
            pId = Integer.parseInt(String.valueOf(info.get("id")));
        }
        if (info.get("name") != null) {
            pName = (String) info.get("name");
        }
        String color = "#00FCFF";
        int colorT = context.getResources().getColor(R.color.chat_title_other);
        // Messages whose sender id equals the local player's account id get the "me" colours; all
        // others use the "other" colours.
        if (pId == QPlayer.getInstance().accountId) {
            color = "#FFB4CE";
            colorT = context.getResources().getColor(R.color.chat_title_me);
        }

        if (info.get("accountId") != null) {
            accountId = Integer.parseInt(info.get("accountId").toString());
        }
        if (chatType == 2) {//声音
            v = getVoiceView(info, color, pName, accountId);
        } else if (chatType == 1) {//普通文字
            v = getCommonView(info, colorT, pName, accountId, chatType);
        } else if (chatType == 3) {//礼物
            v = getGiftView(info, color, pName, accountId);
        } else if (chatType == 4) {
            v = getCommonView(info, colorT, pName, accountId, chatType);
        }

        if (v != null)
            parentView.addView(v);

        parentView.setVisibility(View.VISIBLE);

        scrollToBottom(scroll, parentView);
    }

    /**
     * Builds a row for type 1 (text with faces) or type 4 (chip notice). The account id is stored
     * as the message tag so OnClick can open that player's data.
     */
    private View getCommonView(HashMap info, int colorT, String pName, int accountId, int chatType) {
        View v = layoutInflater.inflate(R.layout.item_chat_common, null);
        int vipLev = 0;
        if (info.get("vipLev") != null) {
            vipLev = Integer.parseInt(info.get("vipLev").toString());
        }
        updateUI(v, pName, accountId, vipLev);

        TextView tvChatMsg = (TextView) v.findViewById(R.id.tvChatMsg);
        tvChatMsg.setTag(accountId);
        tvChatMsg.setOnClickListener(new OnClick());

        // VIP levels above 2 get bold message text as well as the bold name set in updateUI.
        if (vipLev > 2) {
            tvChatMsg.getPaint().setFakeBoldText(true);
        }

        if (chatType == 1) {
            setFaceText(tvChatMsg, colorT, pName, (String) info.get("message"));
        } else if (chatType == 4) {
            // For type 4 the "message" value is a chip amount; the formatted amount is coloured by
            // finding its first occurrence in the finished text, which begins with spaces roughly
            // as wide as the sender's name.
            int chipNum = Integer.parseInt(info.get("message").toString());
            String num = NumberUtils.getGapNumAll(chipNum);
            String content = TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat1,"");
            content += TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat2,num);
            int chipColor = context.getResources().getColor(R.color.chat_gift_send);
            content = indentText(tvChatMsg, pName) + " " + content;
            int chipInd = content.indexOf(num);
            SpannableStringBuilder spb = new SpannableStringBuilder();
            spb.append(content);
            spb.setSpan(new ForegroundColorSpan(chipColor), chipInd, chipInd + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableString spanStr = new SpannableString(spb);
            tvChatMsg.setText(spanStr);
        }
        return v;
    }

    //点击播放语音
    private View getVoiceView(HashMap info, String color, String pName, int accountId) {
        View v = null;

        // The "message" value must be a GotyeMessage here; only audio messages produce a row,
        // otherwise null is returned.
        GotyeMessage message = (GotyeMessage) info.get("message");
        if (message.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
            v = layoutInflater.inflate(R.layout.item_chat_voice, null);
            int vipLev = 0;
            if (info.get("vipLev") != null) {
                vipLev = Integer.parseInt(info.get("vipLev").toString());
            }
            updateUI(v, pName, accountId, vipLev);

            TextView tvSayTime = (TextView) v.findViewById(R.id.tvSayTime);

            CustomButton chatBtn = (CustomButton) v.findViewById(R.id.tvChatbutton);
            ImageView imgTalk = (ImageView) v.findViewById(R.id.voice_tag);
            // The duration is shown in seconds followed by a double quote mark, for example 5000
            // ms shows as 5".
            int mill = (int) Math.ceil(message.getMedia().getDuration() / 1000);
            Voice voice = new Voice(imgTalk, message, vipLev);
            // The Voice tag carries the message for playback and lets OnClick compare a tapped
            // clip with the one currently playing.
            chatBtn.setTag(voice);
            tvSayTime.setText(mill + "\"");
            chatBtn.setOnClickListener(new OnClick());
        }

        return v;
    }

    /**
     * Resets background, badge, stroke, shader and colour on each freshly inflated row before
     * applying the name and badge, so every row starts from the same look.
     */
    void updateUI(View v, String pName, int accountId, int vipLev) {
        RelativeLayout rlGround = (RelativeLayout) v.findViewById(R.id.rlGround);//背景设置为0
        MagicTextView textUserName = (MagicTextView) v.findViewById(R.id.textUserName);
        ImageView ivVipLev = (ImageView) v.findViewById(R.id.ivVipLev);
        ImageView ivBg = (ImageView) v.findViewById(R.id.ivBg);

        textUserName.setTag(accountId);
        textUserName.setOnClickListener(new OnClick());
        textUserName.setText(ToDBC(pName));
        rlGround.setBackgroundResource(0);
        ivBg.setVisibility(View.GONE);
        ivVipLev.setBackgroundResource(0);
        textUserName.clearStroke();
        textUserName.clearShader();
        textUserName.setTextColor(context.getResources().getColor(R.color.text_color_p));
        textUserName.getPaint().setFakeBoldText(true);

        if (vipLev > 0) {
            // The badge drawable is looked up by name, e.g. level 3 looks for "v3"; getIdentifier
            // returns 0 when no such drawable exists, leaving the badge empty.
            int resid = context.getResources().getIdentifier("v" + vipLev, "drawable", context.getPackageName());
            if (resid >0) {
                ivVipLev.setBackgroundResource(resid);
            }
        }
    }

    /**
     * The "message" value must be a GiftEffectInfo; its count decides how the quantity is drawn
     * and its gift id selects the icon.
     */
    private View getGiftView(HashMap info, String color, String pName, int accountId) {
        View v = layoutInflater.inflate(R.layout.item_chat_gift, null);

        GiftEffectInfo giftInfo = (GiftEffectInfo) info.get("message");
        int vipLev = 0;
        if (info.get("vipLev") != null) {
            vipLev = Integer.parseInt(info.get("vipLev").toString());
        }
        updateUI(v, pName, accountId, vipLev);

        TextView tvGiftNum = (TextView) v.findViewById(R.id.tvGiftNum);//设置显示礼物个数
        SimpleDraweeView ivGiftId = (SimpleDraweeView) v.findViewById(R.id.ivGiftId);
        ImageView ivPrefix = (ImageView) v.findViewById(R.id.ivPrefix);
        NumView numView = (NumView) v.findViewById(R.id.numView);
        tvGiftNum.setVisibility(View.VISIBLE);
        ivPrefix.setVisibility(View.GONE);
        numView.setVisibility(View.GONE);

        // Counts up to 30 use plain 35px text, 31 to 188 bold 40px text, and anything larger (e.g.
        // 200) hides the text and shows image digits through NumView.
        if ((giftInfo.num <= 30)) {
            tvGiftNum.getPaint().setFakeBoldText(false);
            tvGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_35px));
            tvGiftNum.setText("x" + giftInfo.num);
        } else if ((giftInfo.num > 30) && (giftInfo.num <= 188)) {
            tvGiftNum.getPaint().setFakeBoldText(true);
            tvGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
            tvGiftNum.setText("x" + giftInfo.num);
        } else {
            tvGiftNum.setVisibility(View.GONE);
            ivPrefix.setVisibility(View.VISIBLE);
            numView.setVisibility(View.VISIBLE);
            // A negative left spacing passed to NumView so the digit images sit closer together.
            int left = -context.getResources().getDimensionPixelSize(R.dimen.y6);

            numView.setValue(giftInfo.num, "num_", false, left, context.getResources().getDimensionPixelSize(R.dimen.y27), context.getResources().getDimensionPixelSize(R.dimen.y36));
        }

        // If the gift id is unknown the icon view keeps its layout default; otherwise old images
        // are cleared and Fresco loads the icon from the resolved resource path.
        GiftInfo gInfo = GiftData.getInstance().getInfoByGiftId(giftInfo.giftId);//获取礼物信息
        if (gInfo != null) {//更新图片
            ivGiftId.setImageResource(0);
            ivGiftId.setBackgroundResource(0);
            ivGiftId.setImageBitmap(null);
            String path = ResourceUrlData.getInstance().getPath(gInfo.iconId);
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(path).build();//路径
            ivGiftId.setController(controller);
        }
        return v;
    }

    void stopVoice(Voice voice) {
    }

    private void playVoice(Voice voice) {
    }

    /**
     * Builds a chip notice where the name is inserted by the format string; the first
     * pName.length() characters get the title colour and the first occurrence of the formatted
     * amount gets the gift colour.
     */
    private View getTipView(HashMap info, int Tcolor, String pName, int accountId) {
        View v = layoutInflater.inflate(R.layout.item_chat_common, null);

        int chipNum = Integer.parseInt(info.get("message").toString());
        String num = NumberUtils.getGapNumAll(chipNum);

        String content = TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat1, pName);
        content += TexaspokerApplication.getAppContext().getString(R.string.com_fun_tip_chat2, num);
        int chipInd = content.indexOf(num);

        int chipColor = context.getResources().getColor(R.color.chat_gift_send);

        TextView tvChatMsg = (TextView) v.findViewById(R.id.tvChatMsg);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(content);
        spb.setSpan(new ForegroundColorSpan(Tcolor), 0, pName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(chipColor), chipInd, chipInd + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString spanStr = new SpannableString(spb);
        tvChatMsg.setText(spanStr);

        tvChatMsg.setTag(accountId);
        tvChatMsg.setOnClickListener(new OnClick());

        return v;
    }

    /**
     * The message is converted to half-width characters, prefixed with a space run at least as
     * wide as the name, and then scanned for face codes.
     */
    private void setFaceText(TextView textView, int Tcolor, String uName, String uMessage) {
        String s = ToDBC(uMessage);
        String s1 = uName + ": " + s;
        String str = indentText(textView, uName) + " " + s;

        SpannableString spanStr = parseString(uName, str, Tcolor);
        textView.setText(spanStr);
    }

    /**
     * Returns the average width per character at the given text size, i.e. total measured width
     * divided by the character count; empty or null text yields 0.
     */
    public float getCharacterWidth(String text, float size) {

        if (null == text || "".equals(text))
            return 0;

        float width = 0;
        Paint paint = new Paint();
        paint.setTextSize(size);
        float text_width = paint.measureText(text);
        width = (float) (text_width / text.length());

        return width;
    }

    /**
     * Builds a string of spaces whose measured width first reaches or exceeds the rendered width
     * of the indent text, measured with the TextView's own paint; an empty or null indent gives an
     * empty string.
     */
    private String indentText(TextView tv, String indent) {

        String text = tv.getText().toString();

        float tvWidth;
        float indentWidth = 0;

        Paint tvPaint = tv.getPaint();

        // 内容的宽度
        tvWidth = tv.getWidth();

        tvWidth = tvWidth - tv.getPaddingLeft() - tv.getPaddingRight();
        String indentSpace = "";
        if (!TextUtils.isEmpty(indent)) {
            float rawIndentWidth = tvPaint.measureText(indent);

            while (indentWidth < rawIndentWidth) {
                indentSpace += " ";
                indentWidth = tvPaint.measureText(indentSpace);
            }
        }
        return indentSpace;
    }

    /**
     * A recognised face name becomes an image span over the name's characters, so the text still
     * holds the code while the bitmap is drawn; unknown names are appended as plain text.
     */
    private void setFace(SpannableStringBuilder spb, String faceName) {
        Integer faceId = QChat.getInstance().getFaceIdByName(faceName);
        if (faceId != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(TexaspokerApplication.getAppContext().getResources(), faceId);
            bitmap = Bitmap.createScaledBitmap(bitmap, faceW, faceH, true);
            VerticalImageSpan imageSpan = new VerticalImageSpan(TexaspokerApplication.getAppContext(), bitmap);
            SpannableString spanStr = new SpannableString(faceName);
            spanStr.setSpan(imageSpan, 0, faceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.append(spanStr);
        } else
            spb.append(faceName);
    }

    private SpannableString parseString(String title, String inputStr, int Tcolor) {
        SpannableStringBuilder spb = new SpannableStringBuilder();
        // The regex matches a backslash followed by any two characters, e.g. in "hi\abxyz" the
        // code "\ab" is passed to setFace and "hi" and "xyz" stay plain text.
        Pattern mPattern = Pattern.compile("\\\\..");
        Matcher mMatcher = mPattern.matcher(inputStr);
        String tempStr = inputStr;
        int start = 0, end = 0;
        while (mMatcher.find()) {
            start = mMatcher.start();
            end = mMatcher.end();
            spb.append(tempStr.substring(0, start));
            String faceName = mMatcher.group();

            setFace(spb, faceName);
            // The matcher is reset on the remaining text after each face, so start and end are
            // always relative to tempStr and the substring before the match is copied first.
            tempStr = tempStr.substring(end, tempStr.length());
            mMatcher.reset(tempStr);
        }
        spb.append(tempStr);

        return new SpannableString(spb);
    }

    //将全角改为半角
    private static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    void scrollToBottom(final ScrollView scroll, final View inner) {
        // Posted so the scroll happens after the new row is laid out; scrolling immediately would
        // stop short of the row just added.
        scroll.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null)
                    return;

                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void removeListener() {
        gotyeApi.removeListener(voicePlay);
    }

    class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Name and message views carry an account id tag; only positive ids request player
            // data for the current game type.
            switch (view.getId()) {
                case R.id.tvChatMsg:
                case R.id.textUserName: {
                    int accountId = Integer.parseInt(view.getTag().toString());
                    if (accountId > 0) {
                        PlayerData.getInstance().getData(accountId, QScene.getInstance().gameType);
                    }
                    break;
                }
                case R.id.tvChatbutton: {
                    // While a clip plays, tapping a different clip queues it and stops the current
                    // one, and onPlayStop then starts the queued clip; tapping the same clip just
                    // stops it.
                    if (isPlaying) {
                        Voice tempVoice = (Voice) view.getTag();
                        if (!tempVoice.equals(crtVoice)) {
                            hasNext = true;
                            nextVoice = tempVoice;
                        }
                        gotyeApi.stopPlay();
                    } else {
                        crtVoice = (Voice) view.getTag();
                        hasNext = false;
                        playVoice(crtVoice);
                    }

                    break;
                }
            }
        }

    }

    //用于语音的，
    class Voice {
        public ImageView voiceImg;
        public GotyeMessage message;
        public int vipLev;

        public Voice(ImageView imageView, GotyeMessage message,int vipLev) {
            voiceImg = imageView;
            this.message = message;
            this.vipLev = vipLev;
        }
    }

    class VoicePlay implements PlayListener {
        @Override
        public void onPlayStart(int code, GotyeMessage message) {

        }

        @Override
        public void onPlaying(int code, int progress) {
            // isPlaying becomes true on progress callbacks, not on start, so a tap before the
            // first progress report takes the not-playing branch.
            isPlaying = true;
        }

        @Override
        public void onPlayStop(int code) {
            // Clears the playing state first so that starting the queued clip begins from a
            // stopped state; hasNext is reset before playVoice so the queue holds at most one
            // clip.
            isPlaying = false;
            stopVoice(crtVoice);

            if (hasNext) {
                hasNext = false;
                crtVoice = nextVoice;
                playVoice(crtVoice);
            }
        }

        @Override
        public void onPlayStartReal(int code, long time, String path) {

        }
    }

}
