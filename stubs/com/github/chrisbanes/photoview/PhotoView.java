/*
 * Stand-in for PhotoView, not the library's code: an image view that pinch-zooms its picture
 * between its normal size and the maximum scale.
 */
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private float maximumScale = 3f;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The whole view is scaled rather than its image matrix, with no dragging or
                // double-tap zoom, both of which PhotoView offers.
                scale = Math.max(1f, Math.min(maximumScale, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** The largest zoom a pinch may reach. */
    public void setMaximumScale(float maximumScale) {
        // Any value is taken here, while PhotoView throws unless the maximum exceeds its medium
        // scale.
        this.maximumScale = maximumScale;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // takes the whole gesture, so the pinch after the first finger reaches the detector
        scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
