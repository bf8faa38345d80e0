/*
 * Horizontal LinearLayout whose setComb shows or hides every ImageView held in list together, so
 * the combo decoration appears only for gifts sent with a count.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftEffectBg extends LinearLayout {
    private Context context;

    private List<ImageView> list = new ArrayList<ImageView>();

    public GiftEffectBg(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GiftEffectBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setComb(boolean isComb) {
        // GONE rather than INVISIBLE frees the images' space in the row when they are hidden.
        for(int i=0;i<list.size();i++){
            if(isComb){
                list.get(i).setVisibility(VISIBLE);
            }else{
                list.get(i).setVisibility(GONE);
            }
        }
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }
}
