/*
 * Captures a live photo of the user and submits it as the missing on-site photo. Before the
 * fragment is added, setSfj supplies the ID photo. The confirm button chains three asynchronous
 * steps: certification setup, the verify SDK's startService, and a result query. Data from that
 * query becomes liveImage and goes straight to submitSupplement. onActivityResult offers a second
 * path that runs verifyFaceMatch, which submits only when the match score is above 80. The submit
 * reply either finishes the host activity on success or shows the server's message.
 */
package com.zaldavan.gxydbs.module.bsfw.smxxbl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithdataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmxxBlDhFragment extends BaseFragment implements CallBackAddress, CallBackError {
    /**
     * 按钮控件：确定
     */
    private Button qd;
    /**
     * This defaults to "" rather than null, so verifyFaceMatch sends an empty idcard_image when
     * setSfj was never called.
     */
    private String idcardImage = "";
    /**
     * liveImage is written by the certification result query or by onActivityResult, and
     * submitSupplement sends it as ccznr.
     */
    private String liveImage;
    public void setSfj(String idcardImage) {
        this.idcardImage = idcardImage;
    }

    /**
     * 初始化该方法中的数据
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bldh, container, false);
        this.initViews(view);
        setTitle("采集现场照");
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        qd = (Button) view.findViewById(R.id.btn_qd);//确定
        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step runs only if the one before it succeeds. A failed setup, a status
                // other than "9000", or an empty result ends the flow without any message to the
                // user.
                AlipayZfbFaceUtils.initCertifyWithCallback(mActivity,
                        "FACE_SDK",
                        GlobalVar.getInstance().getCurrentUser().getNsrmc(),
                        GlobalVar.getInstance().getCurrentUser().getSfzjhm(),
                        "taxclient://verify.example/faceReturn?&#38;",
                        new CallbackWithBooleanHandler() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("bizCode", "FACE_SDK");
                                    // certifyUrl and certifyId are static fields read from the
                                    // utility after setup reports success, so they are only read
                                    // in that case.
                                    jsonObject.put("url", AlipayZfbFaceUtils.certifyUrl);
                                    jsonObject.put("certifyId", AlipayZfbFaceUtils.certifyId);
                                    ServiceFactory.build().startService(mActivity, jsonObject, new ICallback() {
                                        @Override
                                        public void onResponse(Map<String, String> result) {
                                            String resultStatus = result.get("resultStatus");
                                            // TextUtils.isEmpty guards against a missing
                                            // resultStatus before the equals call, so a null
                                            // status simply stops here.
                                            if(!TextUtils.isEmpty(resultStatus) && resultStatus.equals("9000")){
                                                AlipayZfbFaceUtils.queryCertifyResultWithData(mActivity, new CallbackWithdataHandler() {
                                                    @Override
                                                    public void onResult(boolean result, String data) {
                                                        if(result){
                                                            if(!TextUtils.isEmpty(data)) {
                                                                liveImage = data;
                                                                submitSupplement();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    /**
     * This path needs result code 1 together with a non-null intent whose extras carry the "live"
     * string. Any other result is ignored without a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描识别
        if (resultCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            liveImage = bundle.getString("live");
            // A null, empty or literal "null" capture counts as a failed scan.
            if(liveImage != null && !liveImage.equals("") && !liveImage.equals("null")){
                verifyFaceMatch();//活体比对
            }else{
                toast("扫脸失败");
            }

        }
    }

    /**
     * @category 调用服务方法
     */
    private void verifyFaceMatch() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("live_image", liveImage);
        postData.put("idcard_image", idcardImage);
        AnimDialogHelper.alertProgressMessage(getActivity());
        RemoteServiceInvoker.invokeService("D1111",postData, new ServiceResponseHandler(getActivity()){
            @Override
            public void handleResult(Object serviceResult) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) serviceResult;
                Map<String,Object> data = (Map<String, Object>) result.get("result");
                if(data != null){
                    double score = Double.valueOf(data.get("score").toString());
                    if(score > 80){
                        submitSupplement();
                    }else{
                        toast("人像比对不通过，请再次尝试识别或到税务机关前台办理");
                    }
                }else{
                    if(result.get("error_msg") != null){
                        toast(result.get("error_msg").toString());
                    }
                }
            }
        });
    }

    /**
     * There are five names paired by index with five values. xtbm and xgry_dm both receive the
     * same system code, and ccznr carries liveImage.
     */
    private void submitSupplement(){
        List<String> nodeNames = new ArrayList();
        nodeNames.add("sfzjhm");
        nodeNames.add("sfzjlxDm");
        nodeNames.add("xtbm");
        nodeNames.add("xgry_dm");
        nodeNames.add("ccznr");
        List<String> nodeValues = new ArrayList();
        nodeValues.add(GlobalVar.getInstance().getCurrentUser().getSfzjhm());
        nodeValues.add( "201");//默认为身份证
        nodeValues.add("LNSWYDBSAND");
        nodeValues.add("LNSWYDBSAND");
        nodeValues.add(liveImage);
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),getActivity(), nodeNames, nodeValues, "D6666", "DNSW.ZJSMBS.SMCJ.SMXXBCFORAPP", "lsws", this, this);

    }
    /**
     * Only code 11100 counts as success. It finishes the host activity, which ends the whole
     * supplement flow. Any other reply shows returnmessage, which reads "null" when that key is
     * absent.
     */
    @Override
    public void callBack(Map<String, Object> map, String str) {
        if (("" + map.get("returncode")).equals("11100")){
            toast("补采信息成功");
            getActivity().finish();
        }else {
            toast("" + map.get("returnmessage"));
        }

    }
    /**
     * The code and result are ignored, and liveImage is kept, so the user can press confirm to
     * capture and submit again.
     */
    @Override
    public void callBackError(String code, String result) {
        toast("保存失败请重新采集");
    }
}
