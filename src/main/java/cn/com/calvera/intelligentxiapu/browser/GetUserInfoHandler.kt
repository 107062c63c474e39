package cn.com.calvera.intelligentxiapu.browser

import android.content.Context

import cn.com.calvera.android.jsbridge.BridgeHandler
import cn.com.calvera.android.jsbridge.CallBackFunction
import cn.com.calvera.android.kindframe.common.browser.bean.NativeResultUtils

import com.google.gson.JsonObject

/**
 * @Desc ：获取用户信息 handler
 */
class GetUserInfoHandler internal constructor() : BridgeHandler() {

    /**
     * 这里返回空的用户信息
     */
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        // 需要回调 js 端时，调用 onCallBack 方法
        function.onCallBack(NativeResultUtils.success(JsonObject()))
    }
}
