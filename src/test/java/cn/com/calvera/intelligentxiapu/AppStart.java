/*
 * Boots the app from its launch intent, replays the activities the welcome screen starts, and
 * renders the last of them to a PNG. The started-activity queue is drained once, before any
 * replayed screen is built, so screens those activities start in turn are not opened. Each
 * replayed intent becomes a freshly built activity, and the one built last is treated as the top
 * screen for the capture.
 */
package cn.com.calvera.intelligentxiapu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.com.calvera.intelligentxiapu.module.guide.WelcomeActivity;

/**
 * The start command (README), not a test: boots the app from its launcher activity under Robolectric, as
 * Android would, opens the screens it starts and saves what the top one shows as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.wireDownloadService();
        // Uses the package's own launch intent, so the welcome screen gets the intent a launcher
        // would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // the host hands back the started screens newest first: open them oldest first, the newest on top
        Deque<Intent> started = new ArrayDeque<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.push(next);
        }
        for (Intent next : started) {
            // Loaded by name from the intent's component, so every started intent must name an
            // explicit Activity class; asSubclass throws otherwise.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("started " + screen.getSimpleName());
        }
        // Lets posted layout work finish before the capture.
        ShadowLooper.idleMainLooper();
        View screen = top.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if that width or
        // height is 0.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path resolves against the test run's working directory.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen of " + top.getClass().getSimpleName() + " saved to " + png.getAbsolutePath());
    }
}
