/*
 * Hosts an AbsPreLoadingView as the activity's whole content and forwards every lifecycle callback
 * and activity result to it, always after the super call. Subclasses pick the view type through
 * preLoadingViewClass(), and onCreate obtains the instance via getOrCreate with the launching
 * intent.
 */
package cn.com.calvera.intelligentxiapu.module.preloading

import android.content.Intent
import android.os.Bundle
import cn.com.calvera.android.kindframe.common.browser.BridgeX5BrowserActivity
import kotlin.reflect.KClass

abstract class AbsPreLoadingActivity : BridgeX5BrowserActivity() {

    /**
     * Assigned in onCreate and read by every forwarding override, so any of them running before
     * onCreate would throw UninitializedPropertyAccessException.
     */
    private lateinit var preLoadingView: AbsPreLoadingView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        preLoadingView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preLoadingView = preLoadingViewClass().getOrCreate(intent, this)
        setContentView(preLoadingView)
        // For a view whose isPreLoaded is already set, callCreate skips inflation and onCreate, so
        // only work not done ahead of time runs here.
        preLoadingView.callCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Either drops the view's cache entry or detaches it from this activity's layout,
        // depending on the flag given to attach.
        preLoadingView.callDestroy()
    }

    override fun onPause() {
        super.onPause()
        preLoadingView.callPause()
    }

    override fun onResume() {
        super.onResume()
        preLoadingView.callResume()
    }

    override fun onStart() {
        super.onStart()
        preLoadingView.callStart()
    }

    override fun onStop() {
        super.onStop()
        preLoadingView.callStop()
    }

    /**
     * 获取返回需要预加载的[KClass]
     */
    abstract fun preLoadingViewClass(): KClass<out AbsPreLoadingView>

}
