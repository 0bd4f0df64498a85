package com.zaldavan.orm.base.utils;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

/**
 * Zip assist
 *
 */
public class ZipUtils {
    /**
     * unzip it
     *
     * @param srcPath
     * @param destPath
     * @throws java.lang.Exception
     */
    @NotProguard
    public static void unZip(String srcPath, String destPath, String passWord) throws Exception {
        ZipUtils.extractFiles(srcPath, destPath, passWord);
    }

    /**
     * zip
     *
     * @param srcPath
     * @param zipPath
     * @throws CloneNotSupportedException
     * @throws ZipException
     */
    @NotProguard
    public static void zip(String srcPath, String zipPath, String passWord) throws CloneNotSupportedException, ZipException {
        ZipUtils.zipFiles(srcPath, zipPath, passWord);
    }

    /**
     * Compress files or folders.
     *
     * @throws CloneNotSupportedException
     */
    private static void zipFiles(String srcPath, String zipPath, String passWord) throws CloneNotSupportedException, ZipException {
        ZipFile zipFile = new ZipFile(zipPath);
        ZipParameters parameters = new ZipParameters();
        File file = zipFile.getFile();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {//If the zip file already exists, delete and compress again
            // Deleted first so the new archive is built fresh and nothing is appended to the old
            // one.
            file.delete();
        }
        // deflate, normal level
        parameters.setCompressionMethod(8);
        parameters.setCompressionLevel(5);
        // With an empty password the archive is written unencrypted, and extractFiles then sets no
        // password either.
        if (StringUtils.isNull(passWord)) {
            parameters.setEncryptFiles(false);
        } else {
            // AES, 256-bit key
            parameters.setEncryptFiles(true);
            // 99 is the zip AES marker and strength 3 is 256 bit, as the comment above says.
            parameters.setEncryptionMethod(99);
            parameters.setAesKeyStrength(3);
            parameters.setPassword(passWord);
        }
        // There are files and folders to judge here
        File compressFile = new File(srcPath);
        if (compressFile.isDirectory()) {// Compressed folder
            zipFile.addFolder(compressFile, parameters);
        } else {// Compressed document
            zipFile.addFile(compressFile, parameters);
        }
    }

    /**
     * Unzip files.
     *
     * @param srcPath
     * @param destPath
     */
    private static void extractFiles(String srcPath, String destPath, String passWord) throws Exception {
        try {
            ZipFile zipFile = new ZipFile(srcPath);
            // Fails for a missing or malformed file before any extraction starts.
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("文件不合法或不存在");
            }
            if (StringUtils.notNull(passWord)) {
                zipFile.setPassword(passWord);
            }
            zipFile.extractAll(destPath);
        } catch (ZipException e) {
            logger.e(e);
            // ZipException is rethrown as a plain Exception with only the message kept.
            throw new Exception(e.getMessage());
        }
    }

}
