/*
 * Answers a JavaScript bridge call with a success result whose JSON body holds one "ticket"
 * property, ignoring the context and the request data.
 */
package cn.com.calvera.intelligentxiapu.browser

import android.content.Context

import cn.com.calvera.android.jsbridge.BridgeHandler
import cn.com.calvera.android.jsbridge.CallBackFunction
import cn.com.calvera.android.kindframe.common.browser.bean.NativeResultUtils

import com.google.gson.JsonObject

/**
 * @Desc ：获取票据信息 handler
 */
class GetTicketHandler internal constructor() : BridgeHandler() {

    /**
     * The callback runs once, synchronously, and sends the same payload for every request.
     */
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        // 这里直接返回固定的 ticket
        val objJson = JsonObject()
        objJson.addProperty("ticket", "123456")
        // 需要回调 js 端时，调用 onCallBack 方法
        function.onCallBack(NativeResultUtils.success(objJson))
    }
}
