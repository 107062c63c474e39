/*
 * Shows the base URL in effect and lets the developer store a replacement. The displayed value is
 * the override saved under 'developmodel_baseurl', or AppConfig's base URL when none is saved.
 * Submitting writes the edited text under that key, clears the application cache and routes to the
 * splash screen.
 */
package cn.com.calvera.android.kindframe.common.developer;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.R2;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.core.base.BaseActivity;
import cn.com.calvera.android.kindframe.core.base.BaseApplication;
import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.android.kindframe.util.StringUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;

/**
 * 切换请求地址
 */
public class SwitchBaseUrlActivity extends BaseActivity {

    @BindView(R2.id.edtBaseUrl)
    TextInputEditText mEdtBaseUrl;
    @BindView(R2.id.tvCurrentBaseUrl)
    TextView mTvCurrentBaseUrl;
    @BindView(R2.id.btnSubmit)
    Button mBtnSubmit;

    @Override
    protected int attachLayoutRes() {
        return R.layout.kind_frame_activity_switch_baseurl;
    }

    @Override
    protected void initViews() {
        getToolBar().setTitle("切换请求地址");

        String developModelBaseUrl = SpUtils.get(mContext, "developmodel_baseurl", "");
        // An empty stored string counts as no override, so the configured base URL is shown and
        // prefilled instead.
        if (StringUtils.isEmpty(developModelBaseUrl)) {
            developModelBaseUrl = AppConfig.getBaseUrl();
        }
        mTvCurrentBaseUrl.setText("当前请求地址：" + developModelBaseUrl);
        mEdtBaseUrl.setText(developModelBaseUrl);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initInject() {

    }

    @OnClick(R2.id.btnSubmit)
    void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            Editable editable = mEdtBaseUrl.getText();
            if (editable != null) {
                // Empty input is rejected with a toast, and nothing is stored, cleared or
                // navigated.
                if (StringUtils.isEmpty(editable.toString())) {
                    ToastUtils.showShort("请输入要切换的请求地址！");
                    return;
                }
                // The progress dialog is shown and hidden within this one synchronous call, around
                // the save, the cache clear and the navigation.
                showProgressDialog();
                SpUtils.put(mContext, "developmodel_baseurl", editable.toString());
                ToastUtils.showShort("请求地址切换成功，请重新登录");
                BaseApplication.getInstance().clearCache();
                // Navigation goes through ARouter by path, passing an int extra under 'key_out'
                // for the splash screen to read.
                ARouter.getInstance().build("/act/splash").withInt("key_out", 2).navigation();

                hideProgressDialog();
            }
        }
    }
}
