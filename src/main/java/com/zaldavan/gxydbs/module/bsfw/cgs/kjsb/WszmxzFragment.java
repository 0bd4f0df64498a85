/*
 * Shows an electronic tax payment certificate. It only works when the fragment has arguments: it
 * draws a QR code from `cjh` and `skssswjgDm` on the spot. It then downloads the PDF for
 * `dzswzUuid`, writes it to external storage and opens it in a MuPDF `ReaderView` inside `ll_pdf`.
 * A separate XML request returns a verification code that `callBack` writes into the text view.
 * Destroying the fragment also finishes its host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.ReaderView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WszmxzFragment extends BaseFragment implements CallBackAddress, CallBackError {
    /**
     * Container that receives the `ReaderView` once the downloaded PDF has been written to disk.
     */
    public LinearLayout ll_pdf;
    private ImageView qrCodeImage;
    private TextView verifyCodeView;
    // 定义二维码的大小
    private int qrWidth = 200;
    private int qrHeight = 200;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wszmxz_show, null);
        ll_pdf = (LinearLayout) v.findViewById(R.id.ll_pdf);
        verifyCodeView = (TextView) v.findViewById(R.id.tv_yzm_show);
        qrCodeImage = (ImageView) v.findViewById(R.id.iv_er_wei_ma);
        setTitle("完税证明");

        Map<String, Object> map = new HashMap<String, Object>();
        // With no arguments, nothing is drawn or requested and the views stay empty.
        if(null!=getArguments()){
            String dzswzUuid = getArguments().getString("dzswzUuid");
            String skssswjgDm = getArguments().getString("skssswjgDm");
            String cjh = getArguments().getString("cjh");

            // The QR code needs no network, so it appears at once while the two requests are still
            // pending.
            createQRImage(cjh,skssswjgDm);
            map.put("dzswzUuid",dzswzUuid);
            downloadPdf(map);
            //验证码加载
            loadVerifyCode(cjh, skssswjgDm);
        }


        return v;
    }

    /**
     * Raises a progress dialog, which `handleResult` dismisses. The request body wraps the id in
     * an XML tag, so id "abc" is sent as "<dzswzUuid>abc</dzswzUuid>".
     */
    private void downloadPdf(final Map<String, Object> map) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("s","<dzswzUuid>"+map.get("dzswzUuid")+"</dzswzUuid>");
        paramMap.put("tranId","DZSWJ.ZHGLXT.SBJS.DZWSZM.XZ");
        RemoteServiceInvoker.invokeService("D6666",paramMap,new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                try {
                    Map<String,Object> amtMap = (Map<String,Object>) obj;
                    // The file goes in the root of external storage, and the directory is created
                    // if it is missing.
                    String basePath = Environment.getExternalStorageDirectory()+ File.separator;
                    // The response map must hold a Base64 string under "content". A failed cast,
                    // decode or write falls into the catch and shows a read error.
                    byte[] pdfbyte = Base64.decode((String) amtMap.get("content"));
                    File f = new File(basePath);
                    if(!f.exists()){
                        f.mkdirs();
                    }
                    // The file name embeds the id, so the same id overwrites its earlier file and
                    // different ids get separate files.
                    String fileName = "电子完税证明(号码:"+map.get("dzswzUuid")+").pdf";
                    FileOutputStream output = new FileOutputStream(new File(basePath, fileName));
                    output.write(pdfbyte);
                    output.flush();
                    // The stream is closed before MuPDF opens the same path, so the reader sees
                    // the complete file.
                    output.close();
                    MuPDFCore core = new MuPDFCore(mActivity,basePath+fileName);
                    MuPDFPageAdapter adapter = new MuPDFPageAdapter(mActivity, core);
                    ReaderView readerView = new ReaderView(mActivity );
                    readerView.setAdapter(adapter);
                    // Each successful result appends a new `ReaderView`, so a repeated call would
                    // stack viewers.
                    ll_pdf.addView(readerView);
                    AnimDialogHelper.dismiss();
                }catch (Exception e){
                    AnimDialogHelper.alertErrorMessage(mActivity,"读取PDF错误");
                    e.printStackTrace();
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The base handler's own error handling runs before this fragment's error dialog.
                super.handleError(error, message);
                AnimDialogHelper.alertErrorMessage(mActivity,"下载电子完税证明失败");
            }
        });
    }

    /**
     * Builds two parallel lists: name i is paired with value i, so both lists must stay in the
     * same order.
     */
    private void loadVerifyCode(String cjh,String skssswjgdm){
        List<String> list = new ArrayList<String>();
        list.add("clsbh");
        list.add("jkSwjgDm");
        List<String> listValue = new ArrayList<String>();
        listValue.add(cjh);
        listValue.add(skssswjgdm);
        // This fragment is passed as both the success and the error callback.
        InternewPostGet.postXmlRequest("14400000000", getActivity(), list, listValue, "D6666", "DZSWJ.ZHGLXT.XXFW.APP.GETCGSYZM", "yzmsc", WszmxzFragment.this, WszmxzFragment.this);
    }

    @Override
    public void callBack(Map<String, Object> map, String str) {
        // The reply JSON comes from "jsonStr". A missing key becomes the text "null", which fails
        // to parse. Any JSON error leaves the verification code text unchanged.
        String s=map.get("jsonStr")+"";
        try {
            JSONObject jsonObject = new JSONObject(s);
            verifyCodeView.setText("验证码："+jsonObject.getString("value"));
        }catch (JSONException e){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving this fragment closes the whole host activity.
        getActivity().finish();
    }

    @Override
    public void callBackError(String s, String s1) {
        // The dialog shows the second argument as its message, and clicking it only dismisses the
        // dialog.
        AnimDialogHelper.alertErrorMessage(getActivity(), s1, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    public void createQRImage(String cjh,String jkdm) {
        try {
            // 判断内容合法性
            String codeString = cjh+","+jkdm;
            if (codeString == null || "".equals(codeString) || codeString.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes the encoder write non-ASCII characters as UTF-8.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = null;
            bitMatrix = new QRCodeWriter().encode(codeString, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            int[] pixels = new int[qrWidth * qrHeight];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }
            // ARGB_8888 matches the packed opaque ARGB ints in `pixels`.
            Bitmap qrCodeBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            qrCodeBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            qrCodeImage.setImageBitmap(qrCodeBitmap);

        } catch (Exception e) {
            // Any encoding failure is only logged, and the image view keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

}
