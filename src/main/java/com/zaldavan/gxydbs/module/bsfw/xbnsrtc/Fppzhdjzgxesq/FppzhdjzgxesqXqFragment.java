/*
 * Shows a read-only PDF of an existing application identified by an sxid passed in the fragment
 * arguments. loadPdf fetches the stored application through D6666, and parseApplication pulls the
 * applicant row, the application form and the detail rows into fields. Two chained lookups then
 * translate codes, buildAndRequestPdf assembles form and grid data, and requestPdf fetches the
 * rendered PDF from D1004. Each step starts only from the previous step's callback, so the fields
 * are filled before the PDF is built.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc.Fppzhdjzgxesq;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FppzhdjzgxesqXqFragment extends PdfBaseFragment {

    private Bundle arguments;
    /**
     * Keeps its initial value unless loadPdf reads one from the arguments; it is sent in the
     * lookup request and also names the PDF file.
     */
    private String sxid = "123";

    /**
     * Filled by parseApplication and read by buildAndRequestPdf; each starts empty, so a section
     * missing from the response still leaves a map to look up in.
     */
    private Map<String,Object> applicantInfo = new HashMap<>();
    private Map<String,Object> applyForm = new HashMap<>();
    private List<Map<String,Object>> detailList = new ArrayList<>();

    @Override protected void loadPdf() {
        try {
            // Without arguments or a wdysq_sxid key, no request is made and the view stays as the
            // base class left it.
            if(getArguments()==null) return;
            arguments = getArguments();
            if(!arguments.containsKey("wdysq_sxid")) return;
            // Hiding the submit button makes this a view of an already saved application rather
            // than a form to submit.
            submitButton.setVisibility(View.GONE);
            setTitle(arguments.getString("wdysq_ywmc"));
            sxid = arguments.getString("wdysq_sxid");
            loadApplication(sxid);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadApplication(String sxid){
        // The progress dialog stays up until requestPdf's success handler or the translation
        // failure branch dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params=new HashMap<>();
        // The sxid is wrapped in an XML element and sent as the s parameter.
        params.put("s", "<sxid>"+sxid+"</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params,new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                parseApplication(result);
            }
        });
    }

    /**
     * Round-trips the response through JSON to get a plain map, then descends into
     * DzswjYspXmlsjbVO and yspzXmlsj. Each of the three sections is optional, and an absent
     * section leaves its field at its previous value.
     */
    private void parseApplication(Object result){
        Map<String, Object> dataList = (Map<String, Object>)result;
        Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson(dataList));
        resultMap = (Map<String,Object>)resultMap.get("DzswjYspXmlsjbVO");
        if(resultMap.get("yspzXmlsj")!=null) {
            Map<String, Object> data = (Map<String, Object>)resultMap.get("yspzXmlsj");
            if(data.get("pzhdsqspGprGrid")!=null) {
                List<Map<String, Object>> pzhdsqspGprGrid = JSONUtils.getListValue((Map<String, Object>)data.get("pzhdsqspGprGrid"), "pzhdsqspGprGridlb");
                if(pzhdsqspGprGrid.size()>0){
                    // Only the first applicant row is used, and an empty list leaves applicantInfo
                    // unchanged.
                    applicantInfo = pzhdsqspGprGrid.get(0);
                }
            }
            if(data.get("pzhdsqspMxGrid")!=null) {
                detailList = JSONUtils.getListValue((Map<String, Object>) data.get("pzhdsqspMxGrid"), "pzhdsqspMxGridlb");
            }
            if(data.get("pzhdsqsp")!=null) {
                applyForm = (Map<String,Object>)data.get("pzhdsqsp");
            }

            // The identity document type code is first resolved to its dictionary row. detailList
            // is then passed for code translation, and DFFPZGKPXEMC, named here, is the key
            // buildAndRequestPdf reads from each detail row.
            DMUtils.queryFirstDictRow(mActivity, "dm_gy_sfzjlx", "sfzjlx_dm", applicantInfo.get("sfzjzlDm")+"", new CallbackWithObjectHandler(){
                @Override public void onCallback(Object result) {
                    final Map<String,Object> dictMap = (Map<String,Object>)result;

                    WdsbUtils.translateDmFields(mActivity, new String[]{"DM_FP_DFFPZGKPXE"}, new String[]{"dffpzgkpxeDm"}, new String[]{"DFFPZGKPXE_DM"}, new String[]{"DFFPZGKPXEMC"},detailList,new DMUtils.OnDmFinishListener() {
                        @Override public void onFinish(Map<String, Object> result) {
                            buildAndRequestPdf((String) dictMap.get("text"));
                        }

                        @Override public void onFail(RemoteServiceInvokeError error, String errorMsg) {
                            // If translation fails, the dialog is dismissed and no PDF is
                            // requested.
                            AnimDialogHelper.dismiss();

                        }
                    });
                }
            });
        }else {
            AnimDialogHelper.alertErrorMessage(mActivity,"未获取到数据");
        }

    }

    /**
     * expressMc is the dictionary text for the applicant's identity document type. Fields with no
     * source are sent as empty strings.
     */
    private void buildAndRequestPdf(final String expressMc) {
        final Map<String, Object> form=new HashMap<>();

        //申报人信息
        form.put("lpr", WdsbUtils.toNonNullString(applicantInfo.get("gprxm")));
        form.put("lxdh", WdsbUtils.toNonNullString(applicantInfo.get("lxdh")));
        form.put("sfzjlx", expressMc);
        form.put("sfzjhm", WdsbUtils.toNonNullString(applicantInfo.get("sfzjhm")));
        form.put("defpljlyje", "");
        form.put("qylx", "");
        form.put("jbr", WdsbUtils.getOperatorName());
        form.put("sqrq", WdsbUtils.toNonNullString(applyForm.get("sqrq")));
        form.put("blrysfzjlx", "");
        form.put("blrysfzjhm", "");
        form.put("slr", "");
        form.put("slswjg", "");


        List<Map<String, Object>> grid=new ArrayList<>();
        // Each detail row becomes one grid entry whose keys carry a 1-based suffix, so the second
        // row yields fpzl2, cpzgsl2 and so on. seq always equals i + 1.
        int seq=1;
        for(int i=0;i<detailList.size();i++){
            Map<String,Object> item = detailList.get(i);
            Map<String, Object> line = new HashMap<>();
            line.put("fpzl"+seq, WdsbUtils.toNonNullString(item.get("fpzlmc")));
            line.put("mczglysl"+seq, WdsbUtils.toNonNullString(item.get("cpzgsl")));
            line.put("myzglysl"+seq, WdsbUtils.toNonNullString(item.get("cpzgsl")));
            line.put("cpzgsl"+seq, WdsbUtils.toNonNullString(item.get("cpzgsl")));
            line.put("dffpzgkpxe"+seq, WdsbUtils.toNonNullString(item.get("DFFPZGKPXEMC")));

            Map<String, Object> gridRow = new HashMap<>();
            gridRow.put("gridlb", line);
            grid.add(gridRow);
            seq++;
        }

        Map<String, Object> xmlData=new HashMap<>();
        xmlData.put("form", form);
        xmlData.put("grid", grid);

        Map<String, Object> requestMap=new HashMap<>();
        // formId selects the PDF template, and params carries the form and grid serialized as XML.
        requestMap.put("formId", "FPPZHDJZGXESQ201911");
        requestMap.put("params", XmlUtils.toXml(xmlData));

        requestPdf(requestMap);
    }

    /**
     * Renders the returned bytes into pdfView under the name sxid.pdf. The submit button is
     * enabled after both success and error.
     */
    private void requestPdf(Map<String,Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity,"PDF加载中");
        String url = "D1004";
        RemoteServiceInvoker.invokeService(url, params, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object result) {
                PbUtils.showPdfBytesInView(result, 3, sxid+".pdf",mActivity,pdfView);
                AnimDialogHelper.dismiss();
                submitButton.setEnabled(true);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,
                                    String errorMsg) {
                super.handleError(error, errorMsg);
                submitButton.setEnabled(true);
            }
        });
    }
}
