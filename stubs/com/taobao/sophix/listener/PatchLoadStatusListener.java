/*
 * Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), not the library's code.
 * Told by SophixManager how loading a patch went.
 */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
