/*
 * Works like CommonPageActivity, but on top of BaseListActivity with its loading indicator, and
 * with public fields that subclasses can reach. Reflection on the generic superclass gives the
 * adapter and item classes; the adapter is built with the shared dataList, and a PageLoader
 * forwards each page request to loadData. initData shows the loading view and requests page 1.
 * onResult turns code-1 responses into rows and a page count, while operateFail and requestFail
 * close both the refresh and paging states as failed. Load-more requests are delayed by one
 * second, and a refresh re-enables load-more.
 */
package cn.com.calvera.android.kindframe.java.common.page;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.config.page.PageConfig;
import cn.com.calvera.android.kindframe.config.page.PageLoadListener;
import cn.com.calvera.android.kindframe.config.page.PageLoader;
import cn.com.calvera.android.kindframe.core.base.BasePresenter;
import cn.com.calvera.android.kindframe.util.LogUtils;
import cn.com.calvera.android.kindframe.java.bean.CommonRootListModel;
import cn.com.calvera.android.kindframe.java.core.base.BaseListActivity;
import cn.com.calvera.android.kindframe.java.data.json.JsonParseUtils;
import cn.com.calvera.android.kindframe.java.net.callback.ResponseHandler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.$Gson$Types;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 继承自BaseListActivity:加载多个item
 * <p>
 * 使用方法：
 * 1、继承PageListActivity<\P extends BasePresenter<\SBN025RTreatmentListAdapter, Goods>
 * 2、实现方法：createRecyclerView  、loadData()、initViews()（配置）
 */
public abstract class PageListActivity<P extends BasePresenter, A extends BaseQuickAdapter, B>
        extends BaseListActivity<P>
        implements ResponseHandler.ResponseListener {

    /**
     * Shared list instance handed to the adapter constructor and to setNewData.
     */
    public List<B> dataList = new ArrayList<>();
    public A adapter;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * 分页配置信息
     */
    private PageConfig loaderConfig;

    /**
     * Set in initPageLoader; the listeners, onResult and the failure callbacks dereference it.
     */
    public PageLoader pageLoader;

    @SuppressWarnings("unchecked")
    private Class getAdapterClass() {
        // The cast throws ClassCastException unless the runtime class directly extends
        // PageListActivity with type arguments. Index 1 is the adapter type A.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass(); // 获得当前类型的父类类型
        if (type != null) {
            return $Gson$Types.getRawType(type.getActualTypeArguments()[1]);  //获得第二个泛型参数,并转换成class
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Class getItemClass() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass(); // 获得当前类型的父类类型
        if (type != null) {
            // Index 2 is the item type B, used to type the parsed rows.
            return $Gson$Types.getRawType(type.getActualTypeArguments()[2]);  //获得第三个泛型参数,并转换成class
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void initRecyclerView() {
        recyclerView = createRecyclerView();
        // A null recycler view skips the adapter setup, so adapter stays null when PageLoader is
        // built.
        if (recyclerView == null) {
            return;
        }
        recyclerView
                .setLayoutManager(new LinearLayoutManager(mContext));
        adapter = createAdapter();
        // Reflection failure leaves adapter null, and no listeners are attached.
        if (adapter == null) {
            return;
        }
        adapter.setNewData(dataList);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Waits 1000 ms on the recycler view's handler before requesting the next page.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageLoader.load(false);
                    }
                }, 1000);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClick3(adapter, view, position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onItemLongClick3(adapter, view, position);
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onItemChildClick3(adapter, view, position);

            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                onItemChildLongClick3(adapter, view, position);
                // Returns false, so the child long click is reported as not consumed.
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initRefreshLayout() {
        refreshLayout = createRefreshLayout();
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Load-more is re-enabled before page 1 reloads, so a list whose load-more was
                // switched off can page again after a refresh.
                adapter.setEnableLoadMore(true);
                pageLoader.load(true);

            }
        });
    }

    private A createAdapter() {
        Class aClass = getAdapterClass();
        // 用反射机制实例化适配器。填充数据
        try {
            // Requires a constructor taking exactly one List; setAccessible allows a non-public
            // one. Exceptions are printed, and the method returns whatever adapter held.
            Constructor c = aClass.getDeclaredConstructor(List.class);
            c.setAccessible(true);

            adapter = (A) c.newInstance(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }


    /**
     * 点击需要跟进
     *
     * @param adapter
     * @param view
     * @param position
     */
    protected void onItemClick3(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 长按需要跟进
     *
     * @param adapter
     * @param view
     * @param position
     */
    protected void onItemLongClick3(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    protected void onItemChildClick3(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 长按
     *
     * @param adapter
     * @param view
     * @param position
     */
    protected void onItemChildLongClick3(BaseQuickAdapter adapter, View view, int position) {

    }


    /**
     * Required hook; returning null disables the whole list setup.
     */
    protected abstract RecyclerView createRecyclerView();

    protected void initViews() {
    }

    /**
     * 加载数据
     */
    protected abstract void loadData(int pageIndex, int pageSize);

    /**
     * 自定义下级页面
     */
    protected abstract void onOtherResult(String response, int code);

    /**
     * No pull-to-refresh by default.
     */
    protected SmartRefreshLayout createRefreshLayout() {
        return null;
    }

    @Override
    protected void initData() {
        // Views, list and refresh layout are set up before initPageLoader, because it captures
        // adapter. The loading view is shown before the first page request.
        initViews();
        initRecyclerView();
        initRefreshLayout();
        initPageLoader();
        showLoding();
        pageLoader.load(true);
    }

    /**
     * 初始化访问配置信息
     */
    public void initPageLoader() {
        loaderConfig = new PageLoadListener() {
            @Override
            public void onLoad(int pageIndex, int pageSize) {
                LogUtils.log("load---pageIndex:" + pageIndex + "   pageSize:" + pageSize);
                loadData(pageIndex, pageSize);
            }

        }.setPageSize(AppConfig.getPageSize()).setStartPage(1);

        // PageLoader实例化
        pageLoader = new PageLoader<B>(adapter, loaderConfig);
    }

    @Override
    public void onResult(String response, int code) {
        // Code 1 is the page-list response; other codes go to onOtherResult.
        if (code == 1) {
            if (refreshLayout != null) {
                // Closes the refresh spinner as successful before parsing.
                refreshLayout.finishRefresh(true);
            }

            CommonRootListModel model = JsonParseUtils.parseListModel(response, getItemClass());
            // 出错:直接显示空白
            if (model == null || model.getRows() == null) {
                showNonData();
                hideLoading();
                pageLoader.finishLoad(false);
                return;
            } else {
                List list = model.getRows();

                if (pageLoader != null) {
                    // Only a refresh with zero rows counts as empty; an empty later page goes to
                    // handleData.
                    if (pageLoader.isRefresh() && list.size() == 0) {
                        showNonData();
                        hideLoading();
                        pageLoader.finishLoad(false);
                        return;
                    }
                    int total = model.getTotal();// 总数


                    // Ceiling division, e.g. total 41 with page size 20 gives (41 + 19) / 20 = 3
                    // pages.
                    int size =
                            (total + AppConfig.getPageSize() - 1) / AppConfig.getPageSize();
                    pageLoader.setPageCount(size);
                    pageLoader.handleData(list);
                    hideLoading();
                }
            }
        } else {
            onOtherResult(response, code);
        }
        // Runs after a handled page and for every non-1 code.
        showData();
    }


    @Override
    public void operateFail(int requestType, String errorInfo) {
        // After the base handling, closes the refresh spinner as failed and tells pageLoader the
        // load failed.
        super.operateFail(requestType, errorInfo);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
        }
        pageLoader.finishLoad(false);
    }

    @Override
    public void requestFail(int requestType, String errorInfo) {
        // Same cleanup as operateFail, for request-level failures.
        super.requestFail(requestType, errorInfo);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
        }
        pageLoader.finishLoad(false);
    }
}
