/*
 * Static file helpers: sizes and deletions that walk folders recursively, view, install and
 * uninstall intents, names cut from URLs and paths, free space, and MD5 digests. getViewIntent is
 * the shared path for opening and installing files, and the MD5 text comes from StringUtils.toHex.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers of the framework.
 */
public class FileUtils {

    /**
     * Adds up file lengths over the whole tree. A null or missing file gives 0, and a folder that
     * cannot be listed adds nothing.
     */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void deleteDirFiles(File dir) {
        // A null, missing or non-folder argument does nothing.
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // deleteFile empties subfolders first through this same method, so the walk goes
                // depth first.
                deleteFile(child);
            }
        }
    }

    public static void deleteDirFiles(String dir) {
        if (dir != null) deleteDirFiles(new File(dir));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;
        // A folder must be empty before File.delete can remove it.
        if (file.isDirectory()) {
            deleteDirFiles(file);
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (path != null) deleteFile(new File(path));
    }

    public static boolean renameFile(String from, String to) {
        // Returns the result of renameTo, which is false when the move fails, for example across
        // file systems.
        return new File(from).renameTo(new File(to));
    }

    public static void installAPK(String path, Context context) {
        installAPK(new File(path), context);
    }

    public static void installAPK(File file, Context context) {
        // From Android N this goes through the file provider, so the file's path must be covered
        // by that provider's configuration.
        context.startActivity(getInstallApkIntent(file.getAbsolutePath(), context));
    }

    public static Intent getInstallApkIntent(String path, Context context) {
        return getViewIntent(context, new File(path), "application/vnd.android.package-archive");
    }

    /** An intent that opens the file in another app, through the framework's file provider. */
    public static Intent getViewIntent(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity Context, such as the application, start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    public static void uninstallApp(String packageName, Context context) {
        // The package: uri tells the system which app to offer for removal.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        // Delegates to the platform's URLUtil guess, which works from the URL, the
        // Content-Disposition header and the MIME type.
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    public static String getFileNameFromURL(String url) {
        if (url == null) return "";
        String path = url;
        int q = path.indexOf('?');
        if (q > -1) path = path.substring(0, q);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        // The last dot decides, so "a.tar.gz" gives "a.tar". The dot > 0 test keeps names like
        // ".nomedia" whole.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static String getExtensionName(String fileName) {
        // The extension comes without the dot: "a.txt" gives "txt".
        return StringUtils.getExtensionName(fileName, false);
    }

    public static String getExtSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getExtSDCardFreeSpace() {
        return freeSpace(getExtSDCardPath());
    }

    public static long getSDcardFreeSpace() {
        // Measures the internal data partition, not external storage.
        return freeSpace(Environment.getDataDirectory().getAbsolutePath());
    }

    private static long freeSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            // Free bytes are available blocks times block size, computed as longs so large volumes
            // do not overflow an int. If StatFs fails, File.getUsableSpace gives the figure
            // instead.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return new File(path).getUsableSpace();
        }
    }

    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so memory use stays flat for large files.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            // The digest comes out as 32 lowercase hex characters. Any read or digest error is
            // logged and returns "".
            return StringUtils.toHex(md.digest());
        } catch (Exception e) {
            logger.e(e);
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }
}
