/*
 * Creates a new KindLoadingDialog for the given context on every call; nothing is cached.
 */
package cn.com.calvera.android.kindframe.support.dialog;

import android.content.Context;

import cn.com.calvera.android.kindframe.widget.KindLoadingDialog;

/**
 * 加载对话框工厂
 */
public class LoadingDialogFactory {

    public static KindLoadingDialog createDialog(Context context) {
        return new KindLoadingDialog(context);
    }
}
