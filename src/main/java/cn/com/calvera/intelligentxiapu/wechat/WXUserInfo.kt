package cn.com.calvera.intelligentxiapu.wechat

/**
 * @desc：微信用户信息
 */
data class WXUserInfo(
    val city: String,
    val country: String,
    val headimgurl: String,
    val language: String,
    val nickname: String,
    val openid: String,
    val privilege: List<Any>,
    val province: String,
    val sex: Int,
    val unionid: String
)
