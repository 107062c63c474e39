/*
 * Switches a FrameLayout between its first child, the content, and state views for empty, loading,
 * error and no network that are inflated on first use. The layout ids are set first. Each show
 * call fetches or inflates the view for its id through getStateView, which caches the view and
 * adds it as a child; showView then leaves only that child visible. A retry view inside any state
 * layout forwards clicks to the current retry listener.
 */
package cn.com.calvera.android.kindwidget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.calvera.android.kindframe.R;

/**
 * 状态布局：在内容视图（第一个子视图）与空数据、加载中、错误、无网络视图之间切换。
 * 状态视图按设置的布局id在首次显示时加载；错误与无网络视图的重试按钮回调重试监听。
 */
public class KindStateLayout extends FrameLayout {
    private int mEmptyViewResId;
    private int mLoadingViewResId;
    private int mErrorViewResId;
    private int mNoNetworkViewResId;
    private View.OnClickListener mOnRetryClickListener;

    private View mContentView;
    /**
     * 已加载的状态视图，按布局id缓存
     */
    private final SparseArray<View> mStateViews = new SparseArray<>();

    public KindStateLayout(Context context) {
        this(context, null);
    }

    public KindStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The first child from XML is the content; state views are added after it, so index 0
            // stays the content.
            mContentView = getChildAt(0);
        }
    }

    public void setEmptyViewResId(int resId) {
        mEmptyViewResId = resId;
    }

    public void setLoadingViewResId(int resId) {
        mLoadingViewResId = resId;
    }

    public void setErrorViewResId(int resId) {
        mErrorViewResId = resId;
    }

    public void setNoNetworkViewResId(int resId) {
        mNoNetworkViewResId = resId;
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public void showContent() {
        // Covers content added in code after inflation, when onFinishInflate found no children.
        if (mContentView == null && getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        showView(mContentView);
    }

    public void showEmpty() {
        showView(getStateView(mEmptyViewResId));
    }

    public void showError(String msg) {
        View view = getStateView(mErrorViewResId);
        if (view != null) {
            TextView msgView = view.findViewById(R.id.kind_frame_id_state_message);
            // A null message keeps the text already in the view, whether from the layout or from
            // an earlier call.
            if (msgView != null && msg != null) {
                msgView.setText(msg);
            }
        }
        showView(view);
    }

    public void showLoading() {
        showView(getStateView(mLoadingViewResId));
    }

    public void showNoNetwork() {
        showView(getStateView(mNoNetworkViewResId));
    }

    /**
     * 取出（必要时加载）布局id对应的状态视图；id为0时没有该状态视图
     */
    private View getStateView(int resId) {
        // Id 0 means the state was never configured, so the matching show call does nothing.
        if (resId == 0) {
            return null;
        }
        View view = mStateViews.get(resId);
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resId, this, false);
            View retry = view.findViewById(R.id.kind_frame_id_state_retry);
            if (retry != null) {
                // The listener field is read at click time, so setOnRetryClickListener still takes
                // effect after the view exists.
                retry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRetryClickListener != null) {
                            mOnRetryClickListener.onClick(v);
                        }
                    }
                });
            }
            mStateViews.put(resId, view);
            // Added as the last child, so it draws above the content; showView then hides the
            // other children.
            addView(view);
        }
        return view;
    }

    /**
     * 只显示给定视图，其余子视图隐藏；没有该视图时保持原样
     */
    private void showView(View target) {
        if (target == null) {
            // Keeps the current display when a state has no layout, instead of hiding every child.
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == target ? VISIBLE : GONE);
        }
    }
}
