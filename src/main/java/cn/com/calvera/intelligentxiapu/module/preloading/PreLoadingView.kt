/*
 * Returns a view for an intent. If AbsPreLoadingView.findPreLoadedView has a preloaded one, it is
 * detached from its old parent and returned as it is. Otherwise a new instance of the receiver
 * class is built by reflection, and only that new instance gets attach(intent).
 */
package cn.com.calvera.intelligentxiapu.module.preloading

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import cn.com.calvera.android.kindframe.util.LogUtils
import kotlin.reflect.KClass

/**
 * 获取已预加载的视图，没有则新建
 * @param intent Intent
 * @param context Context
 * @return AbsPreLoadingView
 */
fun <T : AbsPreLoadingView> KClass<T>.getOrCreate(intent: Intent, context: Context): AbsPreLoadingView {
    val view = AbsPreLoadingView.findPreLoadedView(intent)
    if (view != null) {
        LogUtils.log("获取预加载视图")
        // A view can have only one parent, so it is detached before setContentView adds it again.
        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
    } else {
        // Requires a public constructor taking only a Context.
        return this.java.getConstructor(Context::class.java).newInstance(context).also {
            it.attach(intent)
        }
    }

    return view
}
