/*
 * Opens a web applet screen that, during bridge setup, registers three named handlers with the
 * shared bridge registry: a ticket lookup, a user-info lookup, and a page jump that opens another
 * instance of this screen. launch packs the web view settings into the intent, so gotoPage and
 * outside callers use one entry path.
 */
package cn.com.calvera.intelligentxiapu.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.com.calvera.android.jsbridge.BridgeHandler
import cn.com.calvera.android.jsbridge.CallBackFunction
import cn.com.calvera.android.jsbridge.KindBridgeHandler
import cn.com.calvera.android.kindframe.common.applet.BridgeX5AppletActivity
import cn.com.calvera.android.kindframe.common.browser.bean.WebViewSetting
import cn.com.calvera.intelligentxiapu.R

import com.blankj.utilcode.util.ActivityUtils

import java.util.HashMap

/**
 * @desc：注册自定义 JS Bridge handler 的 X5 应用窗口界面
 */
class XiaPuBridgeX5AppletActivity : BridgeX5AppletActivity() {

    override fun initBridge() {
        super.initBridge()

        // 自定义 BridgeHandler 回调处理
        val map = HashMap<String, BridgeHandler>()
        map.put("getTicket", GetTicketHandler())
        map.put("getUserInfo", GetUserInfoHandler())
        // 通过 native 方式处理前端跳转
        map.put("gotoPage", object : BridgeHandler() {
            override fun handler(context: Context, data: String, function: CallBackFunction) {
                // Strips every double quote from the payload, so a JSON string such as "page.html"
                // with its quotes becomes page.html; this handler never calls the callback.
                launch(mContext, data.replace("\"", ""))
            }
        })
        // 注册自定义 handler
        KindBridgeHandler.getInstance().registerHandler(map)
    }

    companion object {

        fun launch(context: Context?, url: String) {
            val intent = Intent(context, XiaPuBridgeX5AppletActivity::class.java)
            val bundle = Bundle()
            // The settings travel as a Serializable under key_webview_setting, with the more menu
            // and a white toolbar switched on.
            bundle.putSerializable(
                "key_webview_setting",
                WebViewSetting.Builder().url(url).showMoreMenu(true).showToolBar(true).toolBarBgColor(R.color.kind_frame_color_white).build()
            )
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }

    }

}
