/*
 * Focus listener that, in TV mode only, gives visual feedback for the view gaining or losing
 * focus. List rows with a view holder toggle their select indicator, and dealer rows also scale.
 * The chat list and menu button hand focus to the game's base focus, and radios toggle their
 * select state. Buttons with an entry in tvBtnTipList show a floating tip after 500 ms. Any view
 * not handled earlier scales up or down.
 */
package com.wellavio.texaspoker.utils.focus;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.VideoView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.adapter.IViewHolder;
import com.wellavio.texaspoker.dialog.tv.FloatTextFoast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomRadio;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.HashMap;

public class OnFocusHandler implements View.OnFocusChangeListener {

	/**
	 * Maps a button id to the tip id passed to FloatTextFoast.makeText. Being static, it is shared
	 * by every handler instance.
	 */
	public static HashMap<Integer, Integer> tvBtnTipList = new HashMap<Integer, Integer>();
	/**
	 * Last view that gained focus; losing focus does not clear it.
	 */
	View focusView;
	Handler handler = new Handler();

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		Log.d("FocusMetrolManager", "-----------------------------------OnFocusHandler");
		Log.d("FocusMetrolManager", "view = " + view + ",hasFocus=" + hasFocus);
		if (!QConfig.getInstance().mTv) {
			return;
		}
		if (hasFocus) {
			focusView = view;
		}
		Context mContext = ActivityUtil.getCurActivity();
		// A VideoView gaining focus gets no feedback, but losing focus falls through to the
		// scale-down animation.
		if( view instanceof VideoView && hasFocus){
			Log.d("OnFocusHandler", "view is VideoView");
			return;
		}
		// A holder without a select view falls through to the checks below.
		if (view.getTag() instanceof IViewHolder) {
			IViewHolder holder = (IViewHolder) view.getTag();
			if (holder.getSelect() != null) {

				holder.getSelect().setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				// Only rows whose data reads "dealer" get the dealer scale animations.
				if ("dealer".equals(holder.getData().toString())) {
					if (hasFocus) {
						Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tv_dealer_scale_big);
						view.startAnimation(animation);
					} else {
						Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tv_dealer_scale_small);
						view.startAnimation(animation);
					}
				}
				return;
			}
		}
		// The chat list hands focus it gets on to the base focus. Losing focus needs nothing: when
		// the room's views are removed (a watch-only visitor has no seat button to go to) it
		// would look for views already gone.
		if (view.getId() == R.id.tv_svChatList) {
			if (hasFocus) {
				GameActivity.instance().updateBaseFocus();
			}
			return;
		}

		if (view instanceof CustomRadio) {
			((CustomRadio) view).updateSelect(hasFocus);
			Log.d("OnFocusHandler", "view is CustomRadio");
			return;
		}

		if (view instanceof CustomButton) {
			// The menu button gets no tip, select state or animation; it only hands focus to the
			// base focus.
			if (view.getId() == R.id.tv_btnMenu) {
				GameActivity.instance().updateBaseFocus();
				return;
			}
			int tipId = getBtnTvId(view.getId());
			if (tipId != 0) {
				if (hasFocus) {
					FloatTextFoast.getInstance().makeText(view, tipId, 3);
					// The tip appears 500 ms after focus arrives. Losing focus removes every
					// pending callback on this handler first, so passing over a button quickly
					// never shows its tip.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							FloatTextFoast.getInstance().show();
						}
					}, 500);
				} else {
					handler.removeCallbacksAndMessages(null);
					FloatTextFoast.getInstance().hide();
				}
			}
			if (((CustomButton) view).hasSelect()) {
				((CustomButton) view).updateSelect(hasFocus);
				return;
			} else if (((CustomButton) view).hasSelectGId()) {
				((CustomButton) view).updateSelect(hasFocus);
			}
		}

		if (hasFocus) {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_big);
			view.startAnimation(animation);
		} else {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_small);
			view.startAnimation(animation);
		}
	}

	/**
	 * Returns 0 for id 0 or an unmapped id, which means no tip.
	 */
	public int getBtnTvId(int btnId) {
		if (btnId != 0 && tvBtnTipList.containsKey(btnId)) {
			return tvBtnTipList.get(btnId);
		}
		return 0;
	}
}
