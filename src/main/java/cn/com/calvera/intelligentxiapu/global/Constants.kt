/*
 * Holds constant strings in nested objects: WeChat app credentials and keys for the hotfix restart
 * flag, the first-start guide flag and a Umeng token.
 */
package cn.com.calvera.intelligentxiapu.global

object Constants {

    object WeiXinConfig {
        const val appId = "YOUR_WEIXIN_APP_ID"
        const val appSecret = "YOUR_WEIXIN_APP_SECRET"
    }

    object HotfixConfig {
        const val restartKey = "hotifx_restart"
    }

    object SharePreferenceConfig {
        const val firstStartKey = "sp_first_start_app"
    }

    object UmengConfig {
        const val umengToken = "umeng_token"
    }
}
