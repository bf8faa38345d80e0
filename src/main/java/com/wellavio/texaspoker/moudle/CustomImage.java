/*
 * Image view whose background switches between two ids set by setAttribute as it is enabled or
 * disabled.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImage extends ImageView{
	int normalId,enabledId;
	public CustomImage(Context context) {
		super(context);
		
	}
	public CustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setAttribute(int pid,int nid){
		// The first id is used while enabled and the second while disabled; both are 0 until this
		// is called.
		normalId=pid;
		enabledId=nid;
	}
	public void setEnabled(boolean bool) {
		super.setEnabled(bool);
			if (bool) {
				this.setBackgroundResource(normalId);
			} else {
				this.setBackgroundResource(enabledId);
			}
	}
}
