/*
 * Fills DeveloperActivity's mRclvDevMenu with the RecyclerView of id rclvDevMenu found under the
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

public class DeveloperActivity_ViewBinding implements Unbinder {
  private DeveloperActivity target;

  @UiThread
  public DeveloperActivity_ViewBinding(DeveloperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeveloperActivity_ViewBinding(DeveloperActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView, naming the field in the message.
    target.mRclvDevMenu = Utils.findRequiredViewAsType(source, R.id.rclvDevMenu, "field 'mRclvDevMenu'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeveloperActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRclvDevMenu = null;
  }
}
