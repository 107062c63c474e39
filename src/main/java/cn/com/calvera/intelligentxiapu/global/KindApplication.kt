/*
 * Prepares two process-wide pieces at start-up: ARouter's route tables and the shared WeChat API
 * handle. initComponents first registers the route classes through LogisticsCenter's private
 * register method, then creates wxApi and registers the app id with it. WXEntryActivity later
 * reads wxApi, so initComponents must run before any WeChat reply is handled.
 */
package cn.com.calvera.intelligentxiapu.global

import cn.com.calvera.android.kindframe.core.base.BaseApplication

import com.alibaba.android.arouter.core.LogisticsCenter
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The real application, created and started by SophixStubApplication.
 */
class KindApplication : BaseApplication() {

    override fun createInstance(): BaseApplication {
        return this
    }

    override fun initComponents() {
        // Runs before BaseApplication's ARouter init.
        registerRoutes()
        // 注册微信
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WeiXinConfig.appId, true)
        wxApi.registerApp(Constants.WeiXinConfig.appId)
    }

    /**
     * Registers the generated route classes, as the arouter-register Gradle plugin did: ARouter's own
     * lookup scans the APK's dex files.
     */
    private fun registerRoutes() {
        // getDeclaredMethod finds the private register(String), and isAccessible lets it be called
        // from here. invoke is given a null receiver, so the method is called as a static one.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (name in ROUTE_CLASSES) {
            register.invoke(null, "com.alibaba.android.arouter.routes.$name")
        }
    }

    companion object {
        /**
         * Simple class names under com.alibaba.android.arouter.routes. Each $$ is escaped in the
         * Kotlin literal, so the last entry reads ARouter$$Root$$app, the root class declared in
         * this document.
         */
        private val ROUTE_CLASSES = arrayOf(
            "ARouter\$\$Root\$\$arouterapi",
            "ARouter\$\$Providers\$\$arouterapi",
            "ARouter\$\$Root\$\$app"
        )

        /**
         * Assigned in initComponents. Because it is lateinit, reading it before then throws
         * instead of returning null.
         */
        lateinit var wxApi: IWXAPI
    }
}
