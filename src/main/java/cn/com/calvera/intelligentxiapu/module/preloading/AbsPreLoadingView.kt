/*
 * A FrameLayout whose layout can be inflated and run through its create, start, resume and pause
 * hooks ahead of time, then later handed to an activity. A static map keyed by Intent holds such
 * prepared views. findPreLoadedView matches a new Intent against the stored ones by component
 * class name and extras, not by object identity. isPreLoaded marks views whose setup already ran,
 * so callCreate and callStart skip that work when the hosting activity replays them. callDestroy
 * either removes the cache entry or detaches the view, as chosen in attach.
 */
package cn.com.calvera.intelligentxiapu.module.preloading

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * View预加载
 * @property intent Intent
 */
abstract class AbsPreLoadingView(context: Context) : FrameLayout(context) {

    /**
     * 预加载界面是否已经创建
     */
    var isPreLoaded: Boolean = false

    /**
     * 需要获取布局ID
     */
    abstract fun resId(): Int

    /**
     * 设置[Intent]，用于获取初始化传递的参数
     */
    fun attach(intent: Intent, autoDestroyPreLoading: Boolean = true) {
        // The intent stays null until attach is called, and callDestroy can only remove a cache
        // entry when it is set.
        this.intent = intent
        this.autoDestroyPreLoading = autoDestroyPreLoading
    }

    /**
     * 界面创建（对应Activity的[onCreate]方法）
     */
    protected open fun onCreate(savedInstanceState: Bundle?) {}

    /**
     * 界面销毁（对应Activity的[onDestroy]方法）
     */
    protected open fun onDestroy() {}

    /**
     * 界面暂停（对应Activity的[onPause]方法）
     */
    protected open fun onPause() {}

    /**
     * 界面继续（对应Activity的[onResume]方法）
     */
    protected open fun onResume() {}

    /**
     * 界面启动（对应Activity的[onStart]方法）
     */
    protected open fun onStart() {}

    /**
     * 界面停止（对应Activity的[onStop]方法）
     */
    protected open fun onStop() {}

    /**
     * activity跳转返回（对应Activity的[onActivityResult]方法）
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}


    protected var intent: Intent? = null

    /**
     * Sets nothing itself, so repeated calls before isPreLoaded becomes true would inflate the
     * layout again.
     */
    fun callCreate(savedInstanceState: Bundle?) {
        if (!isPreLoaded) {
            //如果界面未加载，则进行inflate
            LayoutInflater.from(context).inflate(resId(), this)
            onCreate(savedInstanceState)
        }
    }

    private var autoDestroyPreLoading = true

    fun callDestroy() {
        onDestroy()
        // With autoDestroyPreLoading true, only the map entry is dropped and the view stays in its
        // parent. Otherwise it is detached but stays cached.
        if (intent != null && autoDestroyPreLoading) {
            removePreLoadedView(intent!!)
        } else if (parent is ViewGroup) {
            //不自动销毁预加载时，从父布局中移除
            (parent as ViewGroup).removeView(this)
        }
    }

    fun callPause() {
        onPause()
    }

    fun callResume() {
        onResume()
    }

    fun callStart() {
        // Only onStart is gated; callResume and callPause always run their hooks.
        if (!isPreLoaded) {
            onStart()
        }
    }

    fun callStop() {
        onStop()
    }

    companion object {

        /**
         * Keys are the Intents passed to addPreLoadedView, and every access goes through the
         * synchronized companion methods.
         */
        private var instances = mutableMapOf<Intent, AbsPreLoadingView>()

        /**
         * 根据Intent找到已经加载的预加载视图
         * @param intent Intent
         * @return AbsPreLoadingView?
         */
        @Synchronized
        fun findPreLoadedView(intent: Intent): AbsPreLoadingView? {

            instances.forEach { entry ->

                val entrySet = entry.key.extras?.keySet()
                val intentSet = intent.extras?.keySet()

                // A match needs the same component class name, the same number of extras, and
                // equal values for each stored key. For example, stored {id=1} matches a new
                // {id=1} but not {id=2}. Null extras and an empty Bundle both count as zero extras
                // and match each other.
                if (entry.key.component?.className == intent.component?.className
                    && (entrySet?.size ?: 0) == (intentSet?.size ?: 0)
                    && (entrySet.isNullOrEmpty() && intentSet.isNullOrEmpty()
                            || entrySet!!.all { entry.key.extras!!.get(it) == intent.extras!!.get(it) })
                ) {
                    // The first matching entry in map iteration order wins.
                    return entry.value
                }
            }
            return null
        }

        @Synchronized
        fun addPreLoadedView(intent: Intent, view: AbsPreLoadingView) {
            instances[intent] = view
        }

        /**
         * 根据Intent移除已经加载的预加载视图
         * @param intent Intent
         */
        @Synchronized
        fun removePreLoadedView(intent: Intent) {
            // Uses a keyed map lookup, not the field comparison in findPreLoadedView.
            instances.remove(intent)
        }
    }
}
