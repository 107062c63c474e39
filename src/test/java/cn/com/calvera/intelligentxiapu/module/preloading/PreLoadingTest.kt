/*
 * Checks that a screen view built ahead of time, off the main thread, is handed to the
 * LoggingActivity opened with a matching intent, and that the privacy flag persists. LoggingView
 * records every lifecycle call, so the test can compare the whole order: the view is built,
 * started, resumed and paused while it waits, then resumed and torn down with the screen. After
 * that screen is destroyed, the next opening builds a new view on the main thread.
 */
package cn.com.calvera.intelligentxiapu.module.preloading

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import cn.com.calvera.android.kindframe.common.browser.KindBaseBridgeBrowserActivity
import cn.com.calvera.android.kindframe.common.browser.bean.WebViewSetting
import cn.com.calvera.intelligentxiapu.Host
import cn.com.calvera.intelligentxiapu.R
import cn.com.calvera.intelligentxiapu.config.PrivacyPreferences
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

class LoggingView(context: Context) : AbsPreLoadingView(context) {
    val calls = mutableListOf<String>()
    override fun resId() = R.layout.kind_frame_layout_item_web_menu
    override fun onCreate(savedInstanceState: Bundle?) {
        // Records the intent's id and whether onCreate ran off the main thread. A thread with no
        // looper also gives true, so "create 1 true" marks a view built by preloading.
        calls += "create ${intent?.getStringExtra("id")} ${Looper.myLooper() != Looper.getMainLooper()}"
    }
    override fun onStart() { calls += "start" }
    override fun onResume() { calls += "resume" }
    override fun onPause() { calls += "pause" }
    override fun onStop() { calls += "stop" }
    override fun onDestroy() { calls += "destroy" }
}

class LoggingActivity : AbsPreLoadingActivity() {
    override fun preLoadingViewClass() = LoggingView::class
}

@RunWith(RobolectricTestRunner::class)
class PreLoadingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val setting = WebViewSetting.Builder().showToolBar(false).url("about:blank").cacheMode(1).build()
    private fun intent(id: String) = Intent(app, LoggingActivity::class.java).putExtra("id", id)
        .putExtra(KindBaseBridgeBrowserActivity.KEY_WEBVIEW_SETTING, setting)

    private fun open(intent: Intent) = Robolectric.buildActivity(LoggingActivity::class.java, intent).setup()
    private fun shown(screen: ActivityController<*>) = screen.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

    @Test
    fun preloadedViewIsReusedByTheMatchingScreenOnly() {
        Host.wireDownloadService()
        PreLoading.preLoading(app, intent("1"), LoggingView::class.java, true)
        // Preloading finishes on another thread, so this polls up to 500 times, 20 ms apart (about
        // 10 s). Once the view is found, the remaining rounds skip the sleep.
        repeat(500) { if (AbsPreLoadingView.findPreLoadedView(intent("1")) == null) Thread.sleep(20) }
        val preloaded = AbsPreLoadingView.findPreLoadedView(intent("1")) as LoggingView
        assertEquals(listOf("create 1 true", "start", "resume", "pause"), preloaded.calls)
        assertNull(AbsPreLoadingView.findPreLoadedView(intent("2")))
        // The same id with one more extra also misses, so a lookup needs the same extras, not just
        // the same id.
        assertNull(AbsPreLoadingView.findPreLoadedView(intent("1").putExtra("more", 1)))

        val screen = open(intent("1"))
        assertSame(preloaded, shown(screen))
        // Cache mode 1 comes from the WebViewSetting carried under KEY_WEBVIEW_SETTING, so the
        // screen still applies its intent's setting while reusing the view.
        assertEquals(1, screen.get().webView.settings.cacheMode)
        screen.pause().stop().destroy()
        // The reused view gets no second create or start: after its preloading "pause" it goes
        // straight to resume.
        assertEquals(listOf("create 1 true", "start", "resume", "pause", "resume", "pause", "stop", "destroy"), preloaded.calls)
        assertNull(AbsPreLoadingView.findPreLoadedView(intent("1")))

        val fresh = shown(open(intent("1"))) as LoggingView
        assertNotSame(preloaded, fresh)
        // "false" means that, with nothing preloaded, the view is built on the main thread.
        assertEquals(listOf("create 1 false", "start", "resume"), fresh.calls)
    }

    @Test
    fun privacyAgreementIsRemembered() {
        val prefs = PrivacyPreferences.getInstance(app)
        // Robolectric gives each test fresh shared preferences, so the flag starts false.
        assertFalse(prefs.isPrivacyAgreed)
        prefs.setPrivacyAgreed(true)
        assertTrue(PrivacyPreferences.getInstance(app).isPrivacyAgreed)
    }
}
