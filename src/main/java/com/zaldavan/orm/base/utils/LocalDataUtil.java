package com.zaldavan.orm.base.utils;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储数据
 */
public class LocalDataUtil {

    /**
     * 文件类型-未知
     */
    @NotProguard
    public static final int TYPE_UNKNOW = -1;

    /**
     * 文件类型-pdf
     */
    @NotProguard
    public static final int TYPE_PDF = 1;

    /**
     * 文件类型-doc docx xls xlxs...
     */
    @NotProguard
    public static final int TYPE_WORD = 2;

    /**
     * 文件类型-图片
     */
    @NotProguard
    public static final int TYPE_IMAGE = 3;

    /**
     * 文件类型-zip
     */
    @NotProguard
    public static final int TYPE_ZIP = 4;

    private ConcurrentHashMap<String, String> dataMap = new ConcurrentHashMap<String, String>();
    private static LocalDataUtil instance;

    private LocalDataUtil() {
    }

    @NotProguard
    public static LocalDataUtil getInstance() {
        // Created on the first call; every later call returns the same object and so the same map.
        if (instance == null)
            instance = new LocalDataUtil();
        return instance;
    }

    /**
     * 文件id生成文件uri
     */
    @NotProguard
    public static String idToUri(String id,String suffix) {
        return String.format("localdata://type=%s&id=%s", "pdf".equals(suffix)?TYPE_PDF:("doc".equals(suffix)||"docx".equals(suffix)||"xls".equals(suffix)||"xlxs".equals(suffix))?TYPE_WORD:("png".equals(suffix)||"jpg".equals(suffix))?TYPE_IMAGE:"zip".equals(suffix)?TYPE_ZIP:TYPE_UNKNOW, id);
    }

    /**
     * 文件uri转文件类型
     */
    @NotProguard
    public static int uriToType(String id) {
        if (id.startsWith("localdata://")) {
            int start = id.indexOf("=") + 1;
            int end = id.indexOf("&");
            String type = id.substring(start, end);
            try {
                return Integer.parseInt(type);
            } catch (Exception e) {
                logger.e(e);
            }
            return TYPE_UNKNOW;
        } else
            return TYPE_UNKNOW;
    }

    /**
     * 文件uri转文件id
     */
    @NotProguard
    public static String uriToid(String id) {
        if (id.startsWith("localdata://")) {
            // Takes everything after the last '=', so an id that itself contains '=' comes back
            // only as its final part.
            int start = id.lastIndexOf("=") + 1;
            return id.substring(start);
        } else
            return "";
    }

    /**
     * 清空数据
     */
    @NotProguard
    public void clean() {
        dataMap.clear();
    }

    @NotProguard
    public String getData(String id) {
        try {
            // An unknown id returns null from the map, while a null id makes ConcurrentHashMap
            // throw, which is logged and turned into the empty string.
            return dataMap.get(id);
        } catch (Exception e) {
            logger.e(e);
        }
        return "";
    }

    @NotProguard
    public void remove(String id) {
        dataMap.remove(id);
    }

    /**
     * 存数据
     */
    @NotProguard
    public String setData(String data) {
        String id = "";
        try {
            // The id is the hash of the current time joined with a random number; if two calls
            // produce the same hash, the later put replaces the earlier value.
            id = "" + System.currentTimeMillis() + Math.random();
            id = "" + id.hashCode();
            dataMap.put(id, data);
        } catch (Exception e) {
            logger.e(e);
        }
        return id;
    }
}
