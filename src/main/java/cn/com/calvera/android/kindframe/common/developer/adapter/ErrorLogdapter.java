/*
 * Lists log files: each row shows the file's name, its last-modified time and its size. Rows use
 * layout_item_errorlog.
 */
package cn.com.calvera.android.kindframe.common.developer.adapter;

import androidx.annotation.Nullable;

import cn.com.calvera.android.kindframe.R;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ErrorLogdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public ErrorLogdapter( @Nullable List<File> data) {
        super(R.layout.layout_item_errorlog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        Calendar calendar = Calendar.getInstance();
        // File.lastModified returns 0 for a missing file, which shows as the 1970 epoch start in
        // local time.
        calendar.setTimeInMillis(item.lastModified());
        // Created on each bind, in the default locale and time zone, so rows always show local
        // wall-clock time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.tv_log_title, item.getName())
                .setText(R.id.tv_create_date, format.format(calendar.getTime()))
                .setText(R.id.tv_size, FileUtils.getSize(item));
    }
}
