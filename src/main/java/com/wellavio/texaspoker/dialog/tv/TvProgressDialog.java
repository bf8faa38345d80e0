/*
 * Shows a loading dialog that back cannot close, built directly on Dialog. The constructor
 * inflates the progress layout as content, consumes the back key's release and logs on dismiss.
 * show starts the VideoLoading animation found in the layout and dismiss stops it, so closing
 * through dismiss keeps the animation from running on. setMessage and setTitle write text into the
 * inflated layout.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.VideoLoading;

public class TvProgressDialog extends Dialog {

	Activity context;
	LayoutInflater inflater;
	public View parentView;
	View focusView;
	VideoLoading loading;

	public TvProgressDialog(Activity con) {
		super(con, R.style.Translucent_NoTitle_Center);
		context = con;
		this.setLayoutData(R.layout.tv_progress_dialog);
		this.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// swallow the back key so the dialog cannot be cancelled
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Only the key-up event is consumed; other keys, and the back key's down
					// event, return false and get default handling.
					switch (keyCode) {

					case KeyEvent.KEYCODE_BACK:

						return true;
					}
				}
				return false;
			}
		});

		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.d("FocusMetroManager-tv",
						"==================================================================baseDialog-onDismiss type=TvProgressDialog");
			}
		});
	}

	/**
	 * Must run before setMessage, setTitle or startLoading, which all read parentView; the
	 * constructor calls it.
	 */
	public void setLayoutData(int layoutId) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = inflater.inflate(layoutId, null);
		setContentView(parentView);
	}

	public void setMessage(String msg) {
		TextView tvMessage = (TextView) parentView.findViewById(R.id.tvMessage);
		tvMessage.setText(msg);
	}
	/**
	 * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
	 * to the tvTitle view, not the window title.
	 */
	public void setTitle(String msg) {
		TextView tvTitle = (TextView) parentView.findViewById(R.id.tvTitle);
		tvTitle.setText(msg);
	}

	public void show() {
		super.show();
		startLoading();
	}

	public void dismiss() {
		// stopLoading tolerates a null loading field, so dismissing a dialog that was never shown
		// does not fail.
		super.dismiss();
		stopLoading();
	}

	public void startLoading() {
		// Looked up again on each show; if the layout has no vlLoad view, loading stays null and
		// both start and stop do nothing.
		loading = (VideoLoading) parentView.findViewById(R.id.vlLoad);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
			loading.start();
		}
	}

	public void stopLoading() {
		if (loading != null) {
			loading.stop();
		}
	}
}
