package cn.com.calvera.intelligentxiapu.wechat

/**
 * @desc：微信错误响应信息
 */
data class WXErrorInfo(
    val errcode: Int,
    val errmsg: String
)
