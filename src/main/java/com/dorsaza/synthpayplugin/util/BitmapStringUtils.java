/*
 * Turns Base64 text into a Bitmap: the text is decoded to bytes, and BitmapFactory then reads
 * those bytes as an image stream.
 */
package com.dorsaza.synthpayplugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;

public class BitmapStringUtils {
    public static Bitmap decodeBitmap(String strBitmap){
        byte[] decode = Base64.decode(strBitmap, Base64.DEFAULT);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(decode));
    }
}
