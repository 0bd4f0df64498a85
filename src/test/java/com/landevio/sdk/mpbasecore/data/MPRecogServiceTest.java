/*
 * Runs the upload service against a local MPRecordServer. setUp starts the server on a free port
 * and saves its address and port through MPUtils.saveKey. The first test caches one record, starts
 * the service and polls until the cache is empty. It then checks what the server received and that
 * an alarm was set. The second test checks that the receiver starts the service.
 */
package com.landevio.sdk.mpbasecore.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.landevio.sdk.server.MPRecordServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPRecogServiceTest {
    private Application context;
    private MPRecordServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, so the real port is read back from
        // server.port() on the next line.
        server = MPRecordServer.start(0);
        MPUtils.saveKey(context, "serverIp", "127.0.0.1");
        MPUtils.saveKey(context, "serverPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        // Each test stops the server that setUp started, so every test gets its own.
        server.stop();
    }

    /** The service uploads each cached record, drops the ones the server accepts, and schedules its next run. */
    @Test
    public void serviceUploadsCachedRecordsAndSchedulesTheNextRun() throws Exception {
        MPDataProvider.insertData(context, MPDataProviderTest.record("u1", "action_live", new byte[]{1, 2, 3}));

        // The upload finishes asynchronously, so the loop below polls for it instead of checking
        // at once.
        Robolectric.buildService(MPRecogService.class).create().startCommand(0, 1);
        // The loop runs at most 200 rounds of 25 ms, about 5 seconds, and ends early once the
        // cache is empty. Each round idles the main looper so that work posted there can run.
        for (int i = 0; i < 200 && MPDataProvider.getDataCounts(context) > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, MPDataProvider.getDataCounts(context));
        assertEquals(1, server.records().size());
        assertTrue(server.records().get(0).contains("\"algType\":\"action_live\""));
        // The single record carried one image in imgData1, and the server must have counted one
        // image for that upload.
        assertEquals(Integer.valueOf(1), server.imageCounts().get(0));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A pending alarm shows that the service scheduled its next run.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** The receiver, fired by that alarm, starts the service again. */
    @Test
    public void receiverStartsTheService() {
        // The receiver is called directly with an empty intent rather than through a real alarm.
        new MPRecogReceiver().onReceive(context, new Intent());
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(MPRecogService.class.getName(), started.getComponent().getClassName());
    }
}
