package com.zaldavan.orm.base.utils;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;

/**
 * @Description WWW zip util
 *
 */
public class WWWZipUtil {

    /**
     * @param context
     * @param assetZipPath
     * @param unZipPath
     *
     */
    @NotProguard
    public static void unZipFromAsset(Context context, String assetZipPath,
                                      String unZipPath) throws Exception {
        copyAndUnzipAsset(context, assetZipPath, unZipPath);
    }

    /**
     * 解压template
     * @param context
     * @param srcPath
     * @param destPath
     * @throws Exception
     */
    @NotProguard
    public static void unZip(Context context,String srcPath, String destPath) throws Exception {
        // The same channel-derived password is used for both zip and unzip, so an archive only
        // opens while the channel is the same.
        ZipUtils.unZip(srcPath, destPath, getChannelMd5(context));
    }

    /**
     * 压缩template
     * @param context
     * @param srcPath
     * @param zipPath
     * @throws CloneNotSupportedException
     * @throws ZipException
     */
    @NotProguard
    public static void zip(Context context, String srcPath, String zipPath
                                ) throws CloneNotSupportedException, ZipException {
        String queryPass = getChannelMd5(context);
        ZipUtils.zip(srcPath, zipPath, queryPass);
    }

    /**
     * Empty when the context is null or no channel is stored; ZipUtils then neither sets a
     * password nor encrypts.
     */
    private static String getChannelMd5(Context context) {
        String passWord = "";
        if (context != null) {
            String channel = PreferCIUtils.getInstance(context).getChannel();
            if (StringUtils.notNull(channel)) {
                passWord = StringUtils.getStringMD5(channel);
            }
        }
        return passWord;
    }


    private static void copyAndUnzipAsset(Context context, String assetUrl,
                                          String unZipPath) throws Exception {
        logger.d("UnZipFolder template list from asset");
        InputStream is = context.getAssets().open(assetUrl);
        // Fixed file name, so each call overwrites the previous copy.
        File zipfile = new File(DirUtils.getInstance().getTemplateDir(), "www.zip");
        FileOutputStream fo = null;
        try {
            byte[] buf = new byte[2048];
            int len;
            fo = new FileOutputStream(zipfile);
            while ((len = is.read(buf)) > -1) {
                fo.write(buf, 0, len);
            }
            fo.flush();
        } catch (Exception e) {
            // Copy errors are logged and swallowed; the size check below decides whether to
            // continue.
            logger.e(e);
        }finally{
            if (fo != null) {
                fo.close();
            }
        }
        // The copy must exist and be larger than 10 bytes, otherwise an exception is thrown; a
        // partial copy past that size still reaches unZip, which validates the archive.
        if (zipfile.exists() && zipfile.length() > 10) {
            unZip(context, zipfile.getAbsolutePath(), unZipPath);
        } else {
            throw new Exception("Asset www.zip not exsist!");
        }
    }
}
