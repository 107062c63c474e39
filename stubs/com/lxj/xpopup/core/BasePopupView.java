/*
 * Stand-in for XPopup, not the library's code: a popup is a FrameLayout laid over the activity's
 * content. It inflates getImplLayoutId() and calls onCreate() once before it is first shown,
 * runs the custom animator on show and dismiss, and by default a touch outside its content
 * dismisses it, and so does the back key.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {

    /** Set by XPopup.Builder.asCustom; the defaults otherwise. */
    public PopupInfo popupInfo = new PopupInfo();

    private View contentView;
    private boolean showing = false;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // dims what lies under the popup
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    /** The layout of the popup's content. */
    protected abstract int getImplLayoutId();

    /** Called once, after the content is inflated and before the popup is first shown. */
    protected void onCreate() {
    }

    /** Called after the popup has been removed from the screen. */
    protected void onDismiss() {
    }

    /** Where the content sits in the popup: centred unless a subclass says otherwise. */
    protected void placeContent(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        ViewGroup host = findActivity(getContext()).findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            placeContent(params);
            addView(contentView, params);
            onCreate();
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        // takes the keys, so that back closes the popup (as XPopup does) rather than the screen under it
        setFocusableInTouchMode(true);
        requestFocus();
        // Without a custom animator the popup appears unanimated, where XPopup falls back to a
        // default animation for its kind.
        if (popupInfo.customAnimator != null) {
            popupInfo.customAnimator.targetView = contentView;
            popupInfo.customAnimator.initAnimator();
            popupInfo.customAnimator.animateShow();
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (popupInfo.customAnimator != null) {
            popupInfo.customAnimator.animateDismiss();
        }
        // The popup is removed as soon as animateDismiss has been called, so that animation is not
        // seen, whereas XPopup waits out its duration first.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        onDismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    /**
     * The popup takes every touch that its content leaves; one that ends outside the content
     * dismisses it unless dismissOnTouchOutside(false) was given.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)
                && contentView != null && !isInside(contentView, event.getX(), event.getY())) {
            dismiss();
        }
        return true;
    }

    private static boolean isInside(View view, float x, float y) {
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("a popup needs an Activity context to be shown");
    }
}
