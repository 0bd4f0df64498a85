/*
 * Checks the VPN server for a newer client build and starts its download. checkUpdate calls
 * fetchVersionInfo, which GETs sslvpn-version.xml over HTTPS from the given host and port and
 * parses it into a VersionInfo. That result is kept in the static serverVersionInfo, and
 * checkUpdate compares its level with the installed package's versionCode. startApkDownload later
 * hands that same serverVersionInfo to a DownLoadApkThread, so a fetch has to run first. The
 * public static flags are shared state: the dialog listeners write them and the download thread
 * reads them.
 */
package com.welvobex.sslvpn.sdk.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.VersionInfo;
import com.welvobex.sslvpn.sdk.thread.DownLoadApkThread;
import com.welvobex.sslvpn.sdk.tool.TrustAllSocket;
import com.welvobex.sslvpn.sdk.tool.XMLParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 该类用于检查更新。
 * 
 */
public class UpdateManager
{
    public static boolean updateDismissed = false;
    public static boolean skipOptionalApp = false;
    /**
     * DownLoadApkThread polls appDownloadCancelled and downloadPaused on every loop pass, and it
     * writes downloadProgress as a percentage before each message 307.
     */
    public static boolean appDownloadCancelled = false;
    public static boolean downloadPaused = false;
    public static int downloadProgress = 0;

    /**
     * Holds the last fetched version info. checkUpdate overwrites it even with a null result, but
     * a direct call to fetchVersionInfo that fails leaves it unchanged.
     */
    private static VersionInfo serverVersionInfo;
    
    public static boolean sealVersionServer;
    public static boolean forceUpdate = false;
    public static boolean skipPrompt = false;

    static final String[] drawableDirs = { "drawable-hdpi", "drawable-mdpi", "drawable-xhdpi" };
    static final String[] densityQualifiers = { "hdpi", "mdpi", "xhdpi", "ldpi", "default" };
    
    /**
     * Returns a map with "isUpdate" (a Boolean) and "versionInfo" (the fetched object). When the
     * fetch fails, versionInfo is null and isUpdate is false.
     */
    public static Map<String, Object> checkUpdate(Context ctx, VersionInfo versionInfo, String serverHost, String serverPort)
    {
        serverVersionInfo = fetchVersionInfo(serverHost, serverPort);

        boolean isUpdate = false;
        
        if (serverVersionInfo != null)
        {
            try
            {
                int clientVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
                int serverVersion = serverVersionInfo.getLevel();
                
                Log.d("sslvpnlog", "client version for vpn is " + serverVersion);
                Log.d("sslvpnlog", "client version for local is " + clientVersion);
                
                if (serverVersion == 26)
                {
                    sealVersionServer = true;
                }
                else
                {
                    sealVersionServer = false;
                }

                // An update is reported whenever the two numbers differ, in either direction, with
                // one exception. For example, client 25 and server 26 give true, client 27 and
                // server 26 give false, and client 30 and server 28 give true.
                if (clientVersion != serverVersion)
                {
                    if (serverVersion == 26 && clientVersion == 27)
                    {
                        Log.w("UpdateManagerLog", "server version is seal and client version is darwin. so don't update!");
                    }
                    else
                    {
                        isUpdate = true;
                    }
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // If the own package can't be found, isUpdate stays false, but the fetched
                // versionInfo is still returned.
                Log.d("error", e.getMessage());
            }
        }
        else
        {
            Log.e("sslvpnlog", "can not get version info from vpn server!");
        }

        Map<String, Object> rtnData = new HashMap<String, Object>();

        rtnData.put("isUpdate", isUpdate);
        rtnData.put("versionInfo", serverVersionInfo);

        return rtnData;
    }

    /**
     * Returns the parsed VersionInfo. It returns null on any status other than 200 or on an
     * IOException, and only a successful parse also sets serverVersionInfo.
     */
    public static VersionInfo fetchVersionInfo(String serverHost, String serverPort)
    {
        VersionInfo rtn = null;
        
        try
        {
            HttpsURLConnection.setDefaultSSLSocketFactory(TrustAllSocket.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

            final String spec = "https://" + serverHost + ":" + serverPort + "/download/mobile/software/sslvpn-version.xml";

            HttpsURLConnection connection = (HttpsURLConnection) new URL(spec).openConnection();

            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == 200)
            {
                InputStream inputStream = connection.getInputStream();

                rtn = XMLParserUtil.parseVersionInfo(inputStream);
                serverVersionInfo = rtn;
            }
        }
        catch (IOException e)
        {
            e.getMessage();
        }

        return rtn;
    }

    /**
     * If external storage is not mounted, it sends message 309 and starts nothing. Otherwise it
     * resets and shows the progress dialog, then starts a new DownLoadApkThread that uses the
     * serverVersionInfo from the last fetch.
     */
    public static void startApkDownload(DownLoadApkThread downloadThread, ProgressDialog progressDialog, Context ctx, Handler handler, String host, String port)
    {
        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
        {
            handler.sendEmptyMessage(309);
        }
        else
        {
            progressDialog.setProgress(0);
            progressDialog.show();

            downloadThread = new DownLoadApkThread(host, port, handler, serverVersionInfo);
            downloadThread.start();
        }
    }
}
