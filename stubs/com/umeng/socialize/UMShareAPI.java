/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), not the library's code.
 * The system chooser that ShareAction uses returns no result, so onActivityResult has nothing
 * to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Umeng forwards this result to the platform; ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 系统分享面板不返回结果，无需处理
    }
}
