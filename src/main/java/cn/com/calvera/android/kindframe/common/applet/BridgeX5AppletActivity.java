/*
 * Keeps all behaviour of the browser activity it extends and only swaps in the applet layout
 * resource returned from attachLayoutRes.
 */
package cn.com.calvera.android.kindframe.common.applet;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.common.browser.BridgeX5BrowserActivity;

public class BridgeX5AppletActivity extends BridgeX5BrowserActivity {

    @Override
    protected int attachLayoutRes() {
        return R.layout.kind_frame_activity_jsbridge_applet;
    }
}
