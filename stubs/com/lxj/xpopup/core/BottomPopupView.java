/*
 * Stand-in for XPopup, not the library's code: a popup whose content sits at the bottom of the
 * screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void placeContent(FrameLayout.LayoutParams params) {
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // Unlike XPopup's, this content cannot be swiped away.
        params.gravity = Gravity.BOTTOM;
    }
}
