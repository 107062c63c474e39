/*
 * Builds AbsPreLoadingView instances ahead of time on one background looper thread and registers
 * them in AbsPreLoadingView's cache under the given Intent. preLoading checks the cache for a
 * match, then posts a task. The task constructs the view through its Context constructor, attaches
 * the intent, runs create, start, resume and pause, and then marks the view preloaded. Tasks run
 * one at a time in posting order.
 */
package cn.com.calvera.intelligentxiapu.module.preloading

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import cn.com.calvera.android.kindframe.util.LogUtils

/**
 * 页面预加载
 * 在子线程中提前创建并初始化下次启动的页面视图
 */
object PreLoading {

    private val handler: Handler

    /**
     * Runs once, on first access to the object. The thread is never quit.
     */
    init {
        val handlerThread = HandlerThread("ui_async")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * 页面预加载
     *           在子线程中进行预加载
     * @param context Context
     * @param intent Intent
     */
    fun <T : AbsPreLoadingView> preLoading(
        context: Context,
        intent: Intent,
        clazz: Class<T>,
        autoDestroy: Boolean = true
    ) {

        // Only finished tasks are visible here; a request still queued on the handler is not yet
        // in the cache.
        if (AbsPreLoadingView.findPreLoadedView(intent) != null) {
            LogUtils.log("重复预加载")
            return
        }

        handler.post(
            PreLoadTask(
                clazz = clazz,
                context = context,
                intent = intent,
                autoDestroy = autoDestroy
            )
        )
    }

    fun removePreLoading(intent: Intent) {
        AbsPreLoadingView.removePreLoadedView(intent)
    }

    private class PreLoadTask<T : AbsPreLoadingView>(
        private val clazz: Class<T>,
        private val context: Context,
        private val intent: Intent,
        private val autoDestroy: Boolean
    ) : Runnable {
        override fun run() {
            // getConstructor needs a public (Context) constructor. If it is missing, the exception
            // is thrown on the background thread.
            AbsPreLoadingView.addPreLoadedView(intent,
                clazz.getConstructor(Context::class.java)
                .newInstance(context)
                .also {
                    it.attach(intent, autoDestroy)
                }
                .also {
                    it.callCreate(null)
                }
                .also {
                    it.callStart()
                }.also {
                    it.callResume()
                }.also {
                    // Leaves the view paused, so the hosting activity's onResume resumes it
                    // through callResume.
                    it.callPause()
                }.also {
                    // Set last, after all hooks ran, so the activity's later callCreate and
                    // callStart skip them.
                    it.isPreLoaded = true
                }
            )
            LogUtils.log("已预加载完成")
        }

    }

}
