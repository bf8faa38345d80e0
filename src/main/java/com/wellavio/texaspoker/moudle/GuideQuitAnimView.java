/*
 * RelativeLayout that wraps the back button from the guide_back layout and slides it into view
 * during a guide. show runs a 2-second translation on the button and makes both the button and the
 * container visible; hide clears the button's animation and hides both at once. The attribute
 * constructor starts with the button GONE.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;

public class GuideQuitAnimView extends RelativeLayout {
	Context context;
	RelativeLayout.LayoutParams layoutParams;
	CustomButton btnBack;
	public boolean isShowAmin = false;
	public GuideQuitAnimView(Context _context) {
		super(_context);
		context = _context;
		LayoutInflater.from(context).inflate(R.layout.guide_back, this, true);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnBack = (CustomButton)findViewById(R.id.btnBack);
	}

	public GuideQuitAnimView(Context _context, AttributeSet attrs) {
		super(_context, attrs);		
		context = _context;
		LayoutInflater.from(context).inflate(R.layout.guide_back, this, true);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnBack = (CustomButton)findViewById(R.id.btnBack);
		TranslateAnimation animation=new TranslateAnimation(0f, 0f, 0f, 110f);
		animation.setDuration(6000);
		animation.start();
		btnBack.setVisibility(GONE);
	}	

	
	/**
	 * Offsets are in pixels relative to the button's laid-out position. With no fill-after set,
	 * the button returns to that position when the 2 seconds end.
	 */
	public void show(float fromeX, float toX, float fromY, float toY){
		TranslateAnimation animation=new TranslateAnimation(fromeX, toX, fromY, toY);
		animation.setDuration(2000);		
		btnBack.startAnimation(animation);
		btnBack.setVisibility(VISIBLE);
		setVisibility(VISIBLE);		
	}
	
	/**
	 * Takes effect at once: the button becomes GONE and the container INVISIBLE, so the container
	 * keeps its space in the parent.
	 */
	public void hide(float fromeX, float toX, float fromY, float toY){
		TranslateAnimation animation=new TranslateAnimation(fromeX, toX, fromY, toY);
		animation.setDuration(2000);
		btnBack.clearAnimation();
		btnBack.setVisibility(GONE);		
		setVisibility(INVISIBLE);		
	}	 
}
