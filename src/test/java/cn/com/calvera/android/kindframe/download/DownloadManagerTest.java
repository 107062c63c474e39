/*
 * Tests DownloadManager against a local MockWebServer. The cases are: a relative path saved under
 * the download directory with progress and success callbacks; downloads reaching Chuck's list only
 * after a restart with the switch on; errors for a missing file, an escaping path, an empty path
 * and a broken body; and a waiting dialog that opens the finished file. callback records each call
 * as one line in events, which the asserts read in order. serve, await and toast are public static
 * so other tests can use them.
 */
package cn.com.calvera.android.kindframe.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.core.download.DownloadHelper;
import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.intelligentxiapu.Host;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private final List<String> events = new ArrayList<>();
    /**
     * Every callback call appends one readable line, so whole sequences can be compared through
     * List.toString, for example "[error 文件不存在]".
     */
    private final DownloadManager.DownloadCallback callback = new DownloadManager.DownloadCallback() {
        public void onProgress(BaseDownloadTask task, int so, int total) { events.add("progress " + so + "/" + total); }
        public void onSuccess(String path) { events.add("success " + path); }
        public void onError(String msg) { events.add("error " + msg); }
    };

    /**
     * A file server as a real one answers (206 to FileDownloader's trial range request), with the app pointed at it.
     * A "cut" path's chunked body breaks off between chunks: an error with no message.
     */
    public static MockWebServer serve(String body) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Chooses the answer by path and headers. "cut" gets two one-byte chunks with no
                // final zero-length chunk, and the connection drops mid-body. "missing" gets 404.
                // A Range of bytes=0-0 gets a 206 with the first byte and the full length; for
                // "file body" that is "f" with Content-Range bytes 0-0/9. Anything else gets the
                // whole body.
                return request.getPath().contains("cut") ? new MockResponse().setBody("1\r\na\r\n1\r\nb\r\n").removeHeader("Content-Length")
                        .addHeader("Transfer-Encoding", "chunked").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
                        : request.getPath().contains("missing") ? new MockResponse().setResponseCode(404)
                        : "bytes=0-0".equals(request.getHeader("Range")) ? new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes 0-0/" + body.length()).setBody(body.substring(0, 1)) : new MockResponse().setBody(body);
            }
        });
        // Port 0 picks a free port, bound to loopback only.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the app's base address at this server; url("/") supplies the trailing slash.
        SpUtils.put(RuntimeEnvironment.getApplication(), "developmodel_baseurl", server.url("/").toString());
        Host.wireDownloadService();
        DownloadHelper.getInstance().start(2);
        return server;
    }

    @Before
    public void setUp() throws Exception { server = serve("file body"); }

    @After
    public void tearDown() throws Exception { server.shutdown(); }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, each time running 20 ms of main-looper time and sleeping 20 ms
        // for the download threads. It gives up after about 10 s without failing, leaving the
        // caller's asserts to report what is missing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A final idle runs callbacks queued after the condition turned true.
        ShadowLooper.idleMainLooper();
    }

    /** The text of the last toast (utilcode's ToastUtils shows its own view). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void downloadsRelativePathIntoDownloadDir() throws Exception {
        DownloadManager.downloadWithCallback(app, "/docs/report.pdf", callback);
        // Waits until the last event is no longer a progress line, meaning success or error has
        // arrived.
        await(() -> !events.isEmpty() && !events.get(events.size() - 1).startsWith("progress"));
        // Saving drops the leading slash: the file lands at the download directory plus
        // docs/report.pdf, while the request path, checked below, keeps the slash.
        String saved = AppConfig.getDownloadDir() + "docs/report.pdf";
        assertEquals("success " + saved, events.get(events.size() - 1));
        // The class [09] accepts 0/9 or 9/9 as the first report: "file body" is 9 bytes, and the
        // first report may come before or after the data arrives.
        assertTrue(events.get(0).matches("progress [09]/9"));
        assertEquals("file body", new String(Files.readAllBytes(new File(saved).toPath())));
        assertEquals("/docs/report.pdf", server.takeRequest().getPath());
    }

    /** The transactions Chuck's screen lists (the host attaches a provider on first use, a device at start). */
    private int chuckTransactions() {
        // Registers Chuck's provider under the package-based authority, so the query reads the
        // store the interceptor writes to.
        Robolectric.setupContentProvider(ChuckContentProvider.class, app.getPackageName() + ".chuck.provider");
        // try-with-resources closes the cursor. Its row count is the number of recorded
        // transactions.
        try (Cursor c = app.getContentResolver().query(ChuckContentProvider.TRANSACTION_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** HTTP检查器: downloads reach Chuck's list only once the app restarted with the switch stored on. */
    @Test
    public void chuckListsDownloadsAfterRestartWithSwitchOn() throws Exception {
        // The first download runs with the switch off, so nothing is recorded.
        DownloadManager.downloadWithCallback(app, "docs/off.txt", callback);
        await(() -> events.stream().anyMatch(e -> e.startsWith("success")));
        assertEquals(0, chuckTransactions());
        SpUtils.put(app, "chuck_state", true);
        // app.onCreate replays application start with the switch now stored, and the download
        // service is wired again after it.
        app.onCreate();
        Host.wireDownloadService();
        // Cleared so that the await below waits for the second download's success, not the first
        // one's.
        events.clear();
        DownloadManager.downloadWithCallback(app, "docs/on.txt", callback);
        await(() -> events.stream().anyMatch(e -> e.startsWith("success")));
        assertTrue(chuckTransactions() > 0);
    }

    @Test
    public void missingFileAndRefusedPaths() throws Exception {
        DownloadManager.downloadWithCallback(app, "docs/missing.pdf", callback);
        await(() -> !events.isEmpty());
        // A 404 yields a single error line with no progress before it.
        assertEquals("[error 文件不存在]", events.toString());
        events.clear();
        // The request count is saved so the next two calls can be shown to reach the server not at
        // all.
        int requests = server.getRequestCount();
        // A path that climbs out of the download directory is refused synchronously: the assert
        // needs no await.
        DownloadManager.downloadWithCallback(app, "../../shared_prefs/x.xml", callback);
        assertEquals("[error 文件下载路径不合法]", events.toString());
        // download, which takes no callback, reports the empty path by toast. The toast appears
        // once the looper runs.
        DownloadManager.download(app, "");
        ShadowLooper.idleMainLooper();
        assertEquals("文件下载路径不能为空", toast());
        // Neither refused call made a request.
        assertEquals(requests, server.getRequestCount());
        DownloadManager.downloadWithCallback(app, "docs/cut.pdf", callback);
        // One plain download and one through the dialog variant with null extra arguments; both
        // break on the cut chunked body.
        DownloadManager.downloadWithDialog(app, "docs/cut2.pdf", null, null, callback);
        // The target is 3 because the earlier path error is still in events.
        await(() -> events.stream().filter(e -> e.startsWith("error")).count() == 3);
        // Progress lines from the partial bodies are dropped because their number is not fixed.
        events.removeIf(e -> e.startsWith("progress"));
        assertEquals("[error 文件下载路径不合法, error java.io.EOFException, error java.io.EOFException]", events.toString());
    }

    @Test
    public void waitingDialogThenOpensShortenedFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records whether the dialog was showing the first time one appears, so the test proves it
        // was shown and later dismissed.
        List<Boolean> showing = new ArrayList<>();
        DownloadManager.downloadWithWaitingDialog(activity, "docs/an_uncommonly_long_file_name.txt");
        await(() -> {
            if (showing.isEmpty() && ShadowDialog.getLatestDialog() != null) {
                showing.add(ShadowDialog.getLatestDialog().isShowing());
            }
            // peek does not consume the intent, so getNextStartedActivity below still gets it.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertEquals("[true]", showing.toString());
        // The dialog is dismissed by the time the file is opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        File file = new File(open.getData().getPath());
        // For this name, the saved file keeps the first 20 characters of the base name, followed
        // by "...txt".
        assertEquals(AppConfig.getDownloadDir() + "docs/an_uncommonly_long_f...txt", file.getPath());
        // The MIME type matches the .txt extension.
        assertEquals("text/plain", open.getType());
        assertEquals("file body", new String(Files.readAllBytes(file.toPath())));
    }
}
