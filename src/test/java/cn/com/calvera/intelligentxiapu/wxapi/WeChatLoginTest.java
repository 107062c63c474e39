package cn.com.calvera.intelligentxiapu.wxapi;

import static org.junit.Assert.*;

import android.app.Application;

import cn.com.calvera.android.kindframe.util.SpUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.net.InetAddress;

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
import org.robolectric.shadows.ShadowLooper;

/** WeChat sign-in: the page's wxLogin, WeChat's answer to WXEntryActivity, WeChat's web API (a local server). */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer wechat = new MockWebServer();
    private Page page;

    @Before
    public void setUp() throws Exception {
        QUIET.setLevel(java.util.logging.Level.WARNING);
        wechat.start(InetAddress.getByName("127.0.0.1"), 0);
        SpUtils.put(app, WXEntryActivity.WX_API_URL_KEY, wechat.url("/").toString());
        page = new Page();
    }

    @After
    public void tearDown() throws Exception {
        page.controller.destroy();
        wechat.shutdown();
    }

    /** Signs in with code "c1"; returns the reply the page's callback got. */
    private String login() throws Exception {
        page.call("wxLogin", "{}");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c1";
        Robolectric.buildActivity(WXEntryActivity.class, Page.fromWeChat(resp)).setup();
        for (int i = 0; i < 100 && (page.lastScript() == null || !page.lastScript().contains("\"cb\"")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return page.lastScript();
    }

    @Test
    public void signInReachesPage() throws Exception {
        wechat.enqueue(new MockResponse().setBody("{\"access_token\":\"t1\",\"expires_in\":7200,\"openid\":\"o1\","
                + "\"refresh_token\":\"r\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"u1\"}"));
        wechat.enqueue(new MockResponse().setBody("{\"openid\":\"o1\",\"nickname\":\"Xia\",\"sex\":1,\"privilege\":[],"
                + "\"unionid\":\"u1\"}"));
        String reply = login();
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
        wechat.enqueue(new MockResponse().setBody("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
        String reply = login();
        assertTrue(reply, reply.contains("\\\"code\\\":201") && reply.contains("40029 invalid code"));
        assertEquals(1, wechat.getRequestCount());
    }
}
