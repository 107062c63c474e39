/*
 * Stand-in for PictureSelector 2.x, not the library's code: the options of one gallery or camera
 * request; forResult starts the system's picker (ACTION_GET_CONTENT) or camera
 * (ACTION_IMAGE_CAPTURE into a new file under the camera path).
 */
package com.luck.picture.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;

import java.io.File;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;

    // kept as given: the system's screens do their own showing and compressing
    private boolean isCamera = true;
    private int selectionMode = 2;
    private boolean isCompress;
    private int minimumCompressSize;
    private int compressQuality = 80;
    private ImageEngine imageEngine;

    private int maxSelectNum = 9;
    private String outputCameraPath;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isCompress(boolean isCompress) {
        this.isCompress = isCompress;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
        return this;
    }

    public PictureSelectionModel compressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** The folder the camera's photo is written to. */
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        this.outputCameraPath = outputCameraPath;
        return this;
    }

    /**
     * Starts the system's picker or camera on the activity; its answer comes to onActivityResult
     * with requestCode, to be read with PictureSelector.obtainMultipleResult.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            File dir = outputCameraPath != null ? new File(outputCameraPath)
                    : selector.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = selector.activity.getFilesDir();
            }
            dir.mkdirs();
            File output = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
            PictureSelector.pendingCameraPath = output.getPath();
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any other kind opens the picker on every type of file, where PictureSelector would
            // show only its media.
            intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
            // Only whether more than one item may be picked reaches the system picker, so nothing
            // stops the user at maxSelectNum, unlike PictureSelector, which caps the selection
            // there.
            if (maxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            PictureSelector.pendingCameraPath = null;
        }
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
