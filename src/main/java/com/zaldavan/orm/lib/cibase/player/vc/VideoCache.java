/*
 * Keeps online mp4 videos as local files so they can be played from disk. canCache accepts only
 * http/https urls whose path ends in .mp4, and each url maps to one fixed file in a "cache" folder
 * under the framework's video folder. startListener downloads such a url on its own thread, first
 * into a .temp file, then renames it into place and writes a .url marker file beside it that holds
 * the original url. getChangUrl swaps a cached url for its file path, and getOriginalUrl reads the
 * marker to map that path back. The single shared instance keeps the started threads in a list,
 * which the synchronized startListener and stopAllListener guard, and stopAllListener interrupts
 * them all.
 */
package com.zaldavan.orm.lib.cibase.player.vc;

import android.content.Context;

import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.base.video.IVideoCache;
import com.zaldavan.orm.base.video.OnVideoCacheListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps online mp4 videos in the framework's video folder: a video that is kept plays from its
 * file; startListener fetches one and reports how much of it has come (percent).
 */
public class VideoCache implements IVideoCache {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static VideoCache instance;
    /**
     * Threads started by startListener; a thread stays listed after it finishes until
     * stopAllListener clears the list.
     */
    private final List<Thread> loaders = new ArrayList<Thread>();

    public static synchronized VideoCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCache();
        }
        return instance;
    }

    private File dir() {
        return new File(DirUtils.getInstance().getVideoFileDir(), "cache");
    }

    /**
     * The same url always gives the same file, named by StringUtils.getStringMD5 of the url plus
     * ".mp4", so a later lookup finds an earlier download.
     */
    private File fileOf(String url) {
        return new File(dir(), StringUtils.getStringMD5(url) + ".mp4");
    }

    @Override
    public void init() {
        dir().mkdirs();
    }

    @Override
    public boolean canCache(String url) {
        // Null and non-http(s) urls, such as local paths, are never cached.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return false;
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.toLowerCase().endsWith(".mp4");
    }

    @Override
    public boolean isCache(String url) {
        // The final file appears only when a download finishes and its .temp file is renamed, so a
        // partial download never counts as cached.
        return canCache(url) && fileOf(url).exists();
    }

    @Override
    public String getChangUrl(String url) {
        return isCache(url) ? fileOf(url).getAbsolutePath() : url;
    }

    @Override
    public String getOriginalUrl(String url) {
        // Meant for a cached file's path: the download writes "<path>.url" holding the url it came
        // from. For a remote url or a missing marker, the argument comes back unchanged.
        File marker = new File(url + ".url");
        if (marker.exists()) {
            try {
                InputStream in = new java.io.FileInputStream(marker);
                byte[] b = new byte[(int) marker.length()];
                in.read(b);
                in.close();
                return new String(b, "UTF-8");
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return url;
    }

    @Override
    public synchronized void startListener(final String videoUrl, final OnVideoCacheListener listener) {
        // For urls that cannot be cached the listener is never called.
        if (!canCache(videoUrl)) return;
        // An already cached url reports 100 at once, on the caller's thread, and starts no
        // download.
        if (isCache(videoUrl)) {
            listener.onCacheChange(videoUrl, 100);
            return;
        }
        Thread loader = new Thread() {
            @Override
            public void run() {
                File target = fileOf(videoUrl);
                // Data goes to "<name>.mp4.temp" first, so isCache stays false until the whole
                // file is there.
                File temp = new File(target.getAbsolutePath() + ".temp");
                try {
                    dir().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(videoUrl).openConnection();
                    // -1 when the server sends no length; progress then reads 0 until the final
                    // 100.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    int last = -1;
                    // The interrupt flag is checked once per buffer, so stopAllListener takes
                    // effect only after the current read returns.
                    while (!isInterrupted() && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // For example, 1,000,000 of 2,000,000 bytes gives 50. The listener runs on
                        // this loader thread and only when the whole percent changes, so it gets
                        // at most 101 calls.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != last) {
                            last = percent;
                            listener.onCacheChange(videoUrl, percent);
                        }
                    }
                    out.close();
                    in.close();
                    // After an interrupt, or if the rename fails, there is no 100 report and no
                    // marker, and the url stays uncached.
                    if (!isInterrupted() && temp.renameTo(target)) {
                        // The marker is written after the rename, next to the final file, so
                        // getOriginalUrl can map the local path back to this url.
                        FileOutputStream marker = new FileOutputStream(target.getAbsolutePath() + ".url");
                        marker.write(videoUrl.getBytes("UTF-8"));
                        marker.close();
                        listener.onCacheChange(videoUrl, 100);
                    }
                } catch (Exception e) {
                    logger.e(e);
                    // The partial .temp file is removed; the listener gets no call for the
                    // failure.
                    temp.delete();
                }
            }
        };
        loaders.add(loader);
        loader.start();
    }

    @Override
    public synchronized void stopAllListener() {
        for (Thread t : loaders) t.interrupt();
        loaders.clear();
    }
}
