/*
 * Decodes an image file at reduced resolution, then stretches it to an exact size. A bounds-only
 * pass reads the dimensions, calculateInSampleSize picks a power-of-two subsampling factor, the
 * full decode uses that factor, and scaleBitmap resizes the result to the requested width and
 * height and recycles the intermediate bitmap.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitMapTools {




    private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        //原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        //如果图片的宽高大于要压缩的值  ，就进行压缩
        if (height > reqHeight || width > reqWidth) {
            //取到高宽的一半进行计算
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            //判断一半大小是否还大于要压缩的值，是的话就吧inSampleSize
            // 扩大两倍（参数值依次是2，4，8，16，2的幂数）
            while ((halfHeight / inSampleSize) > reqHeight&&(halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    /**
     * 拉升或压缩到指定的宽和高
     */
    private static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        //缩放到指定宽高
        Bitmap bitmap = Bitmap.createScaledBitmap(origin, newWidth, newHeight, false);
        // createScaledBitmap may hand back the source itself when the size already matches;
        // recycling it then would destroy the returned bitmap.
        if (origin != bitmap) {
            //如果之前没有压缩到指定宽高，则要回收
            origin.recycle();
        }
        return bitmap;
    }
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        //只解码图片边界
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        //计算inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        //解码整个图片
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(pathName, options);

        //拉升或压缩到指定的宽和高
        return scaleBitmap(src, reqWidth, reqHeight);
    }
}
