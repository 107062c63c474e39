/*
 * Checks app startup under Robolectric. The manifest's application is SophixStubApplication, yet
 * BaseApplication.getInstance() is a KindApplication with its cache manager, wxApi and downloader
 * context set. ARouter routes resolve, and activity lifecycle events reach utilcode's activity
 * list. A second test sends SophixManager.reportLoadStatus three codes and checks the restart flag
 * and patch folder each one leaves.
 */
package cn.com.calvera.intelligentxiapu.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.com.calvera.android.kindframe.core.base.BaseApplication;
import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.intelligentxiapu.module.guide.SplashActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.taobao.sophix.SophixManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The manifest's application (Sophix stand-in) hands on to KindApplication, which starts the SDKs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void manifestApplicationStartsKindApplication() {
        assertTrue(app instanceof SophixStubApplication);
        assertTrue(BaseApplication.getInstance() instanceof KindApplication);
        assertNotNull(BaseApplication.getInstance().getCacheManager());
        assertNotNull(KindApplication.wxApi);
        assertNotNull(FileDownloadHelper.getAppContext());
        // ARouter finds the routes that initComponents registered (its context is static: give this test's)
        ARouter.getInstance().build("/act/splash").withInt(SplashActivity.KEY_OUT, 2).navigation(app);
        ShadowLooper.idleMainLooper();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // the lifecycle reaches what KindApplication registered (utilcode's activity list)
        SplashActivity screen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertSame(screen, ActivityUtils.getTopActivity());
    }

    @Test
    public void patchStatusBranches() {
        // A non-empty sophix_patches folder is created first, so the test can tell which status
        // deletes it.
        File patches = new File(app.getFilesDir(), "sophix_patches");
        assertTrue(new File(patches, "p1").mkdirs());
        // Code 1 leaves both the restart flag and the folder untouched. Code 12 sets restartKey in
        // SpUtils, and only code 13 deletes the folder.
        SophixManager.getInstance().reportLoadStatus(1, "loaded");
        assertFalse(SpUtils.get(app, Constants.HotfixConfig.restartKey, false));
        assertTrue(patches.exists());
        SophixManager.getInstance().reportLoadStatus(12, "restart");
        assertTrue(SpUtils.get(app, Constants.HotfixConfig.restartKey, false));
        SophixManager.getInstance().reportLoadStatus(13, "failed");
        assertFalse(patches.exists());
    }
}
