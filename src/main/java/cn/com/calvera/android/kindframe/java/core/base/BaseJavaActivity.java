package cn.com.calvera.android.kindframe.java.core.base;

import cn.com.calvera.android.kindframe.core.base.BaseActivity;
import cn.com.calvera.android.kindframe.core.base.BasePresenter;

/**
 * Java 页面基类：布局、注入、视图和数据的初始化仍由子类实现
 */
public abstract class BaseJavaActivity<P extends BasePresenter> extends BaseActivity<P> {
}
