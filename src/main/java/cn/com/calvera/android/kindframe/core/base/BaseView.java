/*
 * Page-state callbacks that BaseActivity implements, plus a lifecycle provider whose activity
 * events let requests be tied to the page's life.
 */
package cn.com.calvera.android.kindframe.core.base;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * V层：页面状态与请求结果，BaseActivity 实现
 */
public interface BaseView {

    /**
     * 生命周期，用于绑定请求
     */
    LifecycleProvider<ActivityEvent> getLifecycleProvider();

    void showLoding();

    void showError(String errorMsg);

    void showNonData();

    void showNetError();

    void showData();

    void requestFail(int requestCode, String msg);

    void operateFail(int requestCode, String msg);
}
