package com.zaldavan.orm.lib.cibase.utils;

import com.zaldavan.orm.base.utils.FileUtils;

import java.io.File;

/**
 * The MD5 of a file's bytes, in lower-case hex.
 */
public class FileMD5Util {

    public static String getFileMD5String(File file) {
        return FileUtils.getFileMD5(file);
    }
}
