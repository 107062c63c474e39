/*
 * A dialog built from the framework's own style and loading layout that stays open when the user
 * taps outside it.
 */
package cn.com.calvera.android.kindframe.widget;

import android.app.Dialog;
import android.content.Context;

import cn.com.calvera.android.kindframe.R;

/**
 * 加载中对话框：居中的进度圈和提示文字
 */
public class KindLoadingDialog extends Dialog {

    public KindLoadingDialog(Context context) {
        super(context, R.style.KindFrameDialog);
        setContentView(R.layout.kind_frame_layout_loading_dialog);
        // Only outside taps are blocked; the back key still cancels, since Dialog is cancelable by
        // default.
        setCanceledOnTouchOutside(false);
    }
}
