/*
 * Shows a masked camera preview and takes one picture through the shared CameraHelper. It shows
 * the still, and on confirm cuts five fixed rectangles from it, saves each as a JPEG on external
 * storage and uploads them in one request. onCreate binds the views and picture size, switches the
 * flashlight off, then wires the four buttons. Capture enables OK and recapture, and recapture
 * brings back the live preview. The photo's path arrives through onCapture and is held in
 * imagePath, which OK, recapture and cancel all read.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.module.bsfw.idscan.camera.CameraHelper;
import com.zaldavan.gxydbs.module.bsfw.idscan.camera.OnCaptureCallback;
import com.zaldavan.gxydbs.module.bsfw.idscan.view.MaskSurfaceView;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed to takePicture as the OnCaptureCallback, so the capture result comes back to this
 * activity.
 */
public class RectCameraActivity extends BaseActivity implements OnCaptureCallback {

    private MaskSurfaceView maskView;
    private ImageView imageView;
    private Button captureButton;
    private Button recaptureButton;
    private Button okButton;
    private Button cancelButton;
    /**
     * Path of the last captured photo; null until the first onCapture call.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int orientation = this.getResources().getConfiguration().orientation;
//		横屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        setContentView(R.layout.activity_rect_camera);

        // Order matters: startTimer binds the button fields that forceLogout then attaches
        // listeners to.
        startTimer();
        initStatusBarPadding();
        forceLogout();
    }

    /**
     * Looks up the mask view, the still image view and the four buttons, then sets the capture
     * size.
     */
    private void startTimer() {
        maskView = (MaskSurfaceView) findViewById(R.id.surface_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        captureButton = (Button) findViewById(R.id.btn_capture);
        recaptureButton = (Button) findViewById(R.id.btn_recapture);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // 设置拍摄图片的大小
        maskView.setPictureSize(1600, 1200);
    }

    private void initStatusBarPadding() {

        // 强制关闭手电筒
        CameraHelper.getInstance().setFlashlight(CameraHelper.Flashlight.OFF);
    }

    /**
     * Attaches the four click handlers; they only read fields, so the views must already be bound.
     */
    private void forceLogout() {
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture is disabled at once, so a second tap cannot start another picture before
                // this one returns.
                captureButton.setEnabled(false);
                okButton.setEnabled(true);
                recaptureButton.setEnabled(true);

                // The result arrives later through onCapture on this activity.
                CameraHelper.getInstance().takePicture(RectCameraActivity.this);
            }
        });
        recaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureButton.setEnabled(true);
                okButton.setEnabled(false);
                recaptureButton.setEnabled(false);
                // Swaps the still image for the live mask view and deletes the previous photo
                // before the preview restarts.
                imageView.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                deleteImageFile();
                CameraHelper.getInstance().startPreview();
            }
        });

//        确认上传照片，根据坐标截图后上传
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // params stays empty, so the request carries only the five files.
                Map<String, Object> params = new HashMap<>();
                List<String> filePaths = new ArrayList<>();
                // Service code that RemoteServiceInvoker receives as its url argument.
                String url = "D10608";
                // With no photo path yet, tapping OK does nothing.
                if (imagePath != null && !imagePath.equals("")) {
                    try {
                        // Each crop decodes the whole photo again and cuts an x, y, width, height
                        // rectangle. The first four take the left 800 pixels at y 0, 100, 350 and
                        // 500, and the fifth takes x 800 to 1600 over the top 100 rows. With the
                        // 1600 by 1200 size the furthest edges are x 1600 and y 620, so all five
                        // fit. A smaller image makes createBitmap throw IllegalArgumentException,
                        // which ends in the catch below.
                        Bitmap img1 = Bitmap.createBitmap(BitmapFactory.decodeFile(imagePath), 0, 0, 800, 50);
                        // file is kept because onSuccess looks up the server reply by this first
                        // crop's name.
                        File file = saveBitmapFile(img1, "1");
                        filePaths.add(file.getAbsolutePath());

                        Bitmap img2 = Bitmap.createBitmap(BitmapFactory.decodeFile(imagePath), 0, 100, 800, 50);
                        filePaths.add(saveBitmapFile(img2, "2").getAbsolutePath());

                        Bitmap img3 = Bitmap.createBitmap(BitmapFactory.decodeFile(imagePath), 0, 350, 800, 50);
                        filePaths.add(saveBitmapFile(img3, "3").getAbsolutePath());

                        Bitmap img4 = Bitmap.createBitmap(BitmapFactory.decodeFile(imagePath), 0, 500, 800, 120);
                        filePaths.add(saveBitmapFile(img4, "4").getAbsolutePath());

                        Bitmap img5 = Bitmap.createBitmap(BitmapFactory.decodeFile(imagePath), 800, 0, 800, 100);
                        filePaths.add(saveBitmapFile(img5, "5").getAbsolutePath());
                        // All five paths go up in one request; both callbacks run after this
                        // handler has returned.
                        RemoteServiceInvoker.uploadFiles(filePaths, url, null, params, new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String myResult = responseInfo.result.toString();
                                if (myResult != null) {
                                    // The reply is read as JSON whose "result" object holds either
                                    // an "error" entry or a "value" map keyed by uploaded file
                                    // name.
                                    Map<String, Object> result = JSONUtils.parseMap(myResult);
                                    Map<String, Object> mjResult = (Map<String, Object>) result.get("result");
                                    // An error reply shows its code and returns before finish, so
                                    // the user stays on this screen and can tap OK again.
                                    if (mjResult.containsKey("error")) {
                                        String errorCode = (String) mjResult.get("error");
                                        toast(errorCode);
                                        return;
                                    } else {
                                        Map<String, Object> map = (Map<String, Object>) mjResult.get("value");
                                        // Only the entry for the first crop's file name is looked
                                        // up.
                                        if (map.get(file.getName()) != null) {
                                            String filePath = map.get(file.getName()).toString();
                                        }
                                    }
                                }
                                // Reached after a reply without an error, and the screen closes.
                                finish();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A transport failure is shown to the user and the screen still
                                // closes.
                                toast("图片上传失败！");
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        // Any exception while cropping, saving or starting the upload ends here,
                        // and the screen stays open.
                        toast("上传图片异常");
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel removes the captured photo before closing; crop files are only written by
                // OK.
                deleteImageFile();
                finish();
            }
        });
    }

    /**
     * Builds the name from a prefix chosen by flag "1" to "5" plus the current compact timestamp.
     * It then writes the bitmap as a quality-100 JPEG at the external storage root. Distinct
     * prefixes keep the five crops apart even when they share a timestamp.
     */
    public File saveBitmapFile(Bitmap bitmap, String flag) {
        String filename = "";
        if (flag.equals("1")) {
            filename = "img_bdczxm_" + DateUtils.formatNow(DateUtils.compactDateTimeFormat) + ".jpg";
        } else if (flag.equals("2")) {
            filename = "img_bdczdz_" + DateUtils.formatNow(DateUtils.compactDateTimeFormat) + ".jpg";
        } else if (flag.equals("3")) {
            filename = "img_bdczmj_" + DateUtils.formatNow(DateUtils.compactDateTimeFormat) + ".jpg";
        } else if (flag.equals("4")) {
            filename = "img_bdczqt_" + DateUtils.formatNow(DateUtils.compactDateTimeFormat) + ".jpg";
        } else if (flag.equals("5")) {
            filename = "img_bdczcqly_" + DateUtils.formatNow(DateUtils.compactDateTimeFormat) + ".jpg";
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + filename);
        // An IOException is only printed and the File is still returned, so a caller gets a path
        // whether or not the write succeeded.
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Deletes the photo only when a path is set and the file exists; imagePath itself keeps its
     * value.
     */
    private void deleteImageFile() {
        if ((imagePath != null) && !imagePath.equals("")) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onCapture(boolean isSuccess, String path) {
        // Stored before the success check, so a failed capture also replaces the previous path.
        this.imagePath = path;

        String info = "拍照成功";
        // On failure the live preview restarts and the mask view returns; the buttons keep the
        // state the capture tap left.
        if (!isSuccess) {
            info = "拍照失败";
            CameraHelper.getInstance().startPreview();
            imageView.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.GONE);

            // The still is decoded from the saved file and shown in place of the preview.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            imageView.setImageBitmap(bitmap);
        }
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The camera is reached through the CameraHelper singleton, so releasing it here ties it
        // to this screen's lifetime.
        CameraHelper.getInstance().releaseCamera();
        super.onDestroy();
    }
}
