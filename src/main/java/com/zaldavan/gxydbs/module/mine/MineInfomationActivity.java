/*
 * Shows the signed-in user's profile rows and lets the user replace their avatar. onCreate builds
 * label/value rows from the current User, masking a mobile number and adding a credit-grade row
 * when a system flag allows it. Tapping the avatar runs a runtime-permission chain (camera, then
 * storage) before opening a single-image picker. The picked file is sent to CropActivity, and the
 * crop result is read back from the same path. It is then uploaded to the server and, for some
 * users, to JMessageClient. The picturePath field carries the file from the picker result to the
 * crop result.
 */
package com.zaldavan.gxydbs.module.mine;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.GlideLoader;
import com.zaldavan.gxydbs.module.bsfw.idscan.CropActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息
 */
public class MineInfomationActivity extends BaseActivity {
    @ViewInject(R.id.iv_head)
    private ImageView headImageView;
    @ViewInject(R.id.lv_mineinfo)
    private ListView mineInfoListView;
    /**
     * Current user taken from GlobalVar in onCreate; supplies the row values and, later, the
     * upload id and the previous avatar path.
     */
    private User user;
    private String maskedPhone = "";// 遮罩后手机号
    /**
     * Passed as the first requestCode in the permission chain; when requestPermission sees it, it
     * goes on to the storage step with code 40 instead of opening the picker.
     */
    private int defaultRequestCode = 30;

    // 头像相关
    public static final int TAKE_OR_SELECT_PICTURE = 60;
    /**
     * Activity request codes: 60 for the picker result and 70 for the crop result, told apart in
     * onActivityResult.
     */
    public static final int CUT_PICTURE = 70;

    /**
     * Set from the picker result and read again when the crop result arrives, so the crop step
     * depends on it still holding the picked file's path.
     */
    private String picturePath;
    /**
     * Permission request codes, kept apart from the activity request codes above;
     * onRequestPermissionsResult branches on them.
     */
    private final int cameraRequestCode = 300;
    private final int storageRequestCode = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_mine_info);
        ViewUtils.inject(this);
        changeTitle("个人信息");
        user = GlobalVar.getInstance().getCurrentUser();

        // Natural persons show their own contact number; other users show Constants.orgCode
        // instead.
        String phone = "";
        if (GlobalVar.getInstance().isZrr()) {
            phone = user.getLxdh();
        } else {
            phone = Constants.orgCode;
        }
        if (Validator.isMobileNumber(phone)) {
            // Keeps the first three characters and everything from index 7 on, so an 11-digit
            // mobile number shows as 3 digits, four asterisks, then its last 4 digits; anything
            // that fails the mobile check is shown unmasked.
            maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        } else {
            maskedPhone = phone;
        }

        // Each row is {icon, label, value}; icons are null for every row built here.
        Object[][] items = {
                {null, "昵称", user.getYhzcm()},
                {null, "姓名", user.getYhxm()},
                {null, "手机号", maskedPhone},
                {null, "Email", user.getDzyx()},
        };

        // 显示信用等级
        if (GlobalVar.getInstance().getXtcs().getXYDJ().equals("Y") && !GlobalVar.getInstance().isZrr()) {
            // Grows the array by one and fills the new last slot, so the usual 4 rows become 5
            // with the credit grade at the bottom.
            items = Arrays.copyOf(items, items.length + 1);
            items[items.length - 1] = new Object[]{null, "信用等级", BsrglUtils.evaluationGrade};

        }

        showInfoList(items);
    }

    /**
     * Loads the avatar, then turns each {icon, label, value} triple into a map keyed "icon",
     * "text" and "value" for the adapter.
     */
    private void showInfoList(Object[][] infos) {
        // 头像设置
        PbUtils.loadUserAvatar(headImageView, 1);

        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < infos.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("icon", infos[i][0]);
            listItem.put("text", infos[i][1]);
            listItem.put("value", infos[i][2]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new AutoSimpleAdapter(this, listItems, R.layout.list_item_mineinfo, new String[]{
                "icon", "text", "value", "icon2"}, new int[]{R.id.icon, R.id.text, R.id.value});
        mineInfoListView.setAdapter(simpleAdapter);
    }

    @OnItemClick(R.id.lv_mineinfo)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    /**
     * Both the avatar row container and the image itself start the same permission-then-pick flow.
     */
    @OnClick({R.id.ll_head, R.id.iv_head})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
            case R.id.iv_head:
                startTimer();
                break;

            default:
                break;
        }
    }

    /**
     * 检查权限后选择头像
     */
    private void startTimer() {
        // Runtime permissions exist only from API 23, so older devices open the picker directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission(defaultRequestCode, cameraRequestCode, Manifest.permission.CAMERA);

        } else {
            initStatusBarPadding();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission(int requestCode, int requestPermissionCode, String permission) {
        // A missing permission triggers a system request whose answer arrives in
        // onRequestPermissionsResult. A granted one moves on at once: the camera step (code 30)
        // chains to storage (code 40), and the storage step opens the picker. Example: camera
        // granted but storage not, so 30 leads to a storage request with code 400.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    permission}, requestPermissionCode);
        } else {
            if (requestCode == defaultRequestCode) {
                requestPermission(40, storageRequestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                initStatusBarPadding();// 进入照相机
            }
        }
    }

    /**
     * 请求权限的返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == cameraRequestCode) {
            // A result of 0 is PERMISSION_GRANTED; an empty array (a cancelled request) is treated
            // as a denial and stops the flow with a toast.
            if (grantResults.length == 0 || grantResults[0] != 0) {
                toast("未获取到相关权限，后续功能无法正常操作");
                return;
            } else {
                // After camera is granted the storage check still runs, and it may open the picker
                // immediately if storage is already granted.
                requestPermission(40, storageRequestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (requestCode == storageRequestCode) {
            if (grantResults.length == 0 || grantResults[0] != 0) {
                toast("未获取到相关权限，后续功能无法正常操作");
                return;
            } else {
                initStatusBarPadding();// 进入照相机
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 打开图片选择器
     */
    private void initStatusBarPadding() {
        // Turned off while the picker is in front and turned back on in onActivityResult.
        Anti_hijackingUtils.getInstance().setEnabled(false);// 屏蔽劫持
        ImageSelector.open(this, new ImageConfig.Builder(
                        // 自定义图片加载器
                        new GlideLoader())
                        // 沉浸式状态栏
                        .steepToolBarColor(getResources().getColor(R.color.blue))
                        // 背景
                        .titleBgColor(getResources().getColor(R.color.blue))
                        // 提交按钮字的颜色
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        // 标题颜色
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启单选
                        .singleSelect()
                        // 开启拍照功能
                        .showCamera()
                        // 保存文件的路径
                        .filePath(PbUtils.imageDir)
                        // 请求码
                        .requestCode(TAKE_OR_SELECT_PICTURE).build());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enabled for every result, whichever request code came back.
        Anti_hijackingUtils.getInstance().setEnabled(true);// 取消屏蔽劫持
        if (requestCode == TAKE_OR_SELECT_PICTURE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> myCameraOrPhoto = data.getStringArrayListExtra("select_result");
                // Single-select mode means only the first entry is used.
                picturePath = myCameraOrPhoto.get(0);// 照片路径
                File localFile = new File(picturePath);
                if (localFile.exists()) {
                    // The crop screen opens only if the chosen file exists on disk.
                    cropPicture(Uri.fromFile(localFile));
                } else {
                    toast("图片路径异常");
                }
            }
        } else if (requestCode == CUT_PICTURE) {
            // 裁剪头像返回
            if (resultCode == RESULT_OK && data != null) {
                // Reads the image at picturePath, the same file whose URI was handed to the crop
                // screen as its output target.
                Bitmap bitmap = decodeBitmapFromUri(Uri.fromFile((new File(picturePath))));
                File file = new File(picturePath);
                Log.e("filexxxx", "filexxxx=" + file.getAbsolutePath());
                saveAvatar(file, bitmap);
            }
        }
    }

    /**
     * 保存头像
     */
    private void saveAvatar(final File file, final Bitmap bitmap) {
        // For target codes starting with these three prefixes, only the server upload runs.
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007")
                || AppSettings.getTargetCode().startsWith("10008")) {
            uploadAvatar(file, bitmap);// 不调用极光，直接上传
        } else {
            // Natural persons upload even without a JMessageClient session. Other users need
            // getMyInfo() to be non-null; otherwise nothing is uploaded and an offline message is
            // shown.
            if (GlobalVar.getInstance().isZrr() || JMessageClient.getMyInfo() != null) {
                uploadAvatar(file, bitmap);
                if (!GlobalVar.getInstance().isZrr()) {
                    // Other users also push the same file as their JMessageClient avatar, in
                    // parallel with the server upload.
                    JMessageClient.updateUserAvatar(file, new BasicCallback() {
                        @Override
                        public void gotResult(int status, String desc) {
                            // Status 0 is treated as success and shows nothing; any other status
                            // shows a failure toast.
                            if (status == 0) {
                            } else {
                                toast("上传头像失败");
                            }
                        }
                    });
                }
            } else {
                toast("税管员离线中");
            }
        }
    }

    /**
     * 上传至服务器
     */
    private void uploadAvatar(final File file, final Bitmap bitmap) {
        try {
            Map<String, Object> queryParams = new HashMap<String, Object>();
            Log.e("user", "user=" + user.toString());
            // The server is told whose avatar this is only through the "id" query parameter.
            queryParams.put("id", user.getYhid());
            Log.e("id", "id=" + user.getYhid());
            RemoteServiceInvoker.uploadFile(file, "D10605", null, queryParams, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The old avatar is deleted only after the upload reports success, so a failed
                    // upload keeps it.
                    if (user.getTxxx() != null) {
                        PbUtils.deleteImageFile(user.getTxxx()); // 上传成功后删除以前的头像
                    }
                    headImageView.setImageBitmap(bitmap);
                    //mine会刷新
                    Intent intent = new Intent();
                    intent.setAction("action.refresh.mine.info");
                    intent.putExtra("isRefresh", true);
                    // Local broadcast with action "action.refresh.mine.info" and isRefresh=true,
                    // so a receiver registered for that action can reload its profile view.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toast("头像上传失败！");
                }
            });
        } catch (Exception e) {
            toast("上传头像异常");
        }
    }

    /**
     * 从Uri解码图片
     */
    private Bitmap decodeBitmapFromUri(final Uri srcPath) {
        // Decodes through the ContentResolver; a missing file is logged and yields null.
        try {
            ContentResolver resolver = getContentResolver();
            InputStream inputStream = resolver.openInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 裁剪图片
     */
    private void cropPicture(Uri uri) {
        Anti_hijackingUtils.getInstance().setEnabled(false);// 屏蔽劫持
        Intent intent = new Intent(this, CropActivity.class);
        // The crop screen gets the picked file as JPEG input, a 1:1 aspect ratio, a 250x250 output
        // size, and return-data false.
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // Input and output share one URI, so the crop result is expected back in the file at
        // picturePath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("iamge_uri", uri);
        // The result returns under CUT_PICTURE and is handled in onActivityResult.
        startActivityForResult(intent, CUT_PICTURE);
    }
}
