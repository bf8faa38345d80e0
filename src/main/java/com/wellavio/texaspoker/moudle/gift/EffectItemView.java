/*
 * Fills one gift bar from a GiftEffectInfo and starts its effects. updateData finds the bar's
 * children by id on every call. It sizes the animUP surface, registers it with EffectUpdateManager
 * and gives it finishHandler. It also shows the count digits only when sendCount is positive, and
 * starts the star and dot surfaces.
 */
package com.wellavio.texaspoker.moudle.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.surface.AnimFxSurface;
import com.wellavio.texaspoker.anim.surface.GiftDotLightSurface;
import com.wellavio.texaspoker.anim.surface.GiftStarSurface;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.utils.effect.EffectUpdateManager;

public class EffectItemView extends FrameLayout {
    GiftEffectBg bg;
    GiftNumGroup group;
    AnimFxSurface animFx;
    GiftStarSurface star;
    GiftDotLightSurface dot;
    private GiftEffectInfo info;


    /**
     * Built on the constructing thread's Looper; any message it receives makes animFx transparent.
     */
    Handler finishHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            animFx.setTransparent();
        }
    };

    public EffectItemView(Context context) {
        super(context);
    }
    public EffectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void updateData(GiftEffectInfo info){
        this.info = info;
        animFx = (AnimFxSurface) findViewById(R.id.animUP);
        // animUP is optional in the layout; when it is absent, nothing is registered and
        // finishHandler is never handed out.
        if(animFx != null){
            animFx.setVisibility(VISIBLE);
            animFx.setSize(getResources().getDimensionPixelSize(R.dimen.y1200),getResources().getDimensionPixelSize(R.dimen.y510));
            animFx.setFinishHandler(finishHandler);
           EffectUpdateManager.getInstance().addRenderObject(animFx);
        }

        bg = (GiftEffectBg) findViewById(R.id.effectBg);

        group = (GiftNumGroup) findViewById(R.id.img);
        group.initView();
        // A count of 0 or less hides the count group with GONE, and bg.setComb(false) hides the
        // combo images as well.
        if(info.sendCount > 0){
            bg.setComb(true);
            group.setVisibility(VISIBLE);
            group.updateNum(info.sendCount);
        }else{
            bg.setComb(false);
            group.setVisibility(GONE);

        }
        star = (GiftStarSurface) findViewById(R.id.startAnim);
        star.startAnim();
        dot = (GiftDotLightSurface) findViewById(R.id.dotAnim);
        dot.startAnim();
    }

}
