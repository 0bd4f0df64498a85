/*
 * Shows a VAT invoice application as a PDF in one of two modes, chosen by the fragment arguments.
 * In review mode it hides the submit button and loads the stored form for an item id through
 * "D6666". It then copies the seller, invoice, application and goods sections into fields, builds
 * a form/grid XML string in getPDF, and sends that with a fixed formId to downloadPdf. In the
 * other mode it downloads the PDF from a parameter map passed in the arguments and wires the
 * submit button to saveAndSubmit. That method chains a save call and a submit call. downloadPdf
 * posts to "D1004" and renders the returned bytes into pdfView.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * submitButton, pdfView, mActivity, setTitle and toast are used here without being declared, so
 * they come from PdfBaseFragment.
 */
public class ZzsdkptfpPdfFragment extends PdfBaseFragment {

    /**
     * Application section, read by getPDF for the signer, the date and the amount fields; set only
     * in review mode.
     */
    private Map sqInfo;
    /**
     * Seller section, supplying name, tax number, address, phone and account to getPDF.
     */
    private Map<String,Object> xsfInfo;
    /**
     * Invoice section for the buyer's fields; the lookup callbacks add the bank names xhfkhyhmc
     * and ghfkhyhmc to this same map.
     */
    private Map<String,Object> fpdkInfo;
    /**
     * Goods rows, always held as a list even when the response carries a single row.
     */
    private List<Map<String,Object>> goodsList;
    /**
     * Item id; besides the requests, it names the rendered file as sxid plus ".pdf".
     */
    private String sxid;

    @Override
    protected void loadPdf() {
        setTitle("增值税代开普通发票申请表");
        Bundle arg = getArguments();
        // Only the literal "144" in tfyflag selects the read-only review path; any other value,
        // including a missing key, takes the submit path.
        if("144".equals(arg.getString("tfyflag"))){
            submitButton.setVisibility(View.INVISIBLE);
            // The review path reads its id from "wdysq_sxid", not from "sxid".
            sxid = arg.getString("wdysq_sxid");
            loadApprovalData(sxid);
        }else{
            Map pdf = (Map) arg.getSerializable("pdf");
            // Final so the click listener can capture it; it is sent unchanged as the "s" body of
            // the save request.
            final String save = arg.getString("save");
            sxid = arg.getString("sxid");
            downloadPdf(pdf);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAndSubmit(save);
                }
            });
        }

    }

    /**
     * 获取审批填报数据
     */
    private void loadApprovalData(String sxid){
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> params = new HashMap<>();
        // The request body is the id wrapped in an sxid tag.
        params.put("s","<sxid>"+sxid+"</sxid>");
        params.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The form sits three maps deep: DzswjYspXmlsjbVO, then yspzXmlsj, then
                // zzsptfpFpdksbdVO.
                Map allMap = (Map)((Map)((Map)result).get("DzswjYspXmlsjbVO")).get("yspzXmlsj");
                Map formMap = (Map) allMap.get("zzsptfpFpdksbdVO");
                // A section is taken only when it is present and its text is not "null". Otherwise
                // the field keeps its earlier value.
                if(formMap.get("fpnsrRelationVO")!=null&&!"null".equals(formMap.get("fpnsrRelationVO").toString())){
                    xsfInfo = (Map<String,Object>) formMap.get("fpnsrRelationVO");
                }
                if(formMap.get("fpdkZzsptfpVO")!=null&&!"null".equals(formMap.get("fpdkZzsptfpVO").toString())){
                    fpdkInfo = (Map<String,Object>) formMap.get("fpdkZzsptfpVO");
                    if(fpdkInfo.get("xhfkhyhDm")!=null){
                        // The bank-name lookup runs asynchronously and stores the first match's
                        // text. getPDF is called below without waiting for it and writes an empty
                        // bank name when the key is not yet in the map.
                        DMUtils.queryDictWhere(fpdkInfo.get("xhfkhyhDm").toString(), "dm_gy_yhhb", "YHHB_DM", mActivity, new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> finalResultMap) {
                                List<Map<String,Object>> dataList = (List<Map<String, Object>>) finalResultMap.get("data");
                                fpdkInfo.put("xhfkhyhmc",dataList.get(0).get("text"));
                            }
                        });
                    }
                    if(fpdkInfo.get("ghfkhyhDm")!=null){
                        DMUtils.queryDictWhere(fpdkInfo.get("ghfkhyhDm").toString(), "dm_gy_yhhb", "YHHB_DM", mActivity, new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> finalResultMap) {
                                List<Map<String,Object>> dataList = (List<Map<String, Object>>) finalResultMap.get("data");
                                fpdkInfo.put("ghfkhyhmc",dataList.get(0).get("text"));
                            }
                        });
                    }
                }
                if(formMap.get("fpdkSqVO")!=null&&!"null".equals(formMap.get("fpdkSqVO").toString())){
                    sqInfo = (Map) formMap.get("fpdkSqVO");
                }
                if(formMap.get("fpdkZzsptfpHlmxGrid")!=null&&!"null".equals(formMap.get("fpdkZzsptfpHlmxGrid").toString())){
                    // The row holder comes back as a single map for one row or as a list for
                    // several. One map is wrapped into a list of size one, so getPDF can index
                    // rows the same way in both cases.
                    Object lb = ((Map)formMap.get("fpdkZzsptfpHlmxGrid")).get("fpdkZzsptfpHlmxGridlb");
                    if(lb instanceof Map){
                        goodsList = new ArrayList<>();
                        goodsList.add((Map<String,Object>)lb);
                    }else{
                        goodsList = (List<Map<String, Object>>) lb;
                    }
                }
                // Builds and downloads the PDF from the fields filled above.
                getPDF();
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String serviceCode) {
                super.handleError(e, serviceCode);
            }
        });
    }

    /**
     * 下载PDF
     */
    private void downloadPdf(Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // In review mode the file is named from the "wdysq_sxid" value, because loadPdf
                // stored it in sxid.
                PbUtils.showPdfBytesInView(result, 3, sxid + ".pdf", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String serviceCode) {
                super.handleError(e, serviceCode);
            }
        });
    }

    /**
     * 申请办理事项
     */
    private void saveAndSubmit(String params) {
        // Runs two requests in order: a save whose response carries a new sxid, then a submit for
        // that id. The progress text changes between them.
        AnimDialogHelper.alertProgressMessage(mActivity,"保存中");
        Map<String,Object> paramsAll =new HashMap<>();
        paramsAll.put("tranId","SWZJ.GZPT.ZXBS.YDBSZCORBCSXSQDXX");
        paramsAll.put("s",params);
        RemoteServiceInvoker.invokeService("D6666", paramsAll, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.alertProgressMessage(mActivity,"提交中");
                Map resultMap = (Map) result;

                // This local shadows the field, so the submit uses the id returned by the save,
                // not the one from the arguments.
                String sxid = (String)resultMap.get("sxid");
                Map<String,Object> params = new HashMap<>();
                params.put("s","<sxid>" + sxid + "</sxid>");
                params.put("tranId","SWZJ.GZPT.ZXBS.SUBMITDKFPTOHXZG");
                RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map mResultMap = (Map) result;
                        // Only "Y" shows the message and closes the activity; any other value just
                        // dismisses the dialog and leaves the screen open.
                        if(mResultMap.get("cgbz").toString().equals("Y")) {
                            // The office name comes from the activity's shared static seller map,
                            // not from this fragment's fields.
                            String info = "提交成功，请携带本人身份证到" +ZzsdkptfpsqbActivity.xsfMap.get("zgswjgmc") + "领取发票";
                            toast(info);
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String serviceCode) {
                        super.handleError(e, serviceCode);
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String serviceCode) {
                super.handleError(e, serviceCode);
            }
        });
    }

    /**
     * 根据申请信息生成PDF
     */
    public void getPDF(){
        // Characters 0–3, 5–6 and 8–9 are taken as year, month and day, so sqrq needs at least ten
        // characters with separators at positions 4 and 7.
        String sqrq = sqInfo.get("sqrq").toString();
        StringBuilder innerform = new StringBuilder();
        // The jmsfe value is kpje minus dksqje. For example, kpje 1000 and dksqje 600 give 400,
        // which NumberUtils.formatTwoDecimals then formats.
        double mjse = Double.parseDouble(sqInfo.get("kpje").toString())-Double.parseDouble(sqInfo.get("dksqje").toString());
        // Values are appended as they are. append(Object) writes the text null for a missing
        // value, which is why some tags map "null" to an empty string.
        innerform.append("<form>");
        innerform.append("<signperson>");
        innerform.append(sqInfo.get("sqrxm"));
        innerform.append("</signperson>");
        innerform.append("<year>");
        innerform.append(sqrq.substring(0,4));
        innerform.append("</year>");
        innerform.append("<month>");
        innerform.append(sqrq.substring(5,7));
        innerform.append("</month>");
        innerform.append("<day>");
        innerform.append(sqrq.substring(8,10));
        innerform.append("</day>");
        innerform.append("<gmfmc>");
        innerform.append(fpdkInfo.get("ghfnsrmc"));
        innerform.append("</gmfmc>");
        innerform.append("<gmfnsrsbh>");
        innerform.append(fpdkInfo.get("ghfnsrsbh"));
        innerform.append("</gmfnsrsbh>");
        innerform.append("<gmfdz>");
        innerform.append(fpdkInfo.get("ghfdz"));
        innerform.append("</gmfdz>");
        innerform.append("<gmfkhyh>");
        innerform.append(fpdkInfo.containsKey("ghfkhyhmc")?fpdkInfo.get("ghfkhyhmc") : "");
        innerform.append("</gmfkhyh>");
        innerform.append("<gmfdh>");
        innerform.append(fpdkInfo.get("ghflxdh").toString().equals("null")?"":fpdkInfo.get("ghflxdh"));
        innerform.append("</gmfdh>");
        innerform.append("<gmfyhzh>");
        // Concatenating with "" turns both a missing value and a "null" marker into the text null,
        // and both then become empty.
        innerform.append((fpdkInfo.get("ghfyhzh")+"").equals("null")? "" :fpdkInfo.get("ghfyhzh"));
        innerform.append("</gmfyhzh>");
        innerform.append("<xsfmc>");
        innerform.append(xsfInfo.get("nsrmc"));
        innerform.append("</xsfmc>");
        innerform.append("<xsfnsrsbh>");
        innerform.append(xsfInfo.get("nsrsbh"));
        innerform.append("</xsfnsrsbh>");
        innerform.append("<xsfdz>");
        innerform.append(xsfInfo.get("dz"));
        innerform.append("</xsfdz>");
        innerform.append("<xsfkhyh>");
        innerform.append(fpdkInfo.containsKey("xhfkhyhmc")?fpdkInfo.get("xhfkhyhmc") : "");
        innerform.append("</xsfkhyh>");
        innerform.append("<xsfdh>");
        innerform.append(xsfInfo.get("lxdh"));
        innerform.append("</xsfdh>");
        innerform.append("<xsfyhzh>");
        innerform.append(xsfInfo.get("yhzh"));
        innerform.append("</xsfyhzh>");
        innerform.append("<dkrlx>");
        // The applicant type depends on GlobalVar.isZrr(), not on the loaded data.
        innerform.append(GlobalVar.isZrr()?"自然人":"个体工商户");
        innerform.append("</dkrlx>");
        // These exemption fields are written as fixed values whatever the application contains.
        innerform.append("<jmsbs>");
        innerform.append("是");
        innerform.append("</jmsbs>");
        innerform.append("<jmsz>");
        innerform.append("增值税");
        innerform.append("</jmsz>");
        innerform.append("<jmslx>");
        innerform.append("按次未达起征点");
        innerform.append("</jmslx>");
        innerform.append("<jmyy>");
        innerform.append(sqInfo.get("jmyy"));
        innerform.append("</jmyy>");
        innerform.append("<jghjdx>");
        innerform.append("");
        innerform.append("</jghjdx>");
        innerform.append("<jghjxx>");
        innerform.append(sqInfo.get("kpje"));
        innerform.append("</jghjxx>");
        innerform.append("<jmsfe>");
        innerform.append(NumberUtils.formatTwoDecimals(mjse));
        innerform.append("</jmsfe>");
        innerform.append("<ybse>");
        innerform.append(sqInfo.get("ybsfe"));
        innerform.append("</ybse>");
        innerform.append("<sfwyddk>");
        innerform.append("否");
        innerform.append("</sfwyddk>");
        innerform.append("<bz>");
        innerform.append("");
        innerform.append("</bz>");

        innerform.append("</form>");
        innerform.append("<grid>");
        // count is the row count plus one, so i runs from 1 to the row count and tags carry
        // 1-based suffixes. Two rows give hwmc1 and hwmc2, and an empty list gives an empty grid.
        int count = goodsList.size();
        count++;
        for (int i = 1; i < count; i++) {
            Map<String,Object> goods = goodsList.get(i-1);
            innerform.append("<gridlb>");
            innerform.append("<hwmc"+i+">");
            innerform.append(goods.get("hwlwmc"));
            innerform.append("</hwmc"+i+">");
            innerform.append("<ggxh"+i+">");
            innerform.append(goods.get("ggxh"));
            innerform.append("</ggxh"+i+">");
            innerform.append("<jldw"+i+">");
            innerform.append((goods.get("dwslDm")+"").equals("null") ? "" : goods.get("dwslDm"));
            innerform.append("</jldw"+i+">");
            innerform.append("<sl"+i+">");
            innerform.append(goods.get("hlsl"));
            innerform.append("</sl"+i+">");
            innerform.append("<hwdj"+i+">");
            innerform.append(goods.get("hldj"));
            innerform.append("</hwdj"+i+">");
            innerform.append("<hwxse"+i+">");
            innerform.append(goods.get("je"));
            innerform.append("</hwxse"+i+">");
            innerform.append("<hwzsl"+i+">");
            // The rate is fixed at 0.03 for every row.
            innerform.append("0.03");
            innerform.append("</hwzsl"+i+">");
            innerform.append("<hwse"+i+">");
            // je 100 gives 3.0; the tax is appended through Double's default text form, not
            // rounded to two decimals.
            double se = Double.parseDouble(goods.get("je").toString())*0.03;
            innerform.append(se);
            innerform.append("</hwse"+i+">");

            innerform.append("</gridlb>");
        }
        innerform.append("</grid>");
        Map fpdkmap = new HashMap();
        // Fixed form id; the XML built above goes in "params", and downloadPdf sends both to
        // "D1004".
        fpdkmap.put("formId", "DKZZSFPJNSKSBD2017926001");
        fpdkmap.put("params", innerform.toString());
        downloadPdf(fpdkmap);
    }
}
