/*
 * Grid view that also passes every touch event to a gesture listener set through
 * setGestureDetector, which must be set before touches arrive.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomGridView extends GridView{

	public CustomGridView(Context context) {
		super(context);

	}
	private FilpperGestureListener gestureDetector;
	
    public CustomGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }
	
	public void setGestureDetector(FilpperGestureListener gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	try{
    		super.onTouchEvent(event);
    	}catch(java.lang.NullPointerException e){
    		e.printStackTrace();
    	}
    	// The gesture listener's result, not the grid's, decides whether the event counts as
    	// handled.
    	return gestureDetector.onTouchEvent(event);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try{
			gestureDetector.onTouchEvent(ev);
			super.dispatchTouchEvent(ev);
		}catch(java.lang.NullPointerException e){
			e.printStackTrace();
		}
		// Always true, so the grid keeps receiving the rest of each gesture even if nothing
		// handled it.
		return true;
	}
    
}
