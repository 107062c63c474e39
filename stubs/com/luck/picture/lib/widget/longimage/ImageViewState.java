/*
 * Stand-in for PictureSelector 2.x's long-image view, not the library's code: where a
 * SubsamplingScaleImageView starts: the zoom, the picture point at the view's centre and the
 * rotation.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {

    final float scale;
    final PointF center;
    final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }
}
