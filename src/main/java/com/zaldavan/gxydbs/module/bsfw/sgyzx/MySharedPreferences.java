/*
 * Saves a string array under a key in the private preferences file named data, as one string
 * joined with #, and splits it back apart on load.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    //换成数组
    public static String[] loadArray(String key, Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String s = mySharedPreferences.getString(key, "");
        String[] array = s.split("#");
        return array;
    }

    //实现数组的存储
    public static void saveArray(String key, String[] array, Context context) {
        String s = "";
        SharedPreferences mySharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A null or empty array writes nothing, so any earlier value for the key stays in place.
        if (array != null && array.length > 0) {
            // Every element is followed by #, so a and b are stored as a#b#. On load, split drops
            // the trailing empty piece and returns a and b.
            for (String array1 : array) {
                s += array1;
                s += "#";
            }
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(key, s);
            editor.commit();
        }
    }
}
