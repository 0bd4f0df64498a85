/*
 * Uploads a local file to a server in resumable chunks on whatever thread calls run. run calls
 * doUpload, which calls initUpload to register the file and obtain position and upload URLs, then
 * fetchCurPos to learn where the server wants to resume. After that it POSTs the file chunk by
 * chunk, reporting start, progress, completion or error through the Uploader callbacks. cancelTask
 * and deleteTask, called from elsewhere, set flags that the chunk loop checks, and they disconnect
 * the shared connection field.
 */
package com.zaldavan.orm.lib.cibase.upload;

import android.util.Pair;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.HttpFactory;
import com.zaldavan.orm.base.http.HttpTask;
import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.upload.aidl.UploadInfo;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IUploaderTask implements Runnable {
    private UploadInfo uploadInfo;
    private Uploader uploader;

    /**
     * These flags are read only at the top of each chunk iteration, so a chunk already being sent
     * finishes or fails before the loop stops.
     */
    public boolean cancelled = false;
    public boolean deleted = false;
    /**
     * This 200 KB default is always replaced in doUpload according to network type before the
     * buffer is allocated.
     */
    private int chunkSize = 1024 * 200;

    /**
     * Holds the in-flight chunk connection so cancelTask and deleteTask can disconnect it from
     * another thread.
     */
    private HttpURLConnection connection = null;


    /**
     * uploader may be null; every callback in this class is guarded by a null check.
     */
    @NotProguard
    public IUploaderTask(Uploader uploader, UploadInfo uploadInfo) {
        this.uploader = uploader;
        this.uploadInfo = uploadInfo;
    }


    /**
     * Both the position query and every chunk upload use this POST setup, with a raw octet-stream
     * body, "Connection: Close" and 60-second connect and read timeouts.
     */
    private HttpURLConnection createConnection(String urlString)
            throws Exception {
        logger.e(urlString);

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setRequestProperty("User-Agent", "android");
        conn.setRequestProperty("Connection", "Close");
        conn.setReadTimeout(60 * 1000);
        conn.setConnectTimeout(60 * 1000);
        conn.setDoInput(true);

        return conn;
    }


    /**
     * When both URLs are already set, the task is resuming an earlier session, so registration is
     * skipped. Otherwise it sends a GET with file metadata and MD5. Only response code UP-00000
     * succeeds; any other code, an empty response or any exception returns false.
     */
    private boolean initUpload() {
        try{

            logger.d("----getUploadUrl----init--");
            if (StringUtils.notNull(uploadInfo.getCurUploadUrl()) && StringUtils.notNull(uploadInfo.getCurPosUrl())) {
                logger.e("init is finish...");
                return true;
            }
            File file = new File(uploadInfo.getLocalUrl());
            HttpBean httpBean = new HttpBean();
            httpBean.setBaseUrl(uploadInfo.getUrl());
            httpBean.setReqType("get");

            httpBean.setArgs("fileTitle", uploadInfo.getUploadName());
            httpBean.setArgs("fileDesc", uploadInfo.getDesc());



            try {
                // If hashing the name or extracting the extension throws, the current time
                // replaces the hash, so a fileName argument is always sent.
                String fileName =  "fo_" + file.getName().hashCode() + StringUtils.getExtensionName(file.getName(), true);
                httpBean.setArgs("fileName", fileName);
            }catch (Exception e){
                logger.e(e);
                String fileName =  "fo_" + System.currentTimeMillis() + StringUtils.getExtensionName(file.getName(), true);
                httpBean.setArgs("fileName", fileName);
            }

            httpBean.setArgs("fileCreateTime", uploadInfo.getFileCreateTime());

            httpBean.setArgs("fileMd5", FileUtils.getFileMD5(file));
            httpBean.setArgs("fileSize", uploadInfo.getFileSize());
            httpBean.setArgs("userId", PreferPJUtils.getInstance(ORM.getInstance().getApplication()).getRLUserId());
            httpBean.setArgs("clientType", "2");
            httpBean.setArgs("fileType", uploadInfo.getFileType());

logger.e("--------------- mItem.getFileType()------------------------"+uploadInfo.getFileType());

            HttpFactory.getInstance(ORM.getInstance().getApplication()).excute(httpBean, HttpTask.getClient(httpBean,ORM.getInstance().getApplication()));

            JSONObject jsonObject = httpBean.getResponseJson();
            if (jsonObject != null) {
                logger.e(jsonObject.toString());
                String code = JsonUtils.getString(jsonObject, "code");
                logger.e("-----getDownloadUrl--code:---" + code);
                if ("UP-00000".equals(code)) {
                    String ip = JsonUtils.getString(jsonObject, "URL");
                    String paramStr = JsonUtils.getString(jsonObject, "PARAM");
                    String id = JsonUtils.getString(jsonObject, "ID");
                    uploadInfo.setTargetId(id);
                    // Plain concatenation adds no separator, so the returned URL must already end
                    // with one for the path to be valid.
                    uploadInfo.setCurPosUrl(ip + "getLastUploadPos.msp?" + paramStr+"&clientType=2");
                    uploadInfo.setCurUploadUrl(ip + "fileUpload.msp?" + paramStr+"&clientType=2");
                    // The size is overwritten with the real file length, which is the threshold
                    // the chunk loop uses to detect completion.
                    uploadInfo.setFileSize(file.length());

                    uploader.updateInfo(uploadInfo.getTargetId(), uploadInfo.getFileSize());
                    return true;
                }
            }
        }catch (Exception e){
            logger.e(e);
        }

        return false;
    }

    /**
     * POSTs to the position URL with no body and parses code, START and END. The code goes into
     * curStatus, which doUpload branches on. On any failure it returns null; doUpload then
     * dereferences it, and the resulting exception reaches run, which reports an error.
     */
    private Pair<Long,Long> fetchCurPos() {

        try{
            logger.d("----getCurPos----init--");
            HttpURLConnection conn = createConnection(uploadInfo.getCurPosUrl());
            InputStream is = conn.getInputStream();

            String state = convertStreamToString(is);
            logger.e(state);
            JSONObject jsonObject = new JSONObject(state);
            uploadInfo.setCurStatus(JsonUtils.getString(jsonObject, "code"));
            long start = JsonUtils.getLong(jsonObject, "START");
            long end = JsonUtils.getLong(jsonObject, "END");

            logger.e(start);
            logger.e(end);
            logger.e(uploadInfo.getCurStatus());
            return new Pair<Long,Long>(start,end);
        }catch (Exception e){
            logger.e(e);
        }
        return null;
    }

    /**
     * Lines are joined without newline separators, which is harmless for a single JSON response. A
     * read error is logged and whatever text was read so far is returned. The stream is closed in
     * every case.
     */
    @NotProguard
    public String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            logger.e(e);
        } finally {
            try {
                is.close();
            } catch (Exception e){
                logger.e(e);
            }
        }
        return sb.toString();
    }


    /**
     * The order matters: file check, handleStart, registration, then position query. Each earlier
     * failure reports an error and returns before any data is sent.
     */
    private void doUpload() throws Exception {
        File file = new File(uploadInfo.getLocalUrl());
        if (!file.exists()) {
            if(uploader!=null)
                uploader.handleError();
            return;
        }

        if(uploader!=null){
            uploader.handleStart();
        }

        if (!initUpload()) {
            if(uploader!=null)
                uploader.handleError();
            return;
        }
        Pair<Long,Long> pair = fetchCurPos();
        long start = pair.first;
        long end = pair.second;

        logger.e("start uploading");

        OutputStream out = null;
        // UP-00000 means upload from START. UP-00013 here means the server already holds the whole
        // file, so it completes without sending anything.
        if ("UP-00000".equals(uploadInfo.getCurStatus())) {
            RandomAccessFile fis=null;


            fis= new RandomAccessFile(file,"rw");

            // chunk size depends on the current network type
            if(NetworkUtil.getNET_TYPE()== "2"){
                chunkSize=30 * 1024 ;
            }else if(NetworkUtil.getNET_TYPE()== "3"){
                chunkSize=100 * 1024 ;
            }else{
                chunkSize=200 * 1024 ;
            }
            // One buffer serves every chunk. offset is the count actually read, which can be
            // smaller than chunkSize on the last chunk.
            byte[] buffer = new byte[chunkSize];
            int offset = 0;
            while (!cancelled && !deleted) {
                logger.e(start);
                // The seek happens on every pass because start advances only after the server
                // accepts a chunk.
                fis.seek(start);
                offset = fis.read(buffer);
                // A read of -1 means start is at or past the end of the local file, which is
                // treated as an error.
                if (offset == -1) {
                    if(uploader!=null)
                        uploader.handleError();
                    break;
                }

                // The range covers the bytes just read. With start 0 and offset 204800, the URL
                // gets startPos=0&endPos=204800, and the next pass starts at 204800.
                connection = createConnection(uploadInfo.getCurUploadUrl() + "&startPos="
                        + start + "&endPos="
                        + (start + offset));
                connection.connect();

                try {
                    logger.d("----write----");
                    out = connection.getOutputStream();
                    out.write(buffer, 0, offset);
                    out.flush();
                    logger.d("----write---end-");

                    logger.d("----read----");
                    InputStream is = connection.getInputStream();
                    String resultStr = convertStreamToString(is);
                    logger.d("----read----end-");
                    JSONObject jsonObject = new JSONObject(resultStr);
                    uploadInfo.setCurStatus(JsonUtils.getString(jsonObject, "code"));
                    logger.d("---status----"+uploadInfo.getCurStatus());
                    if ("UP-00000".equals(uploadInfo.getCurStatus())) {
                        if(uploader!=null)
                            uploader.handleProgress(start + offset);
                        // For a 500000-byte file with 200 KB chunks, chunks end at 204800, 409600
                        // and 500000 (offset 90400), and the third one triggers completion.
                        if (start + offset >= uploadInfo.getFileSize()) {
                            if(uploader!=null)
                            uploader.handleComplete();
                            break;
                        }
                        start += offset;

                    } else if ("UP-00013".equals(uploadInfo.getCurStatus())) {
                        // The server can declare the upload finished mid-stream. The ID it returns
                        // is kept as the source id.
                        uploadInfo.setSourceId(JsonUtils.getString(jsonObject, "ID"));
                        if(uploader!=null)
                            uploader.handleComplete();
                        break;
                    } else {
                        // Any other code stops the loop and is reported as an error.
                        if(uploader!=null)
                            uploader.handleError();
                        break;
                    }


                } catch (Exception e) {
                    // Any write, read or parse failure is rethrown as a bare IOException. It
                    // leaves doUpload, and run then reports handleError.
                    logger.e(e);
                    throw new IOException();
                } finally {
                    // Every chunk uses a fresh connection, which is closed and disconnected here
                    // whether the chunk succeeded or failed.
                    if (out != null) {
                        out.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            // This is reached when the loop exits by break or by a flag, not when an exception is
            // thrown.
            if(fis!=null){
                try {
                    fis.close();
                }catch (Exception e){
                    logger.e(e);
                }
            }
        }  else if ("UP-00013".equals(uploadInfo.getCurStatus())) {
            if(uploader!=null)
                uploader.handleComplete();
        } else {
            if(uploader!=null)
                uploader.handleError();
        }


    }

    //cancel task
    @NotProguard
    public void cancelTask(){
        // The flag stops the loop before the next chunk. The current connection is also
        // disconnected, and the field is cleared.
        cancelled = true;
        try{
            if(connection!= null){
                connection.disconnect();
                connection = null;
            }
        }catch (Exception e){
            logger.e(e);
        }
    }

    //delete task
    @NotProguard
    public void deleteTask(){
        // Same steps as cancelTask but with the deleted flag. The chunk loop treats both flags
        // alike.
        deleted = true;
        try{
            if(connection!= null){
                connection.disconnect();
                connection = null;
            }
        }catch (Exception e){
            logger.e(e);
        }

    }


    /**
     * Entry point for the executing thread. Any exception escaping doUpload, including a null
     * position pair or a failed chunk, is logged and reported as an error.
     */
    @Override
    @NotProguard
    public void run() {
            try{
                doUpload();
            }catch (Exception e){
                logger.e(e);
                if(uploader!=null)
                    uploader.handleError();
            }



    }
}
