package cn.com.calvera.intelligentxiapu.wechat

/**
 * @desc：微信获取 access_token 响应信息
 */
data class WXAccessTokenInfo(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String,
    val unionid: String
)
