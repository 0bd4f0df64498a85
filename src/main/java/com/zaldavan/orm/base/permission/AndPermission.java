/*
 * Fluent permission requests. with creates a holder for the context, and runtime, overlay and
 * setting return builders that record callbacks. start either reports at once when nothing is
 * missing or hands a Runnable to BridgeActivity through bridge. For runtime and overlay requests,
 * that Runnable runs after the system screen closes and checks again, so the callbacks reflect the
 * state after the user's choice.
 */
package com.zaldavan.orm.base.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.zaldavan.orm.base.permission.bridge.BridgeActivity;
import com.zaldavan.orm.base.permission.checker.StandardChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and the overlay permission through BridgeActivity:
 * with(context).runtime().permission(..).onGranted(..).onDenied(..).start().
 */
public class AndPermission {

    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public Runtime runtime() {
        return new Runtime();
    }

    public Overlay overlay() {
        return new Overlay();
    }

    private void bridge(int type, String[] permissions, Runnable callback) {
        // The callback is a static field, so only one request can wait at a time; a second bridge
        // call before the page closes replaces the first callback.
        BridgeActivity.callback = callback;
        Intent intent = new Intent(context, BridgeActivity.class);
        intent.putExtra(BridgeActivity.EXTRA_TYPE, type);
        intent.putExtra(BridgeActivity.EXTRA_PERMISSIONS, permissions);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public class Runtime {
        private String[] permissions = new String[0];
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        public Runtime permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Runtime onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Runtime onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        /**
         * Each permission is checked on its own, so the list names exactly the missing ones, in
         * request order.
         */
        private List<String> deniedOnes() {
            List<String> list = new ArrayList<String>();
            for (String p : permissions) {
                if (!new StandardChecker().hasPermission(context, Arrays.asList(p))) list.add(p);
            }
            return list;
        }

        private void report() {
            List<String> deniedList = deniedOnes();
            if (deniedList.isEmpty()) {
                // granted receives every requested permission, and denied receives only the
                // missing ones. Example: with CAMERA and RECORD_AUDIO requested and only camera
                // allowed, denied gets [RECORD_AUDIO] and granted is not called. With no
                // permissions given, granted is called with an empty list.
                if (granted != null) granted.onAction(Arrays.asList(permissions));
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }

        public void start() {
            if (deniedOnes().isEmpty()) {
                report();
            } else {
                bridge(BridgeActivity.TYPE_RUNTIME, permissions, new java.lang.Runnable() {
                    @Override
                    public void run() {
                        report();
                    }
                });
            }
        }

        public Setting setting() {
            return new Setting();
        }
    }

    public class Setting {
        /**
         * Opens the app details screen with no callback, so nothing is reported when the user
         * returns.
         */
        public void start(int requestCode) {
            bridge(BridgeActivity.TYPE_SETTING, null, null);
        }
    }

    public class Overlay {
        private Action<Void> granted;
        private Action<Void> denied;

        public Overlay onGranted(Action<Void> granted) {
            this.granted = granted;
            return this;
        }

        public Overlay onDenied(Action<Void> denied) {
            this.denied = denied;
            return this;
        }

        private boolean can() {
            // Before Android M the overlay permission is granted at install, so it counts as held.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }

        private void report() {
            if (can()) {
                if (granted != null) granted.onAction(null);
            } else if (denied != null) {
                denied.onAction(null);
            }
        }

        public void start() {
            if (can()) {
                report();
            } else {
                bridge(BridgeActivity.TYPE_OVERLAY, null, new java.lang.Runnable() {
                    @Override
                    public void run() {
                        report();
                    }
                });
            }
        }
    }
}
