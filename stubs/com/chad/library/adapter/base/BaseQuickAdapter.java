/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (BRVAH), not the library's code: a RecyclerView
 * adapter that inflates one layout per item, lets the subclass bind it in convert(), hands item,
 * item-long and child clicks to the listeners (a child is any clickable view inside the row), and
 * asks for the next page when the last item is bound (load-more).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Load-more states: ready to ask, a request is running, no more pages, the last request failed. */
    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;
    private static final int LOAD_FAIL = 3;

    protected Context mContext;

    private final int layoutResId;
    private List<T> data;
    private RecyclerView recyclerView;

    private boolean loadMoreEnabled = false;
    private int loadMoreState = LOAD_IDLE;
    private RequestLoadMoreListener requestLoadMoreListener;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Binds one item to its row.
     */
    protected abstract void convert(K helper, T item);

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @NonNull
    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the list and starts load-more afresh.
     */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadMoreState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /**
     * Remembers the list view (and becomes its adapter if it has none).
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    /**
     * Switching it on also re-arms a load-more that had ended or failed.
     */
    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        if (enable) {
            loadMoreState = LOAD_IDLE;
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        this.requestLoadMoreListener = requestLoadMoreListener;
    }

    /** The page arrived: the next time the last item is bound asks again. */
    public void loadMoreComplete() {
        loadMoreState = LOAD_IDLE;
    }

    /** No more pages: stops asking until setNewData or setEnableLoadMore(true). */
    public void loadMoreEnd() {
        loadMoreState = LOAD_END;
    }

    /** The page failed: asks again once the last row has left the screen and comes back. */
    public void loadMoreFail() {
        // BRVAH 2.x instead shows a load-more row in the fail state that retries when tapped; this
        // stub draws no load-more row.
        loadMoreState = LOAD_FAIL;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(@Nullable OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Only data items are counted. BRVAH 2.x also counts its header, footer, empty and
        // load-more rows, which this stub lacks, so here a position always equals the data index.
        return data.size();
    }

    /**
     * Only plain BaseViewHolder rows are used, so K is a BaseViewHolder.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(itemView);
        itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
        // Here every clickable view in the row reports child clicks. BRVAH 2.x reports only the
        // views registered through the holder's addOnClickListener or addOnLongClickListener.
        bindChildClicks(itemView, holder);
        return holder;
    }

    /**
     * Every clickable (long-clickable) view inside the row reports to the child (long) click listener.
     */
    private void bindChildClicks(View view, final K holder) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isClickable()) {
                child.setOnClickListener(v -> {
                    int position = holder.getBindingAdapterPosition();
                    if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemChildClickListener.onItemChildClick(this, v, position);
                    }
                });
            }
            if (child.isLongClickable()) {
                child.setOnLongClickListener(v -> {
                    int position = holder.getBindingAdapterPosition();
                    return onItemChildLongClickListener != null && position != RecyclerView.NO_POSITION
                            && onItemChildLongClickListener.onItemChildLongClick(this, v, position);
                });
            }
            bindChildClicks(child, holder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, data.get(position));
        if (position == data.size() - 1) {
            requestLoadMore();
        }
    }

    /**
     * A failed page is retried when the last row, having left the screen, is shown again.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull K holder) {
        super.onViewDetachedFromWindow(holder);
        if (loadMoreState == LOAD_FAIL && holder.getBindingAdapterPosition() == data.size() - 1) {
            loadMoreState = LOAD_IDLE;
        }
    }

    /**
     * Asks once for the next page; inside a layout pass the call is posted, so the listener may
     * change the data.
     */
    private void requestLoadMore() {
        if (!loadMoreEnabled || requestLoadMoreListener == null || loadMoreState != LOAD_IDLE) {
            return;
        }
        loadMoreState = LOAD_LOADING;
        final RequestLoadMoreListener listener = requestLoadMoreListener;
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(listener::onLoadMoreRequested);
        } else {
            listener.onLoadMoreRequested();
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
