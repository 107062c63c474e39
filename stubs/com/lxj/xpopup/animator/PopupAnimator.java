/*
 * Stand-in for XPopup, not the library's code: the animation a popup runs on its content view
 * (targetView) when it is shown and dismissed.
 */
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {

    /** The popup's content view; set by the popup before initAnimator(). */
    public View targetView;

    /** Puts targetView in its starting state before it is shown. */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
