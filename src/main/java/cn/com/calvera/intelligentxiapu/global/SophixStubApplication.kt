/*
 * Starts the Sophix hotfix SDK before the real application class runs. attachBaseContext installs
 * MultiDex, then configures and initializes SophixManager with the app version, credentials and a
 * patch-status callback. onCreate then asks the SDK to query and load a new patch. The nested stub
 * names KindApplication as the real application. When a patch needs a restart, the callback stores
 * true under Constants.HotfixConfig.restartKey in shared preferences.
 */
package cn.com.calvera.intelligentxiapu.global

import android.content.Context
import android.content.pm.ApplicationInfo

import androidx.annotation.Keep
import androidx.multidex.MultiDex

import cn.com.calvera.android.kindframe.util.LogUtils
import cn.com.calvera.android.kindframe.util.SpUtils

import com.taobao.sophix.SophixApplication
import com.taobao.sophix.SophixEntry
import com.taobao.sophix.SophixManager

class SophixStubApplication : SophixApplication() {

    private fun initSophix() {
        // Falls back to "0.0.0" only when the package lookup throws; versionName itself may still
        // be null.
        var appVersion: String? = "0.0.0"
        try {
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        SophixManager.getInstance().setContext(this)
            .setAppVersion(appVersion)
            .setSecretMetaData(
                HOTFIX_APP_ID,
                HOTFIX_APP_SECRET,
                HOTFIX_RSA_SECRET
            )
            .setEnableDebug((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            .setEnableFullLog()
            .setPatchLoadStatusStub { mode, code, info, handlePatchVersion ->
                // 1: patch loaded, 12: restart required, 13: load failed
                when (code) {
                    1 -> LogUtils.log("sophix load patch success!")
                    12 -> {
                        // Only records the flag here, since the loaded patch takes effect after
                        // the process restarts.
                        SpUtils.putBoolean(this, Constants.HotfixConfig.restartKey, true)
                    }
                    // After a failed load, all local patches are cleared.
                    13 -> SophixManager.getInstance().cleanPatches()
                }
            }.initialize()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed before initSophix so that classes in secondary dex files can load
        // during SDK setup.
        MultiDex.install(this)

        initSophix()
    }

    override fun onCreate() {
        super.onCreate()

        // Runs after initialize() was called in attachBaseContext, so the manager is already
        // configured.
        SophixManager.getInstance().queryAndLoadNewPatch()
    }

    companion object {
        /**
         * 密文App ID
         */
        private const val HOTFIX_APP_ID = "YOUR_HOTFIX_APP_ID"

        /**
         * 密文App Secret
         */
        private const val HOTFIX_APP_SECRET = "YOUR_HOTFIX_APP_SECRET"

        /**
         * 密文RSA Secret
         */
        private const val HOTFIX_RSA_SECRET = "YOUR_HOTFIX_RSA_SECRET"
    }

    @Keep
    @SophixEntry(KindApplication::class)
    class RealApplicationStub
}
