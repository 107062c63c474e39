/*
 * Entry activity that goes full screen with no title and starts the download helper. It then
 * finishes at once when brought back to the front, or else opens the browser with SplashActivity
 * on top and finishes.
 */
package cn.com.calvera.intelligentxiapu.module.guide

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import cn.com.calvera.android.kindframe.core.download.DownloadHelper
import cn.com.calvera.intelligentxiapu.browser.XiaPuBridgeX5BrowserActivity

class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        DownloadHelper.getInstance().start(2)
        super.onCreate(savedInstanceState)

        // When an existing task is brought to the front, finishing here avoids stacking a second
        // browser and splash.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        } else {
            // startActivities pushes these in order, so SplashActivity sits on top of the browser
            // activity.
            val intents = arrayOf(
                Intent(this, XiaPuBridgeX5BrowserActivity::class.java),
                Intent(this, SplashActivity::class.java)
            )
            startActivities(intents)
            finish()
        }
    }
}
