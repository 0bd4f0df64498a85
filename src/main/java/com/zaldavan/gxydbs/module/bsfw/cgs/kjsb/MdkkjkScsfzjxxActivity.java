/*
 * Runs the step where the user picks an ID photo before card-based invoice filing, then passes an
 * owner type on to the next screen. onCreate first sets ownerType from the login state: logged in
 * and GlobalVar.isZrr() gives 1 or 2 depending on a server-time check, logged in otherwise gives
 * 3, and logged out gives 4. After that, forceLogout wires the views. Tapping the image opens an
 * image selector that allows one picture. The chosen file comes back through onActivityResult, is
 * decoded and shown, and photoState becomes 2. Only then does the next button start
 * MdlkjsbActivity with ownerType as "isYX" and close this screen. checkAndRegisterUser looks up a
 * user by ID number and, if none is found, registers one and looks again.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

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
    /**
     * This request code goes to the image selector when the photo view is tapped.
     */
    public static final int TYDJ_IMAGE_ONE = 601;
    public Bitmap bitmap;
    public Bitmap sfzfmbitmap;
    public Bitmap sfzzmbitmap;
    String frontPath = "";
    String backPath = "";
    String photoPath = "";
    public static String xm = "";
    public static String dz = "";
    public static String mz = "";
    public static String xb = "";
    public static String csrq = "";
    public static String sfzh = "";
    public static String fzjg = "";
    public static String signDate = "";
    /**
     * This is static, so one value is shared by every instance, and checkServerTime treats zero as
     * "no timestamp".
     */
    private static long serverTime;
    /**
     * This is the validity window in minutes; checkServerTime turns it into milliseconds.
     */
    private static long validMinutes = 3L;
    public static String expiryDate = "";
    /**
     * It starts at 1, and onCreate then sets it to 1, 2, 3 or 4. The next button reads it only
     * when clicked, so a late asynchronous update is still passed on.
     */
    private int ownerType = 1;
    private ImageView ivFrontImage;
    private Button nextButton;
    private Map<String, Object> resultMap = new HashMap<>();
    /**
     * 标记照片是否已选择
     * 1：初始状态，2：已选择照片
     */
    private int photoState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_sczjxx);
        if (GlobalVar.getInstance().isLogin()) {
            if (GlobalVar.isZrr()) {
                // When serverTime is zero the callback runs at once, so ownerType is already 2
                // before forceLogout runs. Otherwise the result arrives later, after a server
                // timestamp comes back.
                checkServerTime(new CallbackWithBooleanHandler() {
                    @Override
                    public void onResult(boolean expired) {
                        // The callback receives true when serverTime plus the window is not
                        // earlier than the server's current time, and that case maps to ownerType
                        // 1.
                        if (expired) {
                            ownerType = 1;
                        } else {
                            ownerType = 2;
                        }
                    }
                });
            } else {
                ownerType = 3;
            }
        } else {
            ownerType = 4;
        }
        // This runs on every login branch; it sets the title and wires the photo view and the next
        // button.
        forceLogout();
    }


    private void forceLogout() {
        changeTitle("上传证件信息");
        nextButton = (Button) findViewById(R.id.btn_scsbb);
        nextButton.setText("下一步");
        ivFrontImage = (ImageView) findViewById(R.id.iv_zx);

        ivFrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pathList = new ArrayList<String>();
                // An empty list means the selector opens with nothing preselected.
                openImageSelector(TYDJ_IMAGE_ONE, pathList);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onActivityResult sets state 2, and it does so only after the chosen file
                // decodes to a bitmap.
                if (photoState == 2) {
                    Bundle bundle = new Bundle();
                    // The receiver reads the owner type under the key "isYX": 1 and 2 for the two
                    // server-time outcomes, 3 for a logged-in user not covered by isZrr, and 4
                    // when logged out.
                    bundle.putInt("isYX", ownerType);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(MdkkjkScsfzjxxActivity.this, MdlkjsbActivity.class);
                    startActivity(intent);
                    // Closing this screen means Back from the next screen does not return here.
                    finish();
                } else {
                    toast("请选择证件照片反面");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentResult) {
        super.onActivityResult(requestCode, resultCode, intentResult);
        // Neither requestCode nor resultCode is checked, so any result that carries an Intent is
        // read as selector output.
        if (intentResult != null) {
            // The selector is capped at one image, so index 0 is the single chosen path. An empty
            // list would throw at get(0).
            ArrayList<String> pathList = intentResult.getStringArrayListExtra("select_result");
            File file = new File(pathList.get(0) + "");
            // A failed decode returns null and leaves photoState at 1, so the next button keeps
            // showing its reminder toast.
            if (loadBitmap(file) != null) {
                photoState = 2;
                ivFrontImage.setImageBitmap(loadBitmap(file));

            }
        }
    }

    //用户校验及注册
    private void checkAndRegisterUser(String acount, String yhxm) {
        // The lookup request sends the ID number wrapped in a sfzjhm XML element under a query
        // transaction id.
        Map<String, String> map = new HashMap<>();
        map.put("s", "<sfzjhm>" + acount + "</sfzjhm>");
        map.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX");
        // The same map is passed in both parameter positions.
        RemoteServiceInvoker.invokeServiceWithParams("D6666", map, map, new ServiceResponseHandler(context) {

            @Override
            public void handleResult(Object obj) {
                // A null response is taken to mean that no user exists for this ID number, so
                // registration follows.
                if (obj == null) {

                    Map<String, String> map = new HashMap<String, String>();
                    // Most fields are sent empty, the valid flag is Y, and yhxm fills both the
                    // name and the registration-name elements.
                    map.put("s", "<yhkl></yhkl><yhkh></yhkh><lxdh></lxdh><shxydm></shxydm><yxbz>Y</yxbz>" +
                            "<sfzjhm>" + acount + "</sfzjhm>" +
                            "<yhxm>" + yhxm + "</yhxm>" +
                            "<yhzcm>" + yhxm + "</yhzcm>");
                    map.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVEJD");
                    RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
                        @Override
                        public void handleResult(Object object) {
                            Map<String, Object> resultMap = (Map<String, Object>) object;
                            String result = StringUtils.asString(resultMap.get("ret_code"));
                            // After a successful save with ret_code "1", the lookup runs again so
                            // that the found record can be merged. Any other code ends the flow
                            // without a message.
                            if ("1".equals(result)) {
                                checkAndRegisterUser(acount, yhxm);
                            }
                        }
                    });
                } else {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    // The found record is merged into the activity-level resultMap, and keys
                    // already present are overwritten.
                    resultMap.putAll(map);
                }

            }
        });
    }

    private void checkServerTime(final CallbackWithBooleanHandler a) {
        // With no stored timestamp, the answer is false at once and no network call is made.
        if (serverTime == 0) {
            a.onResult(false);
        } else {

            DateUtils.getServerTimestamp(this, new ServerTimeListener() {
                @Override
                public void onServerTime(String nowTime) {
                    long now = Long.parseLong(nowTime);
                    // For example, serverTime 1,000,000 plus 3 × 60 × 1000 = 180,000 gives true
                    // while now is 1,180,000 or less. A non-numeric nowTime throws
                    // NumberFormatException.
                    a.onResult(serverTime + validMinutes * 60 * 1000 >= now);
                }

                @Override
                public void onFailure(String message) {
                    // A failure to get the server time is reported the same way as being outside
                    // the window.
                    a.onResult(false);
                }
            });
        }

    }

    //打开图片选择器
    private void openImageSelector(int requestCode, ArrayList<String> pathList) {
        // The anti-hijacking check is switched off on the shared singleton before the selector
        // screen opens.
        Anti_hijackingUtils.getInstance().setEnabled(false);
        // Multi-select mode is capped at one image with the camera option enabled, and the request
        // code given here comes back in onActivityResult.
        ImageSelector.open(this, new ImageConfig
                .Builder(
                new GlideLoader()
        )
                .steepToolBarColor(getResources().getColor(R.color.B1))
                .titleBgColor(getResources().getColor(R.color.B1))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                                // 开启多选
                .mutiSelect()
                                // 多选时的最大数量
                .mutiSelectMaxSize(1)
                                // 已选择的图片路径
                .pathList(pathList)
                                // 开启拍照功能
                .showCamera()
                                // 请求码
                .requestCode(requestCode)
                .build());
    }

    /**
     * Converts the file to a file URI and decodes it through the content resolver. An IOException
     * is printed and gives a null result.
     */
    private Bitmap loadBitmap(File file) {
        Uri uri = null;
        try {
            uri = Uri.parse(file.toURI() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmaps = null;
        try {
            bitmaps = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmaps;
    }
}
