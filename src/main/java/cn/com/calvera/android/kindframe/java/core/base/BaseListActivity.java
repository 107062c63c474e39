/*
 * Base class for list pages; hideLoading only closes the progress dialog and leaves the state
 * layout to the caller.
 */
package cn.com.calvera.android.kindframe.java.core.base;

import cn.com.calvera.android.kindframe.core.base.BasePresenter;

/**
 * 列表页面基类
 */
public abstract class BaseListActivity<P extends BasePresenter> extends BaseJavaActivity<P> {

    /**
     * 一页数据处理完后结束加载：关闭进度框（状态布局由调用方随后切换为内容或空白）
     */
    protected void hideLoading() {
        hideProgressDialog();
    }
}
