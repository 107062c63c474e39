/*
 * Checks under Robolectric what BaseActivity gives its subclasses, using the developer screens
 * built on it. The checks cover the toolbar and state layout wrapped around the content, retry
 * after a network failure, and the permission request with its settings dialog. They also cover
 * EventBus registration, presenter release on destroy, and hiding the keyboard on an outside
 * touch. Probe adds the hooks those screens leave unused. shownText, row and writeLog are static,
 * so DeveloperOptionsTest imports and reuses them.
 */
package cn.com.calvera.android.kindframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.*;
import android.provider.Settings;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.calvera.android.kindframe.common.developer.*;
import cn.com.calvera.android.kindframe.config.AppConfig;
import cn.com.calvera.android.kindframe.core.base.*;

import com.afollestad.materialdialogs.*;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.*;

/** BaseActivity's jobs, through the developer screens built on it. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    /** Asks for the camera, listens on EventBus, gets a presenter injected. */
    public static class Probe extends DeveloperActivity {
        /**
         * Static and only ever increased, so tests compare it before and after destroy rather than
         * against a fixed number.
         */
        static int presentersReleased;
        String event;

        /**
         * The camera is the one permission this screen demands, so the base class requests it when
         * the screen starts.
         */
        @Override protected String[] getNeedPermissions() { return new String[]{Manifest.permission.CAMERA}; }

        /**
         * Returning true makes the base class register this screen on EventBus and unregister it
         * on destroy.
         */
        @Override protected boolean isRegistEventBus() { return true; }

        @Override protected void initInject() {
            // The outer lambda supplies a presenter, and the inner lambda is that presenter's
            // single method. Each call of that method counts one release.
            BaseActivityMembersInjector.<BasePresenter>create(() -> () -> presentersReleased++).injectMembers(this);
        }

        /**
         * Receives String events posted on EventBus while the screen is registered.
         */
        @Subscribe public void onEvent(String e) { event = e; }
    }

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the text of every shown TextView under v, depth first, each followed by "|". A
     * hidden view adds nothing, and neither do its children. Buttons are TextViews too, so a state
     * with a retry button yields its message followed by the button's text, which is why error
     * states are matched with startsWith.
     */
    static String shownText(View v) {
        if (!v.isShown()) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += shownText(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /**
     * Measures and lays out the list at 480 by 480 pixels so RecyclerView binds its rows. Without
     * that layout pass findViewHolderForAdapterPosition returns null, so only rows that fit within
     * 480 px can be fetched.
     */
    static View row(RecyclerView list, int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 480, 480);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Creates the log directory first because Files.write does not create parent directories. An
     * existing file of the same name is overwritten.
     */
    static File writeLog(String name, String text) throws Exception {
        new File(AppConfig.getLogDir()).mkdirs();
        return Files.write(Paths.get(AppConfig.getLogDir(), name), text.getBytes()).toFile();
    }

    @Test
    public void wrapsLayoutSwitchesStatesAndBackFinishes() {
        // setup runs create, start, resume and visible, so the layout is attached and the first
        // load has run before the checks.
        var a = Robolectric.buildActivity(ErrorLogActivity.class).setup().get();
        assertTrue(shownText(a.findViewById(R.id.kind_frame_id_ktb_main)).contains("错误日志"));
        // The state layout is the container's first child, so the state views sit in the same
        // frame as the screen's own content.
        assertSame(a.mStateLayout, ((ViewGroup) a.findViewById(R.id.kind_frame_id_container)).getChildAt(0));
        View state = a.mStateLayout;
        a.showLoding();
        // The loading label is read from resources, the same way the screen gets it, rather than
        // hard-coded.
        assertEquals(app.getString(R.string.kind_frame_string_loading) + "|", shownText(state));
        a.showNonData();
        assertEquals("暂无数据|", shownText(state));
        a.showError("连接超时");
        assertTrue(shownText(state).startsWith("连接超时|"));
        a.showNetError();
        assertTrue(shownText(state).startsWith("网络连接不可用|"));
        a.showData();
        assertTrue(a.findViewById(R.id.rclvErrorlog).isShown());
        // The toolbar's back button finishes the screen.
        a.findViewById(R.id.kind_frame_id_toolbar_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void retryRepeatsTheNetworkCheck() throws Exception {
        // One log file exists, so a successful load has exactly one row to show.
        writeLog("crash.log", "boom");
        var cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        var online = cm.getActiveNetworkInfo();
        // With no active network, the first load shows the network-error state instead of the
        // list.
        shadowOf(cm).setActiveNetworkInfo(null);
        var a = Robolectric.buildActivity(ErrorLogActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rclvErrorlog);
        assertTrue(shownText(a.mStateLayout).startsWith("网络连接不可用|"));
        // The saved network info is restored before retrying. The click must run the network check
        // again rather than reuse the earlier result.
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.kind_frame_id_state_retry).performClick();
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Answers the screen's last permission request with a denial, after checking that it asked
     * only for the camera. It then runs queued main-looper work so the follow-up dialog is shown.
     */
    static void deny(Activity a) {
        var asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deniedPermissionDialogOpensSettingsOrFinishes() {
        var screen = Robolectric.buildActivity(Probe.class).setup();
        var a = screen.get();
        deny(a);
        var dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the system's app details screen for this package, as the next
        // two asserts check.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        var settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Opening settings leaves the screen alive, so it can ask again when it comes back.
        assertFalse(a.isFinishing());
        // back from settings it asks again; cancel on a second denial closes it
        screen.pause().resume();
        deny(a);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void grantedScreenListensOnEventBusAndReleasesPresenter() {
        // Granted before the screen starts, so no request is made and no dialog appears, which the
        // null check below confirms.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        var screen = Robolectric.buildActivity(Probe.class).setup();
        // EventBus's default thread mode delivers on the posting thread, so the field is already
        // set on the next line.
        EventBus.getDefault().post("hello");
        assertEquals("hello", screen.get().event);
        assertNull(ShadowDialog.getLatestDialog());
        // Read just before destroy because the counter is static and earlier tests may have raised
        // it.
        int released = Probe.presentersReleased;
        screen.pause().stop().destroy();
        // Destroy unregisters the screen, so EventBus no longer holds the finished activity.
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
        assertEquals(released + 1, Probe.presentersReleased);
    }

    @Test
    public void touchOutsideFocusedEditTextHidesKeyboard() {
        var a = Robolectric.buildActivity(SwitchBaseUrlActivity.class).setup().get();
        View edit = a.findViewById(R.id.edtBaseUrl);
        var imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit); // Robolectric's getCurrentFocus answers only this
        imm.showSoftInput(edit, 0);
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        for (int dy : new int[]{5, edit.getHeight() + 40}) { // inside the field, then below it
            // Only ACTION_DOWN is sent, at 5 px right of the field's left edge. A touch 5 px down
            // lies inside the field; one 40 px below its bottom edge lies outside.
            a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + dy, 0));
            // dy == 5 is the inside touch, so the keyboard must stay visible for that touch and
            // hide for the other.
            assertEquals(dy == 5, shadowOf(imm).isSoftInputVisible());
        }
    }
}
