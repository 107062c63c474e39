/*
 * Lets the developer toggle two stored flags for the Chuck HTTP inspector, open Chuck's
 * captured-request screen and relaunch the app. Each switch is first set from the value SpUtils
 * holds under its key, defaulting to false, and then given a listener that writes every change
 * back under the same key, so the stored value and the switch stay in step. The row that opens
 * Chuck's screen is visible only while the 'chuck_state' flag is on. Button and row clicks go
 * through a single ButterKnife click handler.
 */
package cn.com.calvera.android.kindframe.common.developer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.R2;
import cn.com.calvera.android.kindframe.core.base.BaseActivity;
import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.android.kindframe.widget.KindSwitchButton;

import com.blankj.utilcode.util.AppUtils;
import com.readystatesoftware.chuck.Chuck;

/**
 * HTTP检查器
 */
public class HttpCheckActivity extends BaseActivity {

    @BindView(R2.id.llayout_open_chuck)
    LinearLayout mLlayoutOpenChuck;
    @BindView(R2.id.llayout_open_chuck_show)
    LinearLayout mLlayoutOpenChuckShow;
    @BindView(R2.id.llayout_open_notification)
    LinearLayout mLlayoutOpenNotification;
    @BindView(R2.id.llayout_show_http)
    LinearLayout mLlayoutShowHttp;
    @BindView(R2.id.btn_restart_app)
    Button mBtnRestartApp;
    @BindView(R2.id.sw_open_chuck)
    KindSwitchButton mSwOpenChuck;
    @BindView(R2.id.sw_open_notification)
    KindSwitchButton mSwOpenNotification;

    @Override
    protected int attachLayoutRes() {
        return R.layout.kind_frame_activity_httpcheck;
    }

    @Override
    protected void initViews() {
        getToolBar().setTitle("HTTP检查器");
        initChuckSwitch();
        initNotificationSwitch();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initInject() {

    }

    /**
     * Chuck开关
     */
    private void initChuckSwitch() {
        // The visibility of the Chuck screen row follows the stored flag here and in the listener
        // below, so opening or closing the switch shows or hides that row at once.
        if (SpUtils.get(mContext, "chuck_state", false)) {
            mSwOpenChuck.setOpen(true);
            mLlayoutOpenChuckShow.setVisibility(View.VISIBLE);
        } else {
            mSwOpenChuck.setOpen(false);
            mLlayoutOpenChuckShow.setVisibility(View.GONE);
        }
        mSwOpenChuck.setOnStateChangedListener(new KindSwitchButton.OnStateChangedListener() {
            @Override
            public void onClosed() {
                SpUtils.put(mContext, "chuck_state", false);
                mLlayoutOpenChuckShow.setVisibility(View.GONE);
            }

            @Override
            public void onOpened() {
                SpUtils.put(mContext, "chuck_state", true);
                mLlayoutOpenChuckShow.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 状态栏通知开关
     */
    private void initNotificationSwitch() {
        // Unlike the Chuck switch, this flag changes no view on this screen; it is only read from
        // and written to storage.
        if (SpUtils.get(mContext, "chuck_notification_state", false)) {
            mSwOpenNotification.setOpen(true);
        } else {
            mSwOpenNotification.setOpen(false);
        }
        mSwOpenNotification.setOnStateChangedListener(new KindSwitchButton.OnStateChangedListener() {
            @Override
            public void onClosed() {
                SpUtils.put(mContext, "chuck_notification_state", false);
            }

            @Override
            public void onOpened() {
                SpUtils.put(mContext, "chuck_notification_state", true);
            }
        });
    }

    /**
     * The annotation takes R2 ids, as ButterKnife requires in library modules, while the
     * comparisons below use the R ids at run time.
     */
    @OnClick({R2.id.btn_restart_app, R2.id.llayout_show_http})
    void onClick(View view) {
        if (view.getId() == R.id.btn_restart_app) {
            AppUtils.relaunchApp();
        } else if (view.getId() == R.id.llayout_show_http) {
            // Chuck builds the intent for its own screen listing the recorded HTTP transactions.
            startActivity(Chuck.getLaunchIntent(mContext));
        }
    }
}
