/*
 * Short-lived activity started by AndPermission. It opens one system request chosen by EXTRA_TYPE,
 * then finishes through done when the result comes back, and done runs the static callback once.
 */
package com.zaldavan.orm.base.permission.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * A see-through page that asks the system for runtime permissions, or opens the overlay or app
 * settings screen, and then reports back to the waiting request.
 */
public class BridgeActivity extends Activity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int TYPE_RUNTIME = 1;
    public static final int TYPE_OVERLAY = 2;
    public static final int TYPE_SETTING = 3;

    /** The request waiting for this page; told once when the page closes. */
    public static Runnable callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the request is already pending, so it is not started again; its result
        // still arrives and calls done.
        if (savedInstanceState != null) return;
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_RUNTIME);
        // Below Android M, runtime and overlay permissions need no request, so those types go
        // straight to done.
        if (type == TYPE_RUNTIME && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        } else if (type == TYPE_OVERLAY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 1);
        } else if (type == TYPE_SETTING) {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())), 1);
        } else {
            done();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        done();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        done();
    }

    private void done() {
        // The field is cleared before the callback runs, so a later result cannot report twice;
        // the page finishes before the callback runs.
        Runnable r = callback;
        callback = null;
        finish();
        if (r != null) r.run();
    }
}
