/*
 * Base for TV dialogs that fetch data, with a loading overlay, title setters and an error-dialog
 * broadcast. It loads no layout itself, so a subclass must have set parentView's layout before any
 * of these methods run.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

/**
 * @Description: tv数据请求layout 包含loading界面和网络提示
 */

public class TvDataDialog extends TvBaseDialog {
    RelativeLayout flLoad ;
    VideoLoading loading ;

    public TvDataDialog(Context context) {
        super(context);
    }

    public TvDataDialog(Activity context,  int theme, FocusMetroManager.DialogType type) {
        super(context, theme, type);
    }

    /**
     * The id must name an ImageView in parentView; it sets the background, not the image source.
     */
    public  void setTitleImg(int tvID,int  iconIcon){
        ImageView tv=(ImageView) parentView.findViewById(tvID);
        tv.setBackgroundResource(iconIcon);
    }
    public  void setTitle(int tvID,int  msgID){
        TextView tv=(TextView) parentView.findViewById(tvID);
        tv.setText(msgID);
    }
    /**
     * Sends a "SHOW_DIALOG" broadcast with ErrorCode, title, content and cancel extras; the same
     * action is used by the chat dialog to show its prompts.
     */
    public void ShowDialog(int errCode,String title,String content,String cancelButton){
        Intent mIntent = new Intent("SHOW_DIALOG");
        mIntent.putExtra("ErrorCode",errCode);
        mIntent.putExtra("title",title);
        mIntent.putExtra("content", content);
        mIntent.putExtra("cancel",cancelButton);
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    // 显示进度条
    public void startLoading() {
        // Looks up both views on each call; either may be missing from a layout, and a missing one
        // is skipped.
        flLoad = (RelativeLayout) parentView.findViewById(R.id.flLoad) ;
        if(flLoad!=null){
            flLoad.setVisibility(View.VISIBLE) ;
        }

        loading = (VideoLoading) parentView.findViewById(R.id.vlLoad) ;

        if( loading!= null){
            loading.setVisibility(View.VISIBLE);
            loading.start() ;
        }
    }

    // 停止载动画
    public void stopLoading() {
        // Uses the views found by the last startLoading; before any start both fields are null and
        // nothing happens. The animation is stopped but vlLoad itself is not set to GONE.
        if(flLoad!=null){
            flLoad.setVisibility(View.GONE) ;
        }

        if( loading!= null){
            loading.stop() ;
        }
    }

}
