/*
 * Stand-in for XPopup, not the library's code: the options XPopup.Builder hands to a popup.
 */
package com.lxj.xpopup.core;

import com.lxj.xpopup.animator.PopupAnimator;

public class PopupInfo {

    /** Runs on show and dismiss when set. */
    public PopupAnimator customAnimator;

    /** A touch outside the content dismisses the popup. */
    public Boolean isDismissOnTouchOutside = true;
}
