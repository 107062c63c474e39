/*
 * Covers standalone widgets and helpers: ChineseLengthFilter, VerticalTextView, GlideImageEngine,
 * ViewPagerTabHelper and NativeResultUtils, one test each. The top-level await is shared with
 * PopupTest; it polls a condition while idling the main looper, because image loads finish on
 * background threads and post their results back. The graphics tests run in Robolectric's native
 * mode, so drawn pixels and decoded bitmaps are real and can be checked pixel by pixel.
 */
package cn.com.calvera.android.kindframe.widget

import android.graphics.*
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.view.View.MeasureSpec.*
import android.view.ViewGroup
import android.widget.*
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.viewpager.widget.*
import cn.com.calvera.android.kindframe.R
import cn.com.calvera.android.kindframe.common.browser.bean.NativeResultUtils
import cn.com.calvera.android.kindframe.download.ViewPagerTabHelper
import com.flyco.tablayout.*
import com.flyco.tablayout.listener.CustomTabEntity
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode

/** Pumps the main looper until done holds, at most 10 s (Glide decodes on its own threads). */
fun await(done: () -> Boolean) {
    // 500 rounds of idle plus a 20 ms sleep give the 10 s limit. Once done holds, the remaining
    // rounds do nothing, and the final assert fails the test if it never held.
    repeat(500) { if (!done()) { Shadows.shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
    assertTrue(done())
}

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun chineseCountsTwoAndOverLimitIsDroppedWhole() {
        val edit = EditText(app)
        // Limit 6 with each Chinese character counting 2: ab (2) plus the two-character part (4)
        // reaches 6. The next single character (2 more) and then c (1 more) are each rejected
        // whole rather than cut.
        edit.filters = arrayOf<InputFilter>(ChineseLengthFilter(6))
        for (part in listOf("ab", "中文", "中", "c")) edit.append(part)
        assertEquals("ab中文", edit.text.toString())
        // Replacing ab (2) with c (1) brings the length to 5, so the filter must subtract the
        // replaced range and let the edit through.
        edit.text.replace(0, 2, "c")
        assertEquals("c中文", edit.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun verticalTextFromXmlMeasuredFromBoundsDrawnInItsDirection() {
        val text = "I          "
        val bounds = Rect()
        Paint().apply { textSize = 30f }.getTextBounds(text, 0, text.length, bounds)
        // With no text, the view measures 0 tall under unspecified specs.
        assertEquals(0, VerticalTextView(app).apply { measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED)) }.measuredHeight)
        for (direction in 0..1) {
            val view = VerticalTextView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.text, text)
                .addAttribute(R.attr.textSize, "30px").addAttribute(R.attr.textColor, "#ff0000")
                .addAttribute(R.attr.direction, "$direction").build())
            view.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
            // Unspecified specs give a width equal to the text bounds' height and a height equal
            // to their width, because the text is laid on its side.
            assertEquals(bounds.height() to bounds.width(), view.measuredWidth to view.measuredHeight)
            view.measure(makeMeasureSpec(40, EXACTLY), makeMeasureSpec(200, EXACTLY))
            view.layout(0, 0, 40, 200)
            val shot = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(shot))
            val red = IntArray(2)
            // p runs row by row over all 40 × 200 = 8000 pixels, so p / 4000 is 0 for rows 0 to 99
            // and 1 for rows 100 to 199, which counts red pixels per half.
            for (p in 0 until 8000) if (Color.red(shot.getPixel(p % 40, p / 40)) > 128) red[p / 4000]++
            // the "I" leads the text: top-down puts it in the upper half, bottom-up in the lower
            assertTrue(red[direction] > 0 && red[1 - direction] == 0)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun glideEngineLoadsAndSendsLongImagesToTheLongView() {
        val normal = png(40, 40)
        // 40x40 stays a normal image, while 20x100, five times taller than wide, is expected to be
        // treated as long.
        val tall = png(20, 100)
        val engine = GlideImageEngine.getInstance()
        val views = List(3) { image() }
        engine.loadImage(app, normal, views[0])
        engine.loadFolderImage(app, normal, views[1])
        engine.loadGridImage(app, normal, views[2])
        // The folder loader yields a rounded drawable, and all three views must hold a sized
        // drawable before the loop runs.
        await { views[1].drawable is RoundedBitmapDrawable && views.all { (it.drawable?.intrinsicWidth ?: 0) > 0 } }
        for (url in listOf(normal, tall)) {
            val small = image()
            val large = SubsamplingScaleImageView(app)
            val calls = StringBuilder()
            // This overload picks the view: a long image goes to the subsampling view, with the
            // ImageView hidden and left empty, and a normal one goes to the ImageView.
            engine.loadImage(app, url, small, large, object : OnImageCompleteCallback {
                override fun onShowLoading() { calls.append("show ") }
                override fun onHideLoading() { calls.append("hide") }
            })
            // Both callbacks fire, in this order, for every load.
            await { calls.endsWith("show hide") }
            val long = url == tall
            assertEquals(listOf(!long, long, !long), listOf(small.visibility == View.VISIBLE, large.visibility == View.VISIBLE, small.drawable != null))
        }
    }

    /**
     * Fixed 100x500 layout params give each view a size to load for without a layout pass.
     */
    private fun image() = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(100, 500) }

    /**
     * A unique temp file in the cache dir, returned as an absolute path that the engine loads as
     * its URL.
     */
    private fun png(w: Int, h: Int) = File.createTempFile("img", ".png", app.cacheDir).also { file ->
        file.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    @Test
    fun tabsAndPagerFollowEachOther() {
        val pager = ViewPager(app)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(v: View, o: Any) = v === o
        }
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_height, "48dp").build()
        val common = CommonTabLayout(app, attrs)
        common.setTabData(ArrayList(List(3) { i -> object : CustomTabEntity {
            override fun getTabTitle() = "$i"
            override fun getTabSelectedIcon() = 0
            override fun getTabUnselectedIcon() = 0
        } }))
        // Binds each tab layout to the same pager, so a change on any side is mirrored on the
        // others.
        ViewPagerTabHelper.bindTabLayout(pager, common)
        val sliding = SlidingTabLayout(app, attrs)
        sliding.setViewPager(pager, arrayOf("a", "b", "c"))
        ViewPagerTabHelper.bindTabLayout(pager, sliding)

        // Moving the pager moves both tab layouts.
        pager.currentItem = 2
        assertEquals(listOf(2, 2), listOf(common.currentTab, sliding.currentTab))
        (sliding.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals(listOf(1, 1), listOf(pager.currentItem, common.currentTab))
        (common.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertEquals(listOf(0, 0), listOf(pager.currentItem, sliding.currentTab))
    }

    @Test
    fun nativeResultEnvelopes() {
        // fail wraps the message with code 201 and no result; success uses code 200, a fixed
        // message, and the value serialised under result.
        assertEquals("{\"code\":201,\"message\":\"bad\"}", NativeResultUtils.fail("bad"))
        assertEquals("{\"code\":200,\"message\":\"操作成功\",\"result\":[1]}", NativeResultUtils.success(intArrayOf(1)))
    }
}
