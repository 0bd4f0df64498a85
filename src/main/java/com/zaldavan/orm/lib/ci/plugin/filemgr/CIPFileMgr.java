package com.zaldavan.orm.lib.ci.plugin.filemgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.PermissionUtils.PermissionGrant;
import com.zaldavan.orm.base.utils.PermissionUtils.REQUESTCODE;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.ZipUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.plugin.filemgr.vo.FileSizeDataVO;
import com.zaldavan.orm.lib.ci.plugin.filemgr.vo.ResultFileSizeVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIPFileMgr extends CIPlugin {

    /**
     * Handles keyed by the caller-chosen id. An id is added only after its CIPFile passes
     * checkFileError, and it is removed only by doCloseFile. Reusing a live id is refused by
     * createSecureFile, and by the open paths while the handle is open, but doCreateFile and
     * doCreateDir answer "1" for it.
     */
    private HashMap<String, CIPFile> openFiles = new HashMap<String, CIPFile>();
    /**
     * Callback of the latest single-selection explorer launch (request code 3), read in
     * onActivityResult. A second launch before the first returns replaces it, so only the later
     * caller gets an answer.
     */
    private CIArgs explorerArgs = null;
    /**
     * Same role for the multi-selection explorer, launched with request code 8.
     */
    private CIArgs multiExplorerArgs = null;

    /**
     * Activity taken from the CIInterface at construction. It serves asset access and toasts, and
     * it is the context passed to CIPFile in the secure-file paths.
     */
    Context context;

    public CIPFileMgr(CIInterface cip) {
        super(cip);
        context = cip.getCIActivity();
    }

    /**
     * Computes the byte size of a file or a whole directory tree off the main thread.
     * computeFileSize starts it with path, unit and id in that order, and onPostExecute sends the
     * result back on the main thread through the callback saved here.
     */
    private class GetFileSizeAsyncTask extends
            AsyncTask<String, Void, ResultFileSizeVO> {
        private CIArgs callbackArgs = null;

        public GetFileSizeAsyncTask(CIArgs cbArgs) {
            this.callbackArgs = cbArgs;
        }

        @Override
        protected ResultFileSizeVO doInBackground(String... params) {
            return computeSize(params);
        }

        @Override
        protected void onPostExecute(ResultFileSizeVO result) {
            sendResult(result);
        }

        /**
         * 计算大小.
         *
         * @param params
         * @return ResultFileSizeVO
         */
        protected ResultFileSizeVO computeSize(String[] params) {
            // These positions are fixed by the execute call in computeFileSize: index 0 is the
            // resolved path, 1 the unit and 2 the caller id echoed in the answer.
            String path = params[0];
            String unit = params[1];
            String id = params[2];
            File f = new File(path);

            ResultFileSizeVO resultVO = new ResultFileSizeVO();
            resultVO.setId(id);
            // Error codes stored in the result are -2 for a path that does not exist, -3 when
            // sizing throws and 0 on success. Only success sets data and unit.
            if (!f.exists()) {
                resultVO.setErrorCode(-2);
                return resultVO;
            }
            try {
                long size = 0;
                // Directories are summed recursively by directorySize and plain files measured by
                // fileSize. Any exception from either, such as a directory that cannot be listed,
                // is caught below.
                if (f.isDirectory()) {
                    size = directorySize(f);
                } else {
                    size = fileSize(f);
                }
                resultVO.setErrorCode(0);
                // The size is stored as a decimal byte count, so a 2048-byte file gives "2048".
                // The unit ("B" from computeFileSize) is only echoed; nothing is converted.
                resultVO.setData(String.valueOf(size));
                resultVO.setUnit(unit);

            } catch (Exception e) {
                e.printStackTrace();
                resultVO.setErrorCode(-3);
            }
            return resultVO;
        }

        /**
         * 发送大小信息.
         *
         * @param result
         * @return void
         */
        protected void sendResult(ResultFileSizeVO result) {
            // Only the id and the data string are forwarded. The error code and unit stay inside
            // the value object, so a failed lookup reaches the caller as its id plus whatever
            // getData returns.
            if (result != null) {
                execJs(callbackArgs, result.getId(), result.getData());
            }
        }
    }

    /**
     * 创建加密文件
     *
     * @param aurgs
     * @return
     */
    private String createSecureFile(String[] aurgs, CIArgs cbArgs) {
        // The arguments are id, path and key; createSecure has already checked that there are
        // three. Each failure answers "0" by execJs and by return value, except checkFileError
        // failures, which report only through errorCallback.
        String id = aurgs[0];
        String path = aurgs[1];
        String key = aurgs[2];
        if (openFiles.containsKey(id)) {
            execJs(cbArgs, id, "0");
            return ("0");
        }
        if (StringUtils.isNull(path)) {
            execJs(cbArgs, id, "0");
            return ("0");
        }

        // The path is resolved before the forbidden check, so a prefixed path is judged by the
        // real location it maps to.
        path = resolvePath(path);
        if (isForbiddenPath(path)) {
            execJs(cbArgs, id, "0");
            return "0";
        }
        // The leading 0 matches doCreateFile and the open paths, while doCreateDir passes 1. Mode
        // 4 and the key are handed to CIPFile unchanged, with the context field as the activity.
        CIPFile file = new CIPFile(0, path,
                4, context, key);
        if (checkFileError("createSecure", file.errorCode, id, path)) {
            return "0";
        }
        // The id is registered only after construction succeeded, so every later lookup by it
        // finds a CIPFile whose errorCode passed checkFileError.
        openFiles.put(id, file);
        execJs(cbArgs, id, "1");
        return "1";
    }

    /**
     * 获取文件最后修改时间
     *
     * @param aurgs
     * @return
     */
    private String getLastModifiedTime(String[] aurgs, CIArgs cbArgs) {
        // Needs exactly id and path; any other count returns "" with no callback. A path that does
        // not exist answers an empty string. The time is the last-modified moment in the device's
        // default time zone, written as year-month-day plus 24-hour hours:minutes:seconds.
        if (aurgs.length != 2) {
            return "";
        }
        String id = aurgs[0];
        String path = aurgs[1];
        String result = "";

        path = resolvePath(path);
        File file = new File(path);
        if (file.exists()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = sdf.format(new Date(file.lastModified()));
        }
        execJs(cbArgs, id, result);
        return result;
    }

    /**
     * 重命名文件/文件夹.
     *
     * @param params void
     */
    private void doRenameFile(final String[] params, final CIArgs cbArgs) {
        // A rename runs in two stages: the storage permission prompt, then a plain thread that
        // does the rename. params[0] must be a JSON object holding oldFilePath and newFilePath.
        requestStorage(new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {

                new Thread() {
                    public void run() {
                        String result = "1";
                        String oldPath = null;
                        String newPath = null;
                        try {
                            // Malformed JSON leaves both paths null, and the emptiness test below
                            // turns that into result "0".
                            JSONObject json = new JSONObject(params[0]);
                            oldPath = json.optString("oldFilePath");
                            newPath = json.optString("newFilePath");
                        } catch (JSONException e) {
                            logger.e(e);
                        }

                        if (TextUtils.isEmpty(oldPath)
                                || TextUtils.isEmpty(newPath)) {
                            result = "0";
                        } else {
                            // Both ends are resolved and screened. A forbidden side answers with
                            // the resolved old path and "0", which is a different shape from the
                            // single-value answer at the end of run.
                            oldPath = resolvePath(oldPath);
                            if (isForbiddenPath(oldPath)) {
                                execJs(cbArgs, oldPath, "0");
                                return;
                            }
                            newPath = resolvePath(newPath);
                            if (isForbiddenPath(newPath)) {
                                execJs(cbArgs, oldPath, "0");
                                return;
                            }
                            // File.renameTo reports failure by returning false rather than
                            // throwing, for example when the target folder is missing, and that
                            // false becomes "0".
                            boolean flag = new File(oldPath)
                                    .renameTo(new File(newPath));
                            if (!flag) {
                                result = "0";
                            }
                        }
                        // The outcome of a rename that passed screening is sent as a single value,
                        // "1" or "0", without any path.
                        execJs(cbArgs, result);
                    }
                }.start();
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {
                // The JSON is parsed again here because the granted branch parses it inside its
                // own thread. A parse failure sends null as the path.
                String oldPath;
                try {
                    oldPath = new JSONObject(params[0]).optString("oldFilePath");
                } catch (JSONException e) {
                    logger.e(e);
                    oldPath = null;
                }
                execJs(cbArgs, oldPath, "0");
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }
        });

    }

    /**
     * A search takes three hops. This method asks for permission, the granted callback posts
     * message what=1 to mHandler, and onHandleMessage unpacks it and calls searchFiles, which
     * walks the files on its own thread. The what value and the "data" and "ciArgs" keys must
     * match what onHandleMessage reads.
     */
    private void doSearch(final String[] params, final CIArgs cbArgs) {
        if (params != null && params.length >= 1) {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    Message msg = new Message();
                    msg.obj = CIPFileMgr.this;
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putStringArray("data", params);
                    // putSerializable accepts CIArgs here, so the callback object travels inside
                    // the Bundle to the handler.
                    data.putSerializable("ciArgs", cbArgs);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    // Denial answers "0" with an empty result, the same pair searchFiles sends for
                    // invalid JSON.
                    execJs(cbArgs, "0", "");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return true;
                }
            });
        } else {
            // Null or empty params send no execJs answer; the caller sees only the errorCallback.
            errorCallback("search", "error params!");
        }
    }

    /**
     * 把文件/文件夹压缩成zip文件.
     *
     * @param params void
     */
    private void doZip(final String[] params, final CIArgs args) {
        // Indexes 0 to 2 are read before any check, so the array must have at least three entries;
        // zip checks this before calling. Index 3, when present, is the archive password.
        final String callbackID = params[0];
        final String sourcePath = params[1];
        final String targetPath = params[2];

        requestPermission(new REQUESTCODE[]{REQUESTCODE.CODE_STORAGE}, new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {
                new Thread() {
                    @Override
                    public void run() {
                        // Both paths are converted with UrlChange.formatURL, not resolvePath.
                        String srcPath = UrlChange.formatURL(sourcePath);
                        String destPath = UrlChange.formatURL(targetPath);

                        try {
                            // Without a fourth argument, an empty password string is passed to
                            // ZipUtils.zip.
                            String passWord = "";
                            if (params.length >= 4) {
                                passWord = params[3];
                            }

                            ZipUtils.zip(srcPath, destPath, passWord);
                            // Success answers id, "1" and the formatted destination path. Any
                            // exception from zipping answers id, "0" and an empty path.
                            execJs(args, callbackID, "1", destPath);
                        } catch (Exception e) {
                            logger.e(e);
                            execJs(args, callbackID, "0", "");
                        }
                    }

                }.start();
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {
                // Denial uses the same three-value failure shape as an exception inside the
                // thread.
                execJs(args, callbackID, "0", "");
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }
        });

    }

    /**
     * Runs on whatever thread calls it; zipFile calls it from a new thread after permission is
     * granted. params[1] is a JSON array of source paths, each converted by UrlChange.formatURL,
     * and all of them go into one archive through MyZipUtils.zipFiles.
     */
    private void doZipFiles(final String[] params, final CIArgs cbArgs) {
        String callbackID = params[0];
        String sourceFilePaths = params[1];
        String targetPath = params[2];

        try {
            String passWord = "";
            if (params.length >= 4) {
                passWord = params[3];
            }
            String destPath = UrlChange.formatURL(targetPath);

            // If params[1] is not a JSON array, JSONException is thrown and caught below, which
            // sends the failure answer.
            JSONArray arr = new JSONArray(sourceFilePaths);
            List<String> fileList = new ArrayList<String>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    String path = arr.optString(i);
                    fileList.add(UrlChange.formatURL(path));
                }
            }
            MyZipUtils.zipFiles(fileList, destPath, passWord);
            // The answer has the same shape as in doZip: id, "1" and destination on success, or
            // id, "0" and "" on failure.
            execJs(cbArgs, callbackID, "1", destPath);
        } catch (Exception e) {
            logger.e(e);
            execJs(cbArgs, callbackID, "0", "");
        }
    }

    /**
     * 解压zip压缩包到指定目录.
     *
     * @param params void
     */
    private void doUnzip(final String[] params, final CIArgs args) {
        // The argument layout matches doZip: id, zip path, target folder and an optional password.
        // unzip checks the length first.
        final String callbackID = params[0];
        final String sourcePath = params[1];
        final String targetPath = params[2];

        requestPermission(new REQUESTCODE[]{REQUESTCODE.CODE_STORAGE}, new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {
                new Thread() {

                    @Override
                    public void run() {
                        String srcPath = UrlChange.formatURL(sourcePath);
                        String destPath = UrlChange.formatURL(targetPath);
                        // The destination is forced to end with the separator, so "/sdcard/out"
                        // becomes "/sdcard/out/". ZipUtils.unZip therefore always gets the folder
                        // form, and the success answer carries this adjusted path.
                        if (!destPath.endsWith(File.separator)) {
                            destPath += File.separator;
                        }

                        try {
                            String passWord = "";
                            if (params.length >= 4) {
                                passWord = params[3];
                            }

                            ZipUtils.unZip(srcPath, destPath, passWord);
                            execJs(args, callbackID, "1", destPath);
                        } catch (Exception e) {
                            logger.e(e);
                            execJs(args, callbackID, "0", "");
                        }
                    }

                }.start();
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {
                execJs(args, callbackID, "0", "");
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }
        });
    }

    /**
     * 列出指定路径下的所有文件信息
     *
     * @param params
     * @param args
     */
    private void listFilesByPath(final String[] params, final CIArgs args) {
        // With no arguments, only a log line is written and no callback is ever made.
        if (params.length < 1) {
            Log.i("cipFileMgr", "getFileListByPath");
            return;
        }
        requestStorage(new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {
                String path = params[0];
                // An empty path answers two empty strings. A forbidden path, checked next, answers
                // the resolved path and "0".
                if (StringUtils.isNull(path)) {
                    execJs(args, "", "");
                    return;
                }

                path = resolvePath(path);
                if (isForbiddenPath(path)) {
                    execJs(args, path, "0");
                    return;
                }

                // The reassigned path is copied into a final local because the anonymous Runnable
                // can capture only effectively final variables.
                final String podPath = path;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            File f = new File(podPath);
                            // A missing path answers the same empty pair as a failure.
                            if (!f.exists()) {
                                execJs(args, "", "");
                                return;
                            }

                            File[] fileArr = f.listFiles();
                            JSONArray jsa = new JSONArray();
                            for (int i = 0; i < fileArr.length; i++) {
                                File f1 = fileArr[i];
                                // Each child becomes an object with fileName, filePath and
                                // fileType, where fileType is 1 for a folder and 0 for anything
                                // else. listFiles promises no order, so entries follow the file
                                // system's order.
                                int fileType = 0;
                                if (f1.isDirectory()) {
                                    fileType = 1;
                                }
                                JSONObject jo = new JSONObject();
                                jo.put("fileName", f1.getName());
                                jo.put("filePath", f1.getAbsolutePath());
                                jo.put("fileType", fileType);
                                jsa.put(jo);
                            }
                            // The array text is the second callback value and the first is empty,
                            // for example "" and
                            // [{"fileName":"a.txt","filePath":"/sdcard/a.txt","fileType":0}].
                            String result = jsa.toString();
                            execJs(args, "", result);
                            return;
                        } catch (SecurityException e) {
                            // A SecurityException shows a toast and then, like any other
                            // exception, falls through to the empty answer below.
                            RLToast.showRLToast(context, "cipfilemgr_error_no_permisson_rw");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        execJs(args, "", "");
                    }

                }).start();
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {
                execJs(args, "", "");
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }
        });
    }

    /**
     * 根据路径获取文件或文件夹的大小.
     *
     * @param params
     * @param args void
     */
    private void computeFileSize(final String[] params, final CIArgs args) {
        // Needs at least id and path. Null params or fewer than two entries reach only
        // errorCallback.
        if (params != null && params.length >= 2) {

            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {

                    FileSizeDataVO reqVO = new FileSizeDataVO();
                    reqVO.setId(params[0]);
                    reqVO.setPath(params[1]);
                    // The unit is always bytes; no unit supplied by the caller is read.
                    reqVO.setUnit("B");

                    // The raw path is tested for emptiness before resolving, and an empty path
                    // sends no callback at all.
                    if (reqVO != null && !TextUtils.isEmpty(reqVO.getPath())) {
                        String path = resolvePath(reqVO.getPath());
                        String unit = reqVO.getUnit();
                        String id = reqVO.getId();

                        // The argument order here must match the indexes computeSize reads: path,
                        // unit, then id.
                        new GetFileSizeAsyncTask(args).execute(path, unit, id);
                    }
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    String id = params[0];
                    // Denial answers the id with "0".
                    execJs(args, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });

        } else {
            errorCallback("getFileSizeByPath", "error params!");
        }

    }

    //处理地址是否是手机内存地址还是外卡地址
    private String queryStorageFreeSize(String[] aurgs, CIArgs cbArgs) {
        // An aurgs[0] equal to 1 selects the external SD card and makes the callback's first value
        // "1". A missing, unparsable or any other value selects the primary storage and "0". The
        // size is returned and sent as the raw FileUtils number in decimal.
        long freeStorageSize = 0l;
        int type = 0;
        try {
            if (aurgs != null && aurgs.length > 0) {
                type = Integer.parseInt(aurgs[0]);
            }
        } catch (Exception e) {
            logger.e(e);
        }
        if (type == 1) {
            freeStorageSize = FileUtils.getExtSDCardFreeSpace();
            execJs(cbArgs, "1", freeStorageSize + "");
        } else {
            freeStorageSize = FileUtils.getSDcardFreeSpace();
            execJs(cbArgs, "0", freeStorageSize + "");
        }
        return freeStorageSize + "";
    }

    /**
     * formatMegabytes:将字节数转换成带三位小数的M. <br/>
     *
     * @param byteCount
     * @return
     */
    public static String formatMegabytes(long byteCount) {
        // Divides by 1048576 and rounds to three decimals away from zero, so any nonzero count
        // shows at least 0.001. For example, 1 byte gives "0.001", 1572864 bytes gives "1.500" and
        // 0 gives "0.000". BigDecimal(double) keeps the exact binary value of the quotient before
        // rounding.
        double value = byteCount / 1048576.0;//表示1M=1024*1024Byte
        BigDecimal b = new BigDecimal(value);
        return b.setScale(3, BigDecimal.ROUND_UP).toString();
    }

    /**
     * 复制文件到其他地方.
     *
     * @param params void
     */
    private void doCopyFile(final String[] params, final CIArgs cbArgs) {
        // Exactly three arguments are required: callback id, source and target folder. Any other
        // count returns silently with no callback.
        if (params.length != 3) {
            return;
        }
        final String callbackID = params[0];

        requestStorage(new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {

                new Thread() {

                    public void run() {
                        String sourcePath = params[1];
                        String destPath = params[2];
                        boolean isAssets = false;
                        if (sourcePath.startsWith("asset://")) {
                            isAssets = true;
                        }

                        String sourcePath1 = resolvePath(sourcePath);
                        logger.i("srcFileRealPath", sourcePath1);

                        //根据转换后的绝对路径获取源文件对象。
                        File srcFile = new File(sourcePath1);

                        String targetPath = resolvePath(destPath);
                        logger.i("objRealPath", targetPath + srcFile.getName());
                        // The destination folder is screened before any byte is written. The copy
                        // keeps the source's file name.
                        if (isForbiddenPath(targetPath)) {
                            execJs(cbArgs, callbackID, "0");
                            return;
                        }

                        if (isAssets && sourcePath1 != null) {
                            //复制assets中的文件
                            try {
                                InputStream inputStream = context.getAssets()
                                        .open(sourcePath.replace("asset://", ""));
                                // available() taken before reading serves as the expected length.
                                // Success requires the written file to have exactly that size.
                                int length = inputStream.available();
                                byte[] buffer = new byte[1024];
                                int byteCount = 0;
                                File file = new File(targetPath + srcFile.getName());
                                FileOutputStream outputStream = new FileOutputStream(
                                        file);
                                while ((byteCount = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, byteCount);
                                }
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                File file1 = new File(targetPath + srcFile.getName());
                                // A missing output or a size mismatch answers "0" and leaves the
                                // written file in place.
                                if (file1.exists() && file1.length() == length) {
                                    execJs(cbArgs, callbackID, "1");
                                } else {
                                    execJs(cbArgs, callbackID, "0");
                                }
                            } catch (IOException e) {
                                Log.e("tag", "Failed to copy asset file: " + sourcePath1, e);
                                execJs(cbArgs, callbackID, "0");
                            }
                        } else {
                            try {
                                // The file branch creates a missing target folder with mkdirs and
                                // joins with File(parent, child), so a trailing separator is
                                // optional here.
                                File dir_2 = new File(targetPath);
                                if (!dir_2.exists()) {
                                    //复制文件夹目录路径不存在，创建文件夹目录
                                    dir_2.mkdirs();
                                }
                                //创建输入流和输出流（使用FileChannel可以提高复制速度）
                                FileInputStream fis = new FileInputStream(sourcePath1);
                                FileOutputStream fos = new FileOutputStream(new File(
                                        dir_2, srcFile.getName()));
                                //获取输入流和输出流的FileChannel，通过transfer进行fileChannel的复制。
                                FileChannel fcIn = fis.getChannel();
                                FileChannel fcOut = fos.getChannel();
                                // A single transferTo call asks for fcIn.size() bytes starting at
                                // offset 0, and the length check below decides success.
                                fcIn.transferTo(0, fcIn.size(), fcOut);

                                if (fcIn != null) {
                                    fcIn.close();
                                }

                                if (fcOut != null) {
                                    fcOut.close();
                                }

                                if (fos != null) {
                                    fos.close();
                                }

                                if (fis != null) {
                                    fis.close();
                                }
                                File file1 = new File(targetPath, srcFile.getName());
                                // Success means the new file exists and has the same length as the
                                // source; the contents are not compared.
                                if (file1.exists() && file1.length() == srcFile.length()) {
                                    execJs(cbArgs, callbackID, "1");
                                } else {
                                    execJs(cbArgs, callbackID, "0");
                                }
                            } catch (IOException e) {
                                Log.e("tag", "Failed to copy sdcard file: " + sourcePath1, e);
                                execJs(cbArgs, callbackID, "0");
                            }
                        }
                    }

                }.start();
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {
                // Denial answers the callback id and "0", the same as a failed copy.
                execJs(cbArgs, callbackID, "0");
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }
        });

    }

    /**
     * 请求操作文件系统的权限.
     *
     * @param permissionGrant 权限请求结果回调
     */
    private String requestStorage(PermissionGrant permissionGrant) {
        // The permission outcome arrives later through permissionGrant, and the returned "0" is
        // fixed. isFileExistByPath, createSecure and openSecure return that "0" as their
        // synchronous answer whenever a prompt is needed.
        requestPermission(REQUESTCODE.CODE_STORAGE, permissionGrant);
        return "0";
    }

    /**
     * Returns null for anything that is not a regular file and an empty string when the digest
     * cannot be computed. Otherwise it reads the file in 1024-byte chunks and returns the MD5 as
     * 32 lowercase hex digits.
     */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        String md5 = "";
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return md5;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());

        // %032x pads with leading zeros because BigInteger drops leading zero digits. A digest
        // whose first byte is 0x0f would otherwise print only 31 digits.
        md5 = String.format("%032x", bigInt);
        return md5;
    }

    /**
     * 获取文件扩展名.
     *
     * @param fileName 文件名
     * @return extName 文件扩展名
     */
    public static String getFileExtension(String fileName) {
        // Returns the text after the last dot anywhere in the string. Without a dot, or with a
        // trailing dot, the input comes back unchanged: "a/b.png" gives "png", "notes" gives
        // "notes" and "x." gives "x.". Because the whole path is searched, "dir.v1/file" gives
        // "v1/file". Null comes back as null.
        String extName = fileName;
        if (fileName != null && fileName.length() > 0) {
            int idx = fileName.lastIndexOf('.');
            if (idx > -1 && idx < (fileName.length() - 1)) {
                extName = fileName.substring(idx + 1);
            }
        }
        return extName;
    }

    /**
     * 按搜索参数查找文件并生成规定格式的json对象.
     *
     * @param path,搜索路径
     *            option,搜索参数
     *            keywords 关键字
     *            suffixes 搜索文件后缀类型
     * @return json文件信息
     */
    private JSONObject buildSearchResult(String path, int option,
                                         JSONArray keywords, JSONArray suffixes) {
        // Collects matching absolute paths into fileList and then rewrites them relative to path.
        // The option chooses the collector and its flags, and isSuccess tells whether the search
        // ran at all.
        JSONObject result = new JSONObject();

        try {
            ArrayList<String> fileList = new ArrayList<String>();//用于接收搜索到的文件
            // Removes one trailing slash, so "/sdcard/docs/" becomes "/sdcard/docs" and the path +
            // "/" prefix stripped below matches the collected entries.
            if (path.endsWith("/")) {
                String basePath = path.substring(0, path.lastIndexOf("/"));
                path = basePath;
            }
            // Options 0 to 3 look one level deep through collectFilesInDir, and 4 to 7 walk
            // recursively through collectPathFiles. The fifth argument asks for exact name
            // equality and the sixth adds folders to the output. Options 2, 3, 6 and 7 need at
            // least one keyword; without one they show a toast and return isSuccess false.
            switch (option) {
                case 0://表示查询该目录下的文件，不执行递归搜索
                    collectFilesInDir(path, fileList, suffixes, keywords, false, false);
                    break;
                case 1://表示查询该目录下的文件，不执行递归搜索，未指定后缀时同时返回文件夹
                    // Option 1 includes folders only when no suffix filter is given.
                    if (suffixes != null && suffixes.length() > 0) {
                        collectFilesInDir(path, fileList, suffixes, keywords, false, false);
                    } else {
                        collectFilesInDir(path, fileList, suffixes, keywords, false, true);
                    }
                    break;
                case 2://表示查询该目录下的文件，不执行递归搜索，按关键字精确匹配
                    if (keywords != null && keywords.length() != 0) {
                        collectFilesInDir(path, fileList, suffixes, keywords, true, false);
                    } else {
                        RLToast.showRLToast(context,
                                finder.getString("cipfilemgr_need_keywords"));
                        result.put("isSuccess", false);
                        return result;
                    }
                    break;
                case 3://表示查询该目录下的文件和文件夹，不执行递归搜索，按关键字精确匹配
                    if (keywords != null && keywords.length() != 0) {
                        collectFilesInDir(path, fileList, suffixes, keywords, true, true);
                    } else {
                        RLToast.showRLToast(context,
                                finder.getString("cipfilemgr_need_keywords"));
                        result.put("isSuccess", false);
                        return result;
                    }
                    break;
                case 4://表示递归查询该路径下的所有文件
                    collectPathFiles(path, fileList, suffixes, keywords, false, false);
                    break;
                case 5://表示递归查询该路径下的所有文件和文件夹
                    collectPathFiles(path, fileList, suffixes, keywords, false, true);
                    break;
                case 6://表示递归查询该路径下的文件和文件夹，按关键字精确匹配
                    if (keywords != null && keywords.length() != 0) {
                        collectPathFiles(path, fileList, suffixes, keywords, true, true);
                    } else {
                        RLToast.showRLToast(context,
                                finder.getString("cipfilemgr_need_keywords"));
                        result.put("isSuccess", false);
                        return result;
                    }
                    break;
                case 7://表示递归查询该路径下的文件和文件夹，按关键字精确匹配
                    if (keywords != null && keywords.length() != 0) {
                        collectPathFiles(path, fileList, suffixes, keywords, true, true);
                    } else {
                        RLToast.showRLToast(context,
                                finder.getString("cipfilemgr_need_keywords"));
                        result.put("isSuccess", false);
                        return result;
                    }
                    break;
                // An unknown option collects nothing but still reports isSuccess true with an
                // empty result array.
                default:
                    break;
            }

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < fileList.size(); i++) {
                // Each absolute path loses its search-root prefix, so "/sdcard/docs/sub/a.txt"
                // becomes "sub/a.txt". Folder entries from the recursive walk keep their trailing
                // slash, as in "sub/". String.replace removes every occurrence of the prefix, not
                // only the leading one.
                jsonArray.put(i,
                        fileList.get(i).replace(path + "/", ""));
            }
            result.put("result", jsonArray);
            result.put("isSuccess", true);
            return result;

        } catch (IOException e) {
            // 数据取、解析出错
            e.printStackTrace();
        } catch (JSONException e) {
            // 数据格式错误
            e.printStackTrace();
        }

        // Reached only after an IOException or JSONException above. The result then holds
        // isSuccess false and no result array.
        try {
            result.put("isSuccess", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Recursive walk of the real file system. A non-folder start point is tested against both
     * filters itself. Inside a folder, a subfolder is added with a trailing slash only when hasDir
     * is set and both filters match, but every subfolder is descended into, so matches inside a
     * non-matching folder are still found. Suffix tests use the bare name and keyword tests the
     * absolute path.
     */
    private void collectFiles(File sourceFile, ArrayList<String> fileList, JSONArray suffixes, JSONArray keywords, boolean contains, boolean hasDir) throws IOException, JSONException {
        if (!sourceFile.isDirectory()) {
            if (matchesSuffix(sourceFile.getName(), suffixes)
                    && matchesKeyword(sourceFile.getAbsolutePath(), keywords, contains)) {
                fileList.add(sourceFile.getAbsolutePath());
            }
        } else {
            File[] listFiles = sourceFile.listFiles();

            for (File file : listFiles) {
                if (file.isDirectory()) {

                    if (hasDir && matchesSuffix(file.getName(), suffixes) && matchesKeyword(file.getAbsolutePath(), keywords, contains)) {
                        fileList.add(file.getAbsolutePath() + "/");
                    }
                    collectFiles(file, fileList, suffixes, keywords, contains, hasDir);
                } else {
                    if (matchesSuffix(file.getName(), suffixes) && matchesKeyword(file.getAbsolutePath(), keywords, contains)) {
                        fileList.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private void collectFilesInDir(String sourceFile, ArrayList<String> fileList,
                                   JSONArray suffixes, JSONArray keywords, Boolean contains, boolean hasDir) throws IOException, JSONException {
        if (sourceFile.startsWith("asset://")) {
            String[] list0 = context.getResources().getAssets().list(sourceFile.replace("asset://", ""));
            if (list0 == null || list0.length == 0) {
                if (matchesSuffix(sourceFile, suffixes) && matchesKeyword(sourceFile, keywords, contains)) {
                    fileList.add(sourceFile);
                }
            } else {
                String[] list1 = context.getResources().getAssets().list(sourceFile.replace("asset://", ""));
                for (int i = 0; i < list1.length; i++) {

                    // Without hasDir, an asset entry is kept only when the listing for that entry
                    // is null or empty. With hasDir, every matching entry is kept without a
                    // trailing slash.
                    if (matchesSuffix(list1[i], suffixes) && matchesKeyword(sourceFile + "/" + list1[i], keywords, contains)) {
                        if (hasDir) {
                            fileList.add(sourceFile + "/" + list1[i]);
                        } else {
                            String[] list2 = context.getResources().getAssets().list(sourceFile + "/" + list1[i]);
                            if (list2 == null || list2.length == 0) {
                                fileList.add(sourceFile + "/" + list1[i]);
                            }
                        }
                    }
                }
            }
        } else {
            File sdcardFile = new File(sourceFile);
            if (sdcardFile.isDirectory()) {

                File[] listFiles = new File(sourceFile).listFiles();
                for (File file : listFiles) {
                    if (matchesSuffix(file.getName(), suffixes) && matchesKeyword(file.getAbsolutePath(), keywords, contains)) {
                        // Folders pass only with hasDir, and files pass whenever both filters
                        // match. Unlike collectFiles, this method adds folders without a trailing
                        // slash.
                        if (hasDir || !file.isDirectory()) {
                            fileList.add(file.getAbsolutePath());
                        }
                    }
                }
            } else {
                if (matchesSuffix(sdcardFile.getName(), suffixes) && matchesKeyword(sdcardFile.getAbsolutePath(), keywords, contains)) {
                    fileList.add(sdcardFile.getAbsolutePath());
                }
            }
        }
    }

    private void collectPathFiles(String sourceFile, ArrayList<String> fileList,
                                  JSONArray suffixes, JSONArray keywords, boolean contains, boolean hasDir) throws IOException, JSONException {

        if (sourceFile.startsWith("asset://")) {
            collectAssetFiles(sourceFile, fileList, suffixes, keywords, contains, hasDir);
        } else {
            File f = new File(sourceFile);
            collectFiles(f, fileList, suffixes, keywords, contains, hasDir);
        }
    }

    /**
     * 删除CIPfile文件名与文件路径对应关系.
     *
     * @param aurgs void
     */
    private void doCloseFile(String[] aurgs) {
        // The id is removed before closing, so it is freed even if close throws. An unknown id
        // reaches only errorCallback, and neither case calls execJs.
        String id = aurgs[0];

        CIPFile file = openFiles.remove(id);
        if (file != null) {
            file.close();
        } else {
            errorCallback("closeFile",
                    finder.getString("cipfilemgr_error_parameter"));
        }
    }

    /**
     * 是否有存储权限
     *
     * @return
     */
    private boolean hasStoragePermission() {
        // Checks the permission string carried by REQUESTCODE.CODE_STORAGE. Entry points use it to
        // choose between running at once with a real return value and prompting while returning a
        // placeholder.
        return hasPermission(REQUESTCODE.CODE_STORAGE.getPermission());
    }

    /**
     * 检查打开文件或文件夹产生的错误.
     *
     * @param funName
     * @param errorCode
     * @param id
     * @param path      void
     */
    private boolean checkFileError(String funName, int errorCode, String id, String path) {
        // Returns true when CIPFile reported a problem and errorCallback has already been called.
        // Code 1 is reported as a parameter error and code 2 as a missing file. Every other code,
        // including 0, counts as no error, and the caller goes on to register the handle.
        boolean result = true;
        switch (errorCode) {
            case 1:
                errorCallback(funName, finder.getString("cipfilemgr_error_parameter"));
                break;
            case 2:
                errorCallback(funName, finder.getString("error_file_does_not_exist"));
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 判断文件是否符合参数的文件后缀类型
     *
     * @param file     文件名或路径
     * @param suffixes 文件后缀类型列表
     * @return
     */

    private boolean matchesSuffix(String file, JSONArray suffixes) throws JSONException {
        // A null or empty suffix list accepts everything. Otherwise the test is a plain,
        // case-sensitive endsWith on the given string, so "txt" and ".txt" both accept "a.txt" but
        // neither accepts "a.TXT".
        boolean match = false;
        if (suffixes != null) {
            if (suffixes.length() == 0) {
                match = true;
            } else {
                int suffixesCount = suffixes.length();

                for (int j = 0; j < suffixesCount; j++) {
                    String s = suffixes.getString(j);
                    if (file.endsWith(s)) {
                        match = true;
                        break;
                    }
                }
            }
        } else {
            match = true;
        }
        return match;
    }


    /**
     * 匹配文件名
     *
     * @param path 文件路径
     * @param sourceKeywords   关键字列表
     * @param strict
     * @return
     */

    private boolean matchesKeyword(String path, JSONArray sourceKeywords, boolean strict) throws IOException, JSONException {
        // A null or empty keyword list accepts everything. Otherwise the last path segment is
        // extracted, without its extension when it is a file, and compared with each keyword:
        // equality when strict, substring when not. For "/sdcard/a/report.pdf", keyword "report"
        // matches in both modes, while "rep" matches only in loose mode.
        boolean match = false;
        if (sourceKeywords != null) {
            if (sourceKeywords.length() == 0) {
                match = true;
            } else {
                String filename = "";
                int beginIndex;
                int endIndex;
                // Asset paths tell file from folder by whether their listing is empty. A file
                // drops its extension and a folder keeps its whole last segment.
                if (path.startsWith("asset://")) {
                    String[] list2 = context.getResources().getAssets().list(path.replace("asset://", ""));
                    if (list2 == null || list2.length == 0) {
                        beginIndex = path.lastIndexOf("/") + 1;
                        endIndex = path.lastIndexOf('.');
                    } else {
                        beginIndex = path.lastIndexOf("/") + 1;
                        endIndex = path.length();
                    }

                } else {
                    File f = new File(path);
                    logger.e("====>path:" + path);
                    // The extension is dropped only for a non-folder whose last dot follows the
                    // last slash. So "/a.b/c" keeps "c", and a folder named "/sdcard/v1.0" keeps
                    // "v1.0".
                    if (!f.isDirectory() && path.lastIndexOf('.') != -1 && path.lastIndexOf("/") <= path.lastIndexOf('.')) {
                        beginIndex = path.lastIndexOf("/") + 1;
                        endIndex = path.lastIndexOf('.');
                    } else {
                        beginIndex = path.lastIndexOf("/") + 1;
                        endIndex = path.length();
                    }
                }
                // Comparisons are case-sensitive and stop at the first keyword that matches.
                filename = path.substring(beginIndex, endIndex);
                int keywordsCount = sourceKeywords.length();
                for (int i = 0; i < keywordsCount; i++) {
                    String keywords = sourceKeywords.getString(i);
                    if (strict) {
                        if (filename.equals(keywords)) {
                            match = true;
                            break;
                        }
                    } else {
                        if (filename.contains(keywords)) {
                            match = true;
                            break;
                        }
                    }
                }
            }
        } else {
            match = true;
        }
        return match;
    }

    /**
     * 获取文件夹内所有文件大小.
     *
     * @param dir
     * @return long
     * @throws IOException
     */
    public static long directorySize(File dir) throws IOException {
        // Adds fileSize for every file below dir, recursing into subfolders; folder entries add
        // nothing themselves. When listFiles cannot read a folder it returns null and the loop
        // throws, which computeSize turns into error code -3.
        long size = 0;
        File[] flist = dir.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + directorySize(flist[i]);
            } else {
                size = size + fileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 创建文件夹
     *
     * @param args
     */
    private String doCreateDir(String[] args, CIArgs cbArgs) {
        // The arguments are id and path; createDir has already checked that there are two. A live
        // id answers "1" at once without touching the file system.
        String id = args[0];
        String path = args[1];

        if (openFiles.containsKey(id)) { // 无需创建，返回真
            execJs(cbArgs, id, "1");
            return "1";
        }
        if (StringUtils.isNull(path)) {
            execJs(cbArgs, id, "0");
            return ("0");
        }

        path = resolvePath(path);
        if (isForbiddenPath(path)) {
            execJs(cbArgs, id, "0");
            return "0";
        }

        // CIPFile's first argument is 1 here, where files pass 0. The key is null, and the
        // activity comes from cipCxt rather than the context field.
        CIPFile file = new CIPFile(1, path,
                4, cipCxt.getCIActivity(), null);
        // When CIPFile reports an error, the caller gets only errorCallback; no "0" is sent
        // through execJs.
        if (checkFileError("createDir", file.errorCode, id, path)) {
            return "0";
        }
        openFiles.put(id, file);
        execJs(cbArgs, id, "1");
        return ("1");
    }

    private void collectAssetFiles(String path, ArrayList<String> fileList,
                                   JSONArray suffixes, JSONArray keywords, boolean contains, boolean hasDir) throws IOException, JSONException {
        // Recursive asset walk. An entry whose own listing is empty counts as a file; anything
        // else is a folder and is descended into. A start point that is a file is matched with
        // loose keyword rules regardless of contains, while entries below use contains as given.
        // Matching folders are added with a trailing slash when hasDir is set.
        String[] list0 = context.getResources().getAssets().list(path);
        if (list0 == null || list0.length == 0) {
            if (matchesSuffix(path, suffixes) && matchesKeyword(path, keywords, false)) {
                //表示这是文件，而不是路径，采取搜索型匹配方式
                fileList.add(path);
            }
        } else {
            for (int i0 = 0; i0 < list0.length; i0++) {
                String[] list2 = context.getResources().getAssets().list(path + "/" + list0[i0]);
                if (list2 == null || list2.length == 0) { //不存在子路径
                    if (matchesSuffix(list0[i0], suffixes) && matchesKeyword(path + "/" + list0[i0], keywords, contains)) {
                        fileList.add(path + "/" + list0[i0]);
                    }
                } else {
                    if (hasDir && matchesSuffix(list0[i0], suffixes) && matchesKeyword(path + "/" + list0[i0], keywords, contains)) {
                        fileList.add(path + "/" + list0[i0] + "/");
                    }
                    collectAssetFiles(path + "/" + list0[i0], fileList, suffixes, keywords, contains, hasDir);
                }

            }
        }
    }


    /**
     * 创建文件
     *
     * @param args
     */
    private String doCreateFile(String[] args, CIArgs cbArgs) {
        // Follows the same steps as doCreateDir with a file-type CIPFile. A reused id answers "1",
        // an empty or forbidden path answers "0", a CIPFile error reaches only errorCallback, and
        // success registers the id and answers "1".
        String id = args[0];
        String path = args[1];

        if (openFiles.containsKey(id)) {
            execJs(cbArgs, id, "1");
            return "1";
        }
        if (StringUtils.isNull(path)) {
            execJs(cbArgs, id, "0");
            return ("0");
        }

        path = resolvePath(path);
        if (isForbiddenPath(path)) {
            execJs(cbArgs, id, "0");
            return "0";
        }

        CIPFile file = new CIPFile(0, path,
                4, cipCxt.getCIActivity(), null);
        if (checkFileError("createFile", file.errorCode, id, path)) {
            return "0";
        }
        openFiles.put(id, file);
        execJs(cbArgs, id, "1");
        return ("1");
    }

    /**
     * 定位读写游标.
     *
     * @param args void
     */
    private void doSeekFile(String[] args) {
        // Requires exactly id and position, and passes the position string to CIPFile.seek without
        // parsing it. An unknown id does nothing and a failed seek calls errorCallback; neither
        // case sends an execJs answer.
        if (args.length != 2) {
            return;
        }
        String id = args[0];
        String position = args[1];
        CIPFile file = openFiles.get(id);
        if (file != null) {
            boolean flag = file.seek(position);
            if (!flag) {
                errorCallback("seekFile", finder.getString("cipfilemgr_error_parameter"));

            }
        }
    }

    /**
     * 读取文件byte大小.
     *
     * @param file long
     * @throws IOException
     */
    public static long fileSize(File file) throws IOException {
        // The size is the int that available() returns on a freshly opened stream, before any byte
        // is read.
        long size = 0;
        FileInputStream fis = null;
        fis = new FileInputStream(file);
        size = fis.available();
        return size;
    }

    /**
     * 将读写游标移至文件头.
     *
     * @param args void
     */
    private void doSeekBeginOfFile(String[] args) {
        // Moves the handle to its start through CIPFile.seekToBegin. An unknown id is ignored, and
        // a false result calls errorCallback.
        String id = args[0];
        CIPFile file = openFiles.get(id);
        if (file != null) {
            boolean flag = file.seekToBegin();
            if (!flag) {
                errorCallback("seekBeginOfFile", finder.getString("cipfilemgr_error_parameter"));
            }
        }
    }

    /**
     * 获取文件MD5.
     *
     * @param params
     * @param cbArgs void
     */
    private void doGetFileMd5(final String[] params, final CIArgs cbArgs) {
        // Requires exactly id and path; otherwise it returns with no callback. The path is
        // resolved on the granting thread, and only the hashing moves to a new thread.
        if (params.length != 2) {
            return;
        }
        final String callbackID = params[0];
        requestStorage(new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {
                String path = resolvePath(params[1]);
                // A resolved path that StringUtils.isNull rejects is reported as a parameter
                // error, not as a missing file.
                if (StringUtils.isNull(path)) {
                    errorCallback("getFileMD5", finder.getString("cipfilemgr_error_parameter"));
                    return;
                }

                final File file = new File(path);
                // A missing file answers an empty string. An existing folder passes this test,
                // computeMd5 then returns null, and that null is what gets sent.
                if (!file.exists()) {
                    execJs(cbArgs, callbackID, "");
                    return;
                }
                new Thread() {
                    public void run() {
                        String result = computeMd5(file);
                        execJs(cbArgs, callbackID, result);
                    }
                }.start();
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {
                execJs(cbArgs, callbackID, "");
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return false;
            }
        });

    }

    /**
     * 删除文件文件夹
     *
     * @param location
     */
    private void deleteRecursive(File location) {
        // Deletes in post-order: children go first because File.delete fails on a non-empty
        // folder. Delete results are ignored, so a partly deleted tree gives the caller no signal.
        if (location.exists()) {
            if (location.isFile()) {
                location.delete();
            } else if (location.isDirectory()) {
                File[] files = location.listFiles();

                int len = files.length;

                for (int i = 0; i < len; i++) {
                    deleteRecursive(files[i]);
                }
            }
            location.delete();
        }
    }

    /**
     * 将读写游标移至文件尾.
     *
     * @param args void
     */
    private void doSeekEndOfFile(String[] args) {
        // Mirror of doSeekBeginOfFile that calls seekToEnd.
        String id = args[0];
        CIPFile file = openFiles.get(id);
        if (file != null) {
            boolean flag = file.seekToEnd();
            if (!flag) {
                errorCallback("seekEndOfFile", finder.getString("cipfilemgr_error_parameter"));
            }
        }
    }

    /**
     * 获取图片缩略图,返回图片base64字符串.
     *
     * @param params
     * @param cbArgs void
     */
    private void doGetImageThumb(final String[] params, final CIArgs cbArgs) {
        // The arguments are id and path, then optional width, height, quality and extension at
        // indexes 2 to 5. Defaults are 100 by 100 at quality 70, with the extension taken from the
        // path.
        if (params.length < 2) {
            errorCallback("getImageThumb",
                    finder.getString("cipfilemgr_error_parameter"));
            return;
        }
        final String id = params[0];
        requestStorage(new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {
                String path = resolvePath(params[1]);
                // Both checks run after resolving, so a path that resolves to a value
                // StringUtils.isNull rejects is reported as a parameter error.
                if (StringUtils.isNull(id)) {
                    errorCallback("getImageThumb", finder.getString("cipfilemgr_error_parameter"));
                    return;
                }
                if (StringUtils.isNull(path)) {
                    errorCallback("getImageThumb", finder.getString("cipfilemgr_error_parameter"));
                    return;
                }
                File imageFile = new File(path);
                if (!imageFile.exists()) {
                    execJs(cbArgs, id, "");
                    return;
                }

                int width = 100;
                int height = 100;
                int quality = 70;
                String extension = getFileExtension(path);
                try {

                    if (params.length > 2) {
                        width = Integer.parseInt(params[2]);
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
                try {

                    if (params.length > 3) {
                        height = Integer.parseInt(params[3]);
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
                try {
                    if (params.length > 4) {
                        quality = Integer.parseInt(params[4]);
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
                if (params.length > 5) {
                    extension = params[5];
                }

                // The work continues on MyThread, which answers through execJs with the id, the
                // image string, width, height and quality.
                MyThread thread = new MyThread(path, id, width, height,
                        quality, extension, cbArgs);
                thread.start();
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {
                execJs(cbArgs, id, "");
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }

        });

    }

    /**
     * isForbiddenPath:是否为禁止访问的路径地址. <br/>
     *
     * @param path
     * @return
     */
    private boolean isForbiddenPath(String path) {
        if (path == null || path.startsWith("citp://")) {
            return true;
        }
        String templateDir = DirUtils.getInstance().getTemplateDir();
        if (StringUtils.isNull(templateDir)) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String base = new File(templateDir).getCanonicalPath();
            return canonical.equals(base)
                    || canonical.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // If canonicalization fails, the path counts as forbidden.
            logger.e(e);
            return true;
        }
    }

    /**
     * resolvePath:将参数path转换为真实的路径. <br/>
     *
     * @param path
     * @return
     */
    private static String resolvePath(String path) {
        logger.d("old path-->" + path);
        if (StringUtils.isNull(path)) {
            path = "file://" + DirUtils.getSDcardPath();
        }
        if (path.startsWith("ci://")) {
            String prefix = "ci://";
            String replaceWith = DirUtils.getInstance().getCIDir();
            path = path.replace(prefix, replaceWith);
        } else if (path.startsWith("file://")) {
            String prefix = "file://";
            String replaceWith = "";
            path = path.replace(prefix, replaceWith);
        } else if (path.startsWith("asset://")) {
            String prefix = "asset://";
            String replaceWith = "file:///android_asset/ormres/";
            path = path.replace(prefix, replaceWith);
        } else if (path.startsWith("citp://")) {
            String prefix = "citp://";
            String replaceWith = DirUtils.getInstance().getTemplateDir();
            path = path.replace(prefix, replaceWith);
        } else if (path.startsWith("/")) {// 路径以‘/’开头，表示文件直接以绝对路径输入
            //无需处理，直接返回原路径
        } else {
            path = "";
        }
        logger.d("new path-->" + path);
        return path;
    }

    /**
     * 将资源地址转换为真实路径.
     *
     * @param params void
     */
    private String doGetFileRealPath(String[] params, CIArgs cbArgs) {

        // Resolves the path and sends only that string, without checking that it exists.
        String path = resolvePath(params[0]);
        execJs(cbArgs, path);
        return path;
    }

    /**
     * Returns and sends the handle's reader offset as a decimal string. An unknown id reaches
     * errorCallback and returns "".
     */
    private String doGetReaderOffset(String[] aurgs, CIArgs cbArgs) {
        String offset = "";
        String id = aurgs[0];
        CIPFile file = openFiles.get(id);
        if (file != null) {
            long flag = file.getReaderOffset();
            execJs(cbArgs, id, String.valueOf(flag));
            return offset + flag;
        } else {
            errorCallback("getReaderOffset",
                    finder.getString("cipfilemgr_error_parameter"));
        }
        return offset;
    }

    /**
     * Needs id, percent and length. Both numbers go through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException to the caller. An unknown id returns "" with no callback.
     */
    private String doReadPercent(String[] aruges, CIArgs cbArgs) {
        String result = "";
        if (aruges.length != 3) {
            return result;
        }
        String id = aruges[0];
        String percent = aruges[1];
        String length = aruges[2];

        CIPFile file = openFiles.get(id);
        if (file != null) {
            result = file.readPercent(Integer.parseInt(percent),
                    Integer.parseInt(length));
            execJs(cbArgs, id, result);
        }
        return result;
    }

    /**
     * Same contract as doReadPercent with id and length only, reading through CIPFile.readNext.
     */
    private String doReadNext(String[] aruges, CIArgs cbArgs) {
        String result = "";
        if (aruges.length != 2) {
            return result;
        }
        String id = aruges[0];
        String length = aruges[1];

        CIPFile file = openFiles.get(id);
        if (file != null) {
            result = file.readNext(Integer.parseInt(length));
            execJs(cbArgs, id, result);
        }
        return result;
    }

    /**
     * Counterpart of doReadNext that calls CIPFile.readPre with the parsed length.
     */
    private String doReadPrev(String[] aruges, CIArgs cbArgs) {
        String result = "";
        if (aruges.length != 2) {
            return result;
        }
        String id = aruges[0];
        String length = aruges[1];

        CIPFile file = openFiles.get(id);
        if (file != null) {
            result = file.readPre(Integer.parseInt(length));

            execJs(cbArgs, id, result);
        }
        return result;
    }

    /**
     * The arguments are id, path, mode and key; openSecure has already checked that there are
     * four. The path emptiness check comes before the id lookup, so even reopening a known id
     * needs a non-empty path.
     */
    private String doOpenSecure(String[] aruges, CIArgs cbArgs) {
        String id = aruges[0];
        String path = aruges[1];
        String model = aruges[2];
        String key = aruges[3];
        if (StringUtils.isNull(path)) {
            execJs(cbArgs, id, "0");
            return ("0");
        }
        // A known id is never rebuilt from disk. State 0 flips to 1 and answers "1", while state 1
        // answers "0", so a second open without closing fails. Only a new id resolves and screens
        // the path.
        CIPFile file = openFiles.get(id);
        if (file == null) {
            path = resolvePath(path);
            if (isForbiddenPath(path)) {
                execJs(cbArgs, id, "0");
                return "0";
            }
            // The mode goes through Integer.parseInt, so a non-numeric mode throws before any
            // callback. A new handle is marked open (state 1) right after construction.
            file = new CIPFile(0, path,
                    Integer.parseInt(model), context, key);
            if (checkFileError("openSecure", file.errorCode, id, path)) {
                return "0";
            }
            // 0: 已关闭, 1: 已打开
            file.state = 1;
            openFiles.put(id, file);
            execJs(cbArgs, id, "1");
            return "1";
        } else {
            if (file.state == 0) {
                file.state = 1;
                execJs(cbArgs, id, "1");
                return "1";
            } else {
                execJs(cbArgs, id, "0");
                return "0";
            }
        }

    }

    /**
     * 按条件搜索文件.
     *
     * @param params json 格式{"path":".db","option":0,"keywords":["a"],"suffixes":["chm"]} <br/>
     *               path是要搜索的地址，option为搜索类型(0-7)，keywords为关键字，suffixes为文件后缀类型；
     *               option为2、3、6、7时必须传keywords，否则返回失败<br/>
     * @param cbArgs 回调参数：是否成功("1"/"0")及搜索到的路径数组
     */
    public void searchFiles(final String[] params, final CIArgs cbArgs) {
        // params[0] must be a JSON object with a required path string and optional option (default
        // 0), keywords and suffixes arrays. Parsing, resolving and searching all run on a new
        // thread. A missing path, wrong types or invalid JSON show a toast and answer "0" with an
        // empty result.
        if (params.length < 1) {
            RLToast.showRLToast(context,
                    finder.getString("cipfilemgr_invalid_params"));
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsobj = new JSONObject(params[0]);
                    String path = jsobj.getString("path");
                    int option = 0;
                    if (jsobj.has("option")) {
                        option = jsobj.getInt("option");
                    }
                    JSONArray keywords = null;
                    if (jsobj.has("keywords")) {
                        keywords = jsobj.getJSONArray("keywords");
                    }
                    JSONArray suffixes = null;
                    if (jsobj.has("suffixes")) {
                        suffixes = jsobj.getJSONArray("suffixes");
                    }

                    path = resolvePath(path);

                    // A forbidden root answers the resolved path and "0", which differs from the
                    // normal answer's shape.
                    if (isForbiddenPath(path)) {
                        execJs(cbArgs, path, "0");
                        return;
                    }

                    JSONObject result = buildSearchResult(path, option, keywords, suffixes);
                    String s2 = "0";
                    if (JsonUtils.getBoolean(result, "isSuccess")) {
                        s2 = "1";
                    }
                    String resultStr = StringUtils.nullToString(result.optJSONArray("result")).toString();
                    // The normal answer is "1" or "0" taken from isSuccess, then the text of the
                    // array of root-relative paths, for example "1" and ["sub/a.txt","b.txt"].
                    execJs(cbArgs, s2, resultStr);

                } catch (JSONException e) {
                    // 传递参数不是json格式
                    RLToast.showRLToast(
                            context,
                            finder.getString("cipfilemgr_json_format_error"));
                    execJs(cbArgs, "0", "");
                }
            }

        }).start();
    }

    /**
     * 清空系统缓存.
     *
     * @param cbArgs
     */
    private void doCleanSystemCache(final String[] params, final CIArgs cbArgs) {
        // Runs on the thread pool from cipCxt. The type comes from params[0], defaulting to 0 when
        // absent or invalid, and is passed to DirUtils.cleanAllFile. The answer is always the type
        // and "1".
        cipCxt.getThreadPool().execute(new Runnable() {  //线程池
            public void run() {
                int type = 0;
                try {
                    if (params != null && params.length > 0) {
                        type = Integer.parseInt(params[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DirUtils.getInstance().cleanAllFile(type);
                String id = type + "";
                execJs(cbArgs, id, "1");
            }

        });
    }

    /**
     * Reads the size for the given type from DirUtils.getAllFileSize and sends it in megabytes
     * through formatMegabytes, so 1572864 bytes is sent as "1.500". A failure sends the type and
     * "0".
     */
    private void doGetSystemCacheSize(final String[] params, final CIArgs cbArgs) {
        cipCxt.getThreadPool().execute(new Runnable() {  //线程池
            public void run() {
                int type = 0;
                try {
                    if (params != null && params.length > 0) {
                        try {
                            type = Integer.parseInt(params[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    long javaFileCash = DirUtils.getInstance().getAllFileSize(type);
                    String id = type + "";
                    String s = formatMegabytes(javaFileCash);
                    execJs(cbArgs, id, s);
                } catch (Exception e) {
                    e.printStackTrace();
                    execJs(cbArgs, type + "", "0");
                }
            }

        });
    }

    /**
     * The arguments are id, byte count and contents, in that order, and the count goes through
     * Integer.parseInt before writing. The stored path is screened again at write time. An unknown
     * id reports through errorCallback and also answers "0".
     */
    private String doWriteFile(String[] aruges, CIArgs cbArgs) {
        String result = "0";
        if (aruges.length != 3) {
            return result;
        }
        String id = aruges[0];
        String btyes = aruges[1];
        String contents = aruges[2];

        CIPFile file = openFiles.get(id);
        if (file != null) {
            String path = file.getPath();
            if (isForbiddenPath(path)) {
                execJs(cbArgs, id, "0");
                return "0";
            }
            boolean flag = file.write(contents, Integer.parseInt(btyes));
            if (flag) {
                result = "1";
                execJs(cbArgs, id, "1");
            } else {
                execJs(cbArgs, id, "0");
            }
        } else {
            errorCallback("writeFile", finder.getString("cipfilemgr_error_parameter"));
            execJs(cbArgs, id, "0");
        }
        return result;
    }

    /**
     * Requires id and byte count. A null or empty read result is sent as "". An unknown id only
     * triggers errorCallback.
     */
    private String doReadFile(String[] aruges, CIArgs cbArgs) {
        String result = "";
        if (aruges.length != 2) {
            return result;
        }
        String id = aruges[0];
        String btyes = aruges[1];

        CIPFile file = openFiles.get(id);
        if (file != null) {
            result = file.read(Integer.parseInt(btyes));
            if (TextUtils.isEmpty(result)) {
                execJs(cbArgs, id, "");
            } else {
                execJs(cbArgs, id, result);
            }

        } else {
            errorCallback("writeFile", finder.getString("cipfilemgr_error_parameter"));
        }
        return result;
    }

    /**
     * Reports the handle's size from CIPFile.getSize. An unknown id returns "0" and triggers only
     * errorCallback.
     */
    private String doGetFileSize(String[] aruges, CIArgs cbArgs) {
        String id = aruges[0];
        CIPFile file = openFiles.get(id);
        if (file != null) {
            long size = file.getSize();
            execJs(cbArgs, id, size + "");
            return size + "";
        } else {
            errorCallback("writeFile", finder.getString("cipfilemgr_error_parameter"));
        }
        return "0";
    }

    /**
     * Reports the path stored in the handle. An unknown id returns "" and triggers only
     * errorCallback.
     */
    private String doGetFilePath(String[] aruges, CIArgs cbArgs) {
        String path = "";
        String id = aruges[0];
        CIPFile file = openFiles.get(id);
        if (file != null) {
            path = file.getPath();
            execJs(cbArgs, id, path);
        } else {
            errorCallback("writeFile", finder.getString("cipfilemgr_error_parameter"));
        }
        return path;
    }

    /**
     * Requires exactly one id. A stored path starting with "/" is checked on the file system. Any
     * other stored path is treated as an asset name and opened through AssetManager, which throws
     * IOException when the asset is missing. A SecurityException shows a toast and answers by
     * return value only.
     */
    private String doIsFileExistById(String[] aruges, CIArgs cbArgs) {
        if (aruges.length != 1) {
            return "0";
        }
        String id = aruges[0];
        CIPFile file = openFiles.get(id);
        try {
            if (file != null) {
                String localPath = file.getPath();

                if (localPath.startsWith("/")) {
                    File localfile = new File(file.getPath());
                    if (localfile.exists()) {
                        execJs(cbArgs, id, "1");
                        return "1";
                    } else {
                        execJs(cbArgs, id, "0");
                        return "0";
                    }

                } else {
                    InputStream inputStream = null;
                    try {
                        inputStream = cipCxt.getCIActivity().getAssets().open(localPath);
                        if (inputStream == null) {
                            execJs(cbArgs, id, "0");
                            return "0";
                        }
                        execJs(cbArgs, id, "1");
                        return "1";
                    } catch (IOException e) {
                        execJs(cbArgs, id, "0");
                        e.printStackTrace();
                        return "0";
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                errorCallback("isFileExistByID", finder.getString("cipfilemgr_error_parameter"));
                return "0";
            }
        } catch (SecurityException e) {
            RLToast.showRLToast(cipCxt.getCIActivity(), finder.getString("cipfilemgr_error_no_permisson_rw"));
            return "0";
        }
    }

    /**
     * With one argument, that argument is the path and the id is "0". With two, they are id then
     * path. Any other count leaves the path empty, which StringUtils.isNull rejects as a parameter
     * error. After resolving, a leading "/" means a disk check and anything else an asset lookup
     * by that string.
     */
    private String doIsFileExistByPath(String[] aruges, CIArgs cbArgs) {
        String id = "";
        String path = "";
        if (aruges.length == 1) {
            id = "0";
            path = aruges[0];
        } else if (aruges.length == 2) {
            id = aruges[0];
            path = aruges[1];
        }

        if (StringUtils.isNull(path)) {
            errorCallback("isFileExistByPath", finder.getString("cipfilemgr_error_parameter"));
            return "0";
        }

        path = resolvePath(path);
        try {
            if (path.startsWith("/")) {
                File f = new File(path);
                if (f.exists()) {
                    execJs(cbArgs, id, "1");
                    return "1";
                } else {
                    execJs(cbArgs, id, "0");
                    return "0";
                }
            } else {
                InputStream inputStream = null;
                try {

                    inputStream = cipCxt.getCIActivity().getAssets().open(path);
                    if (inputStream == null) {
                        execJs(cbArgs, id, "0");
                        return "0";
                    }
                    execJs(cbArgs, id, "1");
                    return "1";
                } catch (IOException e) {
                    execJs(cbArgs, id, "0");
                    e.printStackTrace();

                    return "0";
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            RLToast.showRLToast(context, finder.getString("cipfilemgr_error_no_permisson_rw"));
            return "0";
        }
    }

    /**
     * Requires one id. The type code is -1 when the stored path is neither a file nor a folder (a
     * missing path, for example), 0 for a file and 1 for a folder. An unknown id returns "" with
     * no callback.
     */
    private String doGetFileTypeById(String[] aruges, CIArgs cbArgs) {
        String result = "";
        if (aruges.length != 1) {
            return result;
        }
        String id = aruges[0];

        CIPFile file = openFiles.get(id);
        if (file != null) {
            try {
                File f = new File(file.getPath());

                int type = -1;
                if (f.isFile()) {
                    type = 0;
                } else if (f.isDirectory()) {
                    type = 1;
                }
                result = type + "";
                execJs(cbArgs, id, result);
            } catch (SecurityException e) {
                RLToast.showRLToast(context, finder.getString("cipfilemgr_error_no_permisson_rw"));
                return "";
            }
        }
        return result;
    }

    /**
     * Uses the same type codes as doGetFileTypeById, computed from a resolved path. A path
     * StringUtils.isNull rejects returns "-1" after errorCallback.
     */
    private String doGetFileTypeByPath(String[] aruges, CIArgs cbArgs) {
        String id = aruges[0];
        String path = aruges[1];
        if (StringUtils.isNull(path)) {
            errorCallback("getFileTypeByPath", finder.getString("cipfilemgr_error_parameter"));
            return "-1";
        }

        path = resolvePath(path);

        try {
            File f = new File(path);

            int type = -1;
            if (f.isFile()) {
                type = 0;
            } else if (f.isDirectory()) {
                type = 1;
            }

            execJs(cbArgs, id, type + "");
            return type + "";

        } catch (SecurityException e) {
            RLToast.showRLToast(context, finder.getString("cipfilemgr_error_no_permisson_rw"));
            return "-1";
        }

    }

    private void doExplorer(final String[] params, final CIArgs cbArgs) {
        requestStorage(new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {
                String baseFolder = "ci://";
                String ends = "";
                if (params != null && params.length != 0) {
                    baseFolder = params[0];
                }
                if (params.length >= 2) {
                    ends = params[1];
                }
                try {
                    String file1Path = resolveExplorerPath(baseFolder);
                    if (StringUtils.notNull(file1Path)) {
                        try {
                            // URL decoding turns escapes into characters, so "My%20Files" becomes
                            // "My Files", before the File is built.
                            file1Path = URLDecoder.decode(file1Path, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        File currentFile = new File(file1Path.replace("file://", ""));
                        logger.e(file1Path);
                        // Only an existing folder launches the page; anything else is reported
                        // through errorCallback.
                        if (currentFile.exists()
                                && currentFile.isDirectory()) {
                            logger.e(1);
                            Bundle args = new Bundle();
                            args.putString("path", currentFile.getAbsolutePath());
                            args.putBoolean("flag", false);
                            args.putString("ends", ends);
                            Intent in1 = NtFragActivity.initIntent(
                                    cipCxt.getCIActivity(),
                                    NFileexplorerFragment.class, args);
                            explorerArgs = cbArgs;
                            startActivityForResult(in1, 3);
                        } else {
                            logger.e(2);
                            errorCallback(
                                    "explorer",
                                    finder.getString("cipfilemgr_error_parameter"));
                        }
                    } else {
                        logger.e(3);
                        errorCallback("explorer",
                                finder.getString("cipfilemgr_error_parameter"));
                    }
                } catch (SecurityException e) {
                    RLToast.showRLToast(
                            context,
                            finder.getString("cipfilemgr_error_no_permisson_rw"));
                }
            }

            // Denial sends nothing.
            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {

            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }
        });

    }

    /**
     * Multi-selection twin of doExplorer. It handles paths the same way but uses flag true,
     * request code 8 and multiExplorerArgs for the callback.
     */
    private void doMultiExplorer(final String[] params, final CIArgs cbArgs) {
        requestStorage(new PermissionGrant() {

            @Override
            public void onPermissionGranted(REQUESTCODE requestCode) {
                String baseFolder = "ci://";
                String ends = "";
                if (params != null && params.length != 0) {
                    baseFolder = params[0];
                }
                if (params.length >= 2) {
                    ends = params[1];
                }

                try {
                    String file1Path = resolveExplorerPath(baseFolder);
                    if (StringUtils.notNull(file1Path)) {
                        try {
                            file1Path = URLDecoder.decode(file1Path, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        File currentFile = new File(file1Path.replace("file://", ""));
                        if (currentFile.exists()
                                && currentFile.isDirectory()) {
                            Bundle args = new Bundle();
                            args.putString("path", currentFile.getAbsolutePath());
                            args.putBoolean("flag", true);
                            args.putString("ends", ends);
                            Intent in1 = NtFragActivity.initIntent(
                                    cipCxt.getCIActivity(),
                                    NFileexplorerFragment.class, args);
                            multiExplorerArgs = cbArgs;
                            startActivityForResult(in1, 8);
                        } else {
                            errorCallback("multiExplorer",
                                    finder.getString("cipfilemgr_error_parameter"));
                        }
                    } else {
                        errorCallback("multiExplorer",
                                finder.getString("cipfilemgr_error_parameter"));
                    }
                } catch (SecurityException e) {
                    RLToast.showRLToast(
                            context,
                            finder.getString("cipfilemgr_error_no_permisson_rw"));
                }
            }

            @Override
            public void onPermissionDenied(REQUESTCODE requestCode) {

            }

            @Override
            public boolean isDefaultHandleDenied() {
                return true;
            }
        });

    }

    private static String resolveExplorerPath(String path) {
        logger.d("old path-->" + path);
        if (StringUtils.isNull(path)) {
            path = "ci://";
        }
        String file1Path = "";
        if (path.startsWith("ci://")) {
            String prefix = "ci://";
            String replaceWith = DirUtils.getInstance().getCIDir();
            file1Path = path.replace(prefix, replaceWith);
        } else if (path.startsWith("file://")) {
            String prefix = "file://";
            String replaceWith = "";
            file1Path = path.replace(prefix, replaceWith);
        } else if (path.startsWith("asset://")) {
            String prefix = "asset://";
            String replaceWith = "file:///android_asset/ormres/";
            file1Path = path.replace(prefix, replaceWith);
        } else if (path.startsWith("/")) { // 路径以‘/’开头，表示文件直接以绝对路径输入
            file1Path = path;
        } else {
            if ("video".equals(path.toLowerCase())) {
                file1Path = DirUtils.getInstance().getVideoFileDir();
            } else if ("audio".equals(path.toLowerCase())) {
                file1Path = DirUtils.getInstance().getAudioFileDir();
            } else if ("camera".equals(path.toLowerCase())) {
                file1Path = DirUtils.getInstance().getCameraDir();
            } else if ("image".equals(path.toLowerCase())) {
                file1Path = DirUtils.getInstance().getPicDir();
            }
        }

        if (file1Path.startsWith(DirUtils.getInstance().getTemplateDir())) {
            logger.e("no permission : " + path);
            file1Path = "";
        }

        logger.d("new path-->" + file1Path);
        return file1Path;
    }

    /**
     * Same flow as doOpenSecure without a key. The arguments are id, path and mode; a known id
     * moves from closed to open or fails if already open, and a new id is resolved, screened,
     * constructed, marked open and registered.
     */
    private String doOpenFile(String[] aurgs, CIArgs cbArgs) {
        String id = aurgs[0];
        String path = aurgs[1];
        String model = aurgs[2];
        if (StringUtils.isNull(path)) {
            execJs(cbArgs, id, "0");
            return ("0");
        }
        CIPFile file = openFiles.get(id);
        if (file == null) {
            path = resolvePath(path);
            if (isForbiddenPath(path)) {
                execJs(cbArgs, id, "0");
                return "0";
            }
            file = new CIPFile(0, path,
                    Integer.parseInt(model), cipCxt.getCIActivity(), null);
            if (checkFileError("openFile", file.errorCode, id, path)) {
                return "0";
            }
            // 0: 已关闭, 1: 已打开
            file.state = 1;
            openFiles.put(id, file);
            execJs(cbArgs, id, "1");
            return "1";
        } else {
            if (file.state == 0) {
                file.state = 1;
                execJs(cbArgs, id, "1");
                return "1";
            } else {
                execJs(cbArgs, id, "0");
                return "0";
            }
        }

    }

    /**
     * The arguments are id and path; deletion recurses into folders. A path that does not exist
     * still answers "1", while a forbidden path or one StringUtils.isNull rejects answers "0".
     */
    private String doDeleteFileByPath(String[] aurgs, CIArgs cbArgs) {
        String id = aurgs[0];
        String path = aurgs[1];
        if (StringUtils.isNull(path)) {
            execJs(cbArgs, id, "0");
            return "0";
        }
        path = resolvePath(path);
        if (isForbiddenPath(path)) {
            execJs(cbArgs, id, "0");
            return "0";
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                deleteRecursive(file);
                execJs(cbArgs, id, "1");
                return "1";
            } else {
                execJs(cbArgs, id, "1");
                return "1";
            }
        } catch (SecurityException e) {
            RLToast.showRLToast(context, finder.getString("cipfilemgr_error_no_permisson_rw"));
            return "0";
        }
    }

    /**
     * Deletes whatever the handle's path points to, recursing into folders. Unlike deletion by
     * path, a missing file answers "0". The id stays in openFiles after deletion.
     */
    private String doDeleteFileById(String[] params, CIArgs cbArgs) {
        if (params.length != 1) {
            return "0";
        }
        String id = params[0];
        CIPFile file = openFiles.get(id);
        try {
            if (file != null) {
                String path = file.getPath();
                if (path != null) {
                    if (isForbiddenPath(path)) {
                        execJs(cbArgs, id, "0");
                        return "0";
                    }
                    File f = new File(path);
                    if (f.exists()) {
                        deleteRecursive(f);
                        execJs(cbArgs, id, "1");
                        return "1";
                    } else {
                        execJs(cbArgs, id, "0");
                        return "0";
                    }
                } else {
                    execJs(cbArgs, id, "0");
                    return "0";
                }
            } else {
                execJs(cbArgs, id, "0");
                return "0";
            }
        } catch (SecurityException e) {
            RLToast.showRLToast(context, finder.getString("cipfilemgr_error_no_permisson_rw"));
            return "0";
        }
    }

    /**
     * Same value as Android's Activity.RESULT_OK. Results with any other code are ignored.
     */
    private static final int RESULT_OK = -1;

    /**
     * Request codes 3 and 8 match those used by doExplorer and doMultiExplorer. For code 3 the
     * chosen path passes through a JSONObject, where put with a null value removes the key, so a
     * missing extra comes out as "". For code 8 the extra is forwarded as is. A result that is not
     * RESULT_OK sends nothing, so the stored callback gets no answer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject jo = new JSONObject();
        try {
            switch (requestCode) {
                case 3:
                    if (resultCode == RESULT_OK) {
                        jo.put("url", data.getStringExtra("returnExplorerPath"));
                        execJs(explorerArgs, jo.optString("url"));
                    } else {
                        return;
                    }
                    break;
                case 8:
                    if (resultCode == RESULT_OK) {
                        String url = data.getStringExtra("returnExplorerPath");
                        execJs(multiExplorerArgs, url);
                    } else {
                        return;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

    }

    @ORMPluginInteface
    @NotProguard
    public void multiExplorer(String[] aurgs, CIArgs cbArgs) {
        doMultiExplorer(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String getFileTypeByID(String[] aurgs, CIArgs cbArgs) {
        return doGetFileTypeById(aurgs, cbArgs);
    }

    /**
     * Needs exactly id and path. When permission is already held, the type code is returned
     * directly. Otherwise "-1" is returned at once, the real code follows through execJs after the
     * prompt, and denial sends the id with an empty string.
     */
    @ORMPluginInteface
    @NotProguard
    public String getFileTypeByPath(final String[] aurgs, final CIArgs cbArgs) {
        if (aurgs.length != 2) {
            return "-1";
        }
        final String id = aurgs[0];
        if (hasStoragePermission()) {
            return doGetFileTypeByPath(aurgs, cbArgs);
        } else {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    doGetFileTypeByPath(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
            return "-1";
        }
    }

    /**
     * Same permission pattern: an immediate result when permission is held, otherwise "0" at once
     * and the outcome later by callback. Denial answers the id and "0".
     */
    @ORMPluginInteface
    @NotProguard
    public String deleteFileByPath(final String[] aurgs, final CIArgs cbArgs) {
        if (aurgs.length != 2) {
            return "0";
        }
        final String id = aurgs[0];
        if (hasStoragePermission()) {
            return doDeleteFileByPath(aurgs, cbArgs);
        } else {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    doDeleteFileByPath(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
            return "0";
        }
    }

    /**
     * isFileExistByPath:(判断文件是否存在). <br/>
     *
     * @param aurgs
     * @param cbArgs
     */
    @ORMPluginInteface
    @NotProguard
    public String isFileExistByPath(final String[] aurgs, final CIArgs cbArgs) {
        // Returns the existence answer directly when permission is held, and otherwise
        // requestStorage's fixed "0". Denial rebuilds the id by the same one-or-two-argument rule
        // that doIsFileExistByPath uses.
        if (hasStoragePermission()) {
            return doIsFileExistByPath(aurgs, cbArgs);
        } else {
            return requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    doIsFileExistByPath(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {

                    String id = "";
                    if (aurgs.length == 1) {
                        id = "0";
                    } else if (aurgs.length == 2) {
                        id = aurgs[0];
                    }
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
        }
    }

    @ORMPluginInteface
    @NotProguard
    public String isFileExistByID(String[] aurgs, CIArgs cbArgs) {
        return doIsFileExistById(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String getFilePath(String[] aurgs, CIArgs cbArgs) {
        return doGetFilePath(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String getFileSize(String[] aurgs, CIArgs cbArgs) {
        return doGetFileSize(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String writeFile(String[] aurgs, CIArgs cbArgs) {
        return doWriteFile(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String readFile(String[] aurgs, CIArgs cbArgs) {
        return doReadFile(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String getReaderOffset(String[] aurgs, CIArgs cbArgs) {
        return doGetReaderOffset(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String readPercent(String[] aurgs, CIArgs cbArgs) {
        return doReadPercent(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String readNext(String[] aurgs, CIArgs cbArgs) {
        return doReadNext(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String readPre(String[] aurgs, CIArgs cbArgs) {
        return doReadPrev(aurgs, cbArgs);
    }

    /**
     * Prompts for no permission, since this only rewrites the path string.
     */
    @ORMPluginInteface
    @NotProguard
    public String getFileRealPath(String[] aurgs, CIArgs cbArgs) {
        String result = "";
        result = doGetFileRealPath(aurgs, cbArgs);
        return result;
    }

    /**
     * Needs exactly id, path and key; any other count returns "" with no callback. Without
     * permission, requestStorage's "0" is returned and the real answer follows through execJs.
     */
    @ORMPluginInteface
    @NotProguard
    public String createSecure(final String[] aurgs, final CIArgs cbArgs) {
        String result = "";
        if (aurgs.length != 3) {
            return result;
        }
        final String id = aurgs[0];
        if (hasStoragePermission()) {
            return createSecureFile(aurgs, cbArgs);
        } else {
            return requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    createSecureFile(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
        }
    }

    /**
     * Needs exactly id and path; any other count returns "0" with no callback. Without permission,
     * "0" is returned at once and the real answer follows through execJs.
     */
    @ORMPluginInteface
    @NotProguard
    public String createDir(final String[] aurgs, final CIArgs cbArgs) {
        if (aurgs.length != 2) {
            return "0";
        }
        final String id = aurgs[0];
        if (hasStoragePermission()) {
            return doCreateDir(aurgs, cbArgs);
        } else {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    doCreateDir(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
            return "0";
        }

    }

    /**
     * Same pattern as createDir, and a null argument array is also answered "0".
     */
    @ORMPluginInteface
    @NotProguard
    public String createFile(final String[] aurgs, final CIArgs cbArgs) {
        if (aurgs == null || aurgs.length != 2) {
            return ("0");
        }
        final String id = aurgs[0];
        if (hasStoragePermission()) {
            return doCreateFile(aurgs, cbArgs);
        } else {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    doCreateFile(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
            return ("0");
        }

    }

    /**
     * Needs exactly four arguments. The deferred case returns requestStorage's "0".
     */
    @ORMPluginInteface
    @NotProguard
    public String openSecure(final String[] aurgs, final CIArgs cbArgs) {
        if (aurgs.length != 4) {
            return "0";
        }
        final String id = aurgs[0];

        if (hasStoragePermission()) {
            return doOpenSecure(aurgs, cbArgs);
        } else {
            return requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    doOpenSecure(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
        }

    }

    /**
     * Needs exactly id, path and mode. The deferred case returns "0" and answers later through
     * execJs.
     */
    @ORMPluginInteface
    @NotProguard
    public String openFile(final String[] aurgs, final CIArgs cbArgs) {
        if (aurgs.length != 3) {
            return "0";
        }
        final String id = aurgs[0];
        if (hasStoragePermission()) {
            return doOpenFile(aurgs, cbArgs);
        } else {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    doOpenFile(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
            return "0";
        }

    }

    /**
     * Returns nothing; results arrive only through execJs after the handler hop and the search
     * thread.
     */
    @ORMPluginInteface
    @NotProguard
    public void search(final String[] aurgs, final CIArgs cbArgs) {
        doSearch(aurgs, cbArgs);
    }

    /**
     * Denial sends "0", while a missing file in getLastModifiedTime sends "".
     */
    @ORMPluginInteface
    @NotProguard
    public String getFileLastModifiedTime(final String[] aurgs, final CIArgs cbArgs) {
        if (aurgs.length != 2) {
            return "";
        }
        final String id = aurgs[0];
        if (hasStoragePermission()) {
            return getLastModifiedTime(aurgs, cbArgs);
        } else {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    getLastModifiedTime(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, id, "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
            return "";
        }

    }

    /**
     * Never answers through cbArgs; only an unknown id produces an errorCallback.
     */
    @ORMPluginInteface
    @NotProguard
    public void closeFile(String[] aurgs, CIArgs cbArgs) {
        doCloseFile(aurgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String deleteFileByID(String[] aurgs, CIArgs cbArgs) {
        return doDeleteFileById(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void explorer(String[] aurgs, CIArgs cbArgs) {
        doExplorer(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void cleanSystemCache(final String[] aurgs, final CIArgs cbArgs) {
        doCleanSystemCache(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void getSystemCacheSize(final String[] aurgs, final CIArgs cbArgs) {
        doGetSystemCacheSize(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void seekFile(String[] aurgs, CIArgs cbArgs) {
        doSeekFile(aurgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void seekBeginOfFile(String[] aurgs, CIArgs cbArgs) {
        doSeekBeginOfFile(aurgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void seekEndOfFile(String[] aurgs, CIArgs cbArgs) {
        doSeekEndOfFile(aurgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void getFileMD5(String[] aurgs, CIArgs cbArgs) {
        doGetFileMd5(aurgs, cbArgs);
    }

    /**
     * Thumbnail work is done by doGetImageThumb and MyThread.
     */
    @ORMPluginInteface
    @Deprecated
    @NotProguard
    public void getImageThumb(String[] aurgs, CIArgs cbArgs) {
        doGetImageThumb(aurgs, cbArgs);
    }

    /**
     * Without permission, "0" is returned at once and the free size follows through execJs. Denial
     * sends "0" and "0".
     */
    @ORMPluginInteface
    @NotProguard
    public String getStorageFreeSize(final String[] aurgs, final CIArgs cbArgs) {
        if (hasStoragePermission()) {
            return queryStorageFreeSize(aurgs, cbArgs);
        } else {
            requestStorage(new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    queryStorageFreeSize(aurgs, cbArgs);
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, "0", "0");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return false;
                }
            });
            return "0";
        }
    }

    @ORMPluginInteface
    @NotProguard
    public void getFileSizeByPath(String[] aurgs, CIArgs cbArgs) {
        computeFileSize(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void getFileListByPath(String[] aurgs, CIArgs cbArgs) {
        listFilesByPath(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public void renameFile(String[] aurgs, CIArgs cbArgs) {
        doRenameFile(aurgs, cbArgs);
    }

    @ORMPluginInteface
    @NotProguard
    public String getValueByKeyFromWWW(String[] aurgs, CIArgs cbArgs) {
        String result = "";

        if (aurgs != null && aurgs.length >= 3) {
            String fileName = aurgs[0];
            String fileType = aurgs[1];
            String key = aurgs[2];

            String wwwPath = "citp://www/config/const/" + fileName + "." + fileType;

            if (StringUtils.notNull(fileName) && StringUtils.notNull(fileType) && StringUtils.notNull(key)) {
                if ("properties".equalsIgnoreCase(fileType)) {
                    result = KVPropertiesUtil.getValue(cipCxt.getCIActivity(), wwwPath, key);
                } else if ("xml".equalsIgnoreCase(fileType)) {
                    result = KVXmlUtil.getValue(cipCxt.getCIActivity(), wwwPath, key);
                }
            }
            execJs(cbArgs, fileName, fileType, key, result);
        } else {
            errorCallback("getValueByKeyFromWWW", "args is error！");
        }
        return result;
    }

    /**
     * Fewer than three arguments answer "", "0" and "" without a permission prompt.
     */
    @ORMPluginInteface
    @NotProguard
    public void unzip(String[] params, CIArgs cbArgs) {
        if (params != null && params.length >= 3) {
            doUnzip(params, cbArgs);
        } else {
            execJs(cbArgs, "", "0", "");
        }
    }

    @ORMPluginInteface
    @NotProguard
    public void zip(String[] params, CIArgs cbArgs) {
        if (params != null && params.length >= 3) {
            doZip(params, cbArgs);
        } else {
            execJs(cbArgs, "", "0", "");
        }
    }

    /**
     * Zips several files into one archive. It asks for storage permission, then runs doZipFiles on
     * a new thread, and it uses the same failure shape as zip and unzip.
     */
    @ORMPluginInteface
    @NotProguard
    public void zipFile(final String[] params, final CIArgs cbArgs) {
        if (params != null && params.length >= 3) {
            final String callbackID = params[0];

            requestPermission(new REQUESTCODE[]{REQUESTCODE.CODE_STORAGE}, new PermissionGrant() {

                @Override
                public void onPermissionGranted(REQUESTCODE requestCode) {
                    new Thread() {
                        @Override
                        public void run() {
                            doZipFiles(params, cbArgs);
                        }

                    }.start();
                }

                @Override
                public void onPermissionDenied(REQUESTCODE requestCode) {
                    execJs(cbArgs, callbackID, "0", "");
                }

                @Override
                public boolean isDefaultHandleDenied() {
                    return true;
                }
            });
        } else {
            execJs(cbArgs, "", "0", "");
        }

    }

    /**
     * Argument checks and the permission prompt both happen inside doCopyFile.
     */
    @ORMPluginInteface
    @NotProguard
    public void copyFile(String[] params, CIArgs cbArgs) {
        doCopyFile(params, cbArgs);
    }

    /**
     * Worker thread named ORM-getImageThumb. It builds the thumbnail through IImage and answers
     * with an empty image string when the extension test fails or anything throws.
     */
    class MyThread extends Thread {
        String path;
        int width;
        int height;
        int quality;
        String extension;
        String callbackId;
        CIArgs callbackArgs;

        public MyThread(String path, String id, int width, int height,
                        int quality, String extension, CIArgs cbArgs) {
            super("ORM-getImageThumb");
            this.path = path;
            this.width = width;
            this.height = height;
            this.quality = quality;
            this.callbackId = id;
            this.callbackArgs = cbArgs;
        }

        @Override
        public void run() {
            try {
                if (extension != null
                        && ("png".equals(extension.toLowerCase())
                        || "jpg".equals(extension.toLowerCase()) || "jpeg"
                        .endsWith(extension.toLowerCase()))) {
                    Bitmap bitmap = IImage.getImageThumbnail(path, width, height);
                    String headPicStr = IImage.bitmapToString(bitmap, quality, extension);
                    logger.e(headPicStr);
                    logger.e(headPicStr.length());
                    // The answer lists id, image string, width, height, quality and extension in
                    // that order. Both failure paths keep this order with an empty image string.
                    execJs(callbackArgs, callbackId, headPicStr, "" + width,
                            "" + height, "" + quality, extension);
                } else {
                    execJs(callbackArgs, callbackId, "", "" + width,
                            "" + height, "" + quality, extension);
                }
            } catch (Exception e) {

                logger.e(e);
                execJs(callbackArgs, callbackId, "", "" + width,
                        "" + height, "" + quality, extension);

            }
        }

    }

    /**
     * The create, resume and pause hooks do nothing and return false; onDestroy is the only one
     * that does any work.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    /**
     * Closes every handle still registered when the plugin is torn down. The map itself is not
     * cleared.
     */
    @Override
    public boolean onDestroy() {
        try {
            if (openFiles != null) {
                for (CIPFile file : openFiles.values()) {
                    file.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getPluginName() {
        return "cipFileMgr";
    }

    /**
     * Handles the what=1 message posted by doSearch: it rebuilds the arguments from the bundle and
     * calls searchFiles. A null message is ignored, and every other message goes to the base
     * class.
     */
    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                String[] searchArgs = data.getStringArray("data");
                CIArgs cbArgs = (CIArgs) data.getSerializable("ciArgs");
                searchFiles(searchArgs, cbArgs);
                return;
        }

        super.onHandleMessage(msg);
    }

}
