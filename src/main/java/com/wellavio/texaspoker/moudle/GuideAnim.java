/*
 * ImageView that plays a frame animation built by AnimFrame and is placed in a RelativeLayout
 * through one shared layoutParams object. Each positioning method adds rules and margins to those
 * same params and applies them, so rules from earlier calls stay in force unless a call clears
 * them by passing 0. setSize only changes width and height; they take effect on the next
 * positioning call.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.anim.AnimFrame;

public class GuideAnim extends ImageView {
	Context context;
	RelativeLayout.LayoutParams layoutParams;

	public GuideAnim(Context _context) {
		super(_context);		
		context = _context;
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public GuideAnim(Context _context, AttributeSet attrs) {
		super(_context, attrs);		
		context = _context;
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
	
	public void show(String fName, int iTotal, int iLimit, int iDuration, Boolean bOne){
		AnimationDrawable mAnimAward = AnimFrame.onCreate(context, fName, iTotal, iLimit, iDuration, bOne);
		setImageDrawable(mAnimAward);			
		// Frames advance only after start is called on the drawable now held by the view.
		mAnimAward.start();
	}
	public void stop(){
		// The cast requires the current drawable to be an AnimationDrawable, as set by show.
		AnimationDrawable mAnimAward = (AnimationDrawable)this.getDrawable();
		if(mAnimAward != null){
			// Detaching the callback and unscheduling stop pending frame updates from reaching
			// this view before the image is cleared.
			mAnimAward.setCallback(null);
			unscheduleDrawable(mAnimAward);
			setImageDrawable(null);
		}
	}	
	public void setSize(int width, int height){		
		layoutParams.width = width;
		layoutParams.height = height;
	}
	//居中
	public void setPos(){		
		// The rule is added to the shared params, so it stays combined with any margins set
		// earlier.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(layoutParams);		
	}	
	//距左边用
	public void setPos(int iLeft){		
		layoutParams.leftMargin = iLeft;
		this.setLayoutParams(layoutParams);		
	}
	
	//距左边和顶边用
	public void setPos(int iLeft, int iTop){
		layoutParams.leftMargin = iLeft;
		layoutParams.topMargin = iTop;
		this.setLayoutParams(layoutParams);
	}		
	
	public void setBottom(int iLeft, int iBottom){
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.leftMargin = iLeft;
		layoutParams.bottomMargin = iBottom;
		this.setLayoutParams(layoutParams);		
	}	
	
	public void setRightBottom(int iRight, int iBottom){
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = iRight;
		layoutParams.bottomMargin = iBottom;
		this.setLayoutParams(layoutParams);
	}	
	
	public void setTopRight(int iTop, int iRight){
		// Passing 0 removes the ALIGN_PARENT_BOTTOM rule that setBottom or setRightBottom may have
		// added, so the top alignment does not conflict with it.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.rightMargin = iRight;
		layoutParams.topMargin = iTop;
		this.setLayoutParams(layoutParams);
	}	
}
