/*
 * Shows developer-tool menu entries in a list: each row uses layout_item_devmenu and shows only
 * the entry's name in tv_devmenu_name.
 */
package cn.com.calvera.android.kindframe.common.developer.adapter;

import androidx.annotation.Nullable;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.common.developer.menu.MenuItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 开发人员工具 列表adapter
 */
public class DevMenudapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

    public DevMenudapter(@Nullable List<MenuItem> data) {
        super(R.layout.layout_item_devmenu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuItem item) {
        // Only the name is bound, so a description set on a MenuItem never appears in the row.
        helper.setText(R.id.tv_devmenu_name, item.getName());
    }
}
