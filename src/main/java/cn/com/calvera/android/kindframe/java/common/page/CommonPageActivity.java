/*
 * Runs a paged, pull-to-refresh list screen from three type arguments that the concrete subclass
 * fixes: presenter, adapter and item type. The adapter and item classes are read by reflection
 * from the generic superclass, and the adapter is built through its (List) constructor. initData
 * wires the views, creates a PageLoader whose onLoad calls the subclass's loadData, and requests
 * page 1. Code-1 responses are parsed into CommonRootListModel rows, the page count is set, and
 * the rows go to pageLoader; other codes go to onOtherResult.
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
import cn.com.calvera.android.kindframe.java.bean.CommonRootListModel;
import cn.com.calvera.android.kindframe.java.core.base.BaseJavaActivity;
import cn.com.calvera.android.kindframe.java.data.json.JsonParseUtils;
import cn.com.calvera.android.kindframe.java.net.callback.ResponseHandler;
import cn.com.calvera.android.kindframe.util.LogUtils;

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
 * 加载多个item
 */
public abstract class CommonPageActivity<P extends BasePresenter,
        A extends BaseQuickAdapter,// 适配器
        B> extends BaseJavaActivity<P> implements ResponseHandler.ResponseListener {

    /**
     * A single list instance, passed both to the adapter constructor and to setNewData.
     */
    private List<B> dataList = new ArrayList<>();
    private A adapter;
    public SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 分页配置信息
     */
    private PageConfig loaderConfig;

    /**
     * Created in initPageLoader; the refresh, load-more and onResult paths dereference it, so it
     * must exist before the first load.
     */
    public PageLoader pageLoader;


    // 获取所需要的adapter类型
    @SuppressWarnings("unchecked")
    private Class getAdapterClass() {
        // The cast throws ClassCastException unless the runtime class directly extends
        // CommonPageActivity with type arguments. Index 1 is the adapter type A.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass(); // 获得当前类型的父类类型

        if (type != null) {
            return $Gson$Types.getRawType(type.getActualTypeArguments()[1]);  //获得第二个泛型参数,并转换成class
        }
        return null;
    }

    // 获取列表项的类型
    @SuppressWarnings("unchecked")
    private Class getItemClass() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass(); // 获得当前类型的父类类型

        if (type != null) {
            // Index 2 is the item type B, which the JSON parser uses to type the rows.
            return $Gson$Types.getRawType(type.getActualTypeArguments()[2]);  //获得第三个泛型参数,并转换成class
        }
        return null;
    }

    // 实例化recyclerview
    @SuppressWarnings("unchecked")
    private void initRecyclerView() {
        // createRecyclerView must return a view; setLayoutManager is called on it directly.
        recyclerView = createRecyclerView();

        recyclerView
                .setLayoutManager(new LinearLayoutManager(mContext));
        adapter = createAdapter();
        // createAdapter returns null when reflection fails; no listeners are set then, and
        // PageLoader receives a null adapter.
        if (adapter == null) {
            return;
        }
        adapter.setNewData(dataList);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);


        // Load-more asks pageLoader for the next page with load(false).
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageLoader.load(false);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClick2(adapter, view, position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onItemLongClick2(adapter, view, position);
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onItemChildClick2(adapter, view, position);

            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                onItemChildLongClick2(adapter, view, position);
                // Returns false, so the child long click is reported as not consumed.
                return false;
            }
        });
    }

    // 设置刷新
    @SuppressWarnings("unchecked")
    private void initRefreshLayout() {
        // Optional: the default createRefreshLayout returns null, which leaves the screen without
        // pull-to-refresh.
        refreshLayout = createRefreshLayout();
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from the first page with load(true).
                pageLoader.load(true);
            }
        });
    }

    // 初始化适配器。
    private A createAdapter() {
        Class aClass = getAdapterClass();
        // 用反射机制实例化适配器。填充数据
        try {
            // The adapter class must declare a constructor taking exactly one List; setAccessible
            // lets a non-public one work. Any exception is only printed, leaving adapter unchanged
            // (null on the first call).
            Constructor c = aClass.getDeclaredConstructor(List.class);
            c.setAccessible(true);

            adapter = (A) c.newInstance(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    // 当前activity不需要实现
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


    // 当前activity需要实现
    protected abstract RecyclerView createRecyclerView();

    // 当前activity不需要实现
    protected SmartRefreshLayout createRefreshLayout() {
        // No refresh layout by default.
        return null;
    }

    /**
     * No-op click hooks that subclasses override; the adapter listeners forward to them.
     */
    protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {

    }

    protected void onItemLongClick2(BaseQuickAdapter adapter, View view, int position) {

    }

    protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {

    }

    protected void onItemChildLongClick2(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onResult(String response, int code) {
        // Code 1 is the page-list response; every other code goes to onOtherResult.
        if (code == 1) {
            if (refreshLayout != null) {
                // The refresh spinner is closed before parsing, so it stops even when the page
                // turns out empty.
                refreshLayout.finishRefresh(true);
            }
            CommonRootListModel model = JsonParseUtils.parseListModel(response, getItemClass());
            // 出错:直接显示空白
            if (model == null || model.getRows() == null) {
                // Unparseable data or missing rows show the empty state, end the load as failed,
                // and skip showData.
                showNonData();
                pageLoader.finishLoad(false);
                return;
            } else {
                List list = model.getRows();

                if (pageLoader != null) {
                    // An empty result counts as "no data" only on a refresh; an empty later page
                    // still goes to handleData.
                    if (pageLoader.isRefresh() && list.size() == 0) {
                        showNonData();
                        pageLoader.finishLoad(false);
                        return;
                    }
                    int total = model.getTotal();// 总数



                    // Ceiling division gives the page count, e.g. total 45 with page size 20 gives
                    // (45 + 19) / 20 = 3 pages.
                    int size =
                            (total + AppConfig.getPageSize() - 1) / AppConfig.getPageSize();
                    pageLoader.setPageCount(size);
                    pageLoader.handleData(list);
                    hideProgressDialog();
                }
            }
        } else {
            onOtherResult(response, code);
        }
        // Reached for other response codes too, and after a page has been handled.
        showData();
    }


    /**
     * 初始化访问配置信息
     */
    public void initPageLoader() {
        // The listener connects PageLoader to loadData, starting at page 1 with AppConfig's page
        // size, the same size onResult uses for the page count.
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

    // 初始化需要执行的数据
    @Override
    protected void initData() {
        // The adapter must be built before initPageLoader, which captures it. The first load(true)
        // runs only after all listeners are in place.
        initViews();
        initRefreshLayout();
        initRecyclerView();
        initPageLoader();
        pageLoader.load(true);
    }



}
