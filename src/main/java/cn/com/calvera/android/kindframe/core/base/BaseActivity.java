/*
 * Base for screens that use a presenter P: it wraps each subclass layout in a shared frame with a
 * toolbar and an optional state layout, then runs a fixed startup order. onCreate runs
 * initBeforeCreate, builds the frame through the overridden setContentView, binds ButterKnife and
 * runs initAfterCreate. It then requests permissions, runs init, and registers with the
 * application's cache manager and, if isRegistEventBus says so, EventBus. init runs initInject,
 * then initViews, then initData only when a network is connected. onDestroy undoes the
 * registrations and releases the presenter, and the BaseView show methods switch the state layout.
 */
package cn.com.calvera.android.kindframe.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.support.KindFrameConfig;
import cn.com.calvera.android.kindframe.support.dialog.LoadingDialogFactory;
import cn.com.calvera.android.kindframe.util.LogUtils;
import cn.com.calvera.android.kindframe.util.SettingsUtils;
import cn.com.calvera.android.kindframe.widget.KindLoadingDialog;
import cn.com.calvera.android.kindframe.widget.KindToolBar;
import cn.com.calvera.android.kindwidget.statelayout.KindStateLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity implements BaseView, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * 日志TAG
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * 是否需要检查权限
     */
    private boolean isNeedCheckPermission = true;
    /**
     * 上下文
     */
    public Context mContext;
    /**
     * 注解绑定
     */
    protected Unbinder mBinder;
    /**
     * 对应P层
     */
    @Inject
    protected P mPresenter;
    /**
     * 状态布局
     */
    public KindStateLayout mStateLayout;
    /**
     * 进度条
     */
    private KindLoadingDialog mProgressDialog;
    /**
     * 顶部bar
     */
    public KindToolBar mKindToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so nothing here can rely on the content view, ButterKnife
        // fields or mContext.
        initBeforeCreate();
        super.onCreate(savedInstanceState);
        //设置布局内容
        setContentView(attachLayoutRes());
        // Bound after setContentView so that views inside the wrapped subclass layout already
        // exist when fields are filled.
        mBinder = ButterKnife.bind(this);
        initAfterCreate();
        initInNormal();
        // 初始化沉浸式
        initImmersionBar();
    }

    /**
     * 是否开启isRegisterEventBus
     *
     * @return true rigister
     */
    protected boolean isRegistEventBus() {
        // onDestroy reads this same value to decide whether to unregister, so an override must
        // return the same answer for the whole life of the activity.
        return false;
    }

    private void initInNormal() {
        requestPermissions();
        init();
        // Paired with the unregister call in onDestroy; getInstance must already hold the
        // application, which BaseApplication.onCreate sets.
        BaseApplication.getInstance().getCacheManager().register(this);
        if (isRegistEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 设置当前布局资源id
     *
     * @return 布局资源id
     */
    @LayoutRes
    protected abstract int attachLayoutRes();

    /**
     * 初始化时传递参数
     *
     * @param intent 启动此activity所在的intent
     * @param data   intent携带的参数
     */
    protected void initExtraData(Intent intent, Bundle data) {

    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        // Default immersion bar with library defaults; subclasses override to customise it.
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isNeedCheckPermission starts true, and requestPermissions clears it when it has
        // something to request, so the first resume after onCreate skips the check. It turns true
        // again only after the settings button in the denial dialog is tapped, so coming back asks
        // again. With no permissions it stays true, and each resume calls requestPermissions,
        // which returns at once.
        if (isNeedCheckPermission) {
            requestPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss rather than hide, so the dialog window goes away with the activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (null != mPresenter) {
            // mPresenter is null when the subclass's initInject did not inject it, hence the
            // check.
            mPresenter.onDestroy();
        }
        BaseApplication.getInstance().getCacheManager().unregister(this);
        if (isRegistEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // mBinder is set in onCreate, so unbinding here assumes onCreate got past
        // ButterKnife.bind.
        mBinder.unbind();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化注入
     */
    protected abstract void initInject();

    @Override
    public LifecycleProvider<ActivityEvent> getLifecycleProvider() {
        // The activity itself is the Rx lifecycle provider, through RxAppCompatActivity.
        return this;
    }

    @Override
    public void showLoding() {
        // mStateLayout exists only when the content layout contains kind_frame_id_state_layout;
        // without it, this and the other show methods do nothing.
        if (mStateLayout != null) {
            mStateLayout.showLoading();
        }
    }

    @Override
    public void showError(String errorMsg) {
        if (mStateLayout != null) {
            mStateLayout.showError(errorMsg);
        }
    }

    @Override
    public void showNonData() {
        if (mStateLayout != null) {
            mStateLayout.showEmpty();
        }
    }

    @Override
    public void showNetError() {
        if (mStateLayout != null) {
            mStateLayout.showNoNetwork();
        }
    }

    @Override
    public void showData() {
        if (mStateLayout != null) {
            mStateLayout.showContent();
        }
    }

    @Override
    public void requestFail(int requestCode, String msg) {
        // Logs, closes any progress dialog, shows the message as a short toast, then switches the
        // state layout to its error view with the same text.
        LogUtils.log("requestFail: " + msg);
        hideProgressDialog();
        ToastUtils.showShort(msg);
        showError(msg);
    }

    @Override
    public void operateFail(int requestCode, String msg) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void showProgressDialog() {
        // Does nothing until initProgressDialog has run during init.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            // hide keeps the dialog for reuse by the next showProgressDialog; only onDestroy
            // dismisses it.
            mProgressDialog.hide();
        }
    }

    protected void initProgressDialog() {
        // Runs from init after mContext is set and before initInject; override to supply a
        // different loading dialog.
        mProgressDialog = LoadingDialogFactory.createDialog(mContext);
    }

    /**
     * 初始化之前
     */
    protected void initBeforeCreate() {

    }

    /**
     * 初始化之后
     */
    protected void initAfterCreate() {

    }

    /**
     * Injection comes before initViews and initData, so the mPresenter it fills is ready for both
     * of them.
     */
    public void init() {
        //初始化mContext
        mContext = this;
        //初始化传递参数
        Intent intent = getIntent();
        // initExtraData runs only when the launching intent carries extras; a plain launch never
        // calls it.
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                initExtraData(intent, data);
            }
        }
        // 1、初始化dialog
        initProgressDialog();
        // 2、初始化注入
        initInject();
        // 3、初始化view
        initViews();
        // 4、初始化数据
        judgeNetworkConnect();
    }

    /**
     * 判断网络联接
     */
    private void judgeNetworkConnect() {
        // initData runs only when NetworkUtils.isConnected() is true; otherwise showNetError runs, and the
        // state layout's retry button repeats this check.
        if (NetworkUtils.isConnected()) {
            initData();
        } else {
            showNetError();
        }
    }

    /**
     * 初始化Kind_frame默认视图
     *
     * @param layoutResId 内容布局资源id
     * @param baseLayout  基础布局
     */
    private void initDefaultView(int layoutResId, View baseLayout) {
        // 顶部导航title
        mKindToolBar = baseLayout.findViewById(R.id.kind_frame_id_ktb_main);
        //添加内容布局
        FrameLayout container = baseLayout.findViewById(R.id.kind_frame_id_container);
        // Inflated with no parent, so the root's layout attributes are not applied and addView
        // uses the container's default params.
        View contentView = LayoutInflater.from(BaseActivity.this).inflate(layoutResId, null);
        // 初始化状态布局
        initStateLayout(contentView);
        // Index 0 puts the content below any other children the container already has.
        container.addView(contentView, 0);
    }

    /**
     * 初始化状态布局
     *
     * @param contentView 内容布局
     */
    private void initStateLayout(View contentView) {
        LogUtils.log("initStateLayout");
        // Searched only inside the subclass layout, not in the surrounding frame.
        mStateLayout = contentView.findViewById(R.id.kind_frame_id_state_layout);
        if (mStateLayout != null) {
            // The four state views come from KindFrameConfig and are set before any show call can
            // reach this layout.
            mStateLayout.setEmptyViewResId(KindFrameConfig.getEmptyViewResId());
            mStateLayout.setLoadingViewResId(KindFrameConfig.getLoadingViewResId());
            mStateLayout.setErrorViewResId(KindFrameConfig.getErrorViewResId());
            mStateLayout.setNoNetworkViewResId(KindFrameConfig.getNoNetworkViewResId());
            mStateLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.log("error retry");
                    // Shows loading first; if the network is still down, judgeNetworkConnect
                    // replaces it with the no-network view.
                    showLoding();
                    judgeNetworkConnect();
                }
            });
        }
    }

    public KindToolBar getToolBar() {
        // Each call shows the back button and sets a listener that finishes the activity, then
        // returns the toolbar for further chaining; mKindToolBar is set only once setContentView
        // has run.
        return mKindToolBar.showBack(true).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取statusbar 颜色
     */
    protected int getStatusBarTintColor(){
        // Returns a color resource id, not a resolved color value.
        return R.color.kind_frame_color_main;
    }

    /**
     * 隐藏软键盘
     *
     * @param token 窗口token
     */
    private void hideSoftInput(IBinder token) {
        // Without a window token there is nothing to hide from, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 若当前焦点在EditText上，判断点击的位置是否在该EditText外
     *
     * @param view 当前焦点所在的view
     * @param ev   点击事件
     * @return 点击位置在EditText外时为true
     */
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        // Only a focused EditText counts; null or any other focused view returns false.
        if (view != null && view instanceof EditText) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            // Bounds in window coordinates, e.g. an EditText at (100, 200) sized 300×50 gives left
            // 100, right 400, top 200, bottom 250.
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // Strict comparisons: with the bounds above, a touch at (150, 220) is inside, but
            // (150, 250) on the bottom edge or (150, 300) counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 按下位置在获得焦点的EditText以外时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN and only when KindFrameConfig enables it.
        if (KindFrameConfig.shouldHideSoftInputOnTouch()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null EditText.
                    hideSoftInput(v.getWindowToken());
                }
            }
        }
        // Always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 由AspectJ切面包裹，统计setContentView方法耗时
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Every call with a layout id, including from subclasses, goes through the shared base
        // layout; the subclass layout is then placed in its container.
        View baseLayout = getLayoutInflater().inflate(R.layout.kind_frame_layout_base_layout, null);
        super.setContentView(baseLayout);
        initDefaultView(layoutResID, baseLayout);
    }

    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidMainifest中设置相应的权限，
     * 还要使用requestPermission()方法请求权限
     */
    private void requestPermissions() {

        String[] permissions = getNeedPermissions();
        // An empty array means nothing to ask for, and isNeedCheckPermission is left unchanged.
        if (permissions.length == 0) {
            return;
        }
        // Cleared before the request so that the resume after the system permission prompt does
        // not start another request.
        isNeedCheckPermission = false;
        new RxPermissions(this)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean granted) throws Exception {
                                   // RxPermissions request emits one combined result, true only
                                   // when every listed permission is granted.
                                   LogUtils.log("{accept}granted=" + granted);
                                   if (!granted) {
                                       // On any denial: a long toast, then a dialog that offers
                                       // the app settings or cancel.
                                       ToastUtils.showLong("您没有授权该权限，请在设置中打开授权");
                                       //点击弹出询问用户是否去应用设置授权的对话框
                                       new MaterialDialog.Builder(mContext)
                                               .title(R.string.kind_frame_string_message)
                                               .content("缺少必要权限，应用将不能正常使用。\n" +
                                                       "请点击\"去设置\"-\"权限\"-打开所需权限。")
                                               .positiveText("去设置")
                                               .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                   @Override
                                                   public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                       //打开设置页面
                                                       SettingsUtils.openAppSettings(mContext);
                                                       //返回页面时重新检查权限
                                                       isNeedCheckPermission = true;
                                                   }
                                               })
                                               .negativeText(R.string.kind_frame_string_cancle)
                                               .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                   @Override
                                                   public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                       // Cancel closes the dialog and finishes the
                                                       // activity, since it cannot work without the
                                                       // permissions.
                                                       dialog.dismiss();
                                                       finish();
                                                   }
                                               })
                                               .show()
                                               .getWindow()
                                               .setWindowAnimations(R.style.KindFrameAnimation_window);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Errors and completion of the permission stream are only
                                   // logged.
                                   LogUtils.log("{accept}");
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   LogUtils.log("{run}");
                               }
                           }
                );
    }

    /**
     * 获取需要检查的权限
     *
     * @return 需要检查的权限
     */
    protected String[] getNeedPermissions() {
        // None by default, so requestPermissions returns at once unless a subclass lists
        // permissions.
        return new String[0];
    }

}
