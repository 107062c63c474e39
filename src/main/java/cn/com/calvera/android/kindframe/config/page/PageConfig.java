/*
 * Holds paging settings for PageLoader: pageSize stays 0 until set, and startPage defaults to 1.
 * Both are set through chaining setters, while subclasses implement onLoad to request whatever
 * page PageLoader asks for.
 */
package cn.com.calvera.android.kindframe.config.page;

/**
 * 分页配置：每页条数、起始页，以及请求某一页的方法
 */
public abstract class PageConfig {
    private int pageSize;
    private int startPage = 1;

    public PageConfig setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PageConfig setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStartPage() {
        return startPage;
    }

    /**
     * 请求一页数据，结果交给 PageLoader.handleData / finishLoad
     *
     * @param pageIndex 页码
     * @param pageSize  每页条数
     */
    public abstract void onLoad(int pageIndex, int pageSize);
}
