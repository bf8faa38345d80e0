/*
 * A View subclass that adds nothing beyond the constructor layouts use for inflation.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * LobbyActivity 只留了这个类型的字段，没有任何使用。
 */
public class HorizontalListView extends View {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
