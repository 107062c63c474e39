/*
 * Adapts Glide to the picture selector's ImageEngine interface, so the selector can ask one shared
 * engine to fill folder covers, grid cells, previews and GIFs. Each method builds its own Glide
 * request from the context and URL. The two preview overloads decode to a Bitmap first so they can
 * choose, by the picture's shape, between the ordinary ImageView and the
 * SubsamplingScaleImageView. The overload with a callback adds loading notifications around that
 * same path. Callers reach the engine only through getInstance(), which creates it on first use.
 */
package cn.com.calvera.android.kindframe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.com.calvera.android.kindframe.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageEngine implements ImageEngine {

    /**
     * Set once by getInstance() and then kept; the engine has no other fields, so one instance can
     * serve every caller.
     */
    private static GlideImageEngine instance = null;

    /**
     * Private, so getInstance() is the only way to obtain the engine.
     */
    private GlideImageEngine() {
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The target size is 180 by 180 and sizeMultiplier(0.5f) halves it, so Glide loads the
        // cover at about 90 by 90 pixels, center-cropped, with the placeholder shown until it
        // arrives.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    // Overriding setResource skips the default step of putting the bitmap straight
                    // into the view, so the bitmap can be wrapped first to give the folder cover
                    // rounded corners.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The radius is 8 pixels on every corner of the drawable.
                        circularBitmapDrawable.setCornerRadius(8f);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * A plain load with no size, crop or placeholder, so Glide sizes the image to the view.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Like loadFolderImage at 200 by 200 with the same placeholder, but loaded straight into the view without
     * the drawable wrapping.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Unlike the folder cover, no sizeMultiplier is applied, so the grid cell is loaded at the
        // full 200 by 200.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * The version without a callback. When the bitmap is null, nothing inside setResource runs, so
     * both views keep the visibility and content they already had.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            // MediaUtils.isLongImg picks the view from the bitmap's width and height, and exactly
                            // one of the two views ends up visible.
                            final boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                // With center crop as the minimum scale, the image at its smallest
                                // zoom still covers the whole view, so a tall image fills the
                                // view's width.
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The bitmap Glide has already decoded is handed over directly,
                                // with a starting state of scale 0, center at the origin and
                                // orientation 0.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Follows the same path as the overload above, with the loading callbacks added.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    // Each override calls super first and then notifies: this one sends
                    // callback.onShowLoading(), while the two below both send callback.onHideLoading().
                    @Override
                    public void onLoadStarted(@Nullable Drawable drawable) {
                        super.onLoadStarted(drawable);
                        // The callback may be null, so every notification is guarded. The super
                        // calls still let ImageViewTarget handle its placeholder drawables.
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        // A failure only hides the loading indicator. Neither view's visibility
                        // changes, so whatever they showed before stays.
                        super.onLoadFailed(drawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // callback.onHideLoading() fires before the views change, and also when the bitmap is
                        // null.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // The same long-image test and view switch as in the overload without
                            // a callback.
                            final boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Built with asGif() in place of asBitmap(), with no size or placeholder.
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide decodes the result as an animated GIF drawable and the ImageView plays it.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }
    /**
     * Double-checked locking: the unlocked null test skips the lock once the engine exists, and
     * the second test inside the lock stops two threads that both saw null from building two
     * engines.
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
