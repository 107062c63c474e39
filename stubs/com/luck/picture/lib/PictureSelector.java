/*
 * Stand-in for PictureSelector 2.x, not the library's code: instead of its own gallery and camera
 * screens it hands the request to the system's picker or camera, and turns their answer into
 * LocalMedia items.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** The file the last camera request writes to; cameras often answer without any data. */
    static String pendingCameraPath;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /**
     * The picked items: the result's clip data, else its data uri, else the camera's output file.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        result.add(toMedia(uri));
                    }
                }
            } else if (data.getData() != null) {
                result.add(toMedia(data.getData()));
            } else if (data.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null) {
                result.add(toMedia((Uri) data.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
            }
        }
        if (result.isEmpty() && pendingCameraPath != null) {
            result.add(toMedia(Uri.fromFile(new File(pendingCameraPath))));
        }
        // Reading clears the camera file, so a second call on the same data-less camera result
        // gives an empty list, whereas PictureSelector reads its list from the intent each time.
        pendingCameraPath = null;
        return result;
    }

    /** A file uri gives its file path, any other uri its own text. */
    private static LocalMedia toMedia(Uri uri) {
        boolean isFile = uri.getScheme() == null || "file".equals(uri.getScheme());
        return new LocalMedia(isFile ? uri.getPath() : uri.toString(), uri.getLastPathSegment());
    }
}
