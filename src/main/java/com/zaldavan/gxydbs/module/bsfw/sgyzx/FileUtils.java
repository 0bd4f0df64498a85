/*
 * Static helpers that delete a file under basePath, take a two-character prefix of a string, and
 * pick a circle background from a string's last digit.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.io.File;

public class FileUtils {
    public static String basePath = PbUtils.imDir;

    public static void deleteFile(String path) {
        // path is appended to basePath with no separator added, so one of the two strings must
        // supply it.
        File f = new File(basePath + path);
        // Only regular files are deleted; a directory or a missing path is left alone.
        if (f.isFile()) {
            f.delete();
        }
        f.exists();
    }

    public static String getPrefix(String argStr) {
        String result = "";
        // Null, empty and the literal "true" all give ""; otherwise the result is up to two
        // leading characters, so "abc" gives "ab" and "a" gives "a".
        if (argStr == null || argStr.equals("true") || argStr.equals("")) {
            result = "";
        } else {
            if (argStr.length() >= 2) {
                result = argStr.substring(0, 2);
            } else {
                result = argStr;
            }

        }
        return result;
    }

    // 根据字符串末位数字设置圆形背景底色
    public static void setCircleBackground(String userNo, View view) {
        // Digits d and d+5 share a drawable; for example, "10027" ends in 7 and gets circle_bg_c2.
        // Any other last character leaves the background as it was, and an empty string throws
        // StringIndexOutOfBoundsException.
        String str = userNo.substring(userNo.length() - 1, userNo.length());
        if (str.equals("1") || str.equals("6")) {
            view.setBackgroundResource(R.drawable.circle_bg_c1);
        } else if (str.equals("2") || str.equals("7")) {
            view.setBackgroundResource(R.drawable.circle_bg_c2);
        } else if (str.equals("3") || str.equals("8")) {
            view.setBackgroundResource(R.drawable.circle_bg_c3);
        } else if (str.equals("4") || str.equals("9")) {
            view.setBackgroundResource(R.drawable.circle_bg_c4);
        } else if (str.equals("5") || str.equals("0")) {
            view.setBackgroundResource(R.drawable.circle_bg_c5);
        }
    }
}
