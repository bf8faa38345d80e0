/*
 * A labelled chip that is set up from XML attributes: a title, a starting number and a background
 * variant. The constructor reads the attributes, inflates the layout, makes one of two background
 * images visible and fills the texts. Afterwards, only the number can change, through setNumStr.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.StrokeTextView;

public class TvCardChip extends FrameLayout{

    StrokeTextView numTxt;
    ImageView bgImg1,bgImg2;
    TypedArray typeArr;
    String titleStr,numStr;
    int type;

    public TvCardChip(Context context) {
        super(context);
    }


    public TvCardChip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 0, 1 and 2 are the title, number and background type. A missing type counts as
        // 0.
        typeArr = context.obtainStyledAttributes(attrs, R.styleable.tvCardChip);
        titleStr = typeArr.getString(0);
        numStr = typeArr.getString(1);
        type = typeArr.getInt(2,0);
        typeArr.recycle();

        LayoutInflater.from(context).inflate(R.layout.tv_item_card_chip, this,true);
        bgImg2 = (ImageView)findViewById(R.id.card_chipbg2);
        bgImg1 = (ImageView)findViewById(R.id.card_chipbg);

        // Type 0 shows the first background and any other value shows the second. This code never
        // hides the other one.
        if (type == 0){
            bgImg1.setVisibility(VISIBLE);
        }else{
            bgImg2.setVisibility(VISIBLE);
        }

        StrokeTextView textView1 = (StrokeTextView)findViewById(R.id.tv_label_txt);
        numTxt = (StrokeTextView)findViewById(R.id.tv_card_num);
        textView1.setText(titleStr);
        numTxt.setText(numStr);
    }

    /**
     * Only the number changes, and the title stays as read from XML. The border text is kept equal
     * to the text.
     */
    public void setNumStr(String txt){
        numTxt.setText(txt);
        numTxt.setBorderText(txt);
    }
}
