/*
 * Feeds a ViewPager one full-screen, centre-cropped ImageView per drawable id. Each page is
 * created when the pager asks for it and removed when the pager drops it. The ImageView itself
 * serves as the page key, which is why isViewFromObject compares by identity.
 */
package cn.com.calvera.intelligentxiapu.ui.guide.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

/**
 * 引导页：每页一张全屏图片，点击最后一页触发 onClick
 */
class GuidePagerAdapter(
    private val context: Context,
    private val images: List<Int>,
    private val onClick: View.OnClickListener
) : PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(images[position])
        // Only the last page gets the listener. With a one-image list that page is also the first;
        // an empty list creates no pages, so onClick is never called.
        if (position == images.size - 1) {
            imageView.setOnClickListener(onClick)
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
