package cn.com.calvera.android.kindframe.config.page;

/**
 * 分页加载监听：实现 onLoad 发起请求，并用 setPageSize / setStartPage 配置分页
 * <pre>
 * PageConfig config = new PageLoadListener() {
 *     public void onLoad(int pageIndex, int pageSize) { ... }
 * }.setPageSize(10).setStartPage(1);
 * </pre>
 */
public abstract class PageLoadListener extends PageConfig {
}
