/*
 * Sends each pay handler's request through Page and checks where its result lands: only in the
 * log, or in the page's callback script. UnifyPayPlugin and PayActivity keep a static answer set
 * with answerWith. WeChat's package and provider are faked so the mini-program launch can be
 * observed. Every test gets a fresh Page, and tearDown clears the answers and destroys the
 * activity.
 */
package cn.com.calvera.intelligentxiapu.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.unionpay.uppay.PayActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The page's pay handlers: each request and the way its result comes back. */
@RunWith(RobolectricTestRunner.class)
public class PayHandlersTest {
    private final Page page = new Page();

    @After
    public void tearDown() {
        // The answers are static and outlive this instance, so without clearing them the next test
        // would start with an earlier answer.
        UnifyPayPlugin.answerWith(null, null);
        PayActivity.answerWith(null);
        page.controller.destroy();
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void unifyPayAnswersUnpaid() throws Exception {
        page.call("wxPay", "{\"appPayRequest\":\"{}\"}");
        page.call("aliPay", "{\"appPayRequest\":\"{}\"}");
        // With no answer set, wxPay and aliPay only log an unpaid result, each under its own
        // channel number.
        assertTrue(logged("resultCode=1000  resultInfo=unpaid: no payment service for channel 01"));
        assertTrue(logged("resultCode=1000  resultInfo=unpaid: no payment service for channel 02"));
    }

    @Test
    public void aliMiniProPayAnswersPageWhenPaid() throws Exception {
        page.call("aliMiniProPay", "{\"appPayRequest\":\"{}\"}");
        assertTrue(logged("channel 04"));
        // An unpaid answer is only logged; no script reaches the page.
        assertNull(page.lastScript());
        UnifyPayPlugin.answerWith("0000", "ali-paid");
        page.call("aliMiniProPay", "{\"appPayRequest\":\"{}\"}");
        // "cb" is the callbackId Page.call always sends, and responseData carries the answer's
        // info text.
        assertTrue(page.lastScript(), page.lastScript().contains("\"responseId\":\"cb\",\"responseData\":\"ali-paid\""));
    }

    /** WeChat as installed: its signature, and its provider that launches mini programs. */
    public static class WeChat extends ContentProvider {
        /**
         * This is static because Robolectric creates the provider instance. It holds the selection
         * arguments of the last query.
         */
        static String[] launched;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] args, String o) { launched = args; return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void wxAppletPayLaunchesMiniProgramAndTakesItsAnswer() throws Exception {
        // The value is read by reflection so the fake com.tencent.mm is installed with the
        // signature held in the SDK's WX_APP_SIGNATURE.
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) sig.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");

        page.call("wxAppletPay", "{\"path\":\"pages/pay?order=7\"}");
        assertNotNull(WeChat.launched);
        // The mini-program path arrives as the third selection argument of the provider query.
        assertEquals("pages/pay?order=7", WeChat.launched[2]);

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"paid\":true}";
        Robolectric.buildActivity(WXEntryActivity.class, Page.fromWeChat(resp)).setup();
        // Runs whatever WXEntryActivity posted to the main thread, so its reply reaches the page
        // before the check.
        ShadowLooper.idleMainLooper();
        // extMsg is passed through as a string, so its quotes appear escaped inside responseData.
        assertTrue(page.lastScript(), page.lastScript().contains("\"responseData\":\"{\\\"paid\\\":true}\""));
    }

    @Test
    public void cloudQuickPayResultReachesPage() throws Exception {
        // Each row pairs PayActivity's answer with the resultCode the page should get: "success"
        // gives 0000, "fail" gives 0001 and no answer gives 0002.
        for (String[] r : new String[][] {{"success", "0000"}, {"fail", "0001"}, {null, "0002"}}) {
            PayActivity.answerWith(r[0]);
            page.call("cloudQuickPay", "{\"appPayRequest\":\"{\\\"tn\\\":\\\"T1\\\"}\"}");
            ShadowActivity.IntentForResult pay = shadowOf(page.activity).getNextStartedActivityForResult();
            assertEquals("T1", pay.intent.getStringExtra("tn"));
            Activity upPay = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
            // Hands PayActivity's result code and intent back to the page's activity as an
            // activity result, as Android would on return.
            shadowOf(page.activity).receiveResult(pay.intent, shadowOf(upPay).getResultCode(), shadowOf(upPay).getResultIntent());
            // The result reaches the page as a JSON string inside the reply, hence the doubly
            // escaped quotes.
            assertTrue(page.lastScript(), page.lastScript().contains("\\\"resultCode\\\":\\\"" + r[1] + "\\\""));
        }
    }
}
