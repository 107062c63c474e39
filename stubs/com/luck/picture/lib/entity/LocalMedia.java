/*
 * Stand-in for PictureSelector 2.x, not the library's code: one picked item, its path (a file
 * path, or a content uri's text) and file name.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String fileName;

    public LocalMedia(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
