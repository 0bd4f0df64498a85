/*
 * Lets the user pick one photo of an identity document and then move on to MdlkjsbActivity,
 * passing a status code under "isYX". onCreate sets loginStatus from the login state. A logged-in
 * Zrr user starts at 1 and the server-time check can switch it to 2, other logged-in users get 3,
 * and logged-out users get 4. Picking a photo goes through ImageSelector, returns in
 * onActivityResult and, once a bitmap loads, raises photoStep to 2, which the next button
 * requires. checkOrRegisterUser queries a user by ID number and, if none is found, saves one and
 * queries again, merging the reply into resultData.
 */
package com.zaldavan.gxydbs.module.root.newui.kjsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.GlideLoader;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MdkkjkScsfzjxxActivity extends BaseActivity {
    private Button nextButton;
    private ImageView certImage;
    /**
     * Request code handed to the image picker; onActivityResult does not compare requestCode
     * against it.
     */
    public static final int TYDJ_IMAGE_ONE = 601;
    public Bitmap bitmap;
    public Bitmap sfzfmbitmap;
    public Bitmap sfzzmbitmap;
    String reserveStrA = "";
    String reserveStrB = "";
    String reserveStrC = "";
    // 身份证信息
    public static String sfzh = "";
    public static String xm = "";
    public static String xb = "";
    public static String mz = "";
    public static String csrq = "";
    public static String dz = "";
    public static String fzjg = "";
    public static String signDate = "";
    public static String expiryDate = "";
    // 最新一次校时成功时间
    private static long lastSyncTime = 0;
    // 允许的时间偏差（分钟）
    private static long toleranceMinutes = 3;
    /**
     * Status forwarded as "isYX": 1 for a logged-in Zrr user whose server-time check passes, 2
     * when that check fails, 3 for other logged-in users, 4 when not logged in.
     */
    private int loginStatus = 1;
    /**
     * Collects the map returned by a successful user query in checkOrRegisterUser via putAll, so
     * keys from later queries overwrite earlier ones.
     */
    private Map<String, Object> resultData = new HashMap<>();
    /**
     * Stays 1 until a selected photo decodes to a bitmap, then becomes 2 and unlocks the next
     * button.
     */
    private int photoStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_sczjxx);
        if (GlobalVar.getInstance().isLogin()) {
            if (GlobalVar.isZrr()) {
                final CallbackWithBooleanHandler callback = new CallbackWithBooleanHandler() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            loginStatus = 1;
                        } else {
                            loginStatus = 2;
                        }
                    }
                };
                // For a passing check the callback may run later than initViews. Until it does,
                // loginStatus keeps its value of 1, so a tap on next before it arrives forwards 1.
                checkServerTime(callback);
            } else {
                loginStatus = 3;
            }
        } else {
            loginStatus = 4;
        }
        initViews();
    }


    private void initViews() {
        changeTitle("上传证件信息");
        nextButton = (Button) findViewById(R.id.btn_scsbb);
        nextButton.setText("下一步");
        certImage = (ImageView) findViewById(R.id.iv_zx);
        certImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pathList = new ArrayList<>();
                // A fresh empty list means the picker opens with nothing preselected on each tap.
                openImageSelector(TYDJ_IMAGE_ONE, pathList);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries only loginStatus. The chosen bitmap is shown on screen but is
                // not passed on to the next activity.
                if (photoStep == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("isYX", loginStatus);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(MdkkjkScsfzjxxActivity.this, MdlkjsbActivity.class);
                    MdkkjkScsfzjxxActivity.this.startActivity(intent);
                } else {
                    toast("请选择证件照片反面");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any result that brings data is treated
        // as a picker result. The first path in "select_result" must exist, or get(0) throws.
        if (data != null) {
            ArrayList<String> selectResult = data.getStringArrayListExtra("select_result");
            File file = new File(selectResult.get(0) + "");
            // photoStep moves to 2 only when decoding yields a bitmap, so a file that cannot be
            // read leaves the next button blocked.
            if (loadBitmap(file) != null) {
                photoStep = 2;
                certImage.setImageBitmap(loadBitmap(file));
            }
        }
    }

    private void checkOrRegisterUser(final String idNumber, final String userName) {
        Map<String, String> sendparams = new HashMap<>();
        StringBuilder hdrqi = new StringBuilder();
        hdrqi.append("<sfzjhm>");
        hdrqi.append(idNumber);
        hdrqi.append("</sfzjhm>");
        sendparams.put("s", hdrqi.toString());
        sendparams.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX");
        // The first call looks up real-name data for the ID number using the QUERYSMRZXX
        // transaction, and the parameter map is passed twice as that method's two map arguments.
        RemoteServiceInvoker.invokeServiceWithParams("D6666", sendparams,
                sendparams, new ServiceResponseHandler(this.context) {
                    @Override
                    public void handleResult(Object resultData) {
                        // A null result means no record, so a user is saved with empty password,
                        // card, phone and credit-code fields, valid flag Y, and userName as both
                        // name and registration name.
                        if (resultData == null) {
                            Map<String, String> sendparams = new HashMap<>();
                            StringBuilder hdrqi = new StringBuilder();
                            hdrqi.append("<yhkl></yhkl>");
                            hdrqi.append("<yhkh></yhkh>");
                            hdrqi.append("<lxdh></lxdh>");
                            hdrqi.append("<shxydm></shxydm>");
                            hdrqi.append("<yxbz>Y</yxbz>");
                            hdrqi.append("<sfzjhm>").append(idNumber).append("</sfzjhm>");
                            hdrqi.append("<yhxm>").append(userName).append("</yhxm>");
                            hdrqi.append("<yhzcm>").append(userName).append("</yhzcm>");
                            sendparams.put("s", hdrqi.toString());
                            sendparams.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVEJD");
                            RemoteServiceInvoker.invokeService("D6666", sendparams, new ServiceResponseHandler(MdkkjkScsfzjxxActivity.this.context) {
                                @Override
                                public void handleResult(Object resultData) {
                                    Map<String, Object> head1 = (Map<String, Object>) resultData;
                                    String ret_code1 = StringUtils.asString(head1.get("ret_code"));
                                    // Only ret_code "1" triggers the re-query by recursion, and
                                    // that re-query is what puts the new record into resultData;
                                    // any other code stops silently.
                                    if ("1".equals(ret_code1)) {
                                        checkOrRegisterUser(idNumber, userName);
                                    }
                                }
                            });
                        } else {
                            Map<String, Object> resultDataMap = (Map<String, Object>) resultData;
                            MdkkjkScsfzjxxActivity.this.resultData.putAll(resultDataMap);
                        }
                    }
                });
    }

    private void checkServerTime(final CallbackWithBooleanHandler callback) {
        // With no recorded sync time the check fails at once without a server request, which gives
        // loginStatus 2.
        if (lastSyncTime == 0) {
            callback.onResult(false);
            return;
        }
        DateUtils.getServerTimestamp(MdkkjkScsfzjxxActivity.this, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                // Tolerance is 3 minutes, 3 × 60 × 1000 = 180000 ms past lastSyncTime. With
                // lastSyncTime 1,000,000 the limit is 1,180,000, so a server time of 1,150,000
                // passes and 1,200,000 fails.
                long l = lastSyncTime + toleranceMinutes * 60 * 1000;
                long serverTimeL = Long.parseLong(serverTime);
                boolean valid = (l >= serverTimeL);
                callback.onResult(valid);
            }

            @Override
            public void onFailure(String msg) {
                // A failed server-time request counts as an invalid time rather than being
                // retried.
                callback.onResult(false);
            }
        });
    }


    /**
     * @param code     请求码
     * @param pathList 已经选择的图片列表
     */
    private void openImageSelector(int code, ArrayList<String> pathList) {
        // The anti-hijacking guard is turned off immediately before the picker activity is opened.
        Anti_hijackingUtils.getInstance().setEnabled(false);
        // Multi-select capped at one picture, together with the camera option, yields at most one
        // path, which matches the get(0) read in onActivityResult.
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.B1))
                // 修改标题栏颜色
                .titleBgColor(getResources().getColor(R.color.B1))
                // 修改标题栏文字颜色
                .titleTextColor(getResources().getColor(R.color.white))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                // 开启多选
                .mutiSelect()
                // 多选时的最大数量
                .mutiSelectMaxSize(1)
                // 开启拍照功能
                .showCamera()
                // 已选择的图片路径
                .pathList(pathList)
                .requestCode(code)
                .build();
        // 开启图片选择器
        ImageSelector.open(MdkkjkScsfzjxxActivity.this, imageConfig);
    }

    private Bitmap loadBitmap(File file) {
        Uri uri = null;
        Bitmap bitmap = null;
        try {
            // file.toURI produces a file: URI, which MediaStore.Images.Media.getBitmap opens
            // through the content resolver.
            uri = Uri.parse(file.toURI() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An IOException is logged and leaves bitmap null, and callers treat null as "no
            // usable photo".
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
