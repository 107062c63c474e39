/*
 * Exercises two shared popups on a DeveloperActivity: ImagePreviewPopupWindow loading an image
 * from a URL, a file and a Uri, and WebMoreMenuPopupWindow showing its provider and menu rows.
 * Both hand out one instance per screen through obtain or getInstance, and the tests check when
 * that instance is kept, replaced or cleared. png draws solid-colour 8x8 images, so a loaded
 * picture can be recognised by its top-left pixel. await, defined alongside in this package, pumps
 * the main looper while images load off it.
 */
package cn.com.calvera.android.kindframe.widget

import android.content.Intent
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import cn.com.calvera.android.kindframe.R
import cn.com.calvera.android.kindframe.common.browser.bean.WebMenuBean
import cn.com.calvera.android.kindframe.common.developer.DeveloperActivity
import com.lxj.xpopup.XPopup
import java.io.*
import java.time.Duration
import okhttp3.mockwebserver.*
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class PopupTest {
    private val activity = Robolectric.buildActivity(DeveloperActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DeveloperActivity::class.java)).setup().get()

    /**
     * PNG is lossless, so the decoded pixel equals the colour exactly.
     */
    private fun png(color: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * Named by the colour's int value, so a repeated colour rewrites the same cache file.
     */
    private fun file(color: Int) = File(activity.cacheDir, "$color.png").apply { writeBytes(png(color)) }

    /**
     * Runs the main-looper work due within the next second, such as the close of a dismissed
     * popup.
     */
    private fun idle() = Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun previewShowsEverySourceClosesAndKeepsOrClearsItsInstance() {
        // use shuts the server down even when an assertion fails.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(Buffer().write(png(Color.RED))))
            // With true, the instance is dropped when the popup closes and the next obtain returns
            // a new one; with false, as kept shows, dismiss leaves it as the screen's instance.
            val popup = ImagePreviewPopupWindow.obtain(activity, true)
            val photo = popup.findViewById<ImageView>(R.id.imgv_big)
            popup.setImageResource(R.drawable.picture_image_placeholder)
            await { photo.drawable != null }
            assertTrue(popup.isShowing)
            // Waits until the shown bitmap's top-left pixel has the colour; a non-bitmap drawable
            // such as the placeholder counts as not yet.
            val shows = { color: Int -> await { (photo.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == color } }
            // Each source replaces the previous picture in the same view: remote URL, then File,
            // then file Uri.
            popup.setImage(server.url("/red.png").toString())
            shows(Color.RED)
            popup.setImage(file(Color.GREEN))
            shows(Color.GREEN)
            popup.setImage(Uri.fromFile(file(Color.BLUE)))
            shows(Color.BLUE)

            popup.findViewById<ImageView>(R.id.imgv_close).performClick()
            idle()
            assertFalse(popup.isShowing)
            val kept = ImagePreviewPopupWindow.obtain(activity, false)
            assertNotSame(popup, kept)
            kept.setImage(file(Color.GREEN))
            kept.dismiss()
            idle()
            assertSame(kept, ImagePreviewPopupWindow.getInstance(activity))
            // A different activity gets its own instance, so instances belong to screens.
            val next = Robolectric.buildActivity(DeveloperActivity::class.java).setup().get()
            ImagePreviewPopupWindow.getInstance(next).apply { assertNotSame(kept, this); setImage(file(Color.RED)); assertTrue(isShowing) }
            // Leaves no kept instance behind for later tests.
            kept.clearInstance()
        }
    }

    @Test
    fun moreMenuShowsProviderAndRowHandsOnClickAndCloses() {
        val popup = WebMoreMenuPopupWindow.getInstance(activity, "example.com")
        // A second getInstance on the same screen returns the same popup and ignores the new host;
        // the provider text below still shows example.com.
        assertSame(popup, WebMoreMenuPopupWindow.getInstance(activity, "other"))
        val clicked = mutableListOf<Any>()
        // The listener receives the popup itself and the adapter; the test records the popup and
        // the row's menu id.
        popup.setOnMenuItemClickListener { window, adapter, _, position ->
            clicked.addAll(listOf(window, (adapter.getItem(position) as WebMenuBean).menuId))
        }
        // Shown through an XPopup builder, and idle lets it attach and lay out its rows.
        XPopup.Builder(activity).asCustom(popup).show()
        idle()
        assertEquals("网页由 example.com 提供", popup.requireViewById<TextView>(R.id.tv_webview_provider).text.toString())
        // Row 0 is expected to be the refresh entry, with both text and icon.
        val row = popup.requireViewById<RecyclerView>(R.id.rclv_more_menu).getChildAt(0)
        assertEquals("刷新", row.requireViewById<TextView>(R.id.tv_menu).text.toString())
        assertNotNull(row.requireViewById<ImageView>(R.id.imgv_icon).drawable)
        row.performClick()
        assertEquals(listOf(popup, WebMenuBean.MENU_ID_REFRESH), clicked)

        // Closing detaches the popup and drops the shared instance, so the next getInstance builds
        // a new one.
        popup.requireViewById<TextView>(R.id.tv_close).performClick()
        assertNull(popup.parent)
        val fresh = WebMoreMenuPopupWindow.getInstance(activity, "other")
        assertNotSame(popup, fresh)
        fresh.clearInstance() // the shared instance must not outlive this screen into other tests
    }
}
