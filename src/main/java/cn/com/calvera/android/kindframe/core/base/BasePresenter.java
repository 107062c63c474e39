package cn.com.calvera.android.kindframe.core.base;

/**
 * P层：随页面销毁释放
 */
public interface BasePresenter {

    /**
     * 页面销毁时调用（BaseActivity.onDestroy）
     */
    void onDestroy();
}
