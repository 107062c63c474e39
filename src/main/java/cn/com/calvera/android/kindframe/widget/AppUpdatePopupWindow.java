/*
 * A dialog that shows a new version number, its update log and an update button. create builds it,
 * the setters fill it in a chain, and showPopup displays it. Force mode hides the close view and
 * blocks dismissal by the back key and by touches outside. getUpdateButton exposes the button so
 * callers can change its text while a download runs.
 */
package cn.com.calvera.android.kindframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.calvera.android.kindframe.R;

/**
 * 版本更新弹窗：版本号、更新日志、更新按钮；强制更新时没有关闭按钮且不能点外部关闭
 */
public class AppUpdatePopupWindow extends Dialog {
    private final TextView mVersionView;
    private final TextView mUpdateLogView;
    private final Button mUpdateButton;
    private final View mCloseView;

    private AppUpdatePopupWindow(Context context) {
        super(context, R.style.KindFrameDialog);
        // The content must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.kind_frame_layout_popup_app_update);
        mVersionView = findViewById(R.id.kind_frame_id_update_version);
        mUpdateLogView = findViewById(R.id.kind_frame_id_update_log);
        mUpdateButton = findViewById(R.id.kind_frame_id_update_button);
        mCloseView = findViewById(R.id.kind_frame_id_update_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static AppUpdatePopupWindow create(Context context) {
        return new AppUpdatePopupWindow(context);
    }

    public AppUpdatePopupWindow setVersion(String version) {
        // The prefix is added here, so callers pass only the number, such as "1.2.0".
        mVersionView.setText("最新版本：" + version);
        return this;
    }

    public AppUpdatePopupWindow setUpdateLog(String updateLog) {
        mUpdateLogView.setText(updateLog);
        return this;
    }

    /**
     * 强制更新：隐藏关闭按钮，返回键和点击外部都不能关闭
     */
    public AppUpdatePopupWindow setForceUpdate(boolean forceUpdate) {
        mCloseView.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // setCancelable covers the back key and setCanceledOnTouchOutside covers touches outside,
        // so both are switched together.
        setCancelable(!forceUpdate);
        setCanceledOnTouchOutside(!forceUpdate);
        return this;
    }

    /**
     * 更新按钮点击；弹窗保持显示，由按钮文字展示下载进度
     */
    public AppUpdatePopupWindow setOnUpdateClickListener(View.OnClickListener listener) {
        mUpdateButton.setOnClickListener(listener);
        return this;
    }

    public Button getUpdateButton() {
        return mUpdateButton;
    }

    public void showPopup() {
        show();
    }
}
