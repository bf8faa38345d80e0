package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.utils.BitmapUtil;
import com.wellavio.texaspoker.utils.FrescoUtils;

/**
 * 全屏礼物特效（游戏布局里的 full）：收到顶级礼物时，礼物图标从屏幕上撒落。
 * 精灵和绘制线程由 AnimFullEffects 负责，这里先取回礼物图片再放精灵。
 */
public class FullEffectsAnim extends AnimFullEffects {
	/** 每批最多 10 个精灵：AnimFullEffects 只有 10 个出生点 */
	private static final int BATCH = 10;
	/** 精灵帧时长（毫秒）；礼物图只有一帧 */
	private static final int FRAME_DURATION = 100;
	private Bitmap giftBitmap;
	private int iconSize;

	public FullEffectsAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconSize = context.getResources().getDimensionPixelSize(R.dimen.y80);
	}

	/**
	 * 全屏视图的大小就是特效用的屏幕大小：精灵落到底边以下才移除。
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;
	}

	/**
	 * Drops count icons of the gift giftId. type 1 and 2 use AnimFullEffects' two sets of spawn
	 * points and speeds. The icon is fetched first, so the sprites appear once it has arrived; if
	 * it cannot be loaded nothing is shown.
	 */
	public void AnimWinnerCion(final int count, final int giftId, final int type) {
		FrescoUtils.instance().loadBitmap(getPath(giftId), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bitmap bitmap = msg.getData().getParcelable("bitmap");
				if (bitmap == null) {
					return;
				}
				giftBitmap = bitmap;
				for (int left = count; left > 0; left -= BATCH) {
					showAnim(Math.min(left, BATCH), FRAME_DURATION, giftId, type);
				}
				start();
			}
		});
	}

	/**
	 * 每个精灵一份自己的图：精灵离开屏幕时会回收它的图，共用的礼物图不能给它。
	 */
	@Override
	public Bitmap[] getBitmaps(int giftId) {
		Bitmap copy = giftBitmap.copy(Bitmap.Config.ARGB_8888, false);
		return new Bitmap[] { BitmapUtil.getInstance().ZoomImg(copy, iconSize, iconSize) };
	}
}
