/*
 * Holds the ".nomedia" file name; the private constructor stops other classes from creating
 * instances.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 *
 * 外部存储工具类
 *
 */
class ExternalStorage {

    protected static String NOMEDIA_FILE_NAME = ".nomedia";

    private String path = null;

    private ExternalStorage() {
    }
}
