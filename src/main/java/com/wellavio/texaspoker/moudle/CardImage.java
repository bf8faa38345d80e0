/*
 * Shows one playing card as a ground image with a face image on top, both from item_card. SetCard
 * turns a numeric card string into a "card_" hex key, looks up the face and ground names in
 * CardData's maps and resolves the drawables by name. setSize and setParams replace the layout
 * params with LinearLayout ones.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardData;

public class CardImage extends FrameLayout {

    Context context;
    ImageView cardCon;

    public CardImage(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_card, this, true);
        cardCon=(ImageView)findViewById(R.id.ivCardCon);
    }

    public CardImage(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context=_context;
        LayoutInflater.from(context).inflate(R.layout.item_card, this, true);
        cardCon=(ImageView)findViewById(R.id.ivCardCon);
    }

    /**
     * Does not inflate item_card, so cardCon stays null and SetCard changes nothing for views
     * built this way.
     */
    public CardImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Only sets an anti-aliasing and bitmap-filtering draw filter on the canvas; it draws
        // nothing itself.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
    }
    public void SetCard(String num)
    {
        // num must be a decimal integer string, or Integer.valueOf throws NumberFormatException;
        // for example, "17" gives the key "card_11".
        int v=Integer.valueOf(num);
        String key=Integer.toHexString(v);
        String card="card_" + key;
        String gFont =(String)CardData.getInstance().get_mapCardFont().get(card);
        String gGround =(String)CardData.getInstance().get_mapCardGround().get(card);
        // A key missing from either map leaves the card unchanged.
        if ((gFont==null)||(gGround==null)){
            return;
        }

        if (cardCon!=null){
            // getIdentifier returns 0 when no drawable has the built name.
            int cardFrontIm=getResources().getIdentifier("cardfont_"+gFont+"_1", "drawable", context.getPackageName());
            int cardBackIm= getResources().getIdentifier("cardground_"+gGround+"_1", "drawable", context.getPackageName());
            cardCon.setBackgroundResource(cardBackIm);
            cardCon.setImageResource(cardFrontIm);
        }
    }

    public void setSize(int w,int h){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
        this.setLayoutParams(params);
    }
    public void setParams(int w,int h,int left){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
        params.leftMargin=left;
        this.setLayoutParams(params);
    }
}
