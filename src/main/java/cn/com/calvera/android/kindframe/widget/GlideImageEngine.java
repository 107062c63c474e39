package cn.com.calvera.android.kindframe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.h0;
import androidx.annotation.i0;

import cn.com.calvera.android.kindframe.R;

import com.bumptech.glide.d_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.t.l.j_2;
import com.luck.picture.lib.b1.h_2;
import com.luck.picture.lib.t0.b_2;
import com.luck.picture.lib.w0.e_2;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.luck.picture.lib.widget.longimage.f_2;

/**
 * The class holds no state besides the static instance, so one shared object serves every caller.
 */
public class GlideImageEngine implements b_2 {

    private static GlideImageEngine instance = null;

    private GlideImageEngine() {
    }

    /**
     * Decodes a bitmap with a fixed 180 by 180 request, 0.5f and the shared placeholder. It then
     * sets a resource-based drawable with 8f applied instead of the raw bitmap.
     */
    @Override
    public void b(@h0 Context context, @h0 String url, @h0 ImageView imageView) {
        ((l_2) ((l_2) ((l_2) d_2.f(context)
                .b()
                .a(url)
                .a(180, 180))
                .b())
                .a(0.5f))
                .a(new com.bumptech.glide.t.h_2().e(R.drawable.picture_image_placeholder))
                .b(new com.bumptech.glide.t.l.c_2(imageView) {
                    @Override
                    protected void a(Bitmap resource) {
                        androidx.core.graphics.drawable.c_2 circularBitmapDrawable =
                                androidx.core.graphics.drawable.d_2.a(context.getResources(), resource);
                        circularBitmapDrawable.a(8f);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * No size, placeholder or wrapping: the image goes straight into the view.
     */
    @Override
    public void c(@h0 Context context, @h0 String url, @h0 ImageView imageView) {
        d_2.f(context).a(url).a(imageView);
    }

    /**
     * Like b at 200 by 200 with the same placeholder, but loaded straight into the view without
     * the drawable wrapping.
     */
    @Override
    public void d(@h0 Context context, @h0 String url, @h0 ImageView imageView) {
        ((l_2) ((l_2) d_2.f(context)
                .a(url)
                .a(200, 200))
                .b())
                .a(new com.bumptech.glide.t.h_2().e(R.drawable.picture_image_placeholder))
                .a(imageView);
    }

    @Override
    public void a(@h0 Context context, @h0 String url, @h0 ImageView imageView, SubsamplingScaleImageView longImageView) {
        d_2.f(context)
                .b()
                .a(url)
                .b(new j_2<Bitmap>(imageView) {
                    @Override
                    protected void a(@i0 Bitmap resource) {
                        // A null bitmap changes neither view, so both keep their previous
                        // visibility and content.
                        if (resource != null) {
                            // h_2.a picks the view from the bitmap's width and height, and exactly
                            // one of the two views ends up visible.
                            final boolean eqLongImg = h_2.a(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The zoom settings above are applied before the bitmap is passed
                                // on.
                                longImageView.a(com.luck.picture.lib.widget.longimage.e_2.a(resource), new f_2(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Same as the overload above, plus callback notifications; a null callback is allowed.
     */
    @Override
    public void a(@h0 Context context, @h0 String url, @h0 ImageView imageView, SubsamplingScaleImageView longImageView, e_2 callback) {
        d_2.f(context)
                .b()
                .a(url)
                .b(new j_2<Bitmap>(imageView) {
                    // Each override calls super first and then notifies: this one sends
                    // callback.a(), while the two below both send callback.b().
                    @Override
                    public void b(@i0 Drawable drawable) {
                        super.b(drawable);
                        if (callback != null) {
                            callback.a();
                        }
                    }

                    @Override
                    public void a(@i0 Drawable drawable) {
                        super.a(drawable);
                        if (callback != null) {
                            callback.b();
                        }
                    }

                    @Override
                    protected void a(@i0 Bitmap resource) {
                        // callback.b() fires before the views change, and also when the bitmap is
                        // null.
                        if (callback != null) {
                            callback.b();
                        }
                        if (resource != null) {
                            final boolean eqLongImg = h_2.a(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.a(com.luck.picture.lib.widget.longimage.e_2.a(resource), new f_2(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Built with e() in place of b(), with no size or placeholder.
     */
    @Override
    public void a(@h0 Context context, @h0 String url, @h0 ImageView imageView) {
        d_2.f(context)
                .e()
                .a(url)
                .a(imageView);
    }
    /**
     * Created lazily on the first call. The check is repeated inside the lock, so a thread that
     * waited there does not create a second engine.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }
}
