/*
 * Defines a RelativeLayout subclass built from a Context alone, with one package-visible child
 * layout field.
 */
package com.wellavio.texaspoker.guide;

import android.content.Context;
import android.widget.RelativeLayout;

public class GuideView extends RelativeLayout {

    RelativeLayout rlGuideInfo;

    public GuideView(Context context) {
        super(context);
    }
}
