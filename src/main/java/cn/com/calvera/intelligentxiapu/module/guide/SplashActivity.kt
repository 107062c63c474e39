/*
 * Shows either a three-page guide or a timed splash image, then closes itself; an int flag stored
 * in SpUtils decides which. On the first start, a tap on the guide's last page stores 1 under
 * firstStartKey and calls close. Later starts load the splash drawable and post close after
 * SPLASH_DELAY. close finishes with a slide animation, and when the intent carries KEY_OUT equal
 * to 2 it first starts the browser. onDestroy drops any close still pending on the handler.
 */
package cn.com.calvera.intelligentxiapu.module.guide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import cn.com.calvera.android.kindframe.core.image.ImageLoader
import cn.com.calvera.android.kindframe.util.SpUtils
import cn.com.calvera.intelligentxiapu.R
import cn.com.calvera.intelligentxiapu.browser.XiaPuBridgeX5BrowserActivity
import cn.com.calvera.intelligentxiapu.global.Constants
import cn.com.calvera.intelligentxiapu.ui.guide.adapter.GuidePagerAdapter

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Guide pages on the first start, the splash image afterwards; closing returns to the browser
 * beneath (WelcomeActivity starts both).
 */
@Route(path = "/act/splash")
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the content is attached, so the guide or splash is drawn without the status
        // bar from its first frame.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val splashImageView = findViewById<ImageView>(R.id.img_view_splash)
        val guideLayout = findViewById<LinearLayout>(R.id.layout_guide_content)
        // A missing key reads as the default 0, so a fresh install shows the guide. Any other
        // stored value, such as the 1 written below, shows the splash.
        if (SpUtils.getInt(this, Constants.SharePreferenceConfig.firstStartKey, 0) == 0) {
            //第一次启动应用：引导页，点击最后一页后不再显示
            splashImageView?.visibility = View.GONE
            guideLayout?.visibility = View.VISIBLE
            val guideList = listOf(R.drawable.bg_guide_01, R.drawable.bg_guide_02, R.drawable.bg_guide_03)
            findViewById<ViewPager>(R.id.view_pager_guide)?.adapter = GuidePagerAdapter(this, guideList, View.OnClickListener {
                // Stored before closing, so the next start takes the splash branch.
                SpUtils.putInt(this, Constants.SharePreferenceConfig.firstStartKey, 1)
                close()
            })
        } else {
            //非第一次启动应用：闪屏
            splashImageView?.visibility = View.VISIBLE
            guideLayout?.visibility = View.GONE
            // error() uses the same drawable, so a failed load still shows the splash image.
            ImageLoader.getInstance().load(R.drawable.bg_splash).error(R.drawable.bg_splash).into(splashImageView)
            // Closes after 2000 ms on the main looper. onDestroy removes this post if the screen
            // goes away first.
            handler.postDelayed({ close() }, SPLASH_DELAY)
        }
    }

    private fun close() {
        // Stops a second close from running, for example from a second tap on the last guide page,
        // which would otherwise start the browser twice.
        if (isFinishing) {
            return
        }
        // Sent after a base-URL switch, which closed all screens: open the home page again.
        if (intent.getIntExtra(KEY_OUT, 0) == 2) {
            startActivity(Intent(this, XiaPuBridgeX5BrowserActivity::class.java))
        }
        finish()
        // Called right after finish, so leaving the screen uses these slide animations instead of
        // the default one.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out)
    }

    override fun onDestroy() {
        // A null token removes every callback and message on this handler, which here is the
        // pending close.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val KEY_OUT = "key_out"
        private const val SPLASH_DELAY = 2000L
    }
}
