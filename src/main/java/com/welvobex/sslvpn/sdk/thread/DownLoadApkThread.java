/*
 * Downloads the update package named by versionInfo.getRevision() from /download/mobile/software/
 * on the server over HTTPS and writes it to updateApkFile/ on external storage, replacing any
 * earlier file of that name. While copying, it polls UpdateManager's static flags. downloadPaused
 * stops reading but stays in the loop, and appDownloadCancelled ends the loop after the current
 * pass. Progress is reported by setting UpdateManager.downloadProgress and sending message 307
 * after each read, and message 308 follows end of stream. The handler, host and version info are
 * static, so constructing another instance replaces them for any instance still running.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.VersionInfo;
import com.welvobex.sslvpn.sdk.services.UpdateManager;
import com.welvobex.sslvpn.sdk.tool.TrustAllSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DownLoadApkThread extends Thread
{
    private static Handler handler;
    private static String serverHost;
    private static VersionInfo versionInfo;
    private String serverPort;

    public DownLoadApkThread(String serverHost, String serverPort, Handler handler, VersionInfo versionInfo)
    {
        DownLoadApkThread.serverHost = serverHost;
        DownLoadApkThread.handler = handler;
        DownLoadApkThread.versionInfo = versionInfo;
        this.serverPort = serverPort;
    }

    @Override
    public void run()
    {
        Looper.prepare();
        
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = sdCardPath + "/updateApkFile/";
        // The target is the directory plus the revision string. For example, revision "app.apk"
        // gives <external storage>/updateApkFile/app.apk.
        String pathFullName = path + versionInfo.getRevision();
        
        URL url;
        try
        {
            File fileUtils = new File(path);
            if (!fileUtils.exists())
            {
                // The mkdirs result is only logged. If the directory is still missing, the
                // FileOutputStream below throws, and the IOException catch ends the thread.
                boolean s = fileUtils.mkdirs();
                Log.i("info", "" + s);
            }
            final String urlStr = "https://" + serverHost + ":" + serverPort + "/download/mobile/software/" + versionInfo.getRevision();
            url = new URL(urlStr);
            HttpsURLConnection.setDefaultSSLSocketFactory(TrustAllSocket.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            
            conn.connect();

            if (conn.getResponseCode() == 200)
            {
                // The size comes from the Content-Length header and is -1 when the server sends
                // none.
                int apkTotalSize = conn.getContentLength();
                
                InputStream is = conn.getInputStream();
                File file = new File(pathFullName);

                // Any earlier copy of this revision is removed, so the new bytes start in a fresh
                // file.
                if (file.exists())
                {
                    file.delete();
                }
                
                FileOutputStream fos = new FileOutputStream(file);
                int apkUpdateSize = 0;
                byte[] buffer = new byte[1024];
                int len = 0;
                // downloadPauseFlag is never cleared, so only the first pause is logged, and
                // downloadResumeFlag is set only there, so only the resume after it is logged.
                Boolean downloadPauseFlag = false;
                Boolean downloadResumeFlag = false;
                
                Log.d("sslvpnlog", "user begin download apk thread!");
                
                do
                {
                    /* check bu user,whether stop the apk file dowload thread */
                    if (UpdateManager.downloadPaused)
                    {
                        if (!downloadPauseFlag)
                        {
                            Log.d("sslvpnlog", "user pause download app!");
                            downloadPauseFlag = true;
                            downloadResumeFlag = true;
                        }
                    }
                    else
                    {
                        if (downloadResumeFlag)
                        {
                            Log.d("sslvpnlog", "user resume download app!");
                            downloadResumeFlag = false;
                        }
                        
                        /* update the seek bar */
                        len = is.read(buffer);
                        apkUpdateSize += len;
                        
                        // The progress is an integer percentage of bytes read so far. For example,
                        // 512000 of 2048000 bytes gives 0.25 × 100 = 25, and the float cast keeps
                        // the ratio from truncating to 0.
                        UpdateManager.downloadProgress = (int) (((float) apkUpdateSize / apkTotalSize) * 100);
                        handler.sendEmptyMessage(307);
                        
                        // read returns -1 at end of stream. On that pass, message 307 has already
                        // gone out, then 308 is sent and the loop exits without writing.
                        if (len <= 0)
                        {
                            handler.sendEmptyMessage(308);
                            
                            Log.d("sslvpnlog", "send message UPDATE_SOFT_FINISH!");
                            break;
                        }
                        fos.write(buffer, 0, len);
                    }
                } while (!UpdateManager.appDownloadCancelled);

                Log.d("sslvpnlog", "exit DownLoadApkThread while loop!");
                // The stream is closed after both end of stream and cancel. In the cancel case,
                // the partial file stays on disk.
                fos.close();
                
            }
          
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        Log.d("sslvpnlog", "exit DownLoadApkThread!");
    }
}
