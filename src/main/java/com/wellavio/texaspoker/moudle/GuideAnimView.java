/*
 * Guide overlay inflated from view_guide_anim. ivAnim plays the frame animation passed to show,
 * and ivHand loops a hand animation that stays hidden until show. isShowAmin records whether show
 * has run since the last stop. Positioning works like GuideAnim, through one shared layoutParams
 * that keeps rules between calls. Only the attribute constructor inflates the layout and finds
 * ivAnim and ivHand; with the one-argument constructor they stay null.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFrame;

public class GuideAnimView extends RelativeLayout {
	Context context;
	RelativeLayout.LayoutParams layoutParams;
	ImageView ivAnim;
	ImageView ivHand;
	public boolean isShowAmin = false;
	public GuideAnimView(Context _context) {
		super(_context);
		context = _context;
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public GuideAnimView(Context _context, AttributeSet attrs) {
		super(_context, attrs);		
		context = _context;
		LayoutInflater.from(context).inflate(R.layout.view_guide_anim, this, true);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivAnim = (ImageView)findViewById(R.id.ivAnim);
		ivHand = (ImageView)findViewById(R.id.ivHand);
		// The hand animation starts at once but stays invisible until show makes it visible.
		AnimationDrawable frameDrawable = AnimFrame.onCreate(context, "hand_", 6, 4, 150, false);
		ivHand.setImageDrawable(frameDrawable);
		frameDrawable.start();
		ivHand.setVisibility(INVISIBLE);
	}	

	
	public void show(String fName, int iTotal, int iLimit, int iDuration, Boolean bOne){
		AnimationDrawable mAnimAward = AnimFrame.onCreate(context, fName, iTotal, iLimit, iDuration, bOne);
		ivAnim.setImageDrawable(mAnimAward);
		mAnimAward.start();
		// The container itself is also made visible, because clear sets it to GONE.
		ivHand.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
		isShowAmin = true;
	}
	
	/**
	 * Only ivAnim is released; the hand animation keeps its drawable and is just hidden. clear
	 * releases both.
	 */
	public void stop(){	
		clearAnim(ivAnim);
		ivHand.setVisibility(INVISIBLE);
 		isShowAmin = false;
	}	
 	
	private void clearAnim(ImageView view){
		if (view == null) {
			return;
		}
		// The cast requires an AnimationDrawable, which holds for ivAnim after show and for ivHand
		// after the constructor.
		AnimationDrawable mAnim = (AnimationDrawable) view.getDrawable();
		if (mAnim != null) {
			mAnim.stop();
			mAnim.setCallback(null);
			unscheduleDrawable(mAnim);
			view.setImageDrawable(null);
		}
	}
	
	//更新手的坐标
	public void updateHandPos(int left){
		// Fresh params on each call, so the hand keeps only this left margin and vertical
		// centring, with no earlier rules.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = left;
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivHand.setLayoutParams(layoutParams);
	}

	//清除资源
	public void clear(){
		clearAnim(ivAnim);
		clearAnim(ivHand);
		setVisibility(GONE);
	}
	
	public void setSize(int width, int height){	
		// Unlike in GuideAnim, the size goes to ivAnim, not to the container, and takes effect at
		// once.
		LayoutParams layoutParams = new LayoutParams(width, height);
		ivAnim.setLayoutParams(layoutParams);
	}
	//居中
	public void setPos(){		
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
		// Clears the bottom and right alignment that other setters may have added, so the margins
		// are measured from the top-left.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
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
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		// Also clears ALIGN_PARENT_LEFT, which would otherwise conflict with the right alignment.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.rightMargin = iRight;
		layoutParams.topMargin = iTop;
		this.setLayoutParams(layoutParams);
	}	
}
