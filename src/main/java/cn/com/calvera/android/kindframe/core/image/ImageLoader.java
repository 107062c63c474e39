/*
 * Builds and runs one Glide image request through a fluent chain. A load call stores the source,
 * placeholder and error add to the request options, and into hands both to Glide for the given
 * view. Each getInstance call returns a fresh object, so model and options belong to a single
 * request and are never shared between calls.
 */
package cn.com.calvera.android.kindframe.core.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载：一次 Glide 请求，getInstance() 每次开始一个新请求
 * <p>
 * ImageLoader.getInstance().load(url).placeholder(id).error(id).into(imageView)
 */
public class ImageLoader {
    /**
     * 图片来源：String、File、Integer（资源id）或 Uri，未设置时显示占位图
     */
    private Object model;
    private RequestOptions options = new RequestOptions();

    public static ImageLoader getInstance() {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        model = url;
        return this;
    }

    public ImageLoader load(File file) {
        model = file;
        return this;
    }

    public ImageLoader load(@DrawableRes int resId) {
        model = resId;
        return this;
    }

    public ImageLoader load(Uri uri) {
        model = uri;
        return this;
    }

    /**
     * 加载中（及没有图片来源时）显示的图片
     */
    public ImageLoader placeholder(@DrawableRes int resId) {
        // The same resource also serves as the fallback, which Glide shows when the model is null,
        // so an unset source shows the placeholder too.
        options = options.placeholder(resId).fallback(resId);
        return this;
    }

    /**
     * 加载失败时显示的图片
     */
    public ImageLoader error(@DrawableRes int resId) {
        options = options.error(resId);
        return this;
    }

    public void into(ImageView view) {
        RequestManager manager = Glide.with(view);
        // A resource id goes through the Integer overload so Glide treats it as a drawable
        // resource; every other model goes through the Object overload.
        RequestBuilder<Drawable> request = model instanceof Integer
                ? manager.load((Integer) model) : manager.load(model);
        request.apply(options).into(view);
    }
}
