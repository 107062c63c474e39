/*
 * Full-screen popup that shows either a first-run guide or a timed splash image. onCreate looks up
 * the views, then reads the first-start preference. When it reads 0, the splash image is hidden
 * and a ViewPager of three guide drawables is shown; the adapter's click listener sets the value
 * to 1 and dismisses the popup. Otherwise the splash image is loaded and the popup dismisses
 * itself after 6000 ms.
 */
package cn.com.calvera.intelligentxiapu.module.guide

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import cn.com.calvera.android.kindframe.core.image.ImageLoader
import cn.com.calvera.android.kindframe.util.SpUtils
import cn.com.calvera.intelligentxiapu.R
import cn.com.calvera.intelligentxiapu.global.Constants
import cn.com.calvera.intelligentxiapu.ui.guide.adapter.GuidePagerAdapter

import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.impl.FullScreenPopupView

class SplashPopup(context: Context) : FullScreenPopupView(context) {

    /**
     * The layout must contain the three view ids looked up in initViews.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * These are nullable because they are assigned in onCreate, not at construction.
     */
    private var splashImageView: ImageView? = null
    private var guideLayout: LinearLayout? = null
    private var contentPager: ViewPager? = null

    private fun initViews() {
        splashImageView = findViewById(R.id.img_view_splash)
        guideLayout = findViewById(R.id.layout_guide_content)
        contentPager = findViewById(R.id.view_pager_guide)
    }

    private fun showSplashOrGuide() {
        // A missing key reads as 0, so a fresh install shows the guide.
        if (SpUtils.getInt(context, Constants.SharePreferenceConfig.firstStartKey, 0) == 0) {
            splashImageView?.visibility = View.GONE
            guideLayout?.visibility = View.VISIBLE
            val guideList: MutableList<Int> = ArrayList()
            guideList.add(R.drawable.bg_guide_01)
            guideList.add(R.drawable.bg_guide_02)
            guideList.add(R.drawable.bg_guide_03)
            val pagerAdapter = GuidePagerAdapter(context, guideList, View.OnClickListener {
                // The flag is written before dismiss() runs, so the guide is not shown again even if
                // this popup is recreated.
                SpUtils.putInt(context, Constants.SharePreferenceConfig.firstStartKey, 1)
                dismiss()
            })
            contentPager?.adapter = pagerAdapter
        } else {
            splashImageView?.visibility = View.VISIBLE
            guideLayout?.visibility = View.GONE
            // The same drawable is used as placeholder and error image, so a failed load still
            // shows the splash.
            ImageLoader.getInstance().placeholder(R.drawable.bg_splash).error(R.drawable.bg_splash).into(splashImageView)
            // 6000 ms means the splash stays up for six seconds unless dismissed earlier.
            ThreadUtils.runOnUiThreadDelayed({
                dismiss()
            }, 6000)
        }
    }

    private fun initialization() {
        initViews()

        // initViews must run first; otherwise the safe calls in showSplashOrGuide do nothing on
        // null views.
        showSplashOrGuide()
    }

    override fun onCreate() {
        super.onCreate()

        initialization()
    }
}
