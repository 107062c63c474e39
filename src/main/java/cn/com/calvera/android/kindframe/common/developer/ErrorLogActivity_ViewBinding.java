/*
 * Fills ErrorLogActivity's mRclvErrorlog with the RecyclerView of id rclvErrorlog found under the
 * given view, by default the window's decor view, and clears it on unbind.
 */
package cn.com.calvera.android.kindframe.common.developer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvera.android.kindframe.R;

public class ErrorLogActivity_ViewBinding implements Unbinder {
  private ErrorLogActivity target;

  @UiThread
  public ErrorLogActivity_ViewBinding(ErrorLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorLogActivity_ViewBinding(ErrorLogActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView, naming the field in the message.
    target.mRclvErrorlog = Utils.findRequiredViewAsType(source, R.id.rclvErrorlog, "field 'mRclvErrorlog'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorLogActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRclvErrorlog = null;
  }
}
