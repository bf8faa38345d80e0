/*
 * A chip view that inflates its own layout and shows one number, taken first from XML and later
 * from setNumStr. The number is kept in the inner StrokeTextView, whose plain text and border text
 * are updated together.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.StrokeTextView;

public class TvBetChip extends FrameLayout{


    StrokeTextView numTxt;
    TypedArray typeArr;
    String numStr;

    public TvBetChip(Context context) {
        super(context);
    }


    public TvBetChip(Context context, AttributeSet attrs) {
        super(context, attrs);

        typeArr = context.obtainStyledAttributes(attrs, R.styleable.tvCardChip);
        // Index 1 of the tvCardChip styleable supplies the initial number. It may be null when the
        // attribute is absent.
        numStr = typeArr.getString(1);
        typeArr.recycle();

        LayoutInflater.from(context).inflate(R.layout.tv_item_bet_chip, this,true);
        numTxt = (StrokeTextView)findViewById(R.id.tv_ante_num);
        numTxt.setText(numStr);
    }

    /**
     * The text and border text are set to the same string so the stroke matches the digits.
     */
    public void setNumStr(String txt){
        numTxt.setText(txt);
        numTxt.setBorderText(txt);
    }


    /**
     * The shown text is read back instead of the numStr field, which keeps only the XML value.
     */
    public String getNumStr(){
        return numTxt.getText().toString();
    }

}
