/*
 * Opens a page activity and calls the web view's file-chooser hook with an image-only open
 * request. It then finds the picker's gallery button by searching every window root. Clicking the
 * button starts a pick activity; the test answers it with a list holding one file path, and the
 * value callback must then receive one Uri whose path is that file.
 */
package com.zaldavan.orm.lib.cibase.image;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIWebView;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragActivity;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragment;
import com.zaldavan.orm.lib.ci.cic.ui.CIJumpPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Image picking: a page's file input opens the picker; the picked image goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickTest {

    @Test
    public void pageFileInputGetsPickedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        CIFragActivity activity = Robolectric.buildActivity(CIFragActivity.class,
                CIJumpPage.getJumpIntent(app, "CI", "file:///android_asset/orm404/404.html", "{}", null).intent).setup().get();
        CIWebView webView = (CIWebView) ((CIFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getWebView();
        // A one-element array lets the anonymous callback pass the picked Uris out to the test.
        final Uri[][] picked = new Uri[1][];
        webView.getChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            // Only getMode and getAcceptTypes carry values; the other methods return false or
            // null.
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        android.view.View gallery = null;
        // Scans every window root for the button; if more than one root holds it, the last one
        // found is used.
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            android.view.View root = android.view.WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(R.id.galleryBtn) != null) gallery = root.findViewById(R.id.galleryBtn);
        }
        gallery.performClick();

        File image = new File(app.getFilesDir(), "invoice.jpg");
        // An empty file is enough, since only its path is checked.
        new FileOutputStream(image).close();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(image.getAbsolutePath());
        // The result carries the chosen paths as a string list under extra_first.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_first", chosen));

        // Waits up to about three seconds for the value callback to fire.
        for (int i = 0; i < 30 && picked[0] == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(picked[0]);
        // The first Uri's path must equal the chosen file's absolute path.
        assertEquals(image.getAbsolutePath(), picked[0][0].getPath());
    }
}
