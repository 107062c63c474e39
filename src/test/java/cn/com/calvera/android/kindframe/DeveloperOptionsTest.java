/*
 * Drives the developer screens under Robolectric. It covers the menu's rows and the HTTP checker
 * row that appears only for a debuggable package. It also covers the error-log list with its
 * detail and clear-all dialogs, the base-address switch, which stores the value, closes screens
 * and reopens SplashActivity, and the HTTP checker's two switches and restart button. text reads a
 * TextView, nextStarted takes the next started activity, and idle runs after every test.
 */
package cn.com.calvera.android.kindframe;

import static cn.com.calvera.android.kindframe.BaseScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.calvera.android.kindframe.common.developer.*;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.util.SpUtils;
import cn.com.calvera.android.kindframe.widget.KindSwitchButton;
import cn.com.calvera.intelligentxiapu.module.guide.*;

import com.afollestad.materialdialogs.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The developer options: the menu, error logs, base-address switch and HTTP checker. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void idle() {
        ShadowLooper.idleMainLooper(); // re-arms ButterKnife's debounced clicks
    }

    static String text(View root, int id) {
        // Casts without a check, so the id must name a TextView or one of its subclasses.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // started activities in order.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        var a = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rclvDevMenu);
        // not a debuggable package: no HTTP检查器 row
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("查看错误日志", text(row(list, 0), R.id.tv_devmenu_name));
        // Each click is checked before the next one, so every row is matched to the single intent
        // it started.
        row(list, 0).performClick();
        assertEquals(ErrorLogActivity.class.getName(), nextStarted());
        assertEquals("切换请求地址", text(row(list, 1), R.id.tv_devmenu_name));
        row(list, 1).performClick();
        assertEquals(SwitchBaseUrlActivity.class.getName(), nextStarted());
        // Sets the debuggable flag on the package info Robolectric serves. The menu reads the flag
        // when it is built, so a fresh DeveloperActivity is needed to show the third row.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        list = Robolectric.buildActivity(DeveloperActivity.class).setup().get().findViewById(R.id.rclvDevMenu);
        assertEquals("HTTP检查器", text(row(list, 2), R.id.tv_devmenu_name));
        row(list, 2).performClick();
        assertEquals(HttpCheckActivity.class.getName(), nextStarted());
    }

    @Test
    public void errorLogListsShowsAndClearsLogs() throws Exception {
        var log = writeLog("crash-1.log", "NPE at Main");
        // A fixed modification time makes the expected date computable. It is formatted below with
        // the same pattern in the default zone.
        long time = 1700000000000L;
        log.setLastModified(time);
        var a = Robolectric.buildActivity(ErrorLogActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rclvErrorlog);
        View row = row(list, 0);
        assertEquals("crash-1.log", text(row, R.id.tv_log_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), text(row, R.id.tv_create_date));
        // "NPE at Main" is 11 bytes, so the row shows 11 with three decimals and a B unit.
        assertEquals("11.000B", text(row, R.id.tv_size));
        row.performClick();
        // Clicking a row opens a dialog whose content is the file's text.
        assertEquals("NPE at Main", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        a.findViewById(R.id.kind_frame_id_toolbar_action).performClick();
        var ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Checked between showing the confirm dialog and pressing its positive button, so it is
        // the button that deletes the file.
        assertTrue(log.exists());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(log.exists());
        // After the clear the adapter is empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyLogDirectoryShowsEmptyState() {
        // mkdirs must return true, which proves the directory did not exist and is now empty, so
        // the screen has no files to list.
        assertTrue(new File(AppConfig.getLogDir()).mkdirs());
        var a = Robolectric.buildActivity(ErrorLogActivity.class).setup().get();
        assertEquals("暂无数据|", shownText(a.mStateLayout));
    }

    @Test
    public void newBaseUrlIsStoredScreensClosedAndSplashOpened() throws Exception {
        // ARouter keeps the first test's application: point it at this one
        java.lang.reflect.Field arouterApp = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        arouterApp.setAccessible(true);
        arouterApp.set(null, app);
        // The address is compared exactly as stored, trailing slash included.
        String url = "http://127.0.0.1:9/api/";
        // A screen below the switch screen, to check that submitting closes every open screen, not
        // only the current one.
        var below = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        var a = Robolectric.buildActivity(SwitchBaseUrlActivity.class).setup().get();
        // Before any switch, the screen shows the default address from resources.
        assertEquals("当前请求地址：" + app.getString(R.string.kind_frame_config_base_url), text(a.getWindow().getDecorView(), R.id.tvCurrentBaseUrl));
        ((EditText) a.findViewById(R.id.edtBaseUrl)).setText(url);
        a.findViewById(R.id.btnSubmit).performClick();
        // The override lives in SpUtils under developmodel_baseurl; DownloadManagerTest writes the
        // same key to point downloads at its server.
        assertEquals(url, SpUtils.get(app, "developmodel_baseurl", ""));
        assertTrue(below.isFinishing() && a.isFinishing());
        var splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // key_out 2 is the value SplashActivity checks to reopen the browser when it closes.
        assertEquals(2, splash.getIntExtra("key_out", 0));
        // AppConfig now answers with the stored override rather than the default.
        assertEquals(url, AppConfig.getBaseUrl());
        // the screen opened again shows the stored address
        a = Robolectric.buildActivity(SwitchBaseUrlActivity.class).setup().get();
        assertEquals(url, text(a.getWindow().getDecorView(), R.id.edtBaseUrl));
    }

    @Test
    public void emptyBaseUrlIsRefused() {
        var a = Robolectric.buildActivity(SwitchBaseUrlActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edtBaseUrl)).setText("");
        a.findViewById(R.id.btnSubmit).performClick();
        // Runs the main looper so the toast posted by the click is shown before it is read.
        idle();
        assertEquals("请输入要切换的请求地址！", text(ShadowToast.getLatestToast().getView(), android.R.id.message));
        // The empty default confirms that nothing was stored under the key.
        assertEquals("", SpUtils.get(app, "developmodel_baseurl", ""));
        assertFalse(a.isFinishing());
    }

    @Test
    public void httpCheckSwitchesAndRows() {
        // Stored before the screen opens, so the main switch starts on and its panel is shown.
        SpUtils.put(app, "chuck_state", true);
        var a = Robolectric.buildActivity(HttpCheckActivity.class).setup().get();
        KindSwitchButton chuck = a.findViewById(R.id.sw_open_chuck);
        KindSwitchButton notify = a.findViewById(R.id.sw_open_notification);
        View panel = a.findViewById(R.id.llayout_open_chuck_show);
        assertTrue(chuck.isOpen() && panel.isShown() && !notify.isOpen());
        // Each switch click writes its own key at once, so the test reads SpUtils directly rather
        // than the switch.
        notify.performClick();
        assertTrue(SpUtils.get(app, "chuck_notification_state", false));
        chuck.performClick();
        assertFalse(SpUtils.get(app, "chuck_state", true));
        // Turning the main switch off hides the notification panel.
        assertFalse(panel.isShown());
        a.findViewById(R.id.llayout_show_http).performClick();
        // The HTTP list opens Chuck's own activity, matched by its class name.
        assertEquals("com.readystatesoftware.chuck.internal.ui.MainActivity", nextStarted());
        // Needed before the next click, since ButterKnife's debounce drops a second click in the
        // same looper turn.
        idle();
        a.findViewById(R.id.btn_restart_app).performClick();
        var relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), relaunch.getComponent().getClassName());
        // CLEAR_TASK on the WelcomeActivity intent removes the existing screens, so the app starts
        // over from the welcome screen.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
