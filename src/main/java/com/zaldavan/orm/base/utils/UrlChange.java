package com.zaldavan.orm.base.utils;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Convert 'ci', 'citp', 'asset' and 'file' URLs to file path String
 * 
 */
@NotProguard
public class UrlChange {

    /**
     * @param path
     *
     */
    public static String formatForLoadURL(String path) {
        logger.d("old path-->"+path);
        String newpath = "";
        // Null or empty input gives an empty string.
        if (StringUtils.isNull(path)) {
            return newpath;
        } else {
            if (path.startsWith("http://")) { //http
                newpath = path;
            }else if (path.startsWith("citp://")) { //citp
                newpath = path.replace("citp://",
                        DirUtils.getInstance().getTemplateDir());
            }else if (path.startsWith("ci://")) { //ci
                newpath = path.replace("ci://", DirUtils.getInstance().getCIDir());
            }else if (path.startsWith("asset://")) { //asset
                newpath = path.replace("asset://", "file:///android_asset/ormres/");
            } else if (path.startsWith("res://")) { //res
                newpath = path;
            } else if (path.startsWith("https://")) { //https
                newpath = path;
            } else if (path.startsWith("file://")) { //file
                newpath = path;
            } else {
                newpath = path;
            }
        }
        logger.d("new path-->"+newpath);
        return newpath;
    }

    /**
     * @param path
     *
     */
    public static String formatURL(String path) {
        logger.d("old path-->"+path);
        String newpath = "";
        if (StringUtils.isNull(path)) {
            return newpath;
        } else {
            if (path.startsWith("http://")) { //http
                newpath = path;
            }else if (path.startsWith("citp://")) { //citp
                newpath = path.replace("citp://",
                        DirUtils.getInstance().getTemplateDir());
            }else if (path.startsWith("ci://")) { //ci
                newpath = path.replace("ci://", DirUtils.getInstance().getCIDir());
            }else if (path.startsWith("asset://")) { //asset
                newpath = path.replace("asset://", "file:///android_asset/ormres/");
            } else if (path.startsWith("res://")) { //res
                newpath = path;
            } else if (path.startsWith("https://")) { //https
                newpath = path;
            } else if (path.startsWith("file://")) { //file
                newpath = path.replace("file://", "");
            } else {
                newpath = path;
            }
        }
        logger.d("new path-->"+newpath);
        return newpath;
    }


    /**
     *  Format a local or network path; template paths are refused
     * @param path
     *
     */
    public static String formatURLForLocalAndNet(String path) {
        logger.d("old path-->"+path);
        String newPath = "";
        if (StringUtils.isNull(path)) {
            path = "ci://";
        }
        if (path.startsWith("http://")) {
            newPath = path;
        }else if (path.startsWith("ci://")) {
            newPath = path.replace("ci://", DirUtils.getInstance().getCIDir());
        }else if (path.startsWith("file://")) {
            newPath = path.replace("file://", "");
        }else if (path.startsWith("asset://")) {
            newPath = path.replace("asset://", "file:///android_asset/ormres/");
        }else if (path.startsWith("/")) {
            newPath = path;
        }else if (path.startsWith("https://")) {
            newPath = path;
        } else if ("video".equals(path.toLowerCase()) || "audio".equals(path.toLowerCase())
                || "camera".equals(path.toLowerCase()) || "image".equals(path.toLowerCase())) {
            newPath = path;
        }
        if (isInTemplateDir(newPath)) { //template paths are not accessible
            logger.e("no permission : " + path);
            newPath = "";
        }
        logger.d("new path-->"+newPath);
        return newPath;
    }

    private static boolean isInTemplateDir(String path) {
        String templateDir = DirUtils.getInstance().getTemplateDir();
        // A plain prefix match is tried first; an empty result is handled by the length check
        // below.
        if (path.startsWith(templateDir)) {
            return true;
        }
        // Empty strings and scheme URLs are not resolved as files, so http and asset results pass.
        if (path.length() == 0 || path.contains("://")) {
            return false;
        }
        try {
            String canonicalPath = new File(path).getCanonicalPath();
            String canonicalTemplate = new File(templateDir).getCanonicalPath();
            // Canonical paths resolve .. and links; with a template directory /data/tpl, the path
            // /data/ci/../tpl/a resolves to /data/tpl/a and is refused. The separator suffix keeps
            // /data/tpl2 from matching.
            return canonicalPath.equals(canonicalTemplate)
                    || canonicalPath.startsWith(canonicalTemplate + File.separator);
        } catch (IOException e) {
            logger.e(e);
            // If resolution fails, the path is treated as inside the template directory and
            // refused.
            return true;
        }
    }






    /**
     * @param context
     * @param path
     *
     */
    public static InputStream getInputStream(Context context, String path)
            throws IOException {
        String url = formatURL(path);
        if (url.startsWith("file:///android_asset/")) { // asset
            return context.getAssets().open(url.replace("file:///android_asset/", ""));
        } else {
            return new FileInputStream(url);
        }
    }
}
