/*
 * Stand-in for PictureSelector 2.x's long-image view, not the library's code: an image view that
 * shows a whole bitmap at the state's zoom (at least the minimum scale, which fills the view's
 * width for a long picture) around the state's centre; the zoom gesture options are kept as
 * given.
 */
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SubsamplingScaleImageView extends AppCompatImageView {

    /** Minimum scale types: the whole picture fits, or the picture fills the view. */
    private static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private boolean quickScaleEnabled = true;
    private boolean zoomEnabled = true;
    private int doubleTapZoomDuration = 500;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private int doubleTapZoomDpi = 160;

    private ImageSource source;
    private ImageViewState state;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        this.doubleTapZoomDuration = durationMs;
    }

    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        placeImage();
    }

    public void setDoubleTapZoomDpi(int dpi) {
        this.doubleTapZoomDpi = dpi;
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        this.source = imageSource;
        this.state = state;
        setImageBitmap(imageSource.bitmap);
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    /**
     * Scales the picture to the state's zoom (never below the minimum scale), puts the state's
     * centre in the middle and keeps the picture over the view where it is larger than the view.
     */
    private void placeImage() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (source == null || source.bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float width = source.bitmap.getWidth();
        float height = source.bitmap.getHeight();
        float minScale = minimumScaleType == SCALE_TYPE_CENTER_CROP
                ? Math.max(viewWidth / width, viewHeight / height)
                : Math.min(viewWidth / width, viewHeight / height);
        // The state's zoom is only raised to the minimum, never capped, while the library view
        // also holds it under its maximum scale.
        float scale = state != null ? Math.max(minScale, state.scale) : minScale;
        float centerX = state != null && state.center != null ? state.center.x : width / 2;
        float centerY = state != null && state.center != null ? state.center.y : height / 2;

        Matrix matrix = new Matrix();
        // The state's orientation is never applied, so the bitmap shows unrotated, whereas the
        // library view turns it by that orientation.
        matrix.setScale(scale, scale);
        matrix.postTranslate(offset(viewWidth, width * scale, viewWidth / 2f - centerX * scale),
                offset(viewHeight, height * scale, viewHeight / 2f - centerY * scale));
        setImageMatrix(matrix);
    }

    /** Centres a picture smaller than the view, else keeps it from leaving a gap at either edge. */
    private static float offset(float viewSize, float imageSize, float wanted) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2;
        }
        return Math.max(viewSize - imageSize, Math.min(0, wanted));
    }
}
