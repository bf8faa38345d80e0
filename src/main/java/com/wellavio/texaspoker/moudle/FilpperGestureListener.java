/*
 * Gesture callbacks in which only onFling reports anything, treating horizontal flings of more
 * than 120 px as handled. The separate onTouchEvent tracks vertical drags from ACTION_DOWN and
 * records a direction in turn the first time the drag passes 30 px, re-arming on the next down or
 * up.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FilpperGestureListener implements GestureDetector.OnGestureListener{
	Context context;
	private boolean moveable = true;
	private float startY = 0.0f;
	private int turn = 0;
	public FilpperGestureListener(Context ctx){
		context = ctx;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// For example, a fling from x=300 to x=150 has a distance of 150, so it is handled. Any
		// distance from -120 to 120 is ignored.
		if(e1.getX()-e2.getX()>120 || e1.getX()-e2.getX() <-120)
			return true;
		return false;
	}
	
	public boolean onTouchEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			moveable = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// moveable drops to false after the first threshold crossing, so turn is set at most
			// once per press.
			if (moveable){
				Log.d("filpperGestureListener", "eventy="+event.getY()+",startY="+startY);
				// A drag more than 30 px down sets turn to -1, and one more than 30 px up sets it
				// to +1.
				if (event.getY()-startY>30.0f){
					moveable = false;
					turn = -1;
				}else if (event.getY()-startY<-30.0f){
					moveable = false;
					turn = +1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			moveable = true;
			break;
		default:
			break;
		}
		// Always returns false, so the event keeps propagating to other handlers.
		return false;
	}

}
