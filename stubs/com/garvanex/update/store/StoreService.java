// Stand-in for the device app store's update service (store package com.dorsaza.appstore), a host
// program that is not here. It answers the IAppUpdate calls in the form the update client reads:
// a check compares the store's catalog, empty until a caller publishes a version, with the
// installed version; a download copies the APK from its URL into the store's cache; installing
// is the device's work and is reported as failed.
package com.garvanex.update.store;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.garvanex.update.IAppUpdate$Stub;
import com.garvanex.update.IUpdateCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class StoreService extends Service {
    /** Check results. */
    public static final int RESULT_NO_UPDATE = 0;
    public static final int RESULT_UPDATE = 1;
    /** States, in the ranges the client treats as final. */
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 6;
    public static final int STATE_DOWNLOAD_FAILED = 7;
    public static final int STATE_INSTALL_FAILED = 12;

    private static final Map<String, String> catalog = new HashMap<>();

    /** Puts a version of packName, as the store's app JSON, into the catalog. */
    public static void publish(String packName, String appJson) {
        catalog.put(packName, appJson);
    }

    private final IAppUpdate$Stub binder = new IAppUpdate$Stub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void checkUpdate(String packName, IUpdateCallback callback) throws RemoteException {
            String appJson = catalog.get(packName);
            boolean newer = appJson != null && versionCode(appJson) > installedVersionCode(packName);
            callback.onCheckResult(packName, newer ? RESULT_UPDATE : RESULT_NO_UPDATE, newer ? appJson : null);
        }

        @Override
        public void checkUpdateForPackage(String callerPackage, String packName, IUpdateCallback callback) throws RemoteException {
            checkUpdate(packName, callback);
        }

        @Override
        public void downloadApk(String apkUrl, boolean resumeDownload, IUpdateCallback callback) throws RemoteException {
            download(null, apkUrl, callback);
        }

        @Override
        public void downloadApkForPackage(String callerPackage, String packName, String apkUrl, boolean resumeDownload, IUpdateCallback callback) throws RemoteException {
            download(packName, apkUrl, callback);
        }

        @Override
        public void install(String apkPath, IUpdateCallback callback) throws RemoteException {
            callback.onStateChanged(null, STATE_INSTALL_FAILED);
        }

        @Override
        public void installForPackage(String callerPackage, String packName, String apkPath, IUpdateCallback callback) throws RemoteException {
            callback.onStateChanged(packName, STATE_INSTALL_FAILED);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static int versionCode(String appJson) {
        try {
            return new JSONObject(appJson).optInt("versionCode");
        } catch (Exception e) {
            return 0;
        }
    }

    private int installedVersionCode(String packName) {
        try {
            return getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    private void download(String packName, String apkUrl, IUpdateCallback callback) throws RemoteException {
        File file = new File(getCacheDir(), Uri.parse(apkUrl).getLastPathSegment());
        try {
            URLConnection connection = new java.net.URL(apkUrl).openConnection();
            int total = connection.getContentLength();
            callback.onStateChanged(packName, STATE_DOWNLOADING);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) callback.onProgress(packName, (int) (done * 100 / total));
                }
            }
            callback.onStateChanged(packName, STATE_DOWNLOADED);
        } catch (IOException e) {
            callback.onStateChanged(packName, STATE_DOWNLOAD_FAILED);
        }
    }
}
