/*
 * Drives BridgeX5BrowserActivity through Robolectric. Each test builds the screen from a
 * WebViewSetting extra and wraps its web view in a Page. It then presses header buttons, fires the
 * captured chrome and client callbacks, or calls bridge handlers the way page script does. It
 * checks loaded URLs, evaluated script, reloads and activity results. The helper browser stores
 * screen, page and shadow in fields that later steps read, so building a second screen replaces
 * them. The last test starts the applet through XiaPuBridgeX5BrowserActivity and checks its
 * handlers.
 */
package cn.com.calvera.intelligentxiapu.browser;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.common.browser.BridgeX5BrowserActivity;
import cn.com.calvera.android.kindframe.common.browser.bean.WebViewSetting;
import cn.com.calvera.android.kindframe.core.scan.CaptureEmbeddActivity;
import cn.com.calvera.android.kindframe.widget.KindActionSheet;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The X5 browser screens, their base handlers and the applet. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private BridgeX5BrowserActivity screen;
    private Page page;
    private ShadowActivity shadow;

    /**
     * The settings extra under key_webview_setting is the screen's only input. showToolBar and
     * color vary for the header tests, while URL, cache mode and the more-menu flag stay fixed so
     * other tests can assert them.
     */
    private BridgeX5BrowserActivity browser(boolean showToolBar, int color) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeX5BrowserActivity.class).putExtra("key_webview_setting",
                new WebViewSetting.Builder().url(Page.URL).cacheMode(1).showToolBar(showToolBar).toolBarBgColor(color).showMoreMenu(true).build());
        screen = Robolectric.buildActivity(BridgeX5BrowserActivity.class, intent).setup().get();
        page = new Page(screen);
        shadow = shadowOf(screen);
        return screen;
    }

    private BridgeX5BrowserActivity browser() {
        // The default is the toolbar shown on the white color resource.
        return browser(true, R.color.kind_frame_color_white);
    }

    @Test
    public void loadsTheSettingsUrlShowsTitleAndProgressAndGoesBack() {
        browser();
        // setup() has already run onCreate, so the settings URL must be the last load and the
        // cache mode the value the builder set.
        assertEquals(Page.URL, page.shadow.getLastLoadedUrl());
        assertEquals(1, page.web.getSettings().getCacheMode());
        // The captured chrome client is called as the web view would call it, so the title and
        // progress views can be checked without a real page.
        page.shadow.getWebChromeClient().onReceivedTitle(page.view, "Title");
        page.shadow.getWebChromeClient().onProgressChanged(page.view, 40);
        assertEquals("Title", screen.mTvWebviewTitle.getText().toString());
        assertEquals(40, screen.mPbWebview.getProgress());
        // A second successful load must hide the progress bar and inject the bridge script.
        // Afterwards mUrls holds two entries.
        page.load(Page.URL + "?next");
        assertEquals(View.GONE, screen.mPbWebview.getVisibility());
        assertTrue(page.shadow.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge ="));
        assertEquals(2, screen.mUrls.size());

        // With canGoBack true, the back button and the back key each call goBack once, so two
        // invocations are recorded. The two steps take mUrls from two entries to none, and the
        // screen stays open.
        page.shadow.setCanGoBack(true);
        screen.mWebviewContainerLeftBack.performClick();
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, page.shadow.getGoBackInvocations());
        assertTrue(screen.mUrls.isEmpty());
        assertFalse(screen.isFinishing());
        // Once there is no history, the same back button finishes the activity instead.
        page.shadow.setCanGoBack(false);
        screen.mWebviewContainerLeftBack.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void headFollowsTheSettingAndCloseCloses() {
        // The main color resource yields that header color with white title text, while the white
        // resource yields black text. The title color therefore follows the header color.
        browser(true, R.color.kind_frame_color_main);
        assertEquals(0xFF1E88E5, ((ColorDrawable) screen.mRlayoutWebHead.getBackground()).getColor());
        assertEquals(Color.WHITE, screen.mTvWebviewTitle.getCurrentTextColor());
        // This builds a new screen and replaces the screen field, so the close click below acts on
        // the white-header screen.
        assertEquals(Color.BLACK, browser(true, R.color.kind_frame_color_white).mTvWebviewTitle.getCurrentTextColor());
        screen.mWebviewContainerLeftClose.performClick();
        assertTrue(screen.isFinishing());
        // With showToolBar false the whole head card is gone.
        assertEquals(View.GONE, browser(false, R.color.kind_frame_color_white).mCardHead.getVisibility());
    }

    @Test
    public void moreMenuClosesOnBackAndRefreshesThePage() {
        // The popup attaches only after the looper idles. The DOWN then UP back pair must close
        // the popup rather than the activity, so isFinishing stays false.
        browser().mWebviewContainerRightMore.performClick();
        ShadowLooper.idleMainLooper();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            screen.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertFalse(screen.isFinishing());
        screen.mWebviewContainerRightMore.performClick();
        ShadowLooper.idleMainLooper();
        // The popup is added as the last child of the content view. Item 0 of its menu list must
        // reload once and detach the popup.
        ViewGroup content = screen.findViewById(android.R.id.content);
        View popup = content.getChildAt(content.getChildCount() - 1);
        ((RecyclerView) popup.findViewById(R.id.rclv_more_menu)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, page.shadow.getReloadInvocations());
        assertNull(popup.getParent());
    }

    @Test
    public void refreshAndClearCacheHandlers() {
        browser();
        // The literal null is JSON for no arguments. clearCache also reloads, which takes the
        // reload count from one to two.
        page.call("refresh", "null");
        assertEquals(1, page.shadow.getReloadInvocations());
        page.call("clearCache", "null");
        assertTrue(page.shadow.wasClearCacheCalled());
        assertEquals(2, page.shadow.getReloadInvocations());
    }

    @Test
    public void scanAnswersTheScanCodeOrTheFailEnvelope() {
        browser();
        // scan starts CaptureEmbeddActivity for a result. RESULT_OK with a scan extra answers
        // result.scanCode, while RESULT_OK without the extra answers the fail envelope, code 201.
        page.call("scan", "null");
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CaptureEmbeddActivity.class.getName(), scan.getComponent().getClassName());
        shadow.receiveResult(scan, RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "XP-42"));
        assertEquals("XP-42", page.result().get("scanCode").getAsString());
        page.call("scan", "null");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, RESULT_OK, new Intent());
        assertEquals(201, page.answer().get("code").getAsInt());
    }

    @Test
    public void getPictureFromCameraOrAlbumAnswersTheFileList() throws Exception {
        browser();
        // pictureMode 1 takes the camera path. Since no camera writes the EXTRA_OUTPUT file, the
        // test writes three bytes there itself and then returns RESULT_OK with no data.
        page.call("getPicture", "{\"pictureMode\":1}");
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadow.receiveResult(camera, RESULT_OK, null);
        assertPicture(photo);

        // pictureMode 2 opens the album. The picked URI points at the same file, so the same
        // assertion applies.
        page.call("getPicture", "{\"pictureMode\":2,\"selectMaxNum\":3,\"hasSelectNum\":1}");
        Intent album = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(album, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertPicture(photo);
    }

    /**
     * Reads the first fileList entry. The bytes {1, 2, 3} base64-encode to AQID, and trim drops
     * any line break the encoder appends.
     */
    private void assertPicture(File photo) {
        JsonObject file = page.result().getAsJsonArray("fileList").get(0).getAsJsonObject();
        assertEquals("AQID", file.get("imgBase64").getAsString().trim());
        assertEquals(photo.getName(), file.get("imgName").getAsString());
    }

    @Test
    public void cancelledPickOfThePagesFileInputAnswersNull() {
        browser();
        // A one-element array lets the lambda record the chooser's answer. It starts non-null, so
        // assertNull proves a null was actually delivered.
        Uri[][] chosen = {new Uri[0]};
        page.web.getWebChromeClient().onShowFileChooser(page.web, value -> chosen[0] = value, null);
        ShadowLooper.idleMainLooper();
        // The page's file input opens a KindActionSheet. Its item at index 1 starts
        // ACTION_GET_CONTENT, and a cancelled pick must answer the callback with null.
        KindActionSheet sheet = (KindActionSheet) screen.getSupportFragmentManager().findFragmentByTag("KindActionSheet");
        ((ViewGroup) sheet.getDialog().findViewById(R.id.kind_frame_id_action_sheet_items)).getChildAt(1).performClick();
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadow.receiveResult(album, RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void appletAnswersTicketAndUserInfoAndGotoPageOpensAnApplet() {
        // startApplet goes through a plain activity start, so Page.open picks up that intent and
        // builds XiaPuBridgeX5AppletActivity from it.
        XiaPuBridgeX5BrowserActivity.Companion.startApplet(RuntimeEnvironment.getApplication(), Page.URL);
        screen = Page.open(XiaPuBridgeX5AppletActivity.class);
        page = new Page(screen);
        // In the applet the more and close buttons share one parent.
        assertSame(screen.mWebviewContainerRightMore.getParent(), screen.mWebviewContainerLeftClose.getParent());
        page.call("getTicket", "null");
        assertEquals("123456", page.result().get("ticket").getAsString());
        page.call("getUserInfo", "null");
        assertEquals(200, page.answer().get("code").getAsInt());
        // gotoPage inside an applet opens another applet screen on the given URL.
        page.call("gotoPage", "\"http://127.0.0.1:9/next.html\"");
        assertEquals("http://127.0.0.1:9/next.html", new Page(Page.open(XiaPuBridgeX5AppletActivity.class)).shadow.getLastLoadedUrl());
    }
}
