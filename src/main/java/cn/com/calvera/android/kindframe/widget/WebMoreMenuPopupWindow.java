/*
 * A bottom sheet for a web page that names the page's provider, lists menu actions in a horizontal
 * RecyclerView and offers a close button. getInstance() hands out the shared popup. Its views are
 * found in onCreate() through initViews(), which also builds the menu list and its adapter. Item
 * taps go to the listener set with setOnMenuItemClickListener(). The provider name passed to
 * getInstance() takes effect only when a new popup is built, which happens after the previous one
 * has been dismissed.
 */
package cn.com.calvera.android.kindframe.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.common.browser.adapter.WebMoreMenuAdapter;
import cn.com.calvera.android.kindframe.common.browser.bean.WebMenuBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup showing who provides the page, plus a horizontal menu row. One shared instance is
 * kept in a static field until onDismiss() clears it.
 */
public class WebMoreMenuPopupWindow extends BottomPopupView {
    /**
     * 静态实例
     */
    private static WebMoreMenuPopupWindow instance = null;
    /**
     * 内容提供方
     */
    TextView providerTextView;
    /**
     * 菜单栏内容
     */
    RecyclerView menuRecyclerView;
    /**
     * 关闭视图
     */
    TextView closeTextView;
    private Context context;
    private WebMoreMenuAdapter adapter;

    private String providerName;
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * Only stores the context and provider name; no views exist yet, since they are looked up in
     * onCreate().
     */
    public WebMoreMenuPopupWindow(Context context, String providerName) {
        super(context);
        this.context = context;
        this.providerName = providerName;
    }


    /**
     * 配置RecyclerView
     */
    private void setupRecyclerView() {
        // 创建默认的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 设置为水平排列
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The layout manager must be set before the adapter so the row lays its items out
        // horizontally.
        menuRecyclerView.setLayoutManager(layoutManager);

        adapter = new WebMoreMenuAdapter(getMenuList());
        menuRecyclerView.setAdapter(adapter);

        adapter.bindToRecyclerView(menuRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(onMenuItemClickListener != null){
                    // The listener receives the static instance rather than this, along with the
                    // adapter and the tapped position; position 0 is the refresh entry.
                    onMenuItemClickListener.onMenuItemClickListner(instance, adapter, view, position);
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        providerTextView = findViewById(R.id.tv_webview_provider);
        // The fixed words are joined around providerName by string concatenation, so a null name
        // shows as the text "null".
        providerTextView.setText("网页由 " + providerName + " 提供");

        menuRecyclerView = findViewById(R.id.rclv_more_menu);

        closeTextView = findViewById(R.id.tv_close);


        // Must come after menuRecyclerView is found, because setupRecyclerView() uses that field.
        setupRecyclerView();

        closeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 获取菜单列表
     */
    private List<WebMenuBean> getMenuList() {
        // A new list is built every time the adapter is set up; at present it holds a single
        // refresh entry.
        List<WebMenuBean> menuList = new ArrayList<>();
        menuList.add(new WebMenuBean("menu_id_refresh", "刷新", "bg_web_refresh_selector"));

        return menuList;
    }


    /**
     * 清空静态实例
     */
    public void clearInstance() {
        instance = null;
    }

    @Override
    protected int getImplLayoutId() {
        // The layout in which initViews() looks up the provider, menu and close views.
        return R.layout.kind_frame_layout_popup_web_more_menu;
    }


    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Views are looked up only after super.onCreate() has returned; initViews is not called anywhere
     * else.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    /**
     * The static field is cleared before super.onDismiss(), so the next getInstance builds a fresh popup.
     */
    @Override
    public void onDismiss() {
        clearInstance();
        super.onDismiss();
    }

    /**
     * Uses the same double-checked locking as elsewhere. If an instance already exists, the
     * context and providerName given here are ignored.
     */
    public static WebMoreMenuPopupWindow getInstance(Context context, String providerName) {
        if (instance == null) {
            synchronized (WebMoreMenuPopupWindow.class) {
                if (instance == null) {
                    instance = new WebMoreMenuPopupWindow(context, providerName);
                }
            }
        }
        return instance;
    }


    /**
     * Receives taps on the menu row, together with the popup, the adapter, the tapped view and its
     * position.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClickListner(WebMoreMenuPopupWindow popupWindow, BaseQuickAdapter adapter, View view, int position);
    }

}
