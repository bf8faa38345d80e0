/*
 * Holds one adapter row's selection ImageView and an arbitrary data object, exposed only through
 * the IViewHolder getters and setters.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.widget.ImageView;

import com.wellavio.texaspoker.adapter.IViewHolder;

public class TvViewHolder implements IViewHolder {
    ImageView ivSelect;
    Object data;
    @Override
    public void setSelect(ImageView selectImg) {
        this.ivSelect =selectImg;
    }

    @Override
    public ImageView getSelect() {
        return this.ivSelect;
    }
    @Override
    public void setData(Object o){
        data = o;
    }
    @Override
    public Object getData(){
        return this.data;
    }
}
