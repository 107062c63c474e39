/*
 * Groups settings for the push service and WeChat as static string constants, which other classes
 * read directly without creating an instance.
 */
package cn.com.calvera.intelligentxiapu.config;

/**
 * Des:第三方配置
 */

public class ThirdPartyConfig {
    // 服务商名称
    public static final String providerName = "Umeng";

    public static final String appKey = "";
    public static final String appSecret = "";
    public static final String pushKey = "";
    public static final String pushSecret = "";
    public static final String channelId = "";
    public static final String wechatAppId = "";
    public static final String wechatSecret = "";
}
