/*
 * Prepares the Robolectric host so FileDownloader can run in tests. It registers free disk space,
 * builds both of FileDownloader's service classes and registers their real in-process binders,
 * then points the message-snapshot flow back at the app side. Call wireDownloadService before
 * anything binds the download service, because a bind without it receives a null binder.
 */
package cn.com.calvera.intelligentxiapu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** What the host (Robolectric) lacks and a device has, for the start command and the tests. */
public final class Host {
    private Host() {
    }

    /**
     * Robolectric's bindService hands over a null binder: give it FileDownloader's real in-process binders. Both
     * "processes" live in one JVM, so the newest service takes the message flow: hand it back to the app's side.
     * The host's disks report no free space: give them some.
     */
    public static void wireDownloadService() {
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        Application app = RuntimeEnvironment.getApplication();
        // Each class is created and its onBind binder is registered for the intent that binds it.
        // Whichever service class FileDownloader binds therefore finds a live service.
        for (Class<? extends Service> svc : new Class[] {FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class}) {
            Service service = Robolectric.buildService(svc).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, svc),
                    new ComponentName(app, svc), service.onBind(new Intent(app, svc)));
        }
        // This must come after the loop: the newest service takes the flow, so setting the
        // receiver earlier would be overwritten.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }
}
