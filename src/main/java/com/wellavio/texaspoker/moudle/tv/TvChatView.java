/*
 * Holds a chat view and the activity that is current when an instance is created.
 */
package com.wellavio.texaspoker.moudle.tv;

import android.content.Context;
import android.view.View;

import com.wellavio.texaspoker.utils.activity.ActivityUtil;

public class TvChatView {
    final View chat;
    /**
     * The activity is captured when the field initializer runs, not looked up later.
     */
    Context context = ActivityUtil.getCurActivity();
    public TvChatView(View chat) {
        this.chat = chat;
    }

}
