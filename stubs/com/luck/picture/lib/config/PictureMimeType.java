/*
 * Stand-in for PictureSelector 2.x, not the library's code: the media kind a request picks.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Pictures only. */
    public static int ofImage() {
        return 1;
    }
}
