/*
 * Implements the IDownload entry points. Task commands such as create, start, pause and delete are
 * packed into Intents, each with one of the action strings below, and sent to DownloadService
 * through startService, so each call returns before the service handles it. Command intents carry
 * a DownloadInfo under the "info" extra: fully filled for create, only downloadId for per-task
 * commands, and no extra for the all-task commands. Lookups, init and stopAll instead work
 * synchronously, using a new DownloadResolver on each call and the FileDownloader library.
 * DownloadActivity listens for DOWNLOADCHANGE and forwards it to its pages.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.base.dl.IDownload;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

import org.json.JSONObject;

/**
 * 下载管理，提供创建下载，开始下载，停止下载，停止所有，删除下载
 *
 * 
 */
@NotProguard
public class DownloadManager implements IDownload {

    /**
     * Extra keys that DownloadActivity reads as the same string literals, so the two must stay in
     * sync.
     */
    public static final String TAB_TYPE = "tab_type";
    public static final String TAB_TITLE = "tab_title";

    /**
     * Each action is prefixed with the host package name, computed when this class is first
     * loaded, so ORM.getInstance() must be usable by then.
     */
    public static final String CREATE = ORM.getInstance().getPackageName() + ".action.download.create";
    public static final String START = ORM.getInstance().getPackageName() + ".action.download.start";
    public static final String STARTALL = ORM.getInstance().getPackageName() + ".action.download.startall";
    public static final String PAUSE = ORM.getInstance().getPackageName() + ".action.download.pause";
    public static final String PAUSEALL = ORM.getInstance().getPackageName() + ".action.download.pauseall";
    public static final String DELETE = ORM.getInstance().getPackageName() + ".action.download.delete";
    public static final String DELTETFILE = ORM.getInstance().getPackageName() + ".action.download.deletefile";
    public static final String DELETEALL = ORM.getInstance().getPackageName() + ".action.download.deleteall";
    public static final String DELETEDELETEFILE = ORM.getInstance().getPackageName() + ".action.download.deletedeletefile";
    /**
     * Broadcast action that DownloadActivity registers for; its intents carry the changed
     * DownloadInfo under "info".
     */
    public static final String DOWNLOADCHANGE = ORM.getInstance().getPackageName() + ".action.download.change";
    public static final String STOPALL = ORM.getInstance().getPackageName() + ".action.download.stopall";
    public static final String CALLBACK_CAREATE = ORM.getInstance().getPackageName() + ".action.download.callback_careate";
    public static final String CHANGE_DOWNLOAD_SIZE = ORM.getInstance().getPackageName() + ".action.download.changedownloadsize";	
    
    
    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // Marks every stored record paused before the download library is initialized.
        DownloadResolver resolver = new DownloadResolver(context);
        resolver.pauseAll();
        FileDownloader.init(context);
    }

    /**
     * @param url:
     * @param title
     * @param resId
     * @param fileType:     0为音视频 1为音频 2、3为文档 4为图片 6为安装文件
     * @param handleType
     * @param groupId
     * @param groupName
     * @param groupPicUrl
     * @param tag
     */
    @Override
    public void create(String title, String url, String picUrl, String resId, int fileType, int handleType, String groupId, String groupName, String groupPicUrl, String tag) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.title = title;
        info.resId = resId;
        info.fileType = fileType;
        info.handleType = handleType;
        info.groupId = groupId;
        info.groupName = groupName;
        info.tag = tag;
        info.picUrl = picUrl;
        info.groupPicUrl = groupPicUrl;
        // Explicit intent to DownloadService, built and started on the application context rather
        // than on a caller's context.
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(CREATE);
        intent.putExtra("info", info);
        ORM.getInstance().getApplication().startService(intent);
    }

    @Override
    public void create(String title, String url, String picUrl, String resId, int fileType, int handleType, String groupId, String groupName, String groupPicUrl, String tag, String... extend) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.title = title;
        info.resId = resId;
        info.fileType = fileType;
        info.handleType = handleType;
        info.groupId = groupId;
        info.groupName = groupName;
        info.tag = tag;
        info.picUrl = picUrl;
        info.groupPicUrl = groupPicUrl;
        // Copies the extend values by position into extend1 to extend10. With three values, only
        // extend1 to extend3 are set. Values past the tenth are dropped, and a null or empty array
        // leaves all ten unset.
        if (extend == null || extend.length <= 0) {

        } else {
            if (extend.length >= 1)
                info.extend1 = extend[0];
            if (extend.length >= 2)
                info.extend2 = extend[1];
            if (extend.length >= 3)
                info.extend3 = extend[2];
            if (extend.length >= 4)
                info.extend4 = extend[3];
            if (extend.length >= 5)
                info.extend5 = extend[4];
            if (extend.length >= 6)
                info.extend6 = extend[5];
            if (extend.length >= 7)
                info.extend7 = extend[6];
            if (extend.length >= 8)
                info.extend8 = extend[7];
            if (extend.length >= 9)
                info.extend9 = extend[8];
            if (extend.length >= 10)
                info.extend10 = extend[9];

        }
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(CREATE);
        intent.putExtra("info", info);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 开始下载
     *
     * @param downloadId
     */
    @Override
    public void start(int downloadId) {
        // Only downloadId is set here; the other fields of this DownloadInfo keep their defaults.
        DownloadInfo info = new DownloadInfo();
        info.downloadId = downloadId;
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(START);
        intent.putExtra("info", info);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 开始所有下载
     */
    @Override
    public void startAll() {
        // All-task commands send only the action, with no info extra.
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(STARTALL);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 暂停下载
     *
     * @param downloadId
     */
    @Override
    public void pause(int downloadId) {
        DownloadInfo info = new DownloadInfo();
        info.downloadId = downloadId;
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(PAUSE);
        intent.putExtra("info", info);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 暂停所有下载
     */
    @Override
    public void pauseAll() {
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(PAUSEALL);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 删除下载
     *
     * @param downloadId
     */
    @Override
    public void delete(int downloadId) {
        DownloadInfo info = new DownloadInfo();
        info.downloadId = downloadId;
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(DELETE);
        intent.putExtra("info", info);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 删除所有下载任务
     */
    @Override
    public void deleteAll() {
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(DELETEALL);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 删除本地文件
     *
     * @param downloadId
     */
    @Override
    public void deleteFile(int downloadId) {
        DownloadInfo info = new DownloadInfo();
        info.downloadId = downloadId;
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        // Sends DELTETFILE rather than DELETE for the same downloadId.
        intent.setAction(DELTETFILE);
        intent.putExtra("info", info);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 删除所有任务及文件
     */
    @Override
    public void deleteAllFile() {
        Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
        intent.setAction(DELETEDELETEFILE);
        ORM.getInstance().getApplication().startService(intent);
    }

    /**
     * 停止下载
     *
     * @param context
     */
    @Override
    public void stopAll(Context context) {
        logger.e("================stopAll==============");
        // Runs synchronously on the caller's thread: stored records are set paused first, then the
        // library pauses its tasks and unbinds its service.
        DownloadResolver resolver = new DownloadResolver(context);
        resolver.updataAllPause();
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
    }

    /**
     * 查询是否存在该项
     *
     * @param context
     * @param url
     * @return
     */
    @Override
    public boolean isExist(Context context, String url) {
        DownloadResolver resolver = new DownloadResolver(context);
        // Answered by a direct lookup by url through the resolver; no service intent is sent.
        return resolver.isHasInfors(url);
    }

    /**
     * 根据id，查询存不存在及下载状态
     *
     * @param context
     * @param resourceid
     * @return
     */
    @Override
    public String isExist(Context context, List<String> resourceid) {
        DownloadResolver resolver = new DownloadResolver(context);
        // Returns the string form of the resolver's result, so callers get text rather than an
        // object.
        return resolver.queryAllResIdExist(resourceid).toString();
    }

    /**
     * 根据url，查询下载队列里面的资源
     *
     * @param context
     * @return
     */
    @Override
    public DownloadInfo queryDownloadInfobyUrl(Context context, String url) {
        DownloadResolver resolver = new DownloadResolver(context);
        DownloadInfo info = resolver.queryDownloadInfoByUrl(url);
        return info;
    }

    /**
     * 根据url，查询下载队列里面的资源的状态
     *
     * @param context
     * @param url
     * @return
     */
    @Override
    public String queryDownloadItem(Context context, String url) {
        // Builds a JSON status string. A missing record yields exist "0", status "0", fileSize
        // "0", and an empty resId and localFilePath.
        DownloadResolver resolver = new DownloadResolver(context);
        DownloadInfo info = resolver.queryDownloadInfoByUrl(url);
        JSONObject jsonObject = new JSONObject();
        try {
            if (info == null) {
                jsonObject.put("url", url);
                jsonObject.put("exist", "0");
                jsonObject.put("resId", "");
                jsonObject.put("status", "0");
                jsonObject.put("fileSize", "0");
                jsonObject.put("localFilePath", "");
            } else {
                jsonObject.put("url", url);
                jsonObject.put("exist", "1");
                // Maps the stored status to the returned one: -2 gives "2", -3 gives "3", -1 and
                // -4 give "4", and any other value, for example 0, gives "1".
                if (info.status == -2) {
                    jsonObject.put("status", "2");
                }else if(info.status == -3){
                    jsonObject.put("status", "3");
                } else {
                    if (info.status == -1||info.status == -4) {
                        jsonObject.put("status", "4");
                    } else {
                        jsonObject.put("status", "1");
                    }
                }
                jsonObject.put("resId", info.resId);
                // fileSize and localFilePath are filled only for stored status -3; for any other
                // status they are "0" and an empty string.
                if(info.status == -3){
                    jsonObject.put("fileSize", info.fileSize);
                    jsonObject.put("localFilePath", info.localPath);
                }else{
                    jsonObject.put("fileSize", "0");
                    jsonObject.put("localFilePath", "");
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            logger.e(e);
        }
        // Reached only when a JSON put throws, in which case callers get an empty string.
        return "";
    }

    /**
     * 打开下载界面
     */
    @Override
    public void openDownloadManager(Activity context, int type, String title) {
    	
    	 // The extras match what DownloadActivity reads: type 1 opens the finished page and other
    	 // values the unfinished one. A title for which StringUtils.isNull holds falls back to the
    	 // default title.
    	 Intent intent = new Intent(context, DownloadActivity.class);
        // Limits resolution of the intent to the caller's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("tab_type", type);
        intent.putExtra("tab_title", title);
        context.startActivity(intent);
    }

    @Override
    public String getAction_CALLBACK_CAREATE() {
        // Returns the package-prefixed action, so code typed to IDownload can build a matching
        // IntentFilter.
        return CALLBACK_CAREATE;
    }

    @Override
    public String getAction_DOWNLOADCHANGE() {
        return DOWNLOADCHANGE;
    }
    
    @Override
    public void setDownloadingCount(int count) {
    	 // Sends CHANGE_DOWNLOAD_SIZE to DownloadService, restricted to the application's own
    	 // package.
    	 Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
         intent.setAction(CHANGE_DOWNLOAD_SIZE);
         intent.setPackage(ORM.getInstance().getApplication().getPackageName());
         ORM.getInstance().getApplication().startService(intent);
     }
}
