/*
 * Shows WebMenuBean entries as more-menu rows by having BaseQuickAdapter bind each item into the
 * kind_frame_layout_item_web_menu row layout.
 */
package cn.com.calvera.android.kindframe.common.browser.adapter;

import androidx.annotation.Nullable;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.common.browser.bean.WebMenuBean;
import cn.com.calvera.android.kindframe.util.FileUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WebMoreMenuAdapter extends BaseQuickAdapter<WebMenuBean, BaseViewHolder> {

    public WebMoreMenuAdapter(@Nullable List<WebMenuBean> data) {
        super(R.layout.kind_frame_layout_item_web_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WebMenuBean item) {
        // The icon is whatever FileUtils.getResId returns for menuImg with the adapter's context,
        // and the label is menuName.
        helper.setImageResource(R.id.imgv_icon, FileUtils.getResId(mContext, item.getMenuImg()))
                .setText(R.id.tv_menu, item.getMenuName());
    }
}
