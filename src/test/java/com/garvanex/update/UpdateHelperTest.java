/*
 * Drives UpdateHelper against a StoreService bound as if it lived in another process. Each
 * listener callback is recorded as a string in events, so a test can assert their exact order.
 * Each test calls UpdateHelper and then idles the main looper so the service connection and posted
 * callbacks run. It then checks events and counts the unbound service connections, which shows
 * whether the store was released.
 */
package com.garvanex.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.garvanex.update.store.StoreService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final UpdateListener listener = new UpdateListener() {
        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onCheckResult(int returnCode, AppJson appJson) {
            // appJson must not be null even when no update is offered, or this throws; the first
            // check records its version name as null.
            events.add("check " + returnCode + " " + appJson.getVersionName());
        }

        @Override
        public void onStateChanged(int state) {
            events.add("state " + state);
        }
    };

    /** The stand-in store, bound for the intent the client binds with, answers across Parcels as from another process. */
    @Before
    public void bindStore() {
        IBinder store = Robolectric.setupService(StoreService.class).onBind(null);
        // A plain Binder with no attached interface returns null from queryLocalInterface, so the
        // client goes through the AIDL proxy and every argument and result is marshalled through
        // Parcels.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return store.transact(code, data, reply, flags);
            }
        };
        // Only a bind whose intent equals this action and package gets the wrapped binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.garvanex.update.IAppUpdate").setPackage("com.dorsaza.appstore"),
                new ComponentName("com.dorsaza.appstore", StoreService.class.getName()), remote);
    }

    @Test
    public void checkReportsOnlyAVersionNewerThanTheInstalledOne() {
        UpdateHelper.checkUpdate(app, app.getPackageName(), listener);
        // Idling runs the connection callback and the posted result before the store is changed.
        shadowOf(Looper.getMainLooper()).idle();
        // The first check ran with nothing published and gave return code 0; once version code 2
        // is published, the second check reports code 1.
        StoreService.publish(app.getPackageName(), "{\"versionCode\":2,\"versionName\":\"1.1\"}");
        UpdateHelper.checkUpdate(app, app.getPackageName(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("check 0 null", "check 1 1.1"), events);
        // Each check unbinds once its result is in, so two calls leave two unbound connections.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void downloadThenInstallReportProgressAndStatesAndRelease() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[20000]);
        UpdateHelper.download(app, app.getPackageName(), apk.toURI().toString(), false, false, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("state 2", "progress 40", "progress 81", "progress 100", "state 6"), events);

        events.clear();
        // install gets the file of that name in the app's cache directory, not the temp file, so
        // this step depends on the download having copied it there.
        UpdateHelper.install(app, app.getPackageName(), new File(app.getCacheDir(), apk.getName()).getPath(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("state 12"), events);
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** A forced download keeps the store bound through states that end an ordinary one, until a final state. */
    @Test
    public void forcedDownloadReleasesTheStoreOnlyOnAFinalState() throws Exception {
        // Built with the listener and true, the flag this test treats as forcing; bind gets a
        // no-op action, and states are then fed in directly with a null first argument.
        IUpdateCallbackImpl callback = new UpdateHelper$3(listener, true);
        callback.bind(app, appUpdate -> { });
        shadowOf(Looper.getMainLooper()).idle();
        callback.onStateChanged(null, 5);
        callback.onStateChanged(null, 9);
        // States 5 and 9 leave the store bound; only 13 unbinds it.
        assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
        callback.onStateChanged(null, 13);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
