/*
 * Checks two framework pieces. A cached file is exposed to other apps as a content URI that can be
 * queried for its name and size. The network flag must follow a broadcast connectivity change.
 */
package com.zaldavan.orm.base;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The framework's file provider and network receiver, as the manifest and ORM.init set them up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProvidersReceiversTest {

    @Test
    public void fileProviderHandsFilesToOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "notice.pdf");
        FileOutputStream out = new FileOutputStream(file);
        // Writing four bytes lets the provider's reported SIZE be checked as exactly 4.
        out.write("%PDF".getBytes("UTF-8"));
        out.close();
        // The view intent carries a content URI under the provider's authority instead of a file
        // path, so other apps can open the file.
        Intent view = FileUtils.getViewIntent(app, file, "application/pdf");
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.zaldavan.gxydbs.fileprovider", uri.getAuthority());
        // A null projection asks the provider for its default columns, here the OpenableColumns
        // display name and size.
        Cursor c = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("notice.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(4, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        c.close();
    }

    @Test
    public void networkReceiverFollowsConnectivityChanges() {
        Application app = RuntimeEnvironment.getApplication();
        // init starts the framework, which sets up the receiver. Robolectric's default active
        // network is connected, so the flag starts out true.
        OrmTestSupport.init(app, false);
        assertTrue(NetworkUtil.getIS_CONNECTED());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next connectivity check sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper. Idling it runs the receiver before
        // the assertion.
        ShadowLooper.idleMainLooper();
        assertFalse(NetworkUtil.getIS_CONNECTED());
    }
}
