/*
 * Holds fixed framework settings as constants behind static getters: the four state layouts,
 * whether a touch outside an input hides the keyboard, and the swipe-back switch and its edge
 * width.
 */
package cn.com.calvera.android.kindframe.support;

import android.content.res.Resources;

import cn.com.calvera.android.kindframe.R;

/**
 * 框架全局配置：状态布局、点击空白处隐藏软键盘、滑动返回
 */
public class KindFrameConfig {
    /**
     * 状态布局
     */
    private static final int emptyViewResId = R.layout.kind_frame_layout_state_empty;
    private static final int loadingViewResId = R.layout.kind_frame_layout_state_loading;
    private static final int errorViewResId = R.layout.kind_frame_layout_state_error;
    private static final int noNetworkViewResId = R.layout.kind_frame_layout_state_no_network;
    /**
     * 点击EditText以外区域时隐藏软键盘
     */
    private static final boolean hideSoftInputOnTouch = true;
    /**
     * 滑动返回（默认关闭）
     */
    private static final boolean swipeBackEnabled = false;
    /**
     * 滑动返回的触发边缘宽度（px），20dp
     */
    private static final int swipeBackEdge = (int) (20 * Resources.getSystem().getDisplayMetrics().density);

    public static int getEmptyViewResId() {
        return emptyViewResId;
    }

    public static int getLoadingViewResId() {
        return loadingViewResId;
    }

    public static int getErrorViewResId() {
        return errorViewResId;
    }

    public static int getNoNetworkViewResId() {
        return noNetworkViewResId;
    }

    public static boolean shouldHideSoftInputOnTouch() {
        return hideSoftInputOnTouch;
    }

    public static boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    /**
     * Computed once, when the class loads, from the system display density. At density 2.0 this
     * gives 20 × 2.0 = 40 px; the cast truncates, so at density 1.33 it gives 26.
     */
    public static int getSwipeBackEdge() {
        return swipeBackEdge;
    }
}
