/*
 * Static helpers for an SDK that resolve a directory on external storage, copy asset folders into
 * it, keep flags and values in one private SharedPreferences file, look up resource ids by
 * reflection, and turn pixel buffers or NV21 camera frames into JPEG bytes or watermarked bitmaps.
 * The SDK root directory is shared mutable state: it starts as <storage>/Landevio/SDK/,
 * setSDKRootDir replaces it with a per-package path, and getSDKRootDir and
 * copyAssetsSubDirToSDKSubDir read whichever value was set last. NV21 frames can be turned a
 * quarter or three quarters before JPEG compression by two private rotation helpers that build new
 * arrays.
 */
package com.landevio.sdk.mpbasecore.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * sdk工具类
 **/

public class MPUtils {
    private static final String TAG = "MPUtils";
    /**
     * Worked out once when the class loads: if external storage is not mounted, getStoragePath
     * returns null and the path begins with "null/Landevio/".
     */
    private static final String MP_ROOT_DIR = getStoragePath() + "/Landevio/";
    /**
     * Every preference helper below opens this same file in private mode, so one key shared
     * between the typed readers gets different defaults when absent.
     */
    private static final String MP_SDK_PREFERENCE = "landevio_sdk_preference";
    /**
     * Not final: setSDKRootDir overwrites it, so callers that need the per-package directory must
     * call that method before getSDKRootDir or the asset copy.
     */
    private static String MP_SDK_ROOT_DIR = MP_ROOT_DIR + "SDK/";

    public static String getSDKRootDir() {
        return MP_SDK_ROOT_DIR;
    }

    /**
     * Re-reads the storage state on each call, e.g. storage "/storage/emulated/0" and package
     * "com.example.app" give "/storage/emulated/0/Landevio/SDK/com.example.app/".
     */
    public static String setSDKRootDir(Context c) {
        MP_SDK_ROOT_DIR = MPUtils.getStoragePath() + "/Landevio/" + "SDK/" + c.getPackageName() + "/";
        return MP_SDK_ROOT_DIR;
    }

    /**
     * 保存文件到sd卡
     *
     * @param b        字节数组
     * @param filePath 文件路径
     * @param fileName 文件名
     */
    public static void saveFile(byte[] b, String filePath, String fileName) {
        final File dir = new File(filePath);
        // mkdir creates only the last path element, so the parent of filePath must already exist
        // for the write below to succeed.
        if (dir.exists() == false) {
            dir.mkdir();
        }
        final File f = new File(filePath, fileName);
        FileOutputStream os = null;
        try {
            // An existing file with the same name is overwritten; write errors are only logged,
            // not reported to the caller.
            os = new FileOutputStream(f.getPath());
            os.write(b);
            os.flush();
            MPLog.d(TAG, "savePic finish");
        } catch (Exception e) {
            MPLog.e(TAG, "savePic->exception:" + e);
        } finally {
            try {
                os.close();
            } catch (Exception e1) {
                MPLog.e(TAG, "savePic->close stream exception:" + e1);
            }
        }
    }

    /**
     * 获取id
     */
    public static int getIdByName(String packageName, String className, String name) {
        int id = 0;
        try {
            // Loads the generated R class of the given package and scans its nested classes, e.g.
            // getIdByName("com.example.app", "drawable", "icon") looks in R$drawable for a field
            // named icon.
            Class[] classes = Class.forName(packageName + ".R")
                    .getClasses();
            Class desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                // Nested class names have the form "pkg.R$drawable", so the part after "$" is
                // compared with className.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                // The resource field is static, so the object passed to getInt is not used for the
                // lookup.
                id = desireClass.getField(name).getInt(
                        desireClass);
            }
        } catch (ClassNotFoundException e) {
            MPLog.e(TAG, "getIdByName->ClassNotFoundException:" + e);
        } catch (IllegalArgumentException e) {
            MPLog.e(TAG, "getIdByName->IllegalArgumentException:" + e);
        } catch (SecurityException e) {
            MPLog.e(TAG, "getIdByName->SecurityException:" + e);
        } catch (IllegalAccessException e) {
            MPLog.e(TAG, "getIdByName->IllegalAccessException:" + e);
        } catch (NoSuchFieldException e) {
            MPLog.e(TAG, "getIdByName->NoSuchFieldException:" + e);
        }
        // Stays 0 when the R class, the nested class or the field is not found, so callers must
        // treat 0 as "not found".
        return id;
    }

    public static boolean copyAssetsSubDirToSDKSubDir(Context context, String assetsSubDirName, String subPath) {
        // The target is the current SDK root plus subPath; an empty or null subPath copies
        // straight into the root.
        return copyAssetsFileDir(context, assetsSubDirName, MP_SDK_ROOT_DIR + (TextUtils.isEmpty(subPath)? "" : subPath));
    }

    /**
     * 从Assets当中复制整个文件夹内容
     *
     * @param context  Context
     * @param oldPath  String 原文件路径 如：/aa
     * @param newPath  String 复制后路径 如：xx:/bb/cc
     */
    public static boolean copyAssetsFileDir(Context context, String oldPath, String newPath) {
        String fileNames[];
        try {// 获取assets目录下的所有文件及目录名
            // A failing asset listing returns false before anything is created; an empty oldPath
            // lists the assets root.
            fileNames = context.getResources().getAssets().list(oldPath);
        } catch (IOException e) {
            return false;
        }

        File file = new File(newPath);
        if (!file.exists()) {
            // A failed mkdirs is only logged; the first file write below would then throw and make
            // the method return false.
            if (!file.mkdirs()) {
                MPLog.w(TAG, "copyAssetsFileDir -> mkdirs fail");
            }
        }
        for (int i = 0; i < fileNames.length; i++) {
            try {
                String filename = fileNames[i];
                // Names containing a dot are treated as files and everything else as a
                // subdirectory, so a directory name with a dot or a file without one is handled
                // the wrong way.
                if (filename.contains(".")) {// 如果是文件

                    // 先删除
                    File oldFile = new File(file, filename);
                    // Any earlier copy is removed first so the file is fully rewritten.
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }

                    InputStream is;

                    // At the assets root the name is opened as is; otherwise it is joined to the
                    // folder path with "/".
                    if (oldPath.length() != 0) {
                        is = context.getAssets().open(
                                oldPath + "/" + filename);
                    } else {
                        is = context.getAssets().open(filename);
                    }

                    FileOutputStream fos = new FileOutputStream(oldFile);
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;

                    // read returns -1 at the end of the asset, which ends the loop; chunks go
                    // through a 1024-byte buffer.
                    while ((byteCount = is.read(buffer)) > 0) {// 循环从输入流读取
                        // buffer字节
                        fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                    }

                    is.close();
                    fos.close();

                } else {// 如果是目录
                    // Recurses with the same rules; from the root the target is newPath + name +
                    // "/", deeper levels add a "/" between newPath and the name.
                    if (oldPath.length() == 0) {
                        copyAssetsFileDir(context, filename, newPath + filename + "/");
                    } else {
                        copyAssetsFileDir(context, oldPath + "/" + filename, newPath + "/" + filename + "/");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any I/O error stops the loop at once, so entries after the failing one are not
                // copied.
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when the key was never saved.
     */
    public static boolean readCopyStates(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                MP_SDK_PREFERENCE, Activity.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    public static void saveCopyStates(Context context, String key, boolean sign) {
        SharedPreferences preferences = context
                .getSharedPreferences(MP_SDK_PREFERENCE,
                        Activity.MODE_PRIVATE);
        // commit writes synchronously and blocks until the preference file is stored.
        preferences.edit().putBoolean(key, sign).commit();
    }

    public static String readKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(
                MP_SDK_PREFERENCE, Context.MODE_PRIVATE);
        // Returns null when the key was never saved.
        String strPin = settings.getString(key, null);
        return strPin;
    }

    public static void saveKey(Context context, String key, String value) {
        SharedPreferences preferences = context
                .getSharedPreferences(MP_SDK_PREFERENCE,
                        Activity.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }

    /**
     * 获取sd卡路径
     *
     * @return sd卡路径，未挂载时为null
     */
    private static String getStoragePath() {
        String sdcardPath = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

        if (sdcardExist) {
            sdcardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        return sdcardPath;
    }

    /**
     * read int value
     *
     * @param context context
     * @return number | 0 if not set
     */
    public static int readKeyInt(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(
                MP_SDK_PREFERENCE, Context.MODE_PRIVATE);
        // Returns 0 when the key was never saved, which is indistinguishable from a stored 0.
        return settings.getInt(key, 0);
    }

    public static void saveKeyInt(Context context, String key, int value) {
        SharedPreferences preferences = context
                .getSharedPreferences(MP_SDK_PREFERENCE,
                        Activity.MODE_PRIVATE);
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * read boolean value
     *
     * @param context context
     * @return stored value | default value true
     */
    public static boolean readKeyBoolean(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(
                MP_SDK_PREFERENCE, Context.MODE_PRIVATE);
        // Unlike readCopyStates, an absent key reads as true here.
        return settings.getBoolean(key, true);
    }

    /**
     * save boolean value
     *
     * @param context context
     */
    public static void saveKeyBoolean(Context context, String key, Boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(
                MP_SDK_PREFERENCE, Activity.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 需要打印文字的图片
     *
     * @param src      源文件图片
     * @param mark     mark
     * @param x        x
     * @param y        y
     * @param textSize 文字大小
     * @param color    文字颜色
     * @return
     */
    public static Bitmap addTextWatermark(Bitmap src, String mark, int x,
                                          int y, float textSize, int color) {
        if (src == null) {
            return null;
        }

        // The result has the same size as src and src itself is left unchanged; the text is drawn
        // over a band near the bottom edge.
        int w = src.getWidth();
        int h = src.getHeight();

        // create the new blank bitmap
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        // draw src into
        // 在 0，0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);

        Paint p = new Paint();
        // 设置填充
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        // 画白色背景
        cv.drawRect(20, h - 80, w - 20, h - 20, p);

        TextPaint paint = new TextPaint();
        // 设置文本颜色
        paint.setColor(color);
        // 设置文本大小
        paint.setTextSize(textSize);
        // 防止边缘的锯齿
        paint.setAntiAlias(true);
        // Text wraps to width w - 80 and is centred inside that width, e.g. 560 px for a 640-wide
        // image; lines that do not fit the band are still drawn below it.
        StaticLayout layout = new StaticLayout(mark, paint, w - 80,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        cv.save();

        // Moves the origin to (40, h - 80), the top of the band plus 20 px inset; save and restore
        // keep this shift from affecting the canvas afterwards.
        cv.translate(40, h - 80);
        // draw text to the Canvas center
        layout.draw(cv);
        cv.restore();
        return newb;
    }

    /**
     * 给一幅图片加上水印
     *
     * @param src       resource image
     * @param watermark watermark image
     * @param x         x
     * @param y         y
     * @return
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap watermark, int x,
                                      int y) {
        if (src == null || watermark == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        watermark.getHeight();

        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // create the new blank bitmap
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);// 0，0坐标开始画入src
        // The watermark is drawn at (x, y) in src pixels; parts outside the w by h bitmap are
        // clipped.
        cv.drawBitmap(watermark, x, y, null);// 在x,y坐标画入水印

        int saveFlags = Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // 保存
        cv.save(saveFlags);
        // 存储
        cv.restore();
        return newb;
    }

    public static void saveYuvDataToJpeg(byte[] bytes, int width, int height, Rect rect, String fileName) {
        // bytes must hold an NV21 frame of width by height.
        YuvImage image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
        FileOutputStream filecon = null;
        try {
            File file = new File(fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                // Parent directories are created first so that the file can be created and opened.
                file.createNewFile();
            }
            filecon = new FileOutputStream(file);
            // A null rect compresses the whole frame; JPEG quality is fixed at 60.
            if (rect == null) {
                rect = new Rect(0, 0, width, height);
            }
            image.compressToJpeg(rect, 60, filecon);
            filecon.flush();
            filecon.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Failures are only printed; the caller gets no signal that the file was not written.
            e.printStackTrace();
        }
    }

    public static byte[] getByteFromBGR(byte[] bytes, int imageWidth, int imageHeight) {
        // Input holds three bytes per pixel, row by row, so it needs at least 3 * width * height
        // bytes.
        int[] colors = new int[imageWidth * imageHeight];
        int m = 0, n = 0;
        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < imageWidth; j++) {
                int r = bytes[m + 0] & 0xff;
                int g = bytes[m + 1] & 0xff;
                int b = bytes[m + 2] & 0xff;
                // The first byte lands in the lowest 8 bits (blue of an ARGB int) and the third in
                // bits 16 to 23 (red), so the byte order is swapped; alpha is forced opaque.
                colors[n] = 0xff000000 | b << 16 | g << 8 | r;
                m += 3;
                n += 1;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        //转为Bitmap后再转ByteArray以方便base64
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }
    public static byte[] getByteFromRGB(byte[] bytes, int imageWidth, int imageHeight) {
        int[] colors = new int[imageWidth * imageHeight];
        int m = 0, n = 0;
        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < imageWidth; j++) {
                int r = bytes[m + 0] & 0xff;
                int g = bytes[m + 1] & 0xff;
                int b = bytes[m + 2] & 0xff;
                // Four bytes per pixel: the fourth byte becomes alpha and the first three go to
                // red, green and blue in order; the shift by 24 discards the sign bits of the
                // byte.
                colors[n] = bytes[m + 3] << 24 | r << 16 | g << 8  | b;
                m += 4;
                n += 1;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        //转为Bitmap后再转ByteArray以方便base64
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so the alpha from the fourth byte does not survive in the
        // result.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }
    /**
     * 把NV21编码的数据按需旋转后用YuvImage压缩成jpeg格式的字节数组
     *
     * @param bytes     NV21图片格式的字节数组数据
     * @param rotateDegree   1：90度旋转，3：270度旋转，其他值不旋转
     */
    public static byte[] getByteFormYUV420(byte[] bytes, int imageWidth, int imageHeight,int rotateDegree) {
        // 这里返回的格式是NV21,再创建一个YuvImage类把NV21压缩成jpeg格式
        byte[] rawImage = null;
        int newImageWidth =0,newImageHeight=0;

        // Both rotated cases swap width and height, since a quarter turn exchanges the frame's
        // sides; any other value keeps the input buffer and size.
        switch (rotateDegree){
            case 1:
                rawImage = rotateYUV420spRotateNegative90(bytes, imageWidth, imageHeight);
                newImageWidth=imageHeight;newImageHeight=imageWidth;
                break;
            case 3:
                rawImage=rotateYUV420spRotateNegative90(bytes, imageWidth, imageHeight);
                // The quarter-turned frame is already imageHeight wide and imageWidth tall, so its
                // sizes are passed swapped; the extra half turn makes the total three quarters.
                rawImage=rotateYUV420spNegative180(rawImage, imageHeight, imageWidth);
                newImageWidth=imageHeight;newImageHeight=imageWidth;
                break;
            default:
                rawImage = bytes;
                newImageWidth=imageWidth;newImageHeight=imageHeight;
                break;
        }
        YuvImage image = new YuvImage(rawImage, ImageFormat.NV21, newImageWidth, newImageHeight, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses the whole, possibly rotated, frame at JPEG quality 80.
        image.compressToJpeg(new Rect(0, 0, newImageWidth, newImageHeight), 80, stream);
        byte[] arrays = stream.toByteArray();
        return arrays;
    }
    /**
     * 把bitmap转换成JPEG格式的字节数组
     *
     * @param bitmap Bitmap
     * @return byte[]
     */
    public static byte[] convertBitmap2Byte(Bitmap bitmap) {
        // 初始化一个流对象
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把bitmap100%高质量压缩 到 os
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 转数组
        return baos.toByteArray();
    }

    /**
     * 把字节码转换为bitmap图
     *
     * @param bytes byte[]
     * @return Bitmap
     */
    public static Bitmap convertByte2Bitmap(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // decodeByteArray returns null for data it cannot decode, so the result may be null even
        // for non-null input.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }


    /**
     * Turns an NV21 frame a quarter counter-clockwise: output row x, column y takes source row y,
     * column srcWidth - 1 - x, so the first output row is the source's last column.
     */
    private static byte[] rotateYUV420spRotateNegative90(byte[] src, int srcWidth, int srcHeight){
        byte[] dst = new byte[src.length];
        // Rotate the Y luma
        int i = 0;
        int startPos;
        int startY;
        // startPos is where the interleaved chroma plane begins, and startY is its row count, half
        // the frame height.
        if (srcWidth==0 && srcHeight==0){ startPos = 0;startY=0;} else {
            startPos=srcWidth * srcHeight;
            startY=srcHeight >> 1;
        }
        for (int x = 0; x < srcWidth; x++) {
            int sourcePos = (srcWidth - 1);
            for (int y = 0; y < srcHeight; y++) {
                // sourcePos walks down the column by adding srcWidth per row, e.g. for a 4x2 frame
                // the first output bytes are src[3] then src[7].
                dst[i] = src[sourcePos - x];
                i++;
                sourcePos += srcWidth;
            }
        }
        // Rotate the U and V color components
        for (int x = 0; x < srcWidth; x=x+2) {
            // Each chroma row holds srcWidth bytes as pairs, so x steps by two and reads the pair
            // at columns srcWidth - 2 - x and srcWidth - 1 - x.
            int sourcePos = startPos+ (srcWidth - 1);
            for (int y = 0; y < startY; y++) {
                // The two bytes of each pair keep their order, so the NV21 V-then-U layout is
                // preserved.
                dst[i] = src[sourcePos -x-1];
                dst[i + 1] = src[sourcePos -x];
                i += 2;
                sourcePos += srcWidth;
            }
        }

        return dst;
    }
    private static byte[]  rotateYUV420spNegative180(byte[] src, int srcWidth, int srcHeight){
        int srcY=srcWidth * srcHeight;
        // The output is sized for an NV21 frame: luma plus half as much chroma, e.g. 4x2 gives 8 +
        // 4 = 12 bytes.
        int dstLength=srcY*3/2;
        int i = 0;byte[] dst = new byte[dstLength];
        // Copying the luma plane backwards turns it a half turn, since reversing row order and
        // column order together is a 180-degree rotation.
        for (int sourcePos = srcY-1 ;sourcePos>=0; sourcePos--) {
            dst[i] = src[sourcePos];
            i ++;
        }
        // Chroma pairs are taken from the end backwards but each pair keeps its byte order; for a
        // 2x2 frame only j = 5 runs, copying src[4] then src[5].
        for (int j=dstLength-1;j>srcY;j=j-2){
            dst[i] = src[j-1];
            dst[i + 1] = src[j];
            i += 2;
        }
        return dst;
    }


}
