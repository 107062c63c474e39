/*
 * Follows the launch path. WelcomeActivity starts the browser and SplashActivity and then
 * finishes. SplashActivity shows three guide pages on first run, or an image for about two seconds
 * on later runs. sp_first_start_app in SpUtils tells the two apart. Time moves only through
 * after(), which advances the main looper's clock, so each delay is checked just before and just
 * after it ends. Tests that build WelcomeActivity wire the download service first.
 */
package cn.com.calvera.intelligentxiapu.module.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.intelligentxiapu.Host;
import cn.com.calvera.intelligentxiapu.R;
import cn.com.calvera.intelligentxiapu.browser.XiaPuBridgeX5BrowserActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Launch from WelcomeActivity, the first-run guide, the splash, and key_out 2. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void after(long ms) {
        // Runs every main-looper task that falls due within ms of fake time. Posted delays fire
        // only through this.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int firstStart() {
        // Reads 0 until the guide's last page is clicked, then 1. The later-run tests preset it to
        // 1.
        return SpUtils.getInt(app, "sp_first_start_app", 0);
    }

    /** Launches the app; returns the browser and the splash screen above it, as WelcomeActivity started them. */
    private Intent[] launch() {
        Host.wireDownloadService();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The splash intent is taken first and the browser's second, and nothing else may follow.
        // The returned array puts the browser at index 0 and the splash at index 1.
        Intent top = shadowOf(app).getNextStartedActivity();
        Intent below = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(XiaPuBridgeX5BrowserActivity.class.getName(), below.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
        return new Intent[] {below, top};
    }

    @Test
    public void firstRunGuideThenBrowser() {
        Intent[] started = launch();
        XiaPuBridgeX5BrowserActivity browser = Robolectric.buildActivity(XiaPuBridgeX5BrowserActivity.class, started[0]).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started[1]).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_guide_content).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.img_view_splash).getVisibility());
        // On first run five seconds pass without the splash finishing. Only a click on the last of
        // the three pages finishes it. That click sets sp_first_start_app to 1 and starts nothing.
        after(5000);
        assertFalse(splash.isFinishing());
        ViewPager pager = splash.findViewById(R.id.view_pager_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping without animation and idling lays out the last page as the pager's last child,
        // which is then clicked.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(1, firstStart());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // the browser's own splash layer hides 2 s after the page first finished
        WebView web = (WebView) browser.getWebView().getView();
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // 2500 ms leaves margin over the 2 s delay after the first onPageFinished.
        after(2500);
        assertEquals(View.GONE, browser.findViewById(R.id.rlayout_splash).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.rlayout_content).getVisibility());
    }

    @Test
    public void laterRunShowsSplashForTwoSeconds() {
        SpUtils.putInt(app, "sp_first_start_app", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch()[1]).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_view_splash).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layout_guide_content).getVisibility());
        // 1900 ms and then 200 more bracket the two-second finish.
        after(1900);
        assertFalse(splash.isFinishing());
        after(200);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void broughtToFrontOnlyFinishes() {
        Host.wireDownloadService();
        // A launch intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT must finish WelcomeActivity without
        // starting anything.
        Intent front = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(WelcomeActivity.class, front).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void keyOut2StartsTheAppAgain() {
        SpUtils.putInt(app, "sp_first_start_app", 1);
        // With KEY_OUT 2 the splash starts the browser when its two seconds end, where a normal
        // later run starts nothing.
        Intent intent = new Intent(app, SplashActivity.class).putExtra(SplashActivity.KEY_OUT, 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        after(2100);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(XiaPuBridgeX5BrowserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashPopupClosesAfterSixSeconds() {
        SpUtils.putInt(app, "sp_first_start_app", 1);
        // SplashPopup is shown over a plain SplashActivity. 5900 ms and then 200 more bracket its
        // six-second close.
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        com.lxj.xpopup.core.BasePopupView popup = new com.lxj.xpopup.XPopup.Builder(host).asCustom(new SplashPopup(host)).show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.img_view_splash).getVisibility());
        after(5900);
        assertTrue(popup.isShown());
        after(200);
        assertFalse(popup.isShown());
    }
}
