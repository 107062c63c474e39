/*
 * Stand-in for PictureSelector 2.x, not the library's code: told when an image engine starts and
 * stops loading a picture.
 */
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {

    void onShowLoading();

    void onHideLoading();
}
