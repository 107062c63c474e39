/*
 * Binds HttpCheckActivity's layout rows, restart button and two KindSwitchButtons from the views
 * under source, by default the window's decor view. Clicks on llayout_show_http and
 * btn_restart_app both go to the activity's single onClick. unbind nulls every bound field, then
 * detaches both click listeners, and it can run only once.
 */
package cn.com.calvera.android.kindframe.common.developer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.widget.KindSwitchButton;

public class HttpCheckActivity_ViewBinding implements Unbinder {
  private HttpCheckActivity target;

  private View showHttpClickView;

  private View restartAppClickView;

  @UiThread
  public HttpCheckActivity_ViewBinding(HttpCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HttpCheckActivity_ViewBinding(final HttpCheckActivity target, View source) {
    this.target = target;

    View view;
    target.mLlayoutOpenChuck = Utils.findRequiredViewAsType(source, R.id.llayout_open_chuck, "field 'mLlayoutOpenChuck'", LinearLayout.class);
    target.mLlayoutOpenChuckShow = Utils.findRequiredViewAsType(source, R.id.llayout_open_chuck_show, "field 'mLlayoutOpenChuckShow'", LinearLayout.class);
    target.mLlayoutOpenNotification = Utils.findRequiredViewAsType(source, R.id.llayout_open_notification, "field 'mLlayoutOpenNotification'", LinearLayout.class);
    // Both click targets are also bound fields; their references are kept for unbind.
    view = Utils.findRequiredView(source, R.id.llayout_show_http, "field 'mLlayoutShowHttp' and method 'onClick'");
    target.mLlayoutShowHttp = Utils.castView(view, R.id.llayout_show_http, "field 'mLlayoutShowHttp'", LinearLayout.class);
    showHttpClickView = view;
    // DebouncingOnClickListener lets one click through and drops further clicks until the main
    // thread re-enables it, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onClick receives whichever of the two targets was
        // tapped.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restart_app, "field 'mBtnRestartApp' and method 'onClick'");
    target.mBtnRestartApp = Utils.castView(view, R.id.btn_restart_app, "field 'mBtnRestartApp'", Button.class);
    restartAppClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every lookup here is required: a missing view throws during binding, before the fields after
    // it are set.
    target.mSwOpenChuck = Utils.findRequiredViewAsType(source, R.id.sw_open_chuck, "field 'mSwOpenChuck'", KindSwitchButton.class);
    target.mSwOpenNotification = Utils.findRequiredViewAsType(source, R.id.sw_open_notification, "field 'mSwOpenNotification'", KindSwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HttpCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlayoutOpenChuck = null;
    target.mLlayoutOpenChuckShow = null;
    target.mLlayoutOpenNotification = null;
    target.mLlayoutShowHttp = null;
    target.mBtnRestartApp = null;
    target.mSwOpenChuck = null;
    target.mSwOpenNotification = null;

    // Removing the listeners drops their captured reference to target, which is the activity.
    showHttpClickView.setOnClickListener(null);
    showHttpClickView = null;
    restartAppClickView.setOnClickListener(null);
    restartAppClickView = null;
  }
}
