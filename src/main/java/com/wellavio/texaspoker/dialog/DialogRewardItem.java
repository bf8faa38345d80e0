/*
 * A single reward row that inflates its layout into itself and holds an icon view and a count
 * text. The setItem overloads load the icon from a drawable resource or through a Fresco URI. The
 * count is either an int formatted by NumberUtils.getGapNumAll or a string shown as given.
 */
package com.wellavio.texaspoker.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.utils.NumberUtils;

public class DialogRewardItem extends FrameLayout {
    SimpleDraweeView ivIcon;
    TextView tvNum;
    Context context;
    public DialogRewardItem(Context context,boolean isShow) {
        super(context);

        this.context =context;
        // Attaching to this FrameLayout makes the layout's views its children, so findViewById can
        // find the icon and the count right after.
        LayoutInflater.from(context).inflate(R.layout.dialog_reward_item,this,true);
        ivIcon=(SimpleDraweeView)findViewById(R.id.ivIcon);
        tvNum=(TextView)findViewById(R.id.tvNum);
        ShowFeather(isShow);
    }

    public void ShowFeather(boolean isShow){
    }

    public void setItem(int iconId,int val){
        ivIcon.setImageResource(iconId);
        tvNum.setText(NumberUtils.getGapNumAll(val));
    }

    public void setItem(String uri,int val){
        
        // Building a controller from the URI makes Fresco load the image asynchronously into the
        // drawee view.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        ivIcon.setController(controller);
        tvNum.setText(NumberUtils.getGapNumAll(val));
    }

    /**
     * The value is shown exactly as given, with no number formatting.
     */
    public void setItem(String uri,String val){
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        ivIcon.setController(controller);
        tvNum.setText(val);
    }

    /**
     * Only the count changes here, so the icon keeps whatever it was showing before.
     */
    public void setItem(int val){
        tvNum.setText(NumberUtils.getGapNumAll(val));
    }

    

}
