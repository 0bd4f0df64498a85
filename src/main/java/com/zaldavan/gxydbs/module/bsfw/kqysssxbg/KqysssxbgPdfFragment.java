/*
 * Renders a form as a PDF through remote service D1004 and, on the normal path, lets the user save
 * the application. With an sxid argument, the prebuilt ysqpdf XML is rendered directly and submit
 * saves the saveysqxx payload, then offers either the attachment-upload screen or closing. Without
 * sxid, the stored XML data for wdysq_sxid is fetched and three code fields of its certificate map
 * are translated to names. loadPdfFromForm then rebuilds the form XML from that map before
 * rendering, and submit is hidden. Values set in earlier callbacks (bundleArgs, applyData,
 * updateDate) are read by later steps, so the call order matters.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跨区域涉税事项报告PDF显示
 */
public class KqysssxbgPdfFragment extends PdfBaseFragment {

    /**
     * Captured in loadPdf and read again by saveApplication and its dialog callback for sxid, sxbt
     * and saveysqxx.
     */
    Bundle bundleArgs;
    /**
     * Read once when the fragment object is constructed. Its nsrsbh and nsrmc open every form
     * built by loadPdfFromForm.
     */
    Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    Map<String, Object> applyData;
    /**
     * Becomes the PDF file name prefix. On the pre-application path it stays "", so the file is
     * named ".pdf".
     */
    String sxId = "";
    /**
     * These three codes are passed unchanged to the upload screen as slswsx_dm, lcswsx_dm and
     * dzbzdszlDm.
     */
    String slswsxCode = "SLSXA051006001";
    String lcswsxCode = "LCSXA051006001";
    String dzbzdszlCode = "BDA0110254";
    Boolean fromWdysq = false;
    /**
     * Receives the single certificate map so the dictionary translation can add name fields to it.
     * Its first element becomes applyData.
     */
    List<Map<String, Object>> certificateList = new ArrayList<>();
    /**
     * Filled from the xgrq of the fetched record and written into the form as rq1.
     */
    String updateDate = "";

    @Override
    protected void loadPdf() {
        mActivity.getmMy().setVisibility(View.GONE);

        try {
            if (this.getArguments() != null) {
                bundleArgs = this.getArguments();
                if (bundleArgs.containsKey("sxid")) {
                    sxId = bundleArgs.getString("sxid");
                    loadPdfFromArgs();
                } else {
                    //从预申请访问时
                    fromWdysq = true;
                    setTitle(bundleArgs.getString("wdysq_ywmc"));
                    // The submit listener below is still attached, but with the button hidden
                    // saveApplication cannot be reached on this path.
                    submitButton.setVisibility(View.GONE);
                    loadApplyXml(bundleArgs.getString("wdysq_sxid"));
                }


            }
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveApplication();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //从预申请访问时，先调XML方法
    private void loadApplyXml(String taskCode) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> serviceRequest = new HashMap<>();
        // The task code is inserted into the sxid tag as is.
        serviceRequest.put("s","<sxid>"+taskCode+"</sxid>");
        serviceRequest.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666",serviceRequest, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object returnValue) {
                AnimDialogHelper.dismiss();
                Map returnMap =(Map<String, Object>) returnValue;
                // Re-parses the result through JSON text before the nested casts and lookups
                // below.
                returnMap = JSONUtils.parseMap(JSONUtils.toJson(returnMap));
                Map yspzXmlsjMapVO =(Map<String, Object>) returnMap.get("DzswjYspXmlsjbVO");
                updateDate = DateUtils.toDateString(yspzXmlsjMapVO.get("xgrq"));
                // Each nesting level is checked in turn. If any level is missing, the method
                // returns without translating or loading a PDF, and nothing is shown.
                if (yspzXmlsjMapVO.get("yspzXmlsj") != null) {
                    Map yspzXmlsjMapVO1 =(Map<String, Object>) yspzXmlsjMapVO.get("yspzXmlsj");
                    if (yspzXmlsjMapVO1.containsKey("wjcyzmsqb") && yspzXmlsjMapVO1.get("wjcyzmsqb") != null) {
                        Map wjcyzmsqbMap =(Map<String, Object>) yspzXmlsjMapVO1.get("wjcyzmsqb");
                        if (wjcyzmsqbMap.containsKey("zmWcjyhdssglzmxxVO") && wjcyzmsqbMap.get("zmWcjyhdssglzmxxVO") != null) {
                            Map qfzmbVOMap =(Map<String, Object>) wjcyzmsqbMap.get("zmWcjyhdssglzmxxVO");
                            certificateList.add(qfzmbVOMap);
                            // The four arrays are listed in matching order, one dictionary per
                            // position; for example, DM_GY_XZQH goes with wcjydxzqhszDm, XZQHSZ_DM
                            // and xzqhMc. The jyfsMc name requested here is read later as the jyfs
                            // tag.
                            DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_XZQH", "DM_GY_JDXZ","dm_zs_jyfs"},
                                    new String[]{"wcjydxzqhszDm","jdxzDm","jyfsdmjh"}, new String[]{"XZQHSZ_DM", "JDXZ_DM", "JYFS_DM"},
                                    new String[]{"xzqhMc", "jdxzMc","jyfsMc"}, certificateList, new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> map) {
                                    // Exactly one map was added above, so the first element is the
                                    // certificate that the form is built from.
                                    applyData = certificateList.get(0);
                                    loadPdfFromForm();

                                }

                                @Override
                                public void onFail(RemoteServiceInvokeError remoteServiceInvokeError, String s) {

                                }
                            });

                        }
                    }

                }
            }
        });
    }

    //保存预申请信息，成功后询问是否上传附列资料
    private void saveApplication() {
        // Disabled so repeated taps cannot send duplicate saves. Only handleError re-enables it;
        // after a success the dialog moves the user on instead.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity,"正在保存");
        Map<String, Object> serviceRequest = new HashMap<>();
        serviceRequest.put("tranId","SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The save payload is the saveysqxx argument sent unchanged; this fragment does not build
        // it.
        serviceRequest.put("s",bundleArgs.get("saveysqxx"));
        RemoteServiceInvoker.invokeService("D6666", serviceRequest, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object returnValue) {
                WdysqFragment.isUpdata = "1";
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        animAlertDialog.dismiss();
                        SerializableMap tmpMap = new SerializableMap();
                        // Parameters for the upload screen. sxid and sxbt come from the arguments,
                        // sftjysq is always true, and sqrq is the activity's shared netTime.
                        Map<String, Object> params = new HashMap<>();
                        params.put("sxbt", bundleArgs.getString("sxbt"));
                        params.put("sxid", bundleArgs.getString("sxid"));
                        params.put("slswsx_dm", slswsxCode);
                        params.put("lcswsx_dm", lcswsxCode);
                        params.put("dzbzdszlDm", dzbzdszlCode);
                        params.put("sftjysq", true);
                        params.put("sqrq", KqysssxbgActivity.netTime );
                        tmpMap.setMap(params);
                        Bundle bundle = new Bundle();
                        // Wrapped in SerializableMap so the whole parameter map travels as one
                        // Bundle entry under ysqMap.
                        bundle.putSerializable("ysqMap", tmpMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class,true,bundle);


                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        animAlertDialog.dismiss();
                        // Declining the upload closes the host activity, since the application is
                        // already saved.
                        mActivity.finish();


                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errmsg) {
                super.handleError(error, errmsg);
                submitButton.setEnabled(true);
            }

        });
    }

    private void loadPdfFromArgs() {

        //正常走pdf生成接口

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("params", bundleArgs.getString("ysqpdf"));
        // Uses the same formId as loadPdfFromForm, so both paths render the same form template.
        params.put("formId", "01101700301");
        loadPdf(params);
    }

    //从预申请访问时，生成pdf
    private void loadPdfFromForm() {
        // Builds the form XML by string concatenation. Each optional tag is emitted only when its
        // key is present with a non-null value, so an absent value produces no tag rather than an
        // empty one. For example, with jbr set to "A" and no jbrzj, the output has
        // <jbrmc>A</jbrmc> and no jbrzjhm tag.
        StringBuffer pdfData = new StringBuffer();
        pdfData.append("<form>");
        pdfData.append("<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh>");
        pdfData.append("<nsrmc>" + taxpayerInfo.getNsrmc() + "</nsrmc>");
        if(applyData.containsKey("jbr") && applyData.get("jbr")!=null){
            pdfData.append("<jbrmc>" + applyData.get("jbr").toString() + "</jbrmc>");
        }
        if(applyData.containsKey("jbrzj") && applyData.get("jbrzj")!=null){
            pdfData.append("<jbrzjhm>" + applyData.get("jbrzj").toString() + "</jbrzjhm>");
        }
        if(applyData.containsKey("jbrsj") && applyData.get("jbrsj")!=null){
            pdfData.append("<jbrsjhm>" + applyData.get("jbrsj").toString() + "</jbrsjhm>");
        }
        if(applyData.containsKey("lxr") && applyData.get("lxr")!=null){
            pdfData.append("<lxrmc>" + applyData.get("lxr").toString() + "</lxrmc>");
        }
        if(applyData.containsKey("lxdh") && applyData.get("lxdh")!=null) {
            pdfData.append("<lxrzjhm>" + applyData.get("lxdh").toString() + "</lxrzjhm>");
        }
        if(applyData.containsKey("lxrsj") && applyData.get("lxrsj")!=null) {
            pdfData.append("<lxrsjhm>" + applyData.get("lxrsj").toString() + "</lxrsjhm>");
        }
        if(applyData.containsKey("wcjyd") && applyData.get("wcjyd")!=null) {
            pdfData.append("<jydz>" + applyData.get("wcjyd").toString() + "</jydz>");
        }
        if(applyData.containsKey("jyfsMc") && applyData.get("jyfsMc")!=null) {
            pdfData.append("<jyfs>" + applyData.get("jyfsMc").toString() + "</jyfs>");
        }
        if(applyData.containsKey("wcjyhwmc") && applyData.get("wcjyhwmc")!=null) {
            pdfData.append("<htmc>" + applyData.get("wcjyhwmc").toString() + "</htmc>");
        }
        if(applyData.containsKey("htbh") && applyData.get("htbh")!=null) {
            pdfData.append("<htbh>" + applyData.get("htbh").toString() + "</htbh>");
        }
        if(applyData.containsKey("wcjyhwdhtje") && applyData.get("wcjyhwdhtje")!=null) {
            pdfData.append("<htje>" + applyData.get("wcjyhwdhtje").toString() + "</htje>");
        }
        if(applyData.containsKey("wcjyhwyxqxq") && applyData.get("wcjyhwyxqxq") !=null) {
            // Joins the start and end values into one tag; start "S" and end "E" give <htyxqx>S 至
            // E</htyxqx>.
            pdfData.append("<htyxqx>" + applyData.get("wcjyhwyxqxq").toString() +" 至 "+ applyData.get("wcjyhwyxqxz").toString() +"</htyxqx>");
        }
        if(applyData.containsKey("htdfnsrmc") && applyData.get("htdfnsrmc")!=null) {
            pdfData.append("<htxdfmc>" + applyData.get("htdfnsrmc").toString() + "</htxdfmc>");
        }
        if(applyData.containsKey("htdfnsrsbh") && applyData.get("htdfnsrsbh")!=null) {
            pdfData.append("<htxdfnsrsbh>" + applyData.get("htdfnsrsbh").toString() + "</htxdfnsrsbh>");
        }
        if(applyData.containsKey("jbr") && applyData.get("jbr")!= null) {
            // The same jbr value is written a second time under jbrmc1.
            pdfData.append("<jbrmc1>" + applyData.get("jbr").toString() + "</jbrmc1>");
        }

        // rq1 is always emitted, even when updateDate is "".
        pdfData.append("<rq1>"+ updateDate +"</rq1>");
        pdfData.append("</form>");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("params", pdfData.toString());
        params.put("formId", "01101700301");
        loadPdf(params);

    }

    //按入参调接口加载pdf
    private void loadPdf(Map<String, Object> params) {
        // This progress dialog is dismissed in handleResult after the bytes are handed to the PDF
        // view.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object returnValue) {
                // Passes the raw service result and the file name built from sxId to PbUtils,
                // which fills pdfView.
                PbUtils.showPdfBytesInView(returnValue, 1, sxId+".pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errmsg) {
                super.handleError(error, errmsg);
            }
        });

    }


}
