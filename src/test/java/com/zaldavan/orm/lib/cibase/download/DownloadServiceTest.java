/*
 * Queues a download of a PDF served by a local HTTP server, runs both the download service and the
 * downloader library's engine service inside the test process, and polls the stored download
 * record until it is finished. It then opens the download manager screen and checks that the
 * finished-downloads list shows that one entry by its title. The record looked up by url links the
 * service's work to both checks.
 */
package com.zaldavan.orm.lib.cibase.download;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.zaldavan.orm.base.dl.DlFactory;
import com.zaldavan.orm.base.dl.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The download manager: a queued file is fetched by the download service and recorded as done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    @Test
    public void createdDownloadIsFetchedAndRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/guide.pdf", ex -> {
            byte[] body = "%PDF-1.4 guide".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/pdf");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            OrmTestSupport.init(app, false);
            // the downloader library's own service, reached in this process
            FileDownloadService.SeparateProcessService engine = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
            // Registers the engine's binder under its component name, so a bind to that service
            // from the downloader returns this binder.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                    engine.onBind(new Intent()));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/guide.pdf";
            // create is expected to start DownloadService. The loop below drains started services
            // until that intent is found; the title given here is what the finished list shows
            // later.
            DlFactory.getInstance(app).create("办税指南", url, "", "", 2, 0, "", "", "", "");
            Intent create;
            do {
                create = shadowOf(app).getNextStartedService();
            } while (!DownloadService.class.getName().equals(create.getComponent().getClassName()));
            // The service is created and started by hand with the captured intent and startId 1.
            DownloadService service = Robolectric.buildService(DownloadService.class, create).create().startCommand(0, 1).get();
            DownloadResolver resolver = new DownloadResolver(app);
            DownloadInfo done = null;
            // Polls the record by url up to 50 times until its status is -3, the value asserted as
            // finished below.
            for (int i = 0; i < 50 && (done == null || done.status != -3); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                done = resolver.queryDownloadInfoByUrl(url);
            }
            assertNotNull(done);
            assertEquals(-3, done.status);
            // The file at localPath must hold exactly the served body.
            assertEquals("%PDF-1.4 guide", new String(Files.readAllBytes(new File(done.localPath).toPath()), "UTF-8"));

            // the download manager screen lists it among the finished downloads
            android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // openDownloadManager starts DownloadActivity from the host activity, and its intent
            // is replayed into a real activity.
            DlFactory.getInstance(app).openDownloadManager(host, 1, "");
            DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            android.widget.ListView finished = null;
            // Fragments may attach and the list may fill only after setup, so each round rescans
            // the fragments for up to 30 rounds until the finished list has items.
            for (int i = 0; i < 30 && (finished == null || finished.getAdapter().getCount() == 0); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                for (android.support.v4.app.Fragment f : manager.getSupportFragmentManager().getFragments()) {
                    if (f instanceof DownloadFinishFragment) finished = (android.widget.ListView) f.getView().findViewById(com.zaldavan.orm.lib.ci.R.id.listView);
                }
            }
            // Exactly one finished entry is expected, and it is the download created above.
            assertEquals(1, finished.getAdapter().getCount());
            assertEquals("办税指南", ((DownloadInfo) finished.getAdapter().getItem(0)).title);
        } finally {
            server.stop(0);
        }
    }
}
