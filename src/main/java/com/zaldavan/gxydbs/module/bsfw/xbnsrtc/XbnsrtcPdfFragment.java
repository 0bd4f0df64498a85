/*
 * Previews and saves a combined filing made of four parts held in the XbnsrtcDataUtils singleton
 * map. On load, the stored PDF form and grid data of all parts are merged and sent to D1004 for
 * one preview PDF. On submit, the parts are saved one at a time through D6666. Each success writes
 * the returned sxid and the shared PDF name back into that part's map before the next save starts.
 * After the fourth save, the user chooses between continuing to XbnsrtcFlzlscFragment and closing
 * the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import android.annotation.SuppressLint;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XbnsrtcPdfFragment extends PdfBaseFragment {
    /**
     * One generated name, used both for the preview file and as the pdfsxid stored on every saved
     * part.
     */
    private String pdfBaseName = PbUtils.generateUuid();
    /**
     * Rebuilt on each click from the four parts in a fixed order; an index into it identifies the
     * part being saved.
     */
    private List<Map<String, Object>> formDataList = new ArrayList<>();
    /**
     * Position in the save chain: 0 to 3 while saving, and -1 once all four parts are saved.
     */
    private int currentIndex = 0;

    @Override
    protected void loadPdf() {
        buildPdfParams();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these adds fixes which index maps to which part, and it must match
                // the index branches in saveFormPart.
                formDataList.clear();
                Map<String, Object> dataMap = XbnsrtcDataUtils.getInstance().getDataMap();
                formDataList.add((Map<String, Object>)dataMap.get("cwkjzdba"));
                formDataList.add((Map<String, Object>)dataMap.get("ckzhzhbg"));
                formDataList.add((Map<String, Object>)dataMap.get("zzsybnsrdj"));
                formDataList.add((Map<String, Object>)dataMap.get("fppzhdjzgxe"));

                AnimDialogHelper.alertProgressMessage(mActivity,"保存中");
                try {
                    // Starts from currentIndex rather than 0, so if a part returned no sxid, a new
                    // click resumes at that part. After a finished run the index is -1, so this
                    // lookup throws into the catch below.
                    saveFormPart((String) formDataList.get(currentIndex).get("bcbw"),currentIndex);
                }catch (Exception e){
                    e.printStackTrace();
                    AnimDialogHelper.alertErrorMessage(mActivity,"保存失败");
                }
            }
        });
    }

    /**
     * Merges the form maps of all four parts into one. Because of putAll, a key present in several
     * parts keeps the value from the last part merged, in the order cwkjzdba, ckzhzhbg,
     * zzsybnsrdj, fppzhdjzgxe. Grid rows are appended from three parts only, in that same order.
     */
    private void buildPdfParams(){
        Map<String,Object> form = new HashMap<>();
        List<Map<String,Object>> grid = new ArrayList<>();
        Map<String, Object> dataMap = XbnsrtcDataUtils.getInstance().getDataMap();
        Map<String,Object> cwkjzdba = (Map<String,Object>)dataMap.get("cwkjzdba");
        Map<String,Object> ckzhzhbg = (Map<String,Object>)dataMap.get("ckzhzhbg");
        Map<String,Object> zzsybnsrdj = (Map<String,Object>)dataMap.get("zzsybnsrdj");
        Map<String,Object> fppzhdjzgxe = (Map<String,Object>)dataMap.get("fppzhdjzgxe");
        Map<String,Object> cwkjzdbaPdf = (Map<String,Object>)cwkjzdba.get("pdf");
        Map<String,Object> ckzhzhbgPdf = (Map<String,Object>)ckzhzhbg.get("pdf");
        Map<String,Object> zzsybnsrdjPdf = (Map<String,Object>)zzsybnsrdj.get("pdf");
        Map<String,Object> fppzhdjzgxePdf = (Map<String,Object>)fppzhdjzgxe.get("pdf");
        form.putAll(PbUtils.deepCopy((HashMap)cwkjzdbaPdf.get("form")));
        form.putAll(PbUtils.deepCopy((HashMap)ckzhzhbgPdf.get("form")));
        form.putAll(PbUtils.deepCopy((HashMap)zzsybnsrdjPdf.get("form")));
        form.putAll(PbUtils.deepCopy((HashMap)fppzhdjzgxePdf.get("form")));
        List<Map<String, Object>> cwkjzdbaGrid = (List)cwkjzdbaPdf.get("grid");
        List<Map<String, Object>> ckzhzhbgGrid = (List)ckzhzhbgPdf.get("grid");
        List<Map<String, Object>> fppzhdjzgxeGrid = (List)fppzhdjzgxePdf.get("grid");
        if(cwkjzdbaGrid.size()>0) {
            grid.addAll(PbUtils.deepCopyList(cwkjzdbaGrid));
        }
        if(ckzhzhbgGrid.size()>0) {
            grid.addAll(PbUtils.deepCopyList(ckzhzhbgGrid));
        }
        if(fppzhdjzgxeGrid.size()>0) {
            grid.addAll(PbUtils.deepCopyList(fppzhdjzgxeGrid));
        }
        Map<String, Object> xmlData=new HashMap<>();
        xmlData.put("form", form);
        xmlData.put("grid", grid);
        Map<String, Object> requestMap=new HashMap<>();
        requestMap.put("params", XmlUtils.toXml(xmlData));
        // The combined data goes to the same D1004 service the detail view uses, but under its own
        // formId.
        requestMap.put("formId", "xbnsrtc20191021");
        requestPdf(requestMap);

    }

    private void requestPdf(Map<String,Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity,"PDF加载中");
        String url = "D1004";
        RemoteServiceInvoker.invokeService(url, params, new ServiceResponseHandler(
                mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                PbUtils.showPdfBytesInView(result,1,pdfBaseName+".pdf",mActivity,pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,
                                    String errorMsg) {
                super.handleError(error, errorMsg);
            }
        });
    }

    /**
     * Saves one part's bcbw payload. When the response carries a non-empty sxid, it records the
     * sxid and chains to the next part. A missing or empty sxid ends the chain with currentIndex
     * unchanged.
     */
    private void saveFormPart(String s,final int index){
        Map<String,Object> params = new HashMap<>();
        params.put("tranId","SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        params.put("s",s);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object result2) {
                Map<String, Object> dataMap =XbnsrtcDataUtils.getInstance().getDataMap();
                Map<String, Object> resultMap = (Map<String,Object>)result2;
                String sxid = WdsbUtils.toNonNullString(resultMap.get("sxid"));
                if(resultMap.containsKey("sxid") && !sxid.isEmpty()) {
                    // index is the value passed at call time, which equals currentIndex before the
                    // increment below.
                    if(index==0) {
                        Map<String, Object> cwkjzdba = (Map<String, Object>) dataMap.get("cwkjzdba");
                        cwkjzdba.put("sxid", sxid);
                        cwkjzdba.put("pdfsxid", pdfBaseName);
                    }else if(index==1){
                        Map<String, Object> ckzhzhbg = (Map<String, Object>) dataMap.get("ckzhzhbg");
                        ckzhzhbg.put("sxid", sxid);
                        ckzhzhbg.put("pdfsxid", pdfBaseName);
                    }else if(index==2){
                        Map<String, Object> zzsybnsrdj = (Map<String, Object>) dataMap.get("zzsybnsrdj");
                        zzsybnsrdj.put("sxid", sxid);
                        zzsybnsrdj.put("pdfsxid", pdfBaseName);
                    }else if(index==3){
                        Map<String, Object> fppzhdjzgxe = (Map<String, Object>) dataMap.get("fppzhdjzgxe");
                        fppzhdjzgxe.put("sxid", sxid);
                        fppzhdjzgxe.put("pdfsxid", pdfBaseName);
                    }
                    currentIndex++;
                    // Resetting to -1 after the fourth save stops the check below from calling
                    // formDataList.get(4). For example, after part 3 succeeds, currentIndex
                    // becomes 4 and then -1, and since -1 > 0 is false, the chain ends with this
                    // dialog.
                    if(currentIndex==4){
                        currentIndex=-1;
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity,"保存成功，是否提交附列资料？",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();

                                        // Confirm moves on to XbnsrtcFlzlscFragment, while cancel
                                        // finishes the whole activity.
                                        nextFragment(new XbnsrtcFlzlscFragment());

                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();

                                        mActivity.finish();
                                    }
                                });

                    }
                    // Save the next part in sequence until all four are done
                    if(currentIndex>0) {
                        saveFormPart((String) formDataList.get(currentIndex).get("bcbw"),currentIndex);
                    }
                }
            }
        });
    }
}
