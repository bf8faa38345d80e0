/*
 * Draws a number as a horizontal row of image views, one per character of its decimal string. Each
 * drawable is found by name as skin plus the character. An optional separator image goes before
 * each group of three digits, counted from the right. Every setValue call clears the row and
 * rebuilds it. Cell size comes from numW and numH, or from explicit w and h in the last overload.
 * The left value becomes the margin before every cell except the first.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;

public class NumView extends LinearLayout {
	/**
	 * Cell size in pixels. The attribute constructor reads it from dimens; the one-argument
	 * constructor leaves both at 0 until updateNumSize is called.
	 */
	int numW, numH;

	public NumView(Context context) {
		super(context);

	}

	public NumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		numW = getResources().getDimensionPixelSize(R.dimen.y48);
		numH = getResources().getDimensionPixelSize(R.dimen.y57);
	}

	/**
	 * Only affects later setValue calls; images already added keep their old params.
	 */
	public void updateNumSize(int w,int h){
		numW=w;
		numH=h;
	}
	public void setValue(long num, String skin, boolean gap, int left) {
		String digits = String.valueOf(num);
		int len = digits.length();

		// The first digit uses fLayout, which has no margin, so left only spaces the digits and
		// separators after it.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(numW, numH);
		LinearLayout.LayoutParams fLayout = new LinearLayout.LayoutParams(numW, numH);
		LinearLayout.LayoutParams layoutGap = new LinearLayout.LayoutParams(numW, numH);
		layout.setMargins(left, 0, 0, 0);
		layoutGap.setMargins(left, 0, 0, 0);

		// Old cells are removed so each call draws the value from scratch.
		removeAllViews();
		for (int i = 0; i < len; i++) {
			// gap
			if (gap && ((len - i) % 3 == 0) && i != 0) {
				ImageView item = new ImageView(getContext());
				item.setLayoutParams(layoutGap);
				// The drawable is looked up by name. An unknown name gives id 0, which leaves the
				// image with no background.
				int dealerIndentify = getResources().getIdentifier(skin + "_p", "drawable", getContext().getPackageName());
				item.setBackgroundResource(dealerIndentify);
				addView(item);
			}
			// Takes one character at a time; the minus sign of a negative num is looked up as skin
			// + "-".
			String curN = digits.substring(i, i + 1);
			ImageView item = new ImageView(getContext());
			int dealerIndentify = getResources().getIdentifier(skin + curN, "drawable", getContext().getPackageName());
			item.setBackgroundResource(dealerIndentify);

			if (i == 0) {
				item.setLayoutParams(fLayout);
			} else {
				item.setLayoutParams(layout);
			}

			addView(item);
		}

	}

	/**
	 * Same row layout as the first overload, but the separator drawable is named by gapSkin alone.
	 * An empty gapSkin turns separators off even when gap is true.
	 */
	public void setValue(long num, String skin, String gapSkin, boolean gap, int left) {
		String digits = String.valueOf(num);
		int len = digits.length();

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(numW, numH);
		LinearLayout.LayoutParams fLayout = new LinearLayout.LayoutParams(numW, numH);
		LinearLayout.LayoutParams layoutGap = new LinearLayout.LayoutParams(numW, numH);
		layout.setMargins(left, 0, 0, 0);
		layoutGap.setMargins(left, 0, 0, 0);

		removeAllViews();
		for (int i = 0; i < len; i++) {
			// gap
			if (gap && !"".equals(gapSkin) && ((len - i) % 3 == 0) && i != 0) {
				ImageView item = new ImageView(getContext());
				item.setLayoutParams(layoutGap);
				int dealerIndentify = getResources().getIdentifier(gapSkin, "drawable", getContext().getPackageName());
				item.setBackgroundResource(dealerIndentify);
				addView(item);
			}
			String curN = digits.substring(i, i + 1);
			ImageView item = new ImageView(getContext());
			int dealerIndentify = getResources().getIdentifier(skin + curN, "drawable", getContext().getPackageName());
			item.setBackgroundResource(dealerIndentify);

			if (i == 0) {
				item.setLayoutParams(fLayout);
			} else {
				item.setLayoutParams(layout);
			}

			addView(item);
		}

	}
	
	
	/**
	 * Uses w and h for this call only, leaving numW and numH unchanged. The separator drawable
	 * here is skin + "p", without the underscore the first overload adds.
	 */
	public void setValue(long num, String skin, boolean gap, int left, int w,
			int h) {
		String digits = String.valueOf(num);
		int len = digits.length();

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(w, h);
		LinearLayout.LayoutParams fLayout = new LinearLayout.LayoutParams(w, h);
		LinearLayout.LayoutParams layoutGap = new LinearLayout.LayoutParams(w, h);
		
		layout.setMargins(left, 0, 0, 0);
		layoutGap.setMargins(left, 0, 0, 0);

		removeAllViews();
		for (int i = 0; i < len; i++) {
			// gap
			if (gap && ((len - i) % 3 == 0) && i != 0) {
				ImageView item = new ImageView(getContext());
				item.setLayoutParams(layoutGap);
				int dealerIndentify = getResources().getIdentifier(skin + "p", "drawable", getContext().getPackageName());
				item.setBackgroundResource(dealerIndentify);
				addView(item);
			}
			String curN = digits.substring(i, i + 1);
			ImageView item = new ImageView(getContext());
			int dealerIndentify = getResources().getIdentifier(skin + curN, "drawable", getContext().getPackageName());
			item.setBackgroundResource(dealerIndentify);

			if (i == 0) {
				item.setLayoutParams(fLayout);
			} else {
				item.setLayoutParams(layout);
			}

			addView(item);
		}

	}
}
