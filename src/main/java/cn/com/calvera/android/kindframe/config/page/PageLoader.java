/*
 * Tracks the requested page number for an adapter-backed list. load picks the page and asks
 * config.onLoad to fetch it. The caller then reports back through handleData or finishLoad, which
 * update the adapter's data and load-more state. setPageCount has to be called before handleData
 * for the end check to use the real total.
 */
package cn.com.calvera.android.kindframe.config.page;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 分页加载：刷新请求起始页，加载更多请求下一页，结果填入适配器
 *
 * @param <B> 列表项类型
 */
public class PageLoader<B> {
    private final BaseQuickAdapter adapter;
    private final PageConfig config;
    /**
     * 当前请求的页码
     */
    private int pageIndex;
    /**
     * 总页数
     */
    private int pageCount;
    private boolean refresh;

    public PageLoader(BaseQuickAdapter adapter, PageConfig config) {
        this.adapter = adapter;
        this.config = config;
        // Starts at the start page, so a first load(false) asks for the page after it, and only
        // load(true) fetches the start page itself.
        this.pageIndex = config.getStartPage();
    }

    /**
     * @param refresh true 从起始页重新加载，false 加载下一页
     */
    public void load(boolean refresh) {
        this.refresh = refresh;
        pageIndex = refresh ? config.getStartPage() : pageIndex + 1;
        config.onLoad(pageIndex, config.getPageSize());
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * 起始页替换列表数据，其后各页追加；到最后一页时不再加载更多
     */
    @SuppressWarnings("unchecked")
    public void handleData(List<B> data) {
        if (pageIndex == config.getStartPage()) {
            adapter.setNewData(data);
        } else {
            adapter.addData(data);
        }
        // Compares the pages loaded so far with pageCount. With start 1, pageIndex 3 and pageCount
        // 3, 3 >= 3 ends load more; with pageCount still 0, every page ends it.
        if (pageIndex - config.getStartPage() + 1 >= pageCount) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * 结束本次加载；失败时加载更多显示失败，下一页加载失败则页码退回以便重试
     */
    public void finishLoad(boolean success) {
        if (success) {
            adapter.loadMoreComplete();
            return;
        }
        if (pageIndex > config.getStartPage()) {
            // A failed page 3 drops back to 2, so the next load(false) asks for 3 again; a failed
            // refresh stays on the start page.
            pageIndex--;
        }
        adapter.loadMoreFail();
    }
}
