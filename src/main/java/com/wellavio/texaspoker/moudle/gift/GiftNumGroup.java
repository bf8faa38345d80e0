/*
 * Shows a gift count as a row of six images: slot 0 is the combo picture, slot 1 the x sign and
 * slots 2 to 5 the digits. initView must run before updateNum, since it builds the slots and the
 * ImgAnimation. updateNum sets the digit drawables, hides every slot and starts ImgAnimation. That
 * animation reveals the slots one after another and calls resetNum on each to play its pop-in.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Desc: 礼物视图特效里面的数字动画逻辑
 */


public class GiftNumGroup extends LinearLayout {

    /**
     * current is the next slot to reveal; numLen is the number of slots to reveal, which is the
     * digits plus two.
     */
    ImgAnimation anim;
    int current, numLen;
    ArrayList<GiftNumAnim> list = new ArrayList<GiftNumAnim>();
    boolean isInit = false;

    public GiftNumGroup(Context context) {
        super(context);
    }

    public GiftNumGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        // isInit stops a second set of slots from being added when a reused bar is filled again.
        if (!isInit) {
            isInit = true;

            anim = new ImgAnimation();
            String packageName;
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the first slot gets the 120 px left offset; every slot sits 50 px down.
            layout.setMargins(120, 50, 0, 0);
            LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout2.setMargins(0, 50, 0, 0);
            int resId;
            for (int i = 0; i < 6; i++) {
                ImageView item = new ImageView(getContext());
                if (i == 0) {
                    item.setLayoutParams(layout);
                } else {
                    item.setLayoutParams(layout2);
                }
                addView(item);
                GiftNumAnim animItem = null;
                if (i < 2)//前两项（combo 与 x）使用向左的动画
                {
                    animItem = new GiftNumAnim(-1);
                } else {
                    animItem = new GiftNumAnim(1);
                }
                animItem.ivImage = item;
                item.setVisibility(INVISIBLE);
                list.add(animItem);
            }
            packageName = getContext().getPackageName();
            resId = getResources().getIdentifier("combo", "drawable", packageName);
            list.get(0).ivImage.setBackgroundResource(resId);
            resId = getResources().getIdentifier("x", "drawable", packageName);
            list.get(1).ivImage.setBackgroundResource(resId);
        }
    }


    public void updateNum(int num) {
        String str = String.valueOf(num);// 将数量转化为字符串，方便读取图片
        numLen = str.length();
        // The run lasts 720 ms; when each slot appears depends on the 0.12 steps in
        // applyTransformation.
        anim.setDuration(720);
        current = 0;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).ivImage.setVisibility(INVISIBLE);
        }
        String packageName;
        int resId;

        String curN;
        // Each digit maps to a drawable named giftnum_ plus the digit: 37 sets slot 2 to giftnum_3
        // and slot 3 to giftnum_7, and numLen then becomes 4.
        for (int i = 0; i < numLen; i++) {
            curN = str.substring(i, i + 1);
            packageName = "giftnum_" + curN;
            resId = getResources().getIdentifier(packageName, "drawable", getContext().getPackageName());
            list.get(i + 2).ivImage.setBackgroundResource(resId);
            list.get(i + 2).ivImage.setVisibility(INVISIBLE);
        }
        numLen += 2;
        startAnimation(anim);
    }

    //渐变数字
    public class ImgAnimation extends Animation {

        public ImgAnimation() {
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Slot n is revealed once the interpolated time passes n * 0.12, at most one slot per
            // call. For 37, slots 0 to 3 appear after 0, 0.12, 0.24 and 0.36, and the rest of the
            // run reveals nothing.
            if (interpolatedTime > current * 0.12 && current < numLen) {
                list.get(current).ivImage.setVisibility(VISIBLE);
                list.get(current).resetNum();
                current++;
            }
            // Requests another redraw of the group on each animation step.
            postInvalidate();
        }
    }
}
