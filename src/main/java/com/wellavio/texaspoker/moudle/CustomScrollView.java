/*
 * A ScrollView subclass with no added behaviour; its two-argument constructor lets layouts inflate
 * it.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * TV 对话框里的滚动区（公告、邮件内容）；对话框自己决定它能否获得焦点、滚到哪里。
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
