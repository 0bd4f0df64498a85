/*
 * Keeps one process-wide instance that works out and creates the app's storage folders. These are
 * a forever folder under the external storage root, a template folder (or the asset base URL in
 * asset mode), an internal ormcache folder, and a ci folder whose cache, image, camera, download,
 * audio and video subfolders are made by appending names to it. initDirUtils must run before
 * getInstance, which returns null until then. initFolderName fills every path field in the
 * constructor. It runs again after each clean call and after each storage card event the receiver
 * acts on, so the paths follow the current mount state. Size and clean methods take a type code: 0
 * all, 1 video, 2 audio, 3 images, 4 webview data.
 */
package com.zaldavan.orm.base.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.http.CookieUtil;

import java.io.File;

/**
 * Manages the application's file directories and follows changes of the storage card state
 */
@NotProguard
public class DirUtils {
    public static final String FILESTART_IMAGE = "image";
    public static final String FILESTART_AUDIO = "audio";
    public static final String FILESTART_VIDEO = "video";
    public static final String FILESTART_CACHE = "ormcache";
    public static final String FILESTART_RES = "res://";
    public static final String FILESTART_HTTP = "http://";
    public static final String FILESTART_HTTPS = "https://";
    public static final String FILESTART_ASSET = "asset://";
    public static final String FILESTART_FILE = "file://";
    public static final String FILESTART_CI = "ci://";
    public static final String FILESTART_TEMPLATE = "template";
    public static final String FILESTART_CITP = "citp://";
    public static final String FILESTART_CAMERA = "camera";

    /**
     * Subfolder names appended to ciDir in initFolderName; all but DIR_CI end in a slash so the
     * joined path stays a folder path, e.g. DIR_CAMERA is "image/camera/", which puts cameraDir
     * inside picDir.
     */
    public static final String DIR_IMG = "image/";
    public static final String DIR_AUDIO = "audio/";
    public static final String DIR_VIDEO = "video/";
    public static final String DIR_CI = "ci";
    public static final String DIR_CAMERA = DIR_IMG + "camera/";
    public static final String DIR_DOWNLOAD = "download/";
    public static final String DIR_CACHE = "cache/";

    /**
     * Asset root as a WebView URL; getDebugTDir hands it out as the template location when
     * isAssetHtml5 is true, so templates are read from the APK instead of a created folder.
     */
    public static final String ASSETS_BASE = "file:///android_asset/";
    public static final String ASSETS_BASE_ORMRES = ASSETS_BASE + "ormres/";

    /**
     * Single instance, set only by the first initDirUtils call.
     */
    private static DirUtils dirUtils;

    /**
     * Every path field is empty until initFolderName runs; once set, each ends with a separator,
     * so callers can append a file name directly.
     */
    private String ciDir = ""; // The ci file directory
    private String cacheDir = ""; // The cache file directory
    private String picDir = "";//the picture file directory
    private String cameraDir = "";//the camera photos file directory
    private String downloadDir = "";//the download file directory

    private String foeverDir = ""; //the foever file path ---<external storage>/(包名 )/forever/

    private String templateDir = ""; //the template directory
    private String h5VideoDir = ""; //H5 加载h5视频缓存目录
    private String h5AudioDir = ""; //H5 加载h5音频缓存目录
    private String phoneCache = ""; //internal cache directory under the files directory

    private boolean isAssetHtml5 = false;

    /**
     * Action name prefixed with the package name in initDirUtils; sendCast uses it for the
     * mount-state broadcast.
     */
    private static String ACTION_SDCARD_STATUS_CHANGED;
    private Application app;
    /**
     * Last mount state seen by the receiver; starting at true, it lets a run of removal events
     * broadcast only once until a mount event sets it back.
     */
    private boolean flag = true;

    private DirUtils(Application app, boolean isAssetHtml5) {
        this.app = app;
        this.isAssetHtml5 = isAssetHtml5;
        initFolderName();
    }

    public static void initDirUtils(Application app, boolean isAssetHtml5) {
        // Only the first call builds the instance; later calls, whatever their arguments, change
        // nothing.
        if (dirUtils == null) {
            ACTION_SDCARD_STATUS_CHANGED = app.getPackageName() + ".action.sdcard.changed";
            dirUtils = new DirUtils(app, isAssetHtml5);
        }
    }

    public static DirUtils getInstance() {
        logger.d("dirUtils instance: " + dirUtils);
        return dirUtils;
    }

    /**
     * Create folders
     *
     * @param path
     * @return
     */
    private boolean createFolderPrivate(final String path) {
        // A missing path is created with mkdirs; if a plain file holds the path, the file is
        // deleted first. Success is judged afterwards by existence plus read and write access, and
        // any exception is logged and yields false. The callers in this class ignore the result.
        try {
            logger.i("---createFolderPrivate---path" + path);
            File file = new File(path);
            if (!file.exists()) {
                logger.i("---create folder---start");
                file.mkdirs();
            } else if (!file.isDirectory()) {
                logger.i("---delete file---start");
                file.delete();
                logger.i("---create folder---start");
                file.mkdirs();
            }
            if (file.exists() && file.canRead() && file.canWrite()) {
                logger.i("---create folder---success");
                return true;
            } else {
                logger.i("---create folder---fail");
                return false;
            }
        } catch (Exception e) {
            logger.e(e);
            return false;
        }
    }

    /**
     * whether there is an existing storage card
     */
    public static boolean getMounted() {
        // Only the MEDIA_MOUNTED state counts, so a card mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Debug phase, directly get the HTML in the assets directory
     *
     * @return
     */
    private String getDebugTDir(Context context) {
        return ASSETS_BASE;
    }

    /**
     * Get the application packet data under the directory
     *
     * @return
     */
    private String getExternalCIDir(Context context) {
        // Three cases: no card gives <files dir>/ci/; a card with an app download folder gives
        // <that folder>/ci/; if getExternalFilesDir returns null, the builder first gets <external
        // root>/Android/data/ and dirstart is the package name. For example a files dir of
        // /data/user/0/pkg/files yields /data/user/0/pkg/files/ci/.
        StringBuilder dir = new StringBuilder();
        String dirstart;
        if (!getMounted()) {//get file resource directory
            dirstart = context.getFilesDir().getAbsolutePath();
        } else {
            //Obtain an absolute pathname of the device SD card
            File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (file != null) {
                dirstart = file.getAbsolutePath();
            } else {
                dir.append(Environment.getExternalStorageDirectory().getPath()) //
                        .append("/Android/data/");
                dirstart = context.getPackageName();
            }
        }
        dir.append(dirstart).append(File.separator).append(DIR_CI).append(File.separator);
        logger.e("cache file path:" + dir.toString());
        return dir.toString();
    }

    /**
     * 数据永久驻留目录
     */
    private String getForeverSaveDir(Context context) {
        // Built without checking getMounted, so the path is returned whether or not a card is
        // present.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getPackageName() + File.separator + "forever" + File.separator;
    }

    /**
     * 获得SD卡的跟路径
     */
    public static String getSDcardPath() {
        // Returns null when no card is mounted; otherwise the root path with a trailing slash.
        if (getMounted()) {
            //Get the absolute path directory of sdcard Environment.getExternalStorageDirectory
            String dir = Environment.getExternalStorageDirectory().getPath() + "/";
            return dir;
        }
        return null;
    }

    private String getTemplateDir(Context context) {
        // In file mode the folder is files/template/ and is created here; in asset mode no folder
        // is made. The field is set as well as returned.
        if (!isAssetHtml5) {
            templateDir = context.getFilesDir().getAbsolutePath() + File.separator
                    + FILESTART_TEMPLATE + File.separator;
            createFolderPrivate(templateDir);
        } else {
            templateDir = getDebugTDir(context);
        }
        return templateDir;
    }

    /**
     * 初始化文本目录
     */
    private void initFolderName() {
        // ciDir must be computed before the six subfolders, which are built by appending to it.
        // Because getExternalCIDir checks the mount state each time, a rerun after a card event
        // can move all of them between internal and external storage.
        foeverDir = getForeverSaveDir(app);
        createFolderPrivate(foeverDir);

        templateDir = getTemplateDir(app);

        phoneCache = getPhoneCache(app);

        ciDir = getExternalCIDir(app);
        createFolderPrivate(ciDir);

        cacheDir = ciDir + DIR_CACHE;
        createFolderPrivate(cacheDir);

        picDir = ciDir + DIR_IMG;
        createFolderPrivate(picDir);

        cameraDir = ciDir + DIR_CAMERA;
        createFolderPrivate(cameraDir);

        downloadDir = ciDir + DIR_DOWNLOAD;
        createFolderPrivate(downloadDir);

        h5AudioDir = ciDir + DIR_AUDIO;
        createFolderPrivate(h5AudioDir);

        h5VideoDir = ciDir + DIR_VIDEO;
        createFolderPrivate(h5VideoDir);
    }

    /**
     * setPackage limits delivery to receivers in this app; the boolean goes in the "status" extra.
     */
    private void sendCast(boolean mounted) {
        Intent intent = new Intent(ACTION_SDCARD_STATUS_CHANGED);
        intent.setPackage(app.getPackageName());
        intent.putExtra("status", mounted);
        app.sendBroadcast(intent);
    }

    /**
     * A mount event always broadcasts true; removal, unmount or bad removal broadcasts false only
     * while flag is still true; any other action returns before the refresh. Both broadcast paths
     * then rerun initFolderName so the paths follow the new state.
     */
    private final BroadcastReceiver broadcastRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                flag = true;
                sendCast(flag);
            } else if ((intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
                    && flag) {
                flag = false;
                sendCast(flag);
            } else {
                return;
            }
            // 刷新sdcard
            initFolderName();

        }
    };

    /**
     * 注册广播接收者
     */
    public void initFolderReceiver() {
        logger.e("init folder path over");
        // 广播接收者
        IntentFilter iF = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        iF.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iF.addAction(Intent.ACTION_MEDIA_REMOVED);
        iF.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media events carry a file URI for the volume, so the filter needs the file scheme to
        // match them.
        iF.addDataScheme("file");
        app.registerReceiver(broadcastRec, iF);
    }

    /**
     * webview缓存目录名
     */
    public String getWebViewCachePath() {
        // Context.getDir creates the folder if needed, under the app's private data directory with
        // an app_ prefix on the name; here that is app_cache.
        return app.getDir("cache", Context.MODE_PRIVATE).getPath();
    }

    /**
     * webview 目录名
     */
    public String getWebViewCachePath19() {
        // Same as above, giving app_webview.
        return app.getDir("webview", Context.MODE_PRIVATE).getPath();
    }

    /**
     * 文件缓存目录
     *
     * @return String
     */
    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * 图片缓存目录
     *
     * @return String
     */
    public String getPicDir() {
        return picDir;
    }

    /**
     * 拍照的缓存目录
     *
     * @return
     */
    public String getCameraDir() {
        return cameraDir;
    }

    /**
     * Download folder, ciDir plus download/; the clean and size methods leave it out.
     */
    public String getBigFileDir() {
        return downloadDir;
    }

    /**
     * 文件目录
     *
     * @return String
     */
    public String getCIDir() {
        return ciDir;
    }

    public String getFoeverDir() {
        return foeverDir;
    }

    public String getTemplateDir() {
        return templateDir;
    }

    public String getVideoFileDir() {
        return h5VideoDir;
    }

    public String getAudioFileDir() {
        return h5AudioDir;
    }

    /**
     * Deletes the template path, then initFolderName recreates it along with every other folder;
     * cleanAllTemplate does the same.
     */
    public void cleanTeplate() {
        try {
            FileUtils.deleteFile(getTemplateDir());
        } catch (Exception e) {
            logger.e(e);
        }
        initFolderName();
    }

    public String getPhoneCache() {
        return phoneCache;
    }

    /**
     * 获取内部缓存目录
     *
     * @return
     */
    private String getPhoneCache(Context context) {
        // Always <files dir>/ormcache/, e.g. /data/user/0/pkg/files/ormcache/; the field is set
        // and the folder created here.
        phoneCache = context.getFilesDir().getAbsolutePath() + File.separator + FILESTART_CACHE + File.separator;
        createFolderPrivate(phoneCache);
        return phoneCache;
    }

    /**
     * 删除（0.所有 、1.视频 、2.音频、3.图片、4.网页缓存）
     *
     * @param type 0.所有 、1.视频 、2.音频、3.图片、4.网页缓存
     */
    public void cleanAllFile(int type) {
        // Type 0 deletes the cache, image, camera, audio and video folders and clears phoneCache's
        // contents in one try block, so an exception stops the rest of that list; it then clears
        // webview data. Types 1 to 3 delete one folder each, 4 clears webview data, and other
        // values delete nothing.
        switch (type) {
            case 0:
                try {
                    FileUtils.deleteFile(cacheDir);
                    FileUtils.deleteFile(picDir);
                    FileUtils.deleteFile(cameraDir);
                    FileUtils.deleteFile(h5AudioDir);
                    FileUtils.deleteFile(h5VideoDir);
                    FileUtils.deleteDirFiles(phoneCache);
                } catch (Exception e) {
                    logger.e(e);
                }
                deleteWebviewCache();// 清除webview内存缓存
                break;
            case 1:
                try {
                    FileUtils.deleteFile(h5VideoDir);
                } catch (Exception e) {
                    logger.e(e);
                }
                break;
            case 2:
                try {
                    FileUtils.deleteFile(h5AudioDir);
                } catch (Exception e) {
                    logger.e(e);
                }
                break;
            case 3:
                try {
                    FileUtils.deleteFile(picDir);
                } catch (Exception e) {
                    logger.e(e);
                }
                break;
            case 4:
                deleteWebviewCache();// 清除webview内存缓存
                break;
            default:
                break;
        }
        // Runs for every type, including unknown ones, to recreate the deleted folders.
        initFolderName();
    }

    /**
     * 清除h5相关的缓存文件
     */
    public void cleanAllTemplate() {
        try {
            FileUtils.deleteFile(templateDir);
        } catch (Exception e) {
            logger.e(e);
        }
        initFolderName();
    }

    /**
     * 对外获取缓存大小（0.所有 、1.视频 、2.音频、3.图片、4.网页缓存）
     *
     * @return 缓存值
     */
    public long getAllFileSize(int type) {
        // Size starts at 0 and is assigned only after a whole sum is computed, so an unknown type
        // or an exception from any size call returns 0. Type 0 adds the cache, image, camera,
        // audio and video folders to the webview total.
        long size = 0;
        try {
            switch (type) {
                case 1:
                    size = FileUtils.getFileSizes(new File(getVideoFileDir()));
                    break;
                case 2:
                    size = FileUtils.getFileSizes(new File(getAudioFileDir()));
                    break;
                case 3:
                    size = FileUtils.getFileSizes(new File(getPicDir()));
                    break;
                case 4:
                    size = getWebViewCacheSize();
                    break;
                case 0:
                    size = FileUtils.getFileSizes(new File(cacheDir)) //
                            + FileUtils.getFileSizes(new File(picDir)) //
                            + FileUtils.getFileSizes(new File(cameraDir)) //
                            + FileUtils.getFileSizes(new File(h5AudioDir)) //
                            + FileUtils.getFileSizes(new File(h5VideoDir)) //
                            + getWebViewCacheSize();
                    break;
            }
        } catch (Exception e) {
            logger.e(e);
        }
        return size;
    }

    /**
     * 清除cookie和webview文件缓存
     */
    public void deleteWebviewCache() {
        // Cookie clearing has its own try so a failure there still lets the file cleanup run; the
        // four webview locations share one try, so a failure stops the later ones.
        try {
            // 清除cookie
            CookieUtil.clearCookie(app);
        } catch (Exception e) {
            logger.e(e);
        }
        try {
            // 2.删除数据库缓存（1）
            FileUtils.deleteDirFiles(getWebViewDatabasePath());
            // 3.删除缓存（2）
            FileUtils.deleteDirFiles(getWebViewCachePath());
            // 4.删除缓存（3）
            FileUtils.deleteDirFiles(getWebViewCachePath19());
            // 5.加载缓存（4)
            FileUtils.deleteDirFiles(app.getCacheDir());
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * webview数据库缓存目录名
     */
    public String getWebViewDatabasePath() {
        // Resolves to app_database in the private data directory.
        return app.getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * 获取webview缓存大小
     */
    public long getWebViewCacheSize() {
        // Sums the same four locations deleteWebviewCache clears; any exception gives 0.
        try {
            long size = FileUtils.getFileSizes(new File(getWebViewDatabasePath()))// 数据库缓存（1）
            + FileUtils.getFileSizes(new File(getWebViewCachePath()))// 缓存（2）
            + FileUtils.getFileSizes(new File(getWebViewCachePath19())) // 缓存（3）
            + FileUtils.getFileSizes(app.getCacheDir()); // 加载缓存（4)
            return size;
        } catch (Exception e) {
            logger.e(e);
            return 0;
        }
    }
}
