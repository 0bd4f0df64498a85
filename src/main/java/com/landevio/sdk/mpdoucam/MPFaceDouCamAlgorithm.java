/*
 * Wraps a native library that takes a color image and an infrared image of the same scene and
 * returns a liveness code plus one face rectangle per image. Callers authorize with a license,
 * create a native handle from a model directory, call Process with that handle for each image
 * pair, then destroy the handle. run carries out this whole sequence itself over a fixed set of
 * bitmap files. executeAlgorithm instead uses the handle stored by initAlgorithmEngine.
 */
package com.landevio.sdk.mpdoucam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.landevio.sdk.mpbasecore.algorithm.MPAbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

import java.nio.ByteBuffer;

public class MPFaceDouCamAlgorithm extends MPAbsAlgorithm {

    //需要初始化一个句柄，然后贯穿算法执行的整个过程
    private long hface = 0;

    public void run(Context context){

        String licensePath = "/sdcard2/U/model/license.lic";
        String modelPath = "/sdcard2/U/model";
        int ret;
        // run keeps its own handle in this local, so the hface field is neither read nor changed
        // by run.
        long hface;

        //平台授权
        ret = Authority(licensePath, context);
        // A nonzero code from Authority stops run before any handle is created, so there is
        // nothing to destroy on this path.
        if(ret != 0)
        {
            MPLog.i("MPLOG--------", String.format("Authority Fail: %d", ret));
            return;
        }

        //算法初始化
        hface = Create(modelPath);
        MPLog.i("MPLOG----------", String.format("hface: %d", hface));

        //算法处理部分
        for(long i=0; i<122; i++) {
            String picPath = "/sdcard2/U/video/ImageLog_live";
            String strFullPathColor = String.format("%s/%d_oridinary.bmp", picPath, 10000 + i);
            String strFullPathNir = String.format("%s/%d_infrared.bmp", picPath, 10000 + i);

            // decodeFile yields null for a file it cannot read, and the next lines use both
            // bitmaps directly, so every pair must exist and decode.
            Bitmap faceColorBmp = BitmapFactory.decodeFile(strFullPathColor);
            Bitmap faceNirBmp = BitmapFactory.decodeFile(strFullPathNir);

            // Each buffer is sized to the bitmap's full pixel data; a 640x480 bitmap at 4 bytes
            // per pixel needs 1,228,800 bytes.
            int colorFaceBytes = faceColorBmp.getByteCount();
            int nirFaceBytes = faceNirBmp.getByteCount();
            ByteBuffer colorFaceBufferArr = ByteBuffer.allocate(colorFaceBytes);
            ByteBuffer nirFaceBuffer = ByteBuffer.allocate(nirFaceBytes);
            faceColorBmp.copyPixelsToBuffer(colorFaceBufferArr);
            faceNirBmp.copyPixelsToBuffer(nirFaceBuffer);

            // Each param array holds width, height, type and rotation in the same order
            // executeAlgorithm uses; here type is 2 and rotation is 0 for both images.
            float[] faceColor_Param = new float[4];
            float[] faceNir_Param = new float[4];
            // Process writes the detected rectangles into these arrays, four ints per image.
            int[] faceColorDetectRect = new int[4];
            int[] faceNirDetectRect = new int[4];

            faceColor_Param[0] = faceColorBmp.getWidth();
            faceColor_Param[1] = faceColorBmp.getHeight();
            faceColor_Param[2] = 2;
            faceColor_Param[3] = 0;

            faceNir_Param[0] = faceNirBmp.getWidth();
            faceNir_Param[1] = faceNirBmp.getHeight();
            faceNir_Param[2] = 2;
            faceNir_Param[3] = 0;
            int liveRet = Process(hface, colorFaceBufferArr.array(), faceColor_Param, nirFaceBuffer.array(), faceNir_Param,
                    faceColorDetectRect, faceNirDetectRect);
            MPLog.i("MPLOG----------", String.format("%d %d face_vis:(%d %d %d %d) face_nir:(%d %d %d %d)",
                    i, liveRet,
                    faceColorDetectRect[0], faceColorDetectRect[1], faceColorDetectRect[2], faceColorDetectRect[3],
                    faceNirDetectRect[0], faceNirDetectRect[1], faceNirDetectRect[2], faceNirDetectRect[3]));
        }

        //算法结束，释放算法句柄
        Destroy(hface);
    }

    @Override
    protected int authorityAlgorithm(String licFilePath, Context context) {
        return Authority(licFilePath, context);
    }

    @Override
    protected long initAlgorithmEngine(String modelPath) {
        // The handle is stored so that later executeAlgorithm calls can reach it.
        hface = Create(modelPath);
        return hface;
    }

    @Override
    protected void releaseAlgorithmEngine(long algorithmNumber) {
        // Destroys the handle passed in; the hface field keeps its old value.
        Destroy(algorithmNumber);
    }

    public MPLiveDetectResult executeAlgorithm(MPLiveDetectParam param){
        MPLiveDetectResult result = new MPLiveDetectResult();
        // Both rectangles are allocated before Process is called so the native code has arrays to
        // fill.
        result.faceRect = new int[4];
        result.faceRect1 = new int[4];

        float[] faceColor_Param = new float[4];
        float[] faceNir_Param = new float[4];

        faceColor_Param[0] = param.width;
        faceColor_Param[1] = param.height;
        faceColor_Param[2] = param.type;
        faceColor_Param[3] = param.rotate;

        // The infrared image is described with the color image's width, height, type and rotation,
        // so both buffers must share those values.
        faceNir_Param[0] = param.width;
        faceNir_Param[1] = param.height;
        faceNir_Param[2] = param.type;
        faceNir_Param[3] = param.rotate;

        // data is the color buffer and data1 the infrared buffer, in the order Process takes them;
        // liveResult is whatever Process returns.
        result.liveResult = Process(hface,param.data, faceColor_Param, param.data1, faceNir_Param,
                result.faceRect, result.faceRect1);

        return result;
    }

    public static native int Authority(String lincenceFilePath, Object context);

    public static native long Create(String conf_file_path);

    public static native void Destroy(long hface);

    public static native int Process(long hface, byte[] image_buffer_color, float[] param_color,
                              byte[] image_buffer_nir, float[] param_nir,
                              int[] faceColorDetectRect, int[] faceNirDetectRect);

    static {
        try {
            // Loads the JNI bridge and then OpenCV, once, when the class is initialized.
            System.loadLibrary("MPFaceDouCamJni");
            System.loadLibrary("opencv_java3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
