/*
 * Runs WeChat sign-in end to end. The page calls wxLogin, and the test builds WXEntryActivity from
 * a forged SendAuth answer with code c1. The app then asks a local MockWebServer, whose URL is
 * saved under WX_API_URL_KEY, first for an access token and then for the user. The result reaches
 * the page as a script naming callback "cb". ScriptLog keeps every script a WebView runs, so a
 * reply sent twice can be counted.
 */
package cn.com.calvera.intelligentxiapu.wxapi;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.intelligentxiapu.browser.XiaPuBridgeX5BrowserActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** WeChat sign-in: the page's wxLogin, WeChat's answer to WXEntryActivity, WeChat's web API (a local server). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatLoginTest.ScriptLog.class)
public class WeChatLoginTest {
    /**
     * The logger is held in a static field because java.util.logging keeps loggers only weakly;
     * otherwise the WARNING level could be lost with a collected logger.
     */
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer wechat = new MockWebServer();
    private Page page;

    @Before
    public void setUp() throws Exception {
        QUIET.setLevel(java.util.logging.Level.WARNING);
        // Port 0 lets the system pick a free port on the loopback address.
        wechat.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the app's WeChat requests at this server, as the recorded requests in the tests
        // confirm.
        SpUtils.put(app, WXEntryActivity.WX_API_URL_KEY, wechat.url("/").toString());
        page = new Page();
    }

    @After
    public void tearDown() throws Exception {
        page.controller.destroy();
        wechat.shutdown();
    }

    /** A page's WebView that keeps every script run in it. */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps getLastEvaluatedJavascript working, which login() relies on.
            super.evaluateJavascript(script, callback);
        }
    }

    /** Signs in with code "c1" from caller; returns the reply its callback got. */
    private String login(cn.com.calvera.intelligentxiapu.browser.Page caller) throws Exception {
        caller.call("wxLogin", "{}");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c1";
        Robolectric.buildActivity(WXEntryActivity.class, Page.fromWeChat(resp)).setup();
        // The web requests finish off the main thread. This loop waits up to 100 rounds of 50 ms
        // (about 5 s), idling the main looper each time, until a script mentions "cb". On timeout
        // it returns whatever ran last.
        for (int i = 0; i < 100 && (caller.shadow.getLastEvaluatedJavascript() == null
                || !caller.shadow.getLastEvaluatedJavascript().contains("\"cb\"")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return caller.shadow.getLastEvaluatedJavascript();
    }

    private void answerWithUser() {
        // MockWebServer serves queued responses in order: the first answers the token request and
        // the second the user-info request.
        wechat.enqueue(new MockResponse().setBody("{\"access_token\":\"t1\",\"expires_in\":7200,\"openid\":\"o1\","
                + "\"refresh_token\":\"r\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"u1\"}"));
        wechat.enqueue(new MockResponse().setBody("{\"openid\":\"o1\",\"nickname\":\"Xia\",\"sex\":1,\"privilege\":[],"
                + "\"unionid\":\"u1\"}"));
    }

    @Test
    public void signInReachesPage() throws Exception {
        answerWithUser();
        String reply = login(page.page);
        assertTrue(reply, reply.contains("\\\"code\\\":200") && reply.contains("Xia"));
        RecordedRequest token = wechat.takeRequest();
        assertEquals("/sns/oauth2/access_token", token.getRequestUrl().encodedPath());
        assertEquals("c1", token.getRequestUrl().queryParameter("code"));
        RecordedRequest user = wechat.takeRequest();
        assertEquals("t1", user.getRequestUrl().queryParameter("access_token"));
        assertEquals("o1", user.getRequestUrl().queryParameter("openid"));
    }

    @Test
    public void errcodeFailsSignIn() throws Exception {
        // Only one response is queued: an errcode answer to the token request must end sign-in, as
        // the request count of 1 shows.
        wechat.enqueue(new MockResponse().setBody("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
        String reply = login(page.page);
        // Code 201 and the text "40029 invalid code" come from the errcode and errmsg just served.
        assertTrue(reply, reply.contains("\\\"code\\\":201") && reply.contains("40029 invalid code"));
        assertEquals(1, wechat.getRequestCount());
    }

    @Test
    public void signInFromSubPageReachesItOnce() throws Exception {
        answerWithUser();
        page.call("gotoPage", "\"http://127.0.0.1:9/b.html\"");
        ActivityController<XiaPuBridgeX5BrowserActivity> opened = Robolectric.buildActivity(
                XiaPuBridgeX5BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        try {
            cn.com.calvera.intelligentxiapu.browser.Page sub = new cn.com.calvera.intelligentxiapu.browser.Page(opened.get());
            assertTrue(login(sub).contains("Xia"));
            ShadowLooper.idleMainLooper();
            // After more looper idling the sub page still holds exactly one "cb" script, so the
            // reply is delivered once.
            assertEquals(1, ((ScriptLog) sub.shadow).scripts.stream().filter(s -> s.contains("\"cb\"")).count());
        } finally {
            opened.destroy();
        }
    }
}
