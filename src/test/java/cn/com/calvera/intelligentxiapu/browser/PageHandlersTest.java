/*
 * Exercises each handler XiaPuBridgeX5BrowserActivity registers by calling it from a Page over the
 * bridge, and also calls MapNavigator directly. open builds the app's browser before every test.
 * noFallback clears MapNavigator's static fallback URLs afterwards so a value set in one test does
 * not carry into the next. Effects are checked through what Robolectric records: started intents,
 * the package manager and CookieManager. Downloads are checked against a MockWebServer.
 */
package cn.com.calvera.intelligentxiapu.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import cn.com.calvera.android.jsbridge.BridgeHandler;
import cn.com.calvera.android.jsbridge.CallBackFunction;
import cn.com.calvera.android.jsbridge.KindBridgeHandler;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.intelligentxiapu.Host;
import cn.com.calvera.intelligentxiapu.R;
import cn.com.calvera.intelligentxiapu.navigation.MapNavigator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's page calling native: the bridge, each handler XiaPuBridgeX5BrowserActivity registers, MapNavigator. */
@RunWith(RobolectricTestRunner.class)
public class PageHandlersTest {
    /**
     * The lat, lng and address here reappear in the expected map URIs of
     * guidesOpenTheMapAppsRouteElseTheFallback.
     */
    static final String WHERE = "{\"lat\":\"26.88\",\"lng\":\"120.05\",\"address\":\"XP\"}";
    private XiaPuBridgeX5BrowserActivity screen;
    private Page page;

    @Before
    public void open() {
        screen = Page.browser();
        page = new Page(screen);
    }

    /**
     * Replies with exactly the data it received, so the answer shows which route a call took.
     */
    private final BridgeHandler echo = new BridgeHandler() {
        @Override
        public void handler(Context context, String data, CallBackFunction function) {
            function.onCallBack(data);
        }
    };

    @After
    public void noFallback() {
        MapNavigator.baiduFallbackUrl = MapNavigator.amapFallbackUrl = "";
    }

    @Test
    public void pageCallReachesItsHandlerAndTheAnswerItsCallback() {
        // The first call reaches a handler registered on this web view. The second reaches one
        // registered only in KindBridgeHandler's shared map. The quoted "\"text\"" comes back
        // unquoted as text.
        page.web.registerHandler("echo", echo);
        page.call("echo", "{\"a\":1}");
        assertEquals("{\"a\":1}", page.sent().get("responseData").getAsString());
        KindBridgeHandler.getInstance().registerHandler(Collections.singletonMap("shared", echo));
        page.call("shared", "\"text\"");
        assertEquals("text", page.sent().get("responseData").getAsString());
    }

    @Test
    public void unknownHandlerAnswersTheFailEnvelope() {
        // No handler is registered under this name, so the page still gets an answer: the fail
        // envelope, code 201.
        page.call("noSuchHandler", "null");
        assertEquals(201, page.answer().get("code").getAsInt());
    }

    @Test
    public void nativeCallWaitsForTheScriptAndGetsThePagesReply() {
        // Before any page load nothing is evaluated, so the native call waits. The load flushes
        // it, and sending a response with its callbackId delivers done to the Java callback.
        String[] reply = new String[1];
        page.web.callHandler("pageHandler", Collections.singletonMap("k", "v"), data -> reply[0] = data);
        ShadowLooper.idleMainLooper();
        assertNull(page.shadow.getLastEvaluatedJavascript());
        page.load(Page.URL);
        JsonObject call = page.sent();
        assertEquals("pageHandler", call.get("handlerName").getAsString());
        assertEquals("v", call.getAsJsonObject("data").get("k").getAsString());
        page.send("{\"responseId\":\"" + call.get("callbackId").getAsString() + "\",\"responseData\":\"done\"}");
        assertEquals("done", reply[0]);
    }
    @Test
    public void ticketAndUserInfoAnswerTheSuccessEnvelope() {
        page.call("getTicket", "null");
        assertEquals(200, page.answer().get("code").getAsInt());
        assertEquals("123456", page.result().get("ticket").getAsString());
        page.call("getUserInfo", "null");
        // getUserInfo answers an empty result object here.
        assertEquals(0, page.result().size());
    }

    @Test
    public void gotoPageAndOpenAppletOpenTheirScreenOnThePagesUrl() {
        // gotoPage must open a new browser with its splash layer hidden, the URL loaded and
        // caching off. openApplet must open the applet screen on its URL.
        page.call("gotoPage", "\"http://127.0.0.1:9/b.html\"");
        XiaPuBridgeX5BrowserActivity opened = Page.open(XiaPuBridgeX5BrowserActivity.class);
        assertEquals(View.GONE, opened.findViewById(R.id.rlayout_splash).getVisibility());
        Page next = new Page(opened);
        assertEquals("http://127.0.0.1:9/b.html", next.shadow.getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, next.web.getSettings().getCacheMode());
        page.call("openApplet", "\"http://127.0.0.1:9/c.html\"");
        assertEquals("http://127.0.0.1:9/c.html", new Page(Page.open(XiaPuBridgeX5AppletActivity.class)).shadow.getLastLoadedUrl());
    }

    /** What the page gets for downloadFile of path, the server answering code. */
    private Set<String> download(String path, int code) throws Exception {
        // 32768 zero bytes are served in 8192-byte chunks 50 ms apart, so the transfer lasts long
        // enough to produce progress answers. The response is queued twice so a second request
        // also gets it.
        MockWebServer server = new MockWebServer();
        MockResponse file = new MockResponse().setResponseCode(code).setBody(new Buffer().write(new byte[32768]))
                .throttleBody(8192, 50, TimeUnit.MILLISECONDS);
        server.enqueue(file);
        server.enqueue(file);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Set<String> got = new LinkedHashSet<>();
        try {
            // The handler joins the path onto the developmodel_baseurl preference. That preference
            // and the service wiring must be in place before the call.
            Host.wireDownloadService();
            SpUtils.put(screen, "developmodel_baseurl", server.url("/").toString());
            page.call("downloadFile", "\"" + path + "\"");
            // Polls for up to 1000 rounds of 10 ms real sleep plus 10 ms of looper time. It stops
            // once anything other than downloading is recorded. The LinkedHashSet keeps first-seen
            // order and folds repeated progress answers, so a good run gives [downloading,
            // downloadSuccess].
            for (int i = 0; i < 1000 && got.stream().allMatch("downloading"::equals); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                if (page.shadow.getLastEvaluatedJavascript() != null) {
                    JsonElement result = page.answer().get("result");
                    // A failure carries no result, so it is recorded as the code, a space and the
                    // message.
                    got.add(result == null ? page.answer().get("code") + " " + page.answer().get("message").getAsString()
                            : result.getAsJsonObject().get("status").getAsString());
                }
            }
            // Both callers must reach the same server path: one passes a leading slash and the
            // other a relative path.
            assertEquals("/files/report.txt", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
        return got;
    }

    @Test
    public void downloadFileJoinsTheBaseUrlAndReportsProgressThenSuccess() throws Exception {
        assertEquals("[downloading, downloadSuccess]", download("/files/report.txt", 200).toString());
        // The file lands under AppConfig.getDownloadDir() with its own subfolders, at the full
        // 32768 bytes.
        assertEquals(32768, new File(AppConfig.getDownloadDir() + "files/report.txt").length());
    }

    @Test
    public void downloadFileOfAMissingFileAnswersTheFailureText() throws Exception {
        assertEquals("[201 下载失败：文件不存在]", download("files/report.txt", 404).toString());
    }

    @Test
    public void openInBrowserViewsTheUrl() {
        page.call("openInBrowser", "\"https://example.org/x\"");
        Intent view = Page.next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/x", view.getDataString());
    }

    @Test
    public void shareHandsTheLinkToWeChatOrMoments() {
        // Types 1 and 2 select the two platform values. Title, desc and URL are joined with
        // newlines into EXTRA_TEXT of the intent wrapped in the started one.
        for (int type = 1; type <= 2; type++) {
            page.call("share", "{\"type\":" + type + ",\"url\":\"https://example.org/s\",\"title\":\"T\",\"desc\":\"D\"}");
            Intent send = Page.next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("T\nD\nhttps://example.org/s", send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(type == 1 ? "WEIXIN" : "WEIXIN_CIRCLE", send.getStringExtra("com.umeng.socialize.platform"));
        }
    }

    @Test
    public void callPhoneDials() {
        // The number goes unchanged into a tel: URI, and ACTION_DIAL only fills in the dialer.
        page.call("callPhone", "{\"phone\":\"0593-1234567\"}");
        Intent dial = Page.next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0593-1234567", dial.getDataString());
    }

    @Test
    public void logoutClearsTheCacheAndCookies() {
        // The cookie is set first so logout can be seen removing it along with the web view cache.
        CookieManager.getInstance().setCookie(Page.URL, "sid=1");
        page.call("logout", "null");
        assertTrue(page.shadow.wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie(Page.URL));
    }

    @Test
    public void statusBarHeightAnswers() {
        page.call("getStatusBarHeight", "null");
        assertTrue(page.result().get("height").getAsInt() > 0);
    }

    @Test
    public void guidesOpenTheMapAppsRouteElseTheFallback() {
        // Both fallbacks name one URL that the fake resolver named web can open. Without the map
        // app, the handler therefore starts a chooser on that URL. After addPackage, the same call
        // opens the app's own URI. The expected URIs carry WHERE's 26.88 and 120.05: baidu uses
        // latlng and amap uses dlat and dlon.
        String fallback = MapNavigator.baiduFallbackUrl = MapNavigator.amapFallbackUrl = "https://map.example/route";
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = new ActivityInfo();
        web.activityInfo.packageName = web.activityInfo.name = "web";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)), web);
        String[][] guides = {{"baiduGuide", MapNavigator.baiduPackage, "baidumap://map/direction?mode=driving"
                + "&destination=latlng:26.88,120.05|name:XP&region=霞浦"}, {"gaodeGuide", MapNavigator.amapPackage,
                "androidamap://route/plan?sourceApplication=" + AppConfig.getAppName() + "&dlat=26.88&dlon=120.05&dName=XP&dev=0"}};
        for (String[] guide : guides) {
            page.call(guide[0], WHERE);
            Intent chooser = Page.next();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(fallback, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            shadowOf(screen.getPackageManager()).addPackage(guide[1]);
            page.call(guide[0], WHERE);
            assertEquals(guide[2], Page.next().getDataString());
        }
    }

    @Test
    public void tencentRouteAmapStartAndTheInstalledCheck() {
        // isAppInstalled follows the package manager: false first, then true after addPackage.
        assertFalse(MapNavigator.isAppInstalled(screen, MapNavigator.tencentPackage));
        shadowOf(screen.getPackageManager()).addPackage(MapNavigator.tencentPackage);
        assertTrue(MapNavigator.isAppInstalled(screen, MapNavigator.tencentPackage));
        // With the other arguments empty, only tocoord appears in the route URI.
        MapNavigator.openTencentRoute(screen, "", "", "", "", "26.88,120.05");
        assertEquals("qqmap://map/routeplan?type=drive&tocoord=26.88,120.05", Page.next().getDataString());
        shadowOf(screen.getPackageManager()).addPackage(MapNavigator.amapPackage);
        MapNavigator.openAmapRoute(screen, "XP", "", "26.1", "", "", "", "26.88", "120.05", "XP", "0", "");
        // Splitting on 26.1 gives two parts, so the start latitude appears exactly once, not at
        // the very end. The destination 26.88 does not match.
        assertEquals(2, Page.next().getDataString().split("26\\.1").length);
    }
}
