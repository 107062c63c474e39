/*
 * Drives the update check of a CommonDownloadApkActivity subclass under Robolectric. Each test
 * feeds a version reply through onResult with code 2 and idles the main looper so the update popup
 * can appear, then inspects or clicks it. The MockWebServer returned by serve is started fresh
 * before each test and shut down after it, and the tests expect the APK download to hit it. answer
 * builds the reply and hooks the update button so every label it shows lands in labels in order.
 * clickUpdateAndInstall then checks that label sequence, the single request path and the install
 * intent.
 */
package cn.com.calvera.android.kindframe.java.common;

import static cn.com.calvera.android.kindframe.download.DownloadManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.provider.Settings;
import android.text.*;
import android.view.View;
import android.widget.TextView;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.core.base.BasePresenter;
import cn.com.calvera.android.kindframe.java.common.downloadapk.CommonDownloadApkActivity;
import cn.com.calvera.android.kindframe.utils.ApkUtils;
import cn.com.calvera.android.kindframe.widget.AppUpdatePopupWindow;

import com.afollestad.materialdialogs.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /** A screen that checks for updates, as a caller writes it. */
    public static class UpdateScreen extends CommonDownloadApkActivity<BasePresenter> {
        /**
         * Starts at 99 so that an assertion of -1 or 0 proves onVersionCompared ran; afterwards it
         * holds the last result passed in.
         */
        int compared = 99;

        /**
         * Any inflatable layout serves here, because the tests read views only from the popup and
         * never from this layout.
         */
        @Override protected int attachLayoutRes() { return R.layout.kind_frame_activity_errorlog; }
        @Override protected void initInject() { }
        @Override protected void initViews() { }
        @Override protected void onVersionCompared(int result) { compared = result; }
    }

    /**
     * INFO_FILES payload with one entry. Its path is the request path clickUpdateAndInstall
     * expects on the server, and name app with suffix apk gives the app.apk file the download is
     * saved as.
     */
    private static final String APK = "[{\"name\":\"app\",\"suffix\":\"apk\",\"path\":\"/files/app.apk\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Every text the update button shows, in order. The watcher is added in answer, so nothing is
     * recorded before a popup exists.
     */
    private final List<String> labels = new ArrayList<>();
    private UpdateScreen screen;

    @Before
    public void setUp() throws Exception {
        // The body is the exact text clickUpdateAndInstall later reads back from the saved file.
        server = serve("apk bytes");
        // setup() runs create, start and resume, so the activity can show dialogs straight away.
        screen = Robolectric.buildActivity(UpdateScreen.class).setup().get();
    }

    @After
    public void tearDown() throws Exception { server.shutdown(); }

    /**
     * link and files are spliced in raw, so callers pass null, a quoted string or a JSON array;
     * answer("V99.0", 0, null, APK) gives FORCE_UPDATE 0, LINK null and one file.
     */
    private AppUpdatePopupWindow answer(String version, int force, String link, String files) {
        screen.onResult("{\"APP_VERSION_BEAN\":{\"VERSION_NUM\":\"" + version + "\",\"UPDATE_LOG\":\"fixes\",\"FORCE_UPDATE\":"
                + force + ",\"LINK\":" + link + ",\"INFO_FILES\":" + files + "}}", 2);
        // Runs the posted work so the popup is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        // With no dialog shown this is null and the next line throws, so answer fits only replies
        // that should prompt.
        AppUpdatePopupWindow popup = (AppUpdatePopupWindow) ShadowDialog.getLatestDialog();
        popup.getUpdateButton().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { labels.add(s.toString()); }
        });
        return popup;
    }

    private File clickUpdateAndInstall(AppUpdatePopupWindow popup) throws Exception {
        popup.getUpdateButton().performClick();
        // Waits for either final label, so a failed download ends the wait and the assertions
        // below report it.
        await(() -> labels.contains("下载成功") || labels.contains("下载失败"));
        assertEquals("连接中...", labels.get(0));
        assertEquals("下载成功", labels.get(labels.size() - 1));
        // The first progress line may be only 0% or 100%; a 9-byte body leaves no room for an
        // in-between percentage.
        assertTrue(labels.get(1).matches("下载中\\.\\.\\.(0|100)%"));
        // takeRequest returns the first request, so the download must be the first hit on this
        // server.
        assertEquals("/files/app.apk", server.takeRequest().getPath());
        // The install intent is started through the application, so it is read from the
        // application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path is the saved file, and its contents must equal the server body.
        File apk = new File(install.getData().getPath());
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath())));
        return apk;
    }

    @Test
    public void olderVersionDownloadsAndInstalls() throws Exception {
        // V99.0 is far above the installed version, so the comparison gives -1 and the popup
        // offers the update.
        AppUpdatePopupWindow popup = answer("V99.0", 0, null, APK);
        assertEquals(-1, screen.compared);
        assertTrue(popup.isShowing());
        assertEquals("最新版本：V99.0", ((TextView) popup.findViewById(R.id.kind_frame_id_update_version)).getText().toString());
        assertEquals("fixes", ((TextView) popup.findViewById(R.id.kind_frame_id_update_log)).getText().toString());
        // FORCE_UPDATE 0 keeps the close control visible.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.kind_frame_id_update_close).getVisibility());
        assertEquals(AppConfig.getDownloadDir() + "app.apk", clickUpdateAndInstall(popup).getPath());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void sameVersionShowsNoPopup() {
        // Same version with a lowercase v prefix compares as 0, so no dialog appears; answer is
        // not used because it needs one.
        screen.onResult("{\"APP_VERSION_BEAN\":{\"VERSION_NUM\":\"v" + ApkUtils.getAppVersion(screen) + "\"}}", 2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.compared);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateClosesTheAppAfterInstall() throws Exception {
        // FORCE_UPDATE 1 hides the close control, and after the install the screen finishes.
        AppUpdatePopupWindow popup = answer("2.0.0", 1, null, APK);
        assertEquals(View.GONE, popup.findViewById(R.id.kind_frame_id_update_close).getVisibility());
        clickUpdateAndInstall(popup);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkOpensBrowserAndMissingFileAfterInstallPermission() {
        String link = "http://127.0.0.1/get-app";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers an activity that resolves the link, so the platform finds a handler; the
        // screen wraps the view intent in a chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        // With LINK set and no files, the button opens the link instead of downloading.
        answer("2.0", 0, "\"" + link + "\"", "[]").getUpdateButton().performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        answer("2.0", 0, null, "[]");
        // Denying unknown-source installs makes checkInstallPermission ask first through a
        // MaterialDialog.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        screen.checkInstallPermission();
        ShadowLooper.idleMainLooper();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button opens this package's unknown-sources settings page, started for a
        // result.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Granting and returning RESULT_OK resumes the install; with no files it shows the toast
        // instead of downloading.
        shadowOf(screen).receiveResult(settings, CommonDownloadApkActivity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("安装包未上传，请联系管理员上传！", toast());
        // Neither the link nor the missing file ever reached the server.
        assertEquals(0, server.getRequestCount());
    }
}
