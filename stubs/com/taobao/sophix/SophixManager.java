/*
 * Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), not the library's code.
 * There is no patch server here: initialize() and queryAndLoadNewPatch() report "no patch"
 * (CODE_NO_PATCH) to the PatchLoadStatusListener; cleanPatches() deletes the local patch folder
 * (files/sophix_patches). A test drives any other code through reportLoadStatus(code, info).
 */
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.io.File;

public class SophixManager {
    /**
     * Reported when there is no patch to load.
     */
    public static final int CODE_NO_PATCH = 6;
    private static final String PATCH_DIR = "sophix_patches";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private boolean log;
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /**
     * The keys sign requests to the patch server, which this stand-in does not have.
     */
    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        this.log = enableDebug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        this.log = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        reportLoadStatus(CODE_NO_PATCH, "no patch for version " + appVersion);
    }

    public void queryAndLoadNewPatch() {
        reportLoadStatus(CODE_NO_PATCH, "no patch server, no new patch");
    }

    /**
     * Deletes the local patch folder, if there is one.
     */
    public void cleanPatches() {
        if (context != null) {
            delete(new File(context.getFilesDir(), PATCH_DIR));
        }
    }

    /**
     * Tells the listener how loading went (mode 0, no patch version).
     */
    public void reportLoadStatus(int code, String info) {
        if (log) {
            Log.d("Sophix", "code=" + code + " info=" + info);
        }
        if (listener != null) {
            listener.onLoad(0, code, info, 0);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
