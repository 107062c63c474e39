/*
 * Carries one result from WXEntryActivity to EventBus subscribers: its kind, a text payload, and
 * the optional page callback to answer.
 */
package cn.com.calvera.intelligentxiapu.wechat

import cn.com.calvera.android.jsbridge.CallBackFunction

/**
 * @desc：EventBus 消息：微信登录、小程序支付结果，callBack 为发起页面的回调
 */
data class MessageEvent(
    val type: EventType,
    val data: String,
    val callBack: CallBackFunction?
) {
    enum class EventType {
        WXLOGINSUCCESS, WXLOGINFAILED, ALIMINIPAYRESULT, WXMINIPAYRESULT
    }
}
