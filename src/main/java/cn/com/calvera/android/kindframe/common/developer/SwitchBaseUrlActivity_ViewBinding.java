/*
 * Connects SwitchBaseUrlActivity to its layout following ButterKnife's binding pattern. The
 * constructor looks up each required view by id under the source view, casts it and stores it in
 * the activity's fields, then routes submit-button clicks to the activity's onClick. unbind
 * reverses all of this and may run only once per binding.
 */
package cn.com.calvera.android.kindframe.common.developer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvera.android.kindframe.R;

import com.google.android.material.textfield.TextInputEditText;

public class SwitchBaseUrlActivity_ViewBinding implements Unbinder {
  private SwitchBaseUrlActivity target;

  private View clickView;

  @UiThread
  public SwitchBaseUrlActivity_ViewBinding(SwitchBaseUrlActivity target) {
    // With only an activity given, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchBaseUrlActivity_ViewBinding(final SwitchBaseUrlActivity target, View source) {
    this.target = target;

    View view;
    target.mEdtBaseUrl = Utils.findRequiredViewAsType(source, R.id.edtBaseUrl, "field 'mEdtBaseUrl'", TextInputEditText.class);
    target.mTvCurrentBaseUrl = Utils.findRequiredViewAsType(source, R.id.tvCurrentBaseUrl, "field 'mTvCurrentBaseUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'mBtnSubmit'", Button.class);
    clickView = view;
    // DebouncingOnClickListener drops taps that arrive right after a previous one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchBaseUrlActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtBaseUrl = null;
    target.mTvCurrentBaseUrl = null;
    target.mBtnSubmit = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
