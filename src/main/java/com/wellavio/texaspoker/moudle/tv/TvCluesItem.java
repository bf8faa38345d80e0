/*
 * A clue row built from XML attributes: an image between two descriptions, with optional text
 * colours and size. The constructor reads every attribute, recycles the TypedArray, inflates the
 * row and applies the values. Later, the icon and the second description can be replaced on their
 * own, while the first description stays as first set.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.StrokeTextView;

public class TvCluesItem extends FrameLayout{
    Context mContext;
    TypedArray typeArr;
    String desc1,desc2;
    /**
     * All four are resource ids, and 0 means the attribute was absent.
     */
    int imgId,txtColor,borderColor,txtSize;

    public TvCluesItem(Context context) {
        super(context);
    }

    public TvCluesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        typeArr = context.obtainStyledAttributes(attrs, R.styleable.tv_cluesItem);
        desc1 = typeArr.getString(0);
        desc2 = typeArr.getString(1);

        imgId = typeArr.getResourceId(2,0);
        // The colour is read as a resource id, not as a colour value, and is passed on that way.
        txtColor = typeArr.getResourceId(3,0);
        borderColor = typeArr.getResourceId(4,0);
        txtSize =  typeArr.getResourceId(5,0);
        typeArr.recycle();

        LayoutInflater.from(context).inflate(R.layout.tv_item_clues, this,true);
        StrokeTextView txtDesc1 = (StrokeTextView)findViewById(R.id.tv_pre_clues);
        StrokeTextView txtDesc2 = (StrokeTextView)findViewById(R.id.tv_next_clues);
        ImageView img = (ImageView)findViewById(R.id.tv_clues_img);
        txtDesc1.setText(desc1);
        txtDesc2.setText(desc2);

        // An imgId of 0 clears the image's background.
        img.setBackgroundResource(imgId);

        // Colours apply only when a border colour is given, so the text colour has no effect on
        // its own.
        if (borderColor != 0){
            txtDesc1.setBorderColor(txtColor,borderColor);
            txtDesc2.setBorderColor(txtColor, borderColor);
        }

        if (txtSize != 0){
            // txtSize is a dimension resource id, turned into pixels here and then set with the
            // pixel unit.
            txtDesc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(txtSize));
            txtDesc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(txtSize));
        }
    }


    /**
     * Stores the new id and sets it right away, using the same background-resource path as the
     * constructor.
     */
    public void udpateResIcon(int imgId){
        this.imgId = imgId;
        ImageView img = (ImageView)findViewById(R.id.tv_clues_img);
        img.setBackgroundResource(imgId);
    }

    /**
     * Only the second description can be changed after construction.
     */
    public void updateDescText(String txt){
        desc2 = txt;
        StrokeTextView txtDesc2 = (StrokeTextView)findViewById(R.id.tv_next_clues);
        txtDesc2.setText(desc2);
    }
}
