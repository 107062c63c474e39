/*
 * Builds the developer-options screen: a vertical list of text menu entries, each of which opens
 * another developer screen when tapped. initViews sets the toolbar title and calls initMenu, which
 * assembles the entries, attaches the adapter and registers one click listener. That listener
 * dispatches purely by row position, so the order in which entries are added decides which screen
 * each row opens. The HTTP inspector entry is added only when AppConfig reports debug mode.
 */
package cn.com.calvera.android.kindframe.common.developer;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.R2;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.common.developer.adapter.DevMenudapter;
import cn.com.calvera.android.kindframe.common.developer.menu.MenuItem;
import cn.com.calvera.android.kindframe.core.base.BaseActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发人员选项
 */
public class DeveloperActivity extends BaseActivity {

    @BindView(R2.id.rclvDevMenu)
    RecyclerView mRclvDevMenu;

    private DevMenudapter menuAdapter;

    @Override
    protected int attachLayoutRes() {
        return R.layout.kind_frame_activity_developer;
    }

    @Override
    protected void initViews() {
        getToolBar().setTitle("开发者选项");
        initMenu();
    }

    private void initMenu() {
        mRclvDevMenu.setLayoutManager(new LinearLayoutManager(mContext));
        // Order matters here: row 0 must be the error log and row 1 the base-URL switch to match
        // the position checks in the click listener below.
        List<MenuItem> menuDatas = new ArrayList<>();
        // Log日志
        menuDatas.add(new MenuItem("查看错误日志"));
        menuDatas.add(new MenuItem("切换请求地址"));

        // 如果是开发模式，可以加载Debug的选项
        if (AppConfig.isDebugMode()) {
            menuDatas.add(new MenuItem("HTTP检查器"));
        }

        menuAdapter = new DevMenudapter(menuDatas);
        mRclvDevMenu.setAdapter(menuAdapter);
        // Position 2 can only be tapped in debug mode, because otherwise the list holds just two
        // rows; inserting a new entry before an existing one shifts every later position and would
        // need these checks changed too.
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 日志
                if (position == 0) {
                    ActivityUtils.startActivity(ErrorLogActivity.class);
                }
                // 切换请求地址
                else if (position == 1) {
                    ActivityUtils.startActivity(SwitchBaseUrlActivity.class);
                }
                // HTTP检查器
                else if (position == 2) {
                    ActivityUtils.startActivity(HttpCheckActivity.class);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initInject() {

    }
}
