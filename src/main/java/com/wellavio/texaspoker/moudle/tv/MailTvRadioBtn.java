/*
 * A radio-button tab built from a MailTabInfo, showing a title and, when icon resources are named,
 * an icon that switches with the checked state. The constructor decodes and scales both icon
 * bitmaps once, then reserves left padding so the centered text does not overlap them. onDraw
 * picks the bitmap that matches isChecked() and paints it at a fixed left offset before the normal
 * button drawing.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.MailTabInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.BitmapUtil;

public class MailTvRadioBtn extends RadioButton {
    /**
     * Scaled icon shown while checked; stays null when the tab info names no icons.
     */
    Bitmap chk_bmp;
    Bitmap def_bmp;
    Bitmap bannerBmp;
    int def_textsize;
    /**
     * Drawable resource ids looked up by name from the tab info.
     */
    int iconn, iconp;
    /**
     * Left x offset of the icon, in pixels.
     */
    int posx;


    /**
     * Layout-inflation constructor; it sets up no icons, text or click sound, so only the
     * MailTabInfo constructor gives the full tab behaviour.
     */
    public MailTvRadioBtn(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    public MailTvRadioBtn(Context context, MailTabInfo info) {
        super(context);
        setButtonDrawable(android.R.color.transparent);
        setBackgroundResource(R.drawable.radio_tab);
        setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.y499), context.getResources().getDimensionPixelSize(R.dimen.y158)));

        def_textsize = getResources().getDimensionPixelSize(R.dimen.textsize_45px);

        // TV mode overrides the default text size with the larger dimension.
        if (QConfig.getInstance().mTv){
            def_textsize = getResources().getDimensionPixelSize(R.dimen.textsize_50px);
        }

        posx = getResources().getDimensionPixelSize(R.dimen.y30);
        // Only icon_n_res is checked, so icon_p_res is expected to be set whenever it is.
        if (info.icon_n_res != null) {
            iconn = getResources().getIdentifier(info.icon_n_res, "drawable", context.getPackageName());
            iconp = getResources().getIdentifier(info.icon_p_res, "drawable", context.getPackageName());
            int bmp_h = getResources().getDimensionPixelSize(R.dimen.y130);
            int bmp_w = getResources().getDimensionPixelSize(R.dimen.y126);

            chk_bmp = BitmapFactory.decodeResource(getResources(), iconp);
            chk_bmp = BitmapUtil.getInstance().ZoomImg(chk_bmp, bmp_w, bmp_h);

            def_bmp = BitmapFactory.decodeResource(getResources(), iconn);
            def_bmp = BitmapUtil.getInstance().ZoomImg(def_bmp, bmp_w, bmp_h);

            // The left padding makes room for the icon drawn in onDraw; without icons the padding
            // is left as it was.
            setPadding(getResources().getDimensionPixelSize(R.dimen.y130), 0, getResources().getDimensionPixelSize(R.dimen.y27), 0);
        }
        setText(info.title);
        // The tab id is stored as the view tag so the selected tab can be identified from the
        // view.
        setTag(Integer.valueOf(info.id));
        setGravity(Gravity.CENTER);
        ColorStateList csl = getResources().getColorStateList(R.color.btn_tab_color);
        setTextColor(csl);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, def_textsize);

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundAndDisplaySettings.getInstance().playSound(5);

            }
        });
    }

    public void setChecked(boolean bool) {
        super.setChecked(bool);
    }

    /**
     * Chooses the icon on every draw, so a change to the checked state shows on the next redraw.
     */
    protected void onDraw(Canvas canvas) {
        int left = posx;

        if (isChecked()) {
            bannerBmp = chk_bmp;
        } else {
            bannerBmp = def_bmp;
        }

        // Tabs without icons skip bitmap drawing and show only text.
        if (bannerBmp != null) {
            // center the icon vertically
            int top = (getMeasuredHeight() - bannerBmp.getHeight()) / 2;
            canvas.drawBitmap(bannerBmp, left, top, null);
        }
        // The super call comes after drawBitmap so the text is painted over the icon.
        super.onDraw(canvas);
    }
}
