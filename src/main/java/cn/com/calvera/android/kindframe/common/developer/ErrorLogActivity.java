/*
 * Lists the files in the configured log directory and lets the user read them or delete them all.
 * initViews sets up the toolbar clear action and calls initList, which binds the adapter to the
 * shared logFiles list. initData then refills that same list from disk, so it relies on logAdapter
 * already having been created by initList. Tapping a row reads the whole file into a dialog, and
 * confirming the clear action deletes the log directory and reruns initData to refresh the list
 * and its empty state.
 */
package cn.com.calvera.android.kindframe.common.developer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.R2;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.common.developer.adapter.ErrorLogdapter;
import cn.com.calvera.android.kindframe.core.base.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 错误日志
 */
public class ErrorLogActivity extends BaseActivity {

    @BindView(R2.id.rclvErrorlog)
    RecyclerView mRclvErrorlog;

    /**
     * Handed to the adapter at construction; initData mutates this same list in place and then
     * notifies the adapter, rather than giving it a new list.
     */
    private List<File> logFiles = new ArrayList<>();
    private ErrorLogdapter logAdapter;

    @Override
    protected int attachLayoutRes() {
        return R.layout.kind_frame_activity_errorlog;
    }

    @Override
    protected void initViews() {
        getToolBar().setTitle("错误日志").setActionIcon(mContext, R.drawable.kind_frame_drawable_ic_clear_log).setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(mContext).title("确认").content("您确定要清除全部日志文件吗？").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletes the directory itself, not just its contents, so the following
                        // initData finds it missing, skips the file scan and ends in showData with
                        // the list just cleared.
                        FileUtils.delete(new File(AppConfig.getLogDir()));
                        initData();
                    }
                }).show();
            }
        });
        initList();
    }

    /**
     * Item点击事件
     */
    private void initList() {
        mRclvErrorlog.setLayoutManager(new LinearLayoutManager(mContext));
        logAdapter = new ErrorLogdapter(logFiles);
        mRclvErrorlog.setAdapter(logAdapter);

        logAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                File data = (File)adapter.getItem(position);
                if (data != null) {
                    // The whole file is read into one string and used as the dialog body, so a
                    // large log is loaded into memory at once.
                    String readString = FileIOUtils.readFile2String(data);
                    new MaterialDialog.Builder(mContext)
                            .title("日志详情")
                            .content(readString)
                            .show();
                }
            }
        });

        logAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning false leaves the long press unconsumed, so nothing happens on a long
                // press.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        showLoding();
        // a reload (after clearing the logs) starts from an empty list
        logFiles.clear();
        logAdapter.notifyDataSetChanged();
        File file = new File(AppConfig.getLogDir());
        if (file.exists()) {
            File[] files = file.listFiles();
            // An existing but empty directory shows the no-data state and returns before showData;
            // a missing directory skips this block and reaches showData with an empty list.
            if (files.length == 0) {
                showNonData();
                return;
            }

            for (File childFile : files) {
                logFiles.add(childFile);
            }

            logAdapter.notifyDataSetChanged();
        }
        showData();
    }

    @Override
    protected void initInject() {

    }
}
