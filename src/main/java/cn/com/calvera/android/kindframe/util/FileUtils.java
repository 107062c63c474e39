/*
 * Small file helpers: look up a drawable id by name, open a file in another app chosen by its MIME
 * type, and read a file as Base64 text.
 */
package cn.com.calvera.android.kindframe.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 按名称取 drawable 资源 id，找不到时为 0
     */
    public static int getResId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * 用能查看该类型文件的应用打开文件（file uri：BaseApplication 已关闭 StrictMode 的 VM 检查）
     */
    public static void openFile(File file, Context context) {
        String name = file.getName();
        // The extension is the text after the last dot, lowercased, so "Report.PDF" gives "pdf". A
        // name without a dot gives the whole name, because lastIndexOf returns -1.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        // NEW_TASK lets a context that is not an activity start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可以打开该文件的应用");
        }
    }

    /**
     * 文件内容转为 Base64（不换行），读取失败时为空串
     */
    public static String toBase64(File file) {
        return EncodeUtils.base64Encode2String(FileIOUtils.readFile2BytesByStream(file));
    }
}
