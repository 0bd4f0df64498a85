/*
 * Shows a preview PDF of a declaration and then submits that declaration to a remote service.
 * createViewImpl injects the views and checks storage permission on Android M and above, either
 * directly or through onRequestPermissionsResult, before loadArguments runs. loadArguments fills
 * the shared fields from the Bundle and GlobalVar, then generatePdfRequest turns the rows into
 * form XML that requestPdf sends for rendering into pdfView. The submit listener is attached only
 * at the end of loadArguments, so submitDeclaration always runs after those fields are set. On
 * success it offers to open the payment screen with the returned pzxh.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnx;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as a CallBackAddress and CallBackError target, whose callbacks close the progress
 * dialog and show a plain alert.
 */
public class DqdezxsbNewPdfFragment extends BaseFragment implements View.OnClickListener, CallBackAddress,CallBackError {
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.btn_yhssb_submit)
    private Button submitButton;
    /**
     * Row maps from the "sbxx" argument, read by both generatePdfRequest and submitDeclaration.
     * Numeric fields such as ynse, hdse, jmse and yjse are parsed as doubles, so they must hold
     * parseable numbers or parsing throws.
     */
    List<Map<String, Object>> sbxxList;
    /**
     * Supplies the skssqq and skssqz period bounds to the PDF form and to the submit header.
     */
    Map<String, Object> skrqMap;
    private Nsrdjxx taxpayerInfo;
    private GlobalVar globalVar = GlobalVar.getInstance();
    /**
     * File name handed to PbUtils along with the returned PDF bytes.
     */
    private String pdfFileName = "B0651500.pdf";
    /**
     * Replaced by the "jzbl" argument in loadArguments. Each entry's zsxm, ssjmxzDm, swsxDm and
     * caption are read.
     */
    private List<Map<String, Object>> jzblList = new ArrayList<>();
    private final String tranId = "SWZJ.HXZG.SB.DQDEHZXSBBC";
    /**
     * Matched in onRequestPermissionsResult so that only this fragment's storage request triggers
     * loading.
     */
    private final int requestCode = 1;
    /**
     * String forms of every zsxm in jzblList, used by submitDeclaration to decide which rows get
     * the halved ybtse.
     */
    private List<String> taxItemCodes = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        ViewUtils.inject(this, view);
        // Loading may happen here synchronously, or later from the permission callback if the user
        // still has to grant access.
        requestPermissionsAndLoad();
        return view;
    }

    /**
     * Below M, permissions are granted at install time, so loading starts at once.
     */
    private void requestPermissionsAndLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(10, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            loadArguments();
        }
    }

    /**
     * A code of 10 means "load now if already granted". Without the permission, it only issues the
     * request and waits for onRequestPermissionsResult.
     */
    private void requestPermission(int code, int requestCode, String permission) {
        //没有权限时申请权限；已有权限且 code 为 10 时直接加载
        if(ContextCompat.checkSelfPermission(this.mActivity,permission)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(mActivity,new String[]{permission},requestCode);
        }else{
            if (code == 10) {
                loadArguments();
            }
        }
    }

    private void loadArguments() {
        // Cleared first so that a second load, after a permission grant for example, does not
        // duplicate codes.
        taxItemCodes.clear();
        if (getArguments() != null) {
            taxpayerInfo = globalVar.getNsrdjxx();
            // These casts assume the Bundle values are the stated List and Map types. jzblList
            // must be non-null because the loop below iterates it.
            sbxxList = (List<Map<String, Object>>) getArguments().getSerializable("sbxx");
            skrqMap = (Map<String, Object>) getArguments().getSerializable("skrq");
            jzblList = (List<Map<String, Object>>) getArguments().getSerializable("jzbl");
            for (Map<String, Object> jzbl : jzblList) {
                // Concatenating with "" turns a missing zsxm into the text "null" instead of
                // throwing.
                taxItemCodes.add(jzbl.get("zsxm") + "");
            }
            generatePdfRequest();
        }
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so only the first grant result is checked. On denial
        // it returns before calling super.
        if(requestCode==this.requestCode){
            if(grantResults[0]!= PackageManager.PERMISSION_GRANTED){
                toast("未取得相关权限，无法进入后续操作");
                return;
            }else{
                loadArguments();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Every click on the view this listener is attached to, which is only the submit button,
        // starts a new submission.
        submitDeclaration();
    }

    /**
     * Builds the payload as nested maps: an sbbhead header, one dqdezxsbGridlb map per row wrapped
     * into dqdezxsbGrid, and an slrxxForm. These sit under "dqdezxsb", are converted to XML and
     * embedded in a fixed XML string sent as "s".
     */
    private void submitDeclaration() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> submitParamsMap = new HashMap<>();
        Map<String, Object> sbbheadMap = new HashMap<>();
        sbbheadMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        sbbheadMap.put("nsrmc", taxpayerInfo.getNsrmc());
        // Missing period keys become the text "null" here, which the replaceAll on the generated
        // XML later removes.
        sbbheadMap.put("skssqq", skrqMap.get("skssqq") + "");
        sbbheadMap.put("skssqz", skrqMap.get("skssqz") + "");
        sbbheadMap.put("sbsxDm1", "");
        sbbheadMap.put("sbrq1", DateUtils.getToday());
        submitParamsMap.put("sbbhead", sbbheadMap);
        List grid = new ArrayList();
        for (int i = 0; i < sbxxList.size(); i++) {
            Map<String, Object> dqdezxsbGridlbMap = new HashMap<>();
            dqdezxsbGridlbMap.put("zsxmDm", sbxxList.get(i).get("zsxmDm") + "");
            dqdezxsbGridlbMap.put("zspmDm", sbxxList.get(i).get("zspmDm") + "");
            // Sends the larger of jsyj and hdynsjye as a double. For example, jsyj 3000 and
            // hdynsjye 5000 give 5000.0. On a tie the hdynsjye text is parsed, which is the same
            // value.
            dqdezxsbGridlbMap.put("jsyj", Double.parseDouble(Double.parseDouble(sbxxList.get(i).get("jsyj") + "") > Double.parseDouble(sbxxList.get(i).get("hdynsjye") + "") ? sbxxList.get(i).get("jsyj") + "" : sbxxList.get(i).get("hdynsjye") + ""));
            dqdezxsbGridlbMap.put("hdjsyj", sbxxList.get(i).get("hdynsjye") + "");
            dqdezxsbGridlbMap.put("sl1", sbxxList.get(i).get("sl1") + "");
            dqdezxsbGridlbMap.put("hdynse", sbxxList.get(i).get("hdse") + "");
            if ((sbxxList.get(i).get("zsxmDm") + "").equals("10106")) {
                dqdezxsbGridlbMap.put("jmse", "720");
                dqdezxsbGridlbMap.put("ssjmxzDm", "0005129999");
            }
            dqdezxsbGridlbMap.put("jmse", "0.00");
            dqdezxsbGridlbMap.put("yjse", sbxxList.get(i).get("yjse") + "");
            double ynse = Double.valueOf(sbxxList.get(i).get("ynse") + "");
            double jmse = Double.valueOf(sbxxList.get(i).get("jmse") + "");
            double yjse = Double.valueOf(sbxxList.get(i).get("yjse") + "");
            dqdezxsbGridlbMap.put("skssqq", sbxxList.get(i).get("skssqq") + "");
            dqdezxsbGridlbMap.put("skssqz", sbxxList.get(i).get("skssqz") + "");
            dqdezxsbGridlbMap.put("rdpzuuid", sbxxList.get(i).get("rdpzuuid") + "");
            dqdezxsbGridlbMap.put("rdzsuuid", sbxxList.get(i).get("rdzsuuid") + "");
            dqdezxsbGridlbMap.put("bqynse", sbxxList.get(i).get("ynse") + "");
            // ybtse has three cases. Code 10101 takes ynse in full. Codes listed in taxItemCodes
            // take half of ynse plus the phjm fields from the matching jzbl entry. Any other code
            // reuses the row's own ybtse.
            if ((sbxxList.get(i).get("zsxmDm") + "").equals("10101")) {
                dqdezxsbGridlbMap.put("ybtse", sbxxList.get(i).get("ynse") + "");
            } else if (taxItemCodes.contains(sbxxList.get(i).get("zsxmDm") + "")) {
                // If several jzbl entries share the same zsxm, the last match wins, because each
                // put overwrites the previous one.
                for (Map<String, Object> jzMap : jzblList) {
                    if ((jzMap.get("zsxm") + "").equals(sbxxList.get(i).get("zsxmDm") + "")) {
                        // multiply2 halves ynse, so ynse 200 gives 100 for both ybtse and phjmse.
                        dqdezxsbGridlbMap.put("ybtse", NumberUtils.multiply2(sbxxList.get(i).get("ynse") + "", 0.5) + "");
                        dqdezxsbGridlbMap.put("phjmxzDm", jzMap.get("ssjmxzDm"));
                        dqdezxsbGridlbMap.put("phjzbl", "0.5");
                        dqdezxsbGridlbMap.put("phjmswsxDm", jzMap.get("swsxDm"));
                        dqdezxsbGridlbMap.put("phjmse", NumberUtils.multiply2(sbxxList.get(i).get("ynse"), 0.5) + "");
                    }
                }
            } else {
                dqdezxsbGridlbMap.put("ybtse", sbxxList.get(i).get("ybtse") + "");
            }
            String jsbz = "";
            try {
                // A missing jsbz1 key yields the text "null", which is stripped later along with
                // every other "null" in the XML.
                jsbz = sbxxList.get(i).get("jsbz1") + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            dqdezxsbGridlbMap.put("jsbz1", jsbz);
            dqdezxsbGridlbMap.put("pzmxxh", "");
            dqdezxsbGridlbMap.put("jmwsuuid", "");
            // A missing or null ysbse is sent as "0.00". Otherwise the original object is passed
            // through unchanged.
            dqdezxsbGridlbMap.put("ysbse", (sbxxList.get(i).get("ysbse") + "").equals("null") ? "0.00" : sbxxList.get(i).get("ysbse"));
            dqdezxsbGridlbMap.put("kyyjje", "");
            dqdezxsbGridlbMap.put("wdqzdbz", sbxxList.get(i).get("wdqzdbz") + "");
            dqdezxsbGridlbMap.put("zfsbz", sbxxList.get(i).get("zfsbz") + "");
            dqdezxsbGridlbMap.put("zszmDm", "");
            dqdezxsbGridlbMap.put("yssdl", sbxxList.get(i).get("yssdl") + "");
            dqdezxsbGridlbMap.put("ssjmxzDm", "");
            // ysx is filled from the row's xssr field.
            dqdezxsbGridlbMap.put("ysx", sbxxList.get(i).get("xssr") + "");
            dqdezxsbGridlbMap.put("arzsbz", "");
            Map<String, Object> gridMap = new HashMap<>();
            gridMap.put("dqdezxsbGridlb", dqdezxsbGridlbMap);
            grid.add(gridMap);
        }
        submitParamsMap.put("dqdezxsbGrid", grid);
        Map<String, Object> slrxxFormMap = new HashMap<>();
        // Fixed slrDm code, with today's date as slrq.
        slrxxFormMap.put("slrDm", "ZRDZSWJKHD");
        slrxxFormMap.put("slswjgDm", "");
        slrxxFormMap.put("slrq", DateUtils.getToday());
        slrxxFormMap.put("swdlrmc", "");
        slrxxFormMap.put("swdlrlxdh", "");
        slrxxFormMap.put("swdlrjbr", "");
        slrxxFormMap.put("cwfzr", "");
        slrxxFormMap.put("fddbr", "");
        slrxxFormMap.put("bsy", "");
        submitParamsMap.put("slrxxForm", slrxxFormMap);

        Map<String, Object> finalSbbParamsMap = new HashMap<>();
        finalSbbParamsMap.put("dqdezxsb", submitParamsMap);
        Map<String, Object> invokeParams = new HashMap<>();
        invokeParams.put("tranId", tranId);
        // Besides the converted declaration inside dqdezxSbbdxxVO, the string carries empty
        // placeholder grids and an sbSBbcTjqtxxVO block filled from taxpayerInfo's djxh and
        // zgswskfjDm. replaceAll removes every occurrence of the letters null from the generated
        // XML.
        invokeParams.put("s", "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid>" +
                "<jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid>" +
                "<yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid>" +
                "<dqdezxSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">" +
                XmlUtils.toXml(finalSbbParamsMap).replaceAll("null", "") +
                "</dqdezxSbbdxxVO>" +
                "<sbSBbcTjqtxxVO><djxh>" + taxpayerInfo.getDjxh() + "</djxh>" +
                "<zxbztzsuuid/><qzdbz/><scenceCs>wssb</scenceCs><hyDm/><xzqhszDm/>" +
                "<jdxzDm/><zgswskfjDm>" + taxpayerInfo.getZgswskfjDm() + "</zgswskfjDm>" +
                "</sbSBbcTjqtxxVO>");


        try {
            RemoteServiceInvoker.invokeService(true, "D6666", invokeParams, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object o) {
                    Map<String, Object> resultMap = (Map<String, Object>) o;
                    // A result carrying an "error" key is only toasted. Otherwise pzxh is read
                    // from sbSaveReturnVO.
                    if (resultMap.containsKey("error")) {
                        toast((String) resultMap.get("error"));
                    } else {
                        // The JSON round trip converts the nested sbSaveReturnVO object into a
                        // Map. A missing pzxh becomes the text "null".
                        final String pzxh = "" + JSONUtils.parseMap(JSONUtils.toJson(resultMap.get("sbSaveReturnVO"))).get("pzxh");
                        // Confirming opens SkjnJsfNewActivity with pzxh as yzpzxh_param and closes
                        // this screen. Cancelling only closes the screen.
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity, "申报成功，是否跳转到缴款页面?", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Intent intent = new Intent(mActivity, SkjnJsfNewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", pzxh);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                mActivity.finish();
                                dialog.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String json) {
                    try {
                        // Looks for the message under result.error.message in the error JSON. Any
                        // missing level, cast failure or parse failure falls through to the
                        // generic network-error dialog.
                        String msg = ((Map<String, Object>)((Map<String, Object>) JSONUtils.parseMap(json).get("result")).get("error")).get("message")+"";
                        AnimDialogHelper.alertErrorMessage(mActivity, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnimDialogHelper.alertErrorMessage(mActivity, "网络错误或者服务器加载失败！", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the form for formId B0651500. The grid holds one gridlb map whose keys carry a
     * 1-based row suffix (zsxm1, jsyj1, zsxm2, and so on), plus a gridhj map of totals.
     */
    private void generatePdfRequest() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("nsrsbh", taxpayerInfo.getNsrsbh() + "");
        formMap.put("nsrmc", taxpayerInfo.getNsrmc() + "");
        formMap.put("skssqssj", skrqMap.get("skssqq") + "-" + skrqMap.get("skssqz"));
        formMap.put("tbrq", DateUtils.getToday());
        formMap.put("bsr", "");
        formMap.put("sbrq", DateUtils.getToday());
        formMap.put("slr", "");
        formMap.put("slrq", "");
        formMap.put("slswjg", "");
        List grid = new ArrayList();
        Map<String, Object> gridMap = new HashMap<>();
        // Row i is written with suffix i+1, so the first row's keys end in 1.
        int num = 1;
        double hjynse = 0;
        double hjhdse = 0;
        double hjjmse = 0;
        double hjyjse = 0;
        double hjybse = 0;
        for (int i = 0; i < sbxxList.size(); i++) {
            //遍历查找税种
            for (Map map : DqdezxsbNewFragment.DM_GY_ZSXM) {
                if ((sbxxList.get(i).get("zsxmDm") + "").equals(map.get("code") + "")) {
                    gridMap.put("zsxm" + num, map.get("text") + "");
                }
            }
            //遍历查找子税种
            for (Map map : DqdezxsbNewFragment.DM_GY_ZSPM) {
                if ((sbxxList.get(i).get("zspmDm") + "").equals(map.get("code") + "")) {
                    gridMap.put("zspm" + num, map.get("text") + "");
                }
            }
            gridMap.put("jsyj" + num, sbxxList.get(i).get("jsyj") + "");
            gridMap.put("hdjsyj" + num, sbxxList.get(i).get("hdynsjye") + "");
            gridMap.put("slzsl" + num, sbxxList.get(i).get("sl1") + "");
            double ybtse = 0;
            // Codes 10101 and 10106 get no reduction: jzbl and jze are 0 and bqybse equals ynse.
            // Every other code is treated at ratio 0.5 even when it is absent from jzblList, in
            // which case jmsdm is not set. Example: ynse 200 gives jze 100 and bqybse 100.0.
            if ((sbxxList.get(i).get("zsxmDm") + "").equals("10101") || (sbxxList.get(i).get("zsxmDm") + "").equals("10106")) {
                gridMap.put("jzbl" + num, 0);
                gridMap.put("jze" + num, 0);
                gridMap.put("jmsdm" + num, "");
                gridMap.put("sfsxgm" + num, "否");
                ybtse = Double.valueOf(NumberUtils.multiply2(sbxxList.get(i).get("ynse") + "", 1).doubleValue());
            } else {
                gridMap.put("jzbl" + num, "0.5");
                gridMap.put("jze" + num, NumberUtils.multiply2(sbxxList.get(i).get("ynse") + "", 0.5) + "");
                ybtse = Double.valueOf(NumberUtils.multiply2(sbxxList.get(i).get("ynse") + "", 0.5).doubleValue());
                gridMap.put("sfsxgm" + num, "是");
                // jmsdm takes the caption of the jzbl entry whose zsxm matches, with the last
                // match winning.
                for (Map<String, Object> map : jzblList) {
                    if ((sbxxList.get(i).get("zsxmDm") + "").equals(map.get("zsxm") + "")) {
                        gridMap.put("jmsdm" + num, map.get("caption"));
                    }
                }
            }
            // Totals are summed as doubles from the same fields written per row, so each of these
            // fields must parse.
            hjynse += Double.valueOf(sbxxList.get(i).get("ynse") + "");
            gridMap.put("bqynse" + num, sbxxList.get(i).get("ynse") + "");
            hjhdse += Double.valueOf(sbxxList.get(i).get("hdse") + "");
            gridMap.put("hdynse" + num, sbxxList.get(i).get("hdse") + "");
            hjjmse += Double.valueOf(sbxxList.get(i).get("jmse") + "");
            gridMap.put("jmse" + num, sbxxList.get(i).get("jmse") + "");
            hjyjse += Double.valueOf(sbxxList.get(i).get("yjse") + "");
            gridMap.put("bqyjse" + num, sbxxList.get(i).get("yjse") + "");
            hjybse += ybtse;
            gridMap.put("bqybse" + num, ybtse + "");
            num++;
        }
        Map<String, Object> outerGridMap = new HashMap<>();
        outerGridMap.put("gridlb", gridMap);
        grid.add(outerGridMap);

        Map<String, Object> hjmxMap = new HashMap<>();
        // hj1 to hj4 are blank. hj5 to hj8 are the ynse, hdse, jmse and yjse totals, and hj9 and
        // hj10 both carry the bqybse total. For example, rows with ynse 200 (code 10101) and 100
        // (another code) give hj5 300.0 and hj9 250.0.
        hjmxMap.put("hj1", "");
        hjmxMap.put("hj2", "");
        hjmxMap.put("hj3", "");
        hjmxMap.put("hj4", "");
        hjmxMap.put("hj5", hjynse + "");
        hjmxMap.put("hj6", hjhdse + "");
        hjmxMap.put("hj7", hjjmse + "");
        hjmxMap.put("hj8", hjyjse + "");
        hjmxMap.put("hj9", hjybse + "");
        hjmxMap.put("hj10", hjybse + "");
        Map<String, Object> hjmxGridMap = new HashMap<>();
        hjmxGridMap.put("gridhj", hjmxMap);
        grid.add(hjmxGridMap);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("form", formMap);
        paramsMap.put("grid", grid);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("formId", "B0651500");
        // Only params is converted to XML. formId goes as a plain value.
        requestMap.put("params", XmlUtils.toXml(paramsMap));
        requestPdf(requestMap);
    }

    private void requestPdf(Map<String, Object> requestMap) {
        // Success closes the progress dialog opened in generatePdfRequest and renders the returned
        // bytes into pdfView. Errors go to the base handler unchanged.
        RemoteServiceInvoker.invokeService("D1004", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                PbUtils.showPdfBytesInView(o, 2, pdfFileName, mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }

    @Override
    public void callBackError(String code, String message) {
        AnimDialogHelper.dismiss();
        alert(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void callBack(Map<String, Object> result, String tag) {
        AnimDialogHelper.dismiss();
        alert("申报成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

}
