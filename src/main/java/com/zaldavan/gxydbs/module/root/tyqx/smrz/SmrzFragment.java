/*
 * Drives an identity-card verification screen: the user photographs both sides of a card, an OCR
 * service reads the fields, and the next button sends the recognized ID number and name to a
 * remote service. On creation the fragment finds the user id (from the logged-in user or the
 * launching intent), starts OCR token initialization and fetches the user's registration details.
 * The camera writes each side to a fixed file in the app's files directory, and onActivityResult
 * decodes that file, shows it and passes it to recognizeIdCard. All user and card data lives in
 * public static fields, so it outlives this fragment instance and is visible to other classes.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SmrzFragment extends BaseFragment {

    /**
     * Shows the half-size decode of the front-side photo, the side whose capture fills the name
     * and ID number fields.
     */
    @ViewInject(R.id.iv_sfzzm)
    private ImageView frontImage;
    @ViewInject(R.id.iv_sfzfm)
    private ImageView backImage;
    /**
     * Each delete icon is made visible only after its side has a photo, and clicking it clears
     * that side's picture and OCR fields.
     */
    @ViewInject( R.id.iv_sfzzmdelete)
    private ImageView frontDeleteView;
    @ViewInject( R.id.iv_sfzfmdelete)
    private ImageView backDeleteView;
    @ViewInject(R.id.tv_drzyh)
    private TextView pendingUserView;

    /**
     * Set only by the success callback in initOcr and read by isTokenReady; while false, taps on
     * either photo slot do nothing.
     */
    public static boolean hasGotToken = false;
    public static String yhm = "";
    public static String yhid = "";
    public static String mm = "";
    public static boolean isQX = true;
    public static String sfzh = "";
    public static String dz = "";
    public static String xm = "";
    public static String xb="";
    public static String mz="";
    public static String csrq="";
    public static String bdsjh = "";
    public static String dzyx = "";
    public static boolean isSM = false;
    public static String signDate = "";
    public static String expiryDate = "";
    public static String fzjg = "";
    public static String token = "";
    public static String tag = "";
    public static String zcsj = "";
    /**
     * Non-null means that side has a captured photo; clickMethod then ignores taps on that slot,
     * and validateInput requires both to be non-null.
     */
    public static Bitmap sfzfmbitmap;
    public static Bitmap sfzzmbitmap;
    /**
     * Head-portrait region cropped from a separate decode of the front photo by ImageCrop.
     */
    public static Bitmap bitmap;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_smrz, container, false);
        // Injection must run before the views are used below, since the annotated fields stay null
        // until then.
        ViewUtils.inject(this, view);
        setTitle("实名认证");

        if (GlobalVar.getInstance().getCurrentUser() != null) {
            // An empty yhid means no earlier visit filled the static fields, so values already
            // kept from a previous instance are not overwritten.
            if("".equals(yhid)){
                yhm = GlobalVar.getInstance().getCurrentUser().getYhm();
                yhid = GlobalVar.getInstance().getCurrentUser().getYhid();
                mm = GlobalVar.getInstance().getCurrentUser().getMm();
                pendingUserView.setText("待认证用户:" + yhm);
            }
        } else {
            // Without a logged-in user the id, name and password come only from the intent extras;
            // a missing key leaves the earlier static value unchanged.
            if (mActivity.getIntent().getExtras() != null) {
                Bundle bundle = mActivity.getIntent().getExtras();
                if (bundle.containsKey("yhm")) {
                    yhm = bundle.getString("yhm");
                    pendingUserView.setText("待认证用户:" + yhm);
                }
                if (bundle.containsKey("yhid")) {
                    yhid = bundle.getString("yhid");
                }
                if (bundle.containsKey("mm")) {
                    mm = bundle.getString("mm");
                }
            }
        }

        // loadUserInfo runs after the user-id branches above because its request sends the current
        // yhid.
        initOcr();
        loadUserInfo();
        return view;

    }

    @OnClick({R.id.btn_next,R.id.iv_sfzfm, R.id.iv_sfzzm, R.id.iv_sfzfmdelete, R.id.iv_sfzzmdelete})
    public void clickMethod(View view) throws Exception {
        switch (view.getId()) {
            case R.id.btn_next:
                if (validateInput()) {
                    submitRealNameVerify();
                }
                break;
            case R.id.iv_sfzfm:
                // A slot that already holds a photo ignores taps; the user must delete it first,
                // which also keeps the stored OCR fields from being mixed between two captures.
                if (sfzfmbitmap != null) {
                    return;
                }
                if (!isTokenReady()) {
                    return;
                }
                //禁用
                Anti_hijackingUtils.getInstance().setEnabled(Boolean.valueOf(false));
                // Anti-hijacking protection is switched off just before leaving for the camera and
                // switched back on at the start of onActivityResult, whatever the result.
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // The camera writes the back side to bpic.jpg, and onActivityResult reads the same
                // path back through getSaveFile1.
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        getSaveFile1(getContext()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                // Both sides use request code 102; onActivityResult tells them apart by the
                // content-type extra returned by CameraActivity.
                startActivityForResult(intent, 102);
                break;
            case R.id.iv_sfzfmdelete:
                // Clearing the back side resets only the fields the back OCR fills: issue date,
                // expiry date and issuing authority.
                backImage.setImageBitmap(null);
                backDeleteView.setVisibility(View.GONE);
                sfzfmbitmap =null;
                signDate = "";
                expiryDate = "";
                fzjg = "";
                break;
            case R.id.iv_sfzzm:
                if (sfzzmbitmap != null) {
                    return;
                }
                if (!isTokenReady()) {
                    return;
                }
                //禁用
                Anti_hijackingUtils.getInstance().setEnabled(Boolean.valueOf(false));
                Intent intent4 = new Intent(getActivity(), CameraActivity.class);
                intent4.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        getSaveFile(getContext()).getAbsolutePath());
                intent4.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                startActivityForResult(intent4, 102);
                break;
            case R.id.iv_sfzzmdelete:
                // Clearing the front side resets the personal fields the front OCR fills: name, ID
                // number, gender, ethnicity, birth date and address.
                frontImage.setImageBitmap(null);
                frontDeleteView.setVisibility(View.GONE);
                sfzzmbitmap=null;
                xm = "";
                sfzh = "";
                xb="";
                mz="";
                csrq="";
                dz = "";
                break;
        }
    }

    /**
     * 用明文ak，sk初始化
     */
    private void initOcr() {
        // Token retrieval is asynchronous; until onResult runs, hasGotToken stays false and the
        // camera cannot be opened. A failure only prints the stack trace, so the flag simply
        // remains false.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                handleAccessToken(result);
            }

            public void handleAccessToken(AccessToken result) {
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，提示
                error.printStackTrace();

            }
        }, getContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    private boolean isTokenReady() {
        return hasGotToken;
    }

    /**
     * 读取本地照片文件
     */
    public File getSaveFile(Context context) {
        // Front photos always go to fpic.jpg in the internal files directory, so every new capture
        // overwrites the previous one.
        return new File(context.getFilesDir(), "fpic.jpg");
    }

    public File getSaveFile1(Context context) {
        return new File(context.getFilesDir(), "bpic.jpg");
    }

    /**
     * 拍照结果获取照片返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Anti_hijackingUtils.getInstance().setEnabled(Boolean.valueOf(true));
        // Codes 201 and 202 take an image URI from the returned intent and resolve it to a file
        // path through getImagePath before recognition.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            String fpath = getImagePath(data.getData());
            recognizeIdCard("front", fpath);

        }

        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            String fpath = getImagePath(data.getData());
            recognizeIdCard("back", fpath);
        }


        // The camera result carries only the content type; the image itself is read from the fixed
        // file that was passed as the output path.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
            String fpath = getSaveFile(getContext()).getAbsolutePath();
            String fpath1 = getSaveFile1(getContext()).getAbsolutePath();

            if (!TextUtils.isEmpty(contentType)) {
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                    try {
                        //正面照片
                        recognizeIdCard("front", fpath);
                        // Recognition runs asynchronously while the file is decoded here; if
                        // decoding throws, the catch dismisses the progress dialog that
                        // recognizeIdCard opened.
                        frontImage.setImageBitmap(getCompressPhoto(fpath));
                        sfzzmbitmap =getCompressPhoto(fpath);
                        // A third decode of the same file is cropped with recycling enabled, so
                        // only that decode is recycled, not the bitmap shown in frontImage.
                        bitmap  =ImageCrop(getCompressPhoto(fpath),true);
                        frontDeleteView.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        AnimDialogHelper.dismiss();
                    }
                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                    try {
                        //反面照片
                        recognizeIdCard("back", fpath1);
                        // The back side is decoded twice, once for the view and once for the
                        // stored bitmap, so the two are separate objects.
                        backImage.setImageBitmap(getCompressPhoto(fpath1));
                        sfzfmbitmap =getCompressPhoto(fpath1);
                        backDeleteView.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        AnimDialogHelper.dismiss();
                    }
                }
            }
        }


    }

    /**
     * 调用ocr进行对拍摄的身份证照片识别
     *
     * @param idCardSide 身份证正反面（front/back）
     * @param filePath 照片文件路径
     */
    private void recognizeIdCard(final String idCardSide, String filePath) {
        // The progress dialog stays up until the success or error callback dismisses it.
        AnimDialogHelper.alertProgressMessage(getContext());
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长。
        param.setImageQuality(20);

        // Only fields the result actually contains are copied, so a field missing from a later
        // scan keeps its earlier value.
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                handleIdCardResult(result);
            }

            public void handleIdCardResult(IDCardResult result) {
                AnimDialogHelper.dismiss();
                if (result != null) {
                    if (result.getName() != null) {
                        xm = result.getName().toString();
                    }
                    if (result.getIdNumber() != null) {
                        sfzh = result.getIdNumber().toString();
                    }
                    if (result.getSignDate()!= null){
                        signDate = result.getSignDate().toString();
                        try{
                            // Converts an eight-digit date such as 19900101 into 1990-01-01; a
                            // value shorter than eight characters makes substring throw, and the
                            // catch then keeps the raw text.
                            signDate = signDate.substring(0,4)+"-"+signDate.substring(4,6)+"-"+signDate.substring(6,8);
                        }catch (Exception e){

                        }

                    }
                    if (result.getExpiryDate()!= null){
                        expiryDate = result.getExpiryDate().toString();
                        try{
                            expiryDate = expiryDate.substring(0,4)+"-"+expiryDate.substring(4,6)+"-"+expiryDate.substring(6,8);
                        }catch (Exception e){

                        }
                    }
                    if (result.getAddress() != null) {
                        dz = result.getAddress().toString();
                    }
                    if (result.getBirthday() != null) {
                        csrq = result.getBirthday().toString();
                        try{
                            csrq = csrq.substring(0,4)+"-"+csrq.substring(4,6)+"-"+csrq.substring(6,8);
                        }catch (Exception e){

                        }
                    }
                    if (result.getGender() != null) {
                        xb = result.getGender().toString();
                    }
                    if (result.getEthnic() != null) {
                        mz = result.getEthnic().toString();
                    }
                    if(result.getIssueAuthority() != null){
                        fzjg = result.getIssueAuthority().toString();
                    }
                    "front".equals(idCardSide);
                }
            }

            @Override
            public void onError(OCRError error) {
                // On failure the slot for that side is emptied and its bitmap set to null, so the
                // user can tap it again to retake the photo.
                if ("front".equals(idCardSide)) {
                    frontImage.setImageBitmap(null);
                    frontDeleteView.setVisibility(View.GONE);
                    sfzzmbitmap = null;
                } else {
                    backImage.setImageBitmap(null);
                    backDeleteView.setVisibility(View.GONE);
                    sfzfmbitmap = null;
                }
                AnimDialogHelper.dismiss();
                toast("网络异常");
            }
        });


    }

    /**
     * 解析返回的URI，得到图片路径
     */
    private String getImagePath(Uri uri) {
        String path = null;
        // A null cursor, as for a file URI, falls back to the URI's own path; otherwise the
        // MediaStore DATA column of the first row gives the file path.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }


    private Boolean validateInput() {
        // Submission needs both photos plus a non-empty ID number and name, and those two come
        // only from a successful front-side recognition.
        if(sfzzmbitmap==null ){
            toast("身份证反面未采集或未正确采集");
            return false;
        }
        if(sfzfmbitmap==null ){
            toast("身份证正面未采集或未正确采集");
            return false;
        }
        if("".equals(sfzh)){
            toast("身份证反面未采集或未正确采集");
            return false;
        }
        if("".equals(xm)){
            toast("身份证反面未采集或未正确采集");
            return false;
        }
        return true;
    }

    private void loadUserInfo() {
        AnimDialogHelper.alertProgressMessage(getContext());
        // The request wraps the user id as XML under key s, with the transaction id choosing the
        // query on the D6666 service.
        Map<String, Object> bizmap = new HashMap<String, Object>();
        bizmap.put("yhid",yhid);

        Map<String, Object> paramsmap = new HashMap<String, Object>();
        paramsmap.put("s", XmlUtils.toXml(bizmap));
        paramsmap.put("tranId", "DZSWJ_ZYYWQXGL_QDQXYHZCRZCX");

        RemoteServiceInvoker.invokeService(true,"D6666",paramsmap,new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultmap = (Map<String, Object>) result;
                // User details arrive nested under yhzcrzxx; each key is copied only when present
                // and non-null, so absent values keep their earlier static contents.
                Map<String, Object> yhzcxxmap = (Map) resultmap.get("yhzcrzxx");
                if(yhzcxxmap.containsKey("yhm") && yhzcxxmap.get("yhm") != null) {
                    yhm = yhzcxxmap.get("yhm").toString();
                    pendingUserView.setText("待认证用户:" + yhm);
                }
                if(yhzcxxmap.containsKey("bdsjh") && yhzcxxmap.get("bdsjh") != null) {
                    bdsjh = yhzcxxmap.get("bdsjh").toString();
                }
                if(yhzcxxmap.containsKey("mm") && yhzcxxmap.get("mm") != null) {
                    mm = yhzcxxmap.get("mm").toString();
                }
                if(yhzcxxmap.containsKey("dzyx") && yhzcxxmap.get("dzyx") != null) {
                    dzyx = yhzcxxmap.get("dzyx").toString();
                }
                if(yhzcxxmap.containsKey("zcsj") && yhzcxxmap.get("zcsj") != null) {
                    zcsj = yhzcxxmap.get("zcsj").toString();
                }
                // Any code other than "1" only shows an informational dialog; the screen stays
                // usable.
                if(!("1").equals(resultmap.get("code").toString())){

                    AnimDialogHelper.alertMessage(mActivity,"该用户已实名认证", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            animDialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error,String code) {
                AnimDialogHelper.dismiss();
                toast("网络异常");
            }
        });
    }


    private void submitRealNameVerify() {
        AnimDialogHelper.alertProgressMessage(getContext());
        Map<String, Object> bizmap = new HashMap<String, Object>();
        // Only the document-type code, ID number and name are sent; the other OCR fields stay in
        // the static fields.
        bizmap.put("sfzjlxDm", "201");
        bizmap.put("sfzjhm", sfzh);
        bizmap.put("xm", xm);

        Map<String, Object> paramsmap = new HashMap<String, Object>();
        paramsmap.put("s", XmlUtils.toXml(bizmap));
        paramsmap.put("tranId", "DZSWJ_ZYYWQXGL_SMRZJY");

        RemoteServiceInvoker.invokeService(true,"D6666",paramsmap,new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultmap = (Map<String, Object>) result;
                String sfsmrz = resultmap.get("sfsmrz").toString();
                // With sfsmrz equal to "Y" the ID is already verified: a different account name
                // only produces a toast, while the same account may confirm re-verification and go
                // on to SmxxqrActivity.
                if("Y".equals(sfsmrz)){

                    Map<String, Object> smrz = (Map) resultmap.get("smrzyhxx");
                    if (!yhm.equals(smrz.get("yhm").toString())){
                        toast("该证件号已实名认证，实名的用户账号为"+smrz.get("yhm").toString());
                    }else {
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity, yhm + "已实名认证，是否重新实名认证？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animDialog) {
                                        Intent intent = null;
                                        animDialog.dismiss();
                                        intent = new Intent(getActivity(), SmxxqrActivity.class);
                                        startActivity(intent);
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animDialog) {
                                        animDialog.dismiss();
                                    }
                                }
                        );

                    }
                }else{
                    // An ID that is not yet verified goes straight to SmxxqrActivity with no
                    // confirmation.
                    Intent intent = null;
                    intent = new Intent(getActivity(), SmxxqrActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,String code) {
                AnimDialogHelper.dismiss();
                toast("网络异常");
            }
        });
    }
    /**
     * 描述：按比例从身份证照片中截取头像区域
     *
     * @param bitmap 原图
     * @param to_recycle  是否回收原图
     * @return Bitmap
     */
    public static Bitmap ImageCrop(Bitmap bitmap,boolean to_recycle) {
        // Ratios come from dividing the source size by a 243 by 157 reference, rounded to two
        // decimals by div.
        if (bitmap == null) {
            return null;
        }

        double sacle_width = 243d;
        double scale_height = 157d;
        int source_w = bitmap.getWidth();
        int source_h = bitmap.getHeight();

        /*求缩放比例*/
        double v1= div(source_h, scale_height,2);
        double v2 = div(source_w, sacle_width,2);

        /*求截图起始位置*/
        int x= (int)(150.0*v1);
        // Example: a 1000x650 source gives v1 = div(650,157,2) = 4.14 and v2 = div(1000,243,2) =
        // 4.12, so x = 621 and y = 103; the crop below is 310 by 370, and the horizontal values
        // scale by the height ratio and the vertical ones by the width ratio.
        int y = (int)(25.0*v2);



        // Bitmap.createBitmap throws IllegalArgumentException when the rectangle goes past the
        // source bounds, which the callers' catch blocks absorb.
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap,x,y,(int)(75.0*v1),(int)(90.0*v2), null, false);// 创建具有指定大小的新位图。
        //判断原始bitmap和得到的bitmap是否是同一个框,
        if (to_recycle && bitmap != null && !bitmap.equals(bitmap3) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return bitmap3;
    }
    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2  除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected before BigDecimal sees it.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString keeps the short decimal form, so 650.0 becomes exactly 650.0 instead of
        // its binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale, so 650/157 = 4.1401 gives 4.14; a zero divisor makes
        // divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static Bitmap getCompressPhoto(String filePath)
    {
        // A sample size of 2 decodes at half width and height, for example 2000x1300 to 1000x650.
        // decodeFile returns null for an unreadable file, so getWidth then throws
        // NullPointerException, which the callers in onActivityResult catch.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        //set sample size
        options.inSampleSize = 2;
        //decode to get bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        //to see the statistics
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytecount = bitmap.getRowBytes();
        return bitmap;
    }
}
