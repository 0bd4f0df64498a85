/*
 * Shows a relief application as a PDF and, in one mode, submits its XML. loadArguments picks the
 * mode from the fragment arguments. A preview request carries a ready-made PDF request map and the
 * application XML, and goes straight to requestPdf. A "pdfflag" request carries only an item id
 * and rebuilds the PDF parameters through a chain of asynchronous calls: dictionary load, relief
 * data query, queryYspXml, queryTaxItemFlow, buildPdfParams, then requestPdf. ssjmhzsqCode,
 * formData and gridData are filled step by step along that chain, so each step relies on the
 * previous callback having run; saveApplication posts the stored XML and then offers the follow-up
 * upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmhzsq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsjmhzsqPdfFragment extends PdfBaseFragment {
    /**
     * Taxpayer registration data is read once from the global singleton when the fragment is
     * created; buildPdfParams takes the name and identifier for the PDF header from it.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Holds the header values of the stored application (agent, item code and its text, a date);
     * queryYspXml replaces it wholesale and buildPdfParams reads it.
     */
    Map<String, Object> formData = new HashMap<>();
    /**
     * Holds one map per relief row, keyed by the key names held on ssjmhzsqCode. queryYspXml
     * replaces it only when the stored grid has at least one row; otherwise it stays empty and the
     * PDF gets no rows.
     */
    private List<Map<String, Object>> gridData = new ArrayList<>();
    /**
     * sxId names the item in both modes and becomes the PDF file name; ysqXml is set only in
     * preview mode and is what the submit button sends.
     */
    String sxId,ysqXml;
    /**
     * Created only in the "pdfflag" branch. It holds the code-to-text lists that queryYspXml,
     * queryTaxItemFlow and buildPdfParams read, so those methods assume that branch ran first.
     */
    private SsjmhzsqCode ssjmhzsqCode;
    /**
     * These three values come only from the preview arguments and are passed on to the attachment
     * upload screen after a successful save.
     */
    String acceptItemCode;
    String processItemCode;
    String applyDate;
    @Override
    protected void loadPdf() {
        loadArguments();
        // A retry reruns the whole argument handling, so in the "pdfflag" branch it restarts the
        // chain from the dictionary load rather than from the failed step.
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                loadArguments();
            }
        });
        setTitle("\u7a0e\u6536\u51cf\u514d\u6838\u51c6\u7533\u8bf7");
        submitButton.setText("\u63d0\u4ea4\u7533\u8bf7\u8868");
        // The submit button sends ysqXml. In the "pdfflag" branch the button is hidden, and ysqXml
        // is never set there.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               saveApplication(ysqXml);
            }
        });
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Any non-null "pdfflag" string selects the rebuild path; its value is not read.
            if (arguments.getString("pdfflag") != null) {
                sxId = (String) arguments.get("wdysq_sxid");
                submitButton.setVisibility(View.GONE);
                AnimDialogHelper.alertProgressMessage(mActivity);
                //获取有用的基础数据
                ssjmhzsqCode = new SsjmhzsqCode(getActivity(),"pdf");
                List<String> stringList = new ArrayList<>();
                stringList.add("dm_yh_jmzlx");
                stringList.add("dm_yh_jmlx");
                AnimDialogHelper.alertProgressMessage(getActivity());
                // The dictionary result is read by position: index 0 becomes the relief kind list
                // and index 1 the relief item list, matching the order in which the two names are
                // added above. A null result ends the chain with a toast.
                YtdUtils.loadDmList(stringList, mActivity, new YtdUtils.listener() {
                    @Override
                    public void onResult(ArrayList<Map<String,Object>> list) {
                        if (list == null) {
                            AnimDialogHelper.dismiss();
                            toast("\u7f51\u7edc\u5f02\u5e38");
                            return;
                        }
                        ssjmhzsqCode.setReliefKindList((List<Map<String, Object>>) list.get(0).get("data"));
                        ssjmhzsqCode.setReliefItemList((List<Map<String, Object>>) list.get(1).get("data"));
                        //查询有用的基础数据
                        ssjmhzsqCode.queryReliefData(new SsjmhzsqCode.onFinishs() {
                            @Override
                            public void onFinished(boolean isSuccess) {
                                queryYspXml();
                            }
                        });
                    }
                });
            } else {
                // Preview mode: the caller supplies the complete PDF request map, so no lookups
                // are needed before requestPdf.
                Map map = (Map) arguments.getSerializable("ysqpdf");
                ysqXml = (String) arguments.get("ysqxml");
                sxId = (String) arguments.get("sxid");
                acceptItemCode = (String) arguments.get("slswsxDm");
                processItemCode = (String) arguments.get("lcswsxDm");
                applyDate = (String) arguments.get("sqrq");
                AnimDialogHelper.alertProgressMessage(mActivity);
                requestPdf(map);
            }
        }
    }

    private void queryYspXml() {
        Map serviceParam = new HashMap();
        // The item id is wrapped in a one-element XML fragment as the service input.
        serviceParam.put("s", "<sxid>" + sxId + "</sxid>");
        serviceParam.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", serviceParam, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // A missing level of the nested response (result, DzswjYspXmlsjbVO, yspzXmlsj)
                // only dismisses the progress dialog, so the chain stops there and no PDF is
                // requested.
                if (result != null) {
                    Map resultMap = (Map) result;
                    if (resultMap.get("DzswjYspXmlsjbVO") != null) {
                        Map dzswjYspXmlsjbVO = (Map) resultMap.get("DzswjYspXmlsjbVO");
                        if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                            Map yspzXmlsj = (Map) dzswjYspXmlsjbVO.get("yspzXmlsj");
                            // This local map shadows the field. It is filled first and assigned to
                            // the field only after the grid has been read.
                            Map<String, Object> formData = new HashMap<>();
                            formData.put("slswsxDm", yspzXmlsj.get("slswsxDm") == null ? "" :  yspzXmlsj.get("slswsxDm"));
                            //将申请xml解析为变量
                            if (yspzXmlsj.get("jmsqxx") != null) {
                                Map formMap = (Map) yspzXmlsj.get("jmsqxx");
                                if (formMap.get("jmsqslxxForm") != null) {
                                    Map jmsqslxxForm = (Map) formMap.get("jmsqslxxForm");
                                    formData.put("jbr",jmsqslxxForm.get("jbr") == null ? "" : jmsqslxxForm.get("jbr"));
                                }
                                if (formMap.get("jmsqjbxxForm") != null) {
                                    Map jmsqjbxxForm = (Map) formMap.get("jmsqjbxxForm");
                                    formData.put("qddybscjysrrq",jmsqjbxxForm.get("qddybscjysrrq") == null ? "" : jmsqjbxxForm.get("qddybscjysrrq"));
                                }
                                SsjmhzsqPdfFragment.this.formData = new HashMap<>();
                                if (formMap.get("jmssqbmxGrid") != null) {
                                    Map jmssqbmxGrid = (Map) formMap.get("jmssqbmxGrid");
                                    if (jmssqbmxGrid.get("jmssqbmxGridlb") != null) {
                                        List fieldList = JSONUtils.getListValue(jmssqbmxGrid,"jmssqbmxGridlb");
                                        if (fieldList != null && fieldList.size() > 0) {
                                            SsjmhzsqPdfFragment.this.gridData = new ArrayList<>();
                                            // zsxmDm and zsxmDms are overwritten on every row, so
                                            // after the loop they hold the last row's values. For
                                            // example, with two rows, both PDF rows later show the
                                            // second row's item text.
                                            for (int i = 0;i < fieldList.size();i++) {
                                                // Spaces are removed from the code before the
                                                // lookup, so padded codes still match the list
                                                // entries.
                                                formData.put("zsxmDm",YsqjmUtils.getTextByCode(ssjmhzsqCode.getZsxmList(),((Map) fieldList.get(i)).get("zsxmDm") == null ? "" : ((Map) fieldList.get(i)).get("zsxmDm").toString().replace(" ","")));
                                                formData.put("zsxmDms",((Map) fieldList.get(i)).get("zsxmDm") == null ? "" : ((Map) fieldList.get(i)).get("zsxmDm").toString().replace(" ",""));
                                                //将参数统一成通用list
                                                Map map = new HashMap<>();
                                                map.put(ssjmhzsqCode.jmxzdlKey,((Map)fieldList.get(i)).get("ssjmxzdlDm") == null ? "" : ((Map)fieldList.get(i)).get("ssjmxzdlDm"));
                                                map.put(ssjmhzsqCode.jmxzxlKey,((Map)fieldList.get(i)).get("ssjmxzxlDm") == null ? "" : ((Map)fieldList.get(i)).get("ssjmxzxlDm"));
                                                map.put(ssjmhzsqCode.jmshzsxKey,((Map)fieldList.get(i)).get("jmsspsxDm") == null ? "" : ((Map)fieldList.get(i)).get("jmsspsxDm"));
                                                map.put("jmsspsxDm",((Map)fieldList.get(i)).get("jmsspsxDm") == null ? "" : ((Map)fieldList.get(i)).get("jmsspsxDm"));
                                                map.put(ssjmhzsqCode.jzfdKey,((Map)fieldList.get(i)).get("jzfd") == null ? "" : ((Map)fieldList.get(i)).get("jzfd"));
                                                map.put(ssjmhzsqCode.jzedKey,((Map)fieldList.get(i)).get("jzed") == null ? "" : ((Map)fieldList.get(i)).get("jzed"));
                                                map.put(ssjmhzsqCode.jzslKey,((Map)fieldList.get(i)).get("jzsl") == null ? "" : ((Map)fieldList.get(i)).get("jzsl"));
                                                // The relief type and kind codes are stored already
                                                // converted to display text, while the other row
                                                // fields keep their raw values.
                                                map.put(ssjmhzsqCode.jmslxKey,YsqjmUtils.getTextByCode(ssjmhzsqCode.getReliefItemList(),((Map)fieldList.get(i)).get("jmlxDm") == null ? "" : ((Map)fieldList.get(i)).get("jmlxDm").toString().replace(" ","")));
                                                map.put(ssjmhzsqCode.jmzlxKey,YsqjmUtils.getTextByCode(ssjmhzsqCode.getReliefKindList(),((Map)fieldList.get(i)).get("jmzlxDm") == null ? "" : ((Map)fieldList.get(i)).get("jmzlxDm").toString().replace(" ","")));
                                                map.put(ssjmhzsqCode.ssjmxzhzKey,((Map)fieldList.get(i)).get("ssjmxzhzDm") == null ? "" : ((Map)fieldList.get(i)).get("ssjmxzhzDm"));
                                                // The validity end and start dates are taken only
                                                // when ssjmxzhzDm is present; otherwise the row gets
                                                // empty strings for them.
                                                map.put(ssjmhzsqCode.jmqxzKey,((Map)fieldList.get(i)).get("ssjmxzhzDm") == null ? "" : ((Map)fieldList.get(i)).get("jmqxz"));
                                                map.put(ssjmhzsqCode.jmqxqKey,((Map)fieldList.get(i)).get("ssjmxzhzDm") == null ? "" : ((Map)fieldList.get(i)).get("jmqxq"));
                                                SsjmhzsqPdfFragment.this.gridData.add(map);
                                            }
                                        }
                                    }
                                }
                            }
                            SsjmhzsqPdfFragment.this.formData = formData;
                            // The last row's item code, without spaces, selects which
                            // accepting-item list queryTaxItemFlow loads.
                            String selctedId = SsjmhzsqPdfFragment.this.formData.get("zsxmDms") == null ? "" : SsjmhzsqPdfFragment.this.formData.get("zsxmDms").toString().replace(" ","");
                            queryTaxItemFlow(selctedId);
                        } else {
                            AnimDialogHelper.dismiss();
                        }
                    } else {
                        AnimDialogHelper.dismiss();
                    }
                } else {
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String bizCode) {
                // On a service error the default handling runs and the progress dialog is closed,
                // which ends the chain.
                super.handleError(error,bizCode);
                AnimDialogHelper.dismiss();
            }
        });
    }

    private void buildPdfParams() {
        Map form = new HashMap();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        // The date string is cut by position: characters 0–3 give the year, 5–6 the month and 8–9
        // the day, so it must have a one-character separator after the year and after the month.
        String startBuild = DateUtils.getToday();
        form.put("nian", startBuild.substring(0, 4));
        form.put("yue", startBuild.substring(5, 7));
        form.put("ri", startBuild.substring(8, 10));
        form.put("jbr",formData.get("jbr") == null ? "" : formData.get("jbr"));

        List<Map<String, Object>> grid1 = gridData;
        List list = new ArrayList();
        if (grid1 != null) {
            for (int i = 0; i < grid1.size(); i++) {
                Map<String,Object> map = new HashMap<>();
                // Each row's keys get a 1-based suffix: the first row yields "sz1", "jmshzsx1" and
                // so on, and the second row "sz2". The item text is the same shared formData value
                // for every row.
                map.put("sz"+(i + 1),formData.get("zsxmDm") == null ? "" : formData.get("zsxmDm").toString().replace(" ",""));
                // The stored code is prefixed with "SL" before the lookup in the list loaded by
                // queryTaxItemFlow. A null code skips the prefix and looks up the empty string.
                map.put("jmshzsx"+(i + 1),YsqjmUtils.getTextByCode(ssjmhzsqCode.getCtxList(),grid1.get(i).get(ssjmhzsqCode.jmshzsxKey) == null ? "" : "SL" + grid1.get(i).get(ssjmhzsqCode.jmshzsxKey).toString()));
                map.put("jmslx"+(i + 1),grid1.get(i).get(ssjmhzsqCode.jmslxKey) == null ? "" : grid1.get(i).get(ssjmhzsqCode.jmslxKey).toString());
                map.put("jmxzdm"+(i + 1),grid1.get(i).get(ssjmhzsqCode.ssjmxzhzKey) == null ? "" : grid1.get(i).get(ssjmhzsqCode.ssjmxzhzKey).toString());
                map.put("yxqq"+(i + 1),grid1.get(i).get(ssjmhzsqCode.jmqxqKey) == null ? "" : grid1.get(i).get(ssjmhzsqCode.jmqxqKey).toString());
                map.put("yxqz"+(i + 1),grid1.get(i).get(ssjmhzsqCode.jmqxzKey) == null ? "" : grid1.get(i).get(ssjmhzsqCode.jmqxzKey).toString());
                map.put("jzsl"+(i + 1),grid1.get(i).get(ssjmhzsqCode.jzslKey) == null ? "" : grid1.get(i).get(ssjmhzsqCode.jzslKey).toString());
                map.put("jzfd"+(i + 1),grid1.get(i).get(ssjmhzsqCode.jzfdKey) == null ? "" : grid1.get(i).get(ssjmhzsqCode.jzfdKey).toString());
                map.put("jzed"+(i + 1),grid1.get(i).get(ssjmhzsqCode.jzedKey) == null ? "" : grid1.get(i).get(ssjmhzsqCode.jzedKey).toString());
                // This date comes from the shared header and is repeated in every row.
                map.put("qddybscjysrsj"+(i + 1),formData.get("qddybscjysrrq") == null ? "" : formData.get("qddybscjysrrq"));
                // Each row is wrapped under a "gridlb" key before being added, so the XML
                // conversion receives one gridlb entry per row.
                Map map2 = new HashMap();
                map2.put("gridlb",map);
                list.add(map2);
            }
        }
        Map<String,Object> serviceParam = new HashMap<>();
        serviceParam.put("form",form);
        serviceParam.put("grid",list);
        Map<String, Object> requestMap = new HashMap<>();
        // A fixed form id, together with the form and grid map serialized by XmlUtils, forms the
        // request that requestPdf sends.
        requestMap.put("formId", "010011605");
        requestMap.put("params", XmlUtils.toXml(serviceParam));
        requestPdf(requestMap);
    }

    private void queryTaxItemFlow(String selected) {
        Map serviceParam = new HashMap();
        // The query is built as a JSON string with the item code inserted; the business process
        // code and the authority code are fixed.
        String param = "{\"value\":[{\"dname\":\"gjzsxmywlcdmcxslswsx\",\"param\":[{\"swsx.ywlc_dm\":[\"LCA031003\"],\"dzb.swjg_dm\":[\"00000000000\"],\"dzb.zsxm_dm\":[\"" + selected + "\"]}]}]}";
        AnimDialogHelper.alertProgressMessage(getActivity());
        DMUtils.queryDictRaw(getActivity(),param, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                // The dialog is closed before buildPdfParams runs, and requestPdf does not reopen
                // it, so in this branch the PDF request runs without a progress dialog.
                AnimDialogHelper.dismiss();
                if (result != null) {
                    Map resultMap = (Map) result;
                    if (resultMap.get("value") != null) {
                        List valueList = (List) resultMap.get("value");
                        if (valueList.get(0) != null) {
                            if (((Map)valueList.get(0)).get("data") != null) {
                                List data = JSONUtils.getListValue((Map)valueList.get(0),"data");
                                if (data != null) {
                                    // Each entry gains code and text copies of its slswsx_dm and
                                    // slswsxmc values before the list is stored on ssjmhzsqCode
                                    // for the lookup in buildPdfParams.
                                    for (int i = 0;i < data.size();i++) {
                                        ((Map)data.get(i)).put("code",((Map)data.get(i)).get("slswsx_dm"));
                                        ((Map)data.get(i)).put("text",((Map)data.get(i)).get("slswsxmc"));
                                    }
                                    ssjmhzsqCode.setCtxList(data);
                                }
                            }
                        }
                    }
                }
                // buildPdfParams runs even when the lookup fails or returns no data; in that case
                // the ctx list keeps its previous content.
                buildPdfParams();
            }
        });
    }

    private void requestPdf(Map<String, Object> requestMap) {
        // D1004 returns the PDF content, which PbUtils renders into pdfView under the file name
        // sxId + ".pdf". In preview mode the map comes from the arguments; otherwise it comes from
        // buildPdfParams.
        RemoteServiceInvoker.invokeService("D1004", requestMap, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                PbUtils.showPdfBytesInView(obj,1,sxId + ".pdf",mActivity,SsjmhzsqPdfFragment.this.pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String content) {
                AnimDialogHelper.dismiss();
                super.handleError(error,content);
            }
        });
    }

    private void saveApplication(String xml) {
        AnimDialogHelper.alertProgressMessage(mActivity, "\u4fdd\u5b58\u4e2d");
        Map<String, Object> sp = new HashMap<>();
        // The XML is posted unchanged under the save transaction, through the same D6666 gateway
        // as queryYspXml but with a different tranId.
        sp.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        sp.put("s", xml);
        RemoteServiceInvoker.invokeService("D6666", sp, new ServiceResponseHandler(getActivity()) {

            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                // On success the user chooses: confirm opens the attachment upload screen, and
                // cancel closes the activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "\u4e0a\u4f20\u6210\u529f,\u662f\u5426\u4e0a\u4f20\u9644\u5217\u8d44\u6599?"
                        , new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // The upload screen receives the item id, both item codes, the
                                // apply date, a fixed document type code and sftjysq set to true.
                                // These are wrapped in a SerializableMap so the map can go into a
                                // Bundle.
                                SerializableMap myMap=new SerializableMap();

                                Map<String,Object> strm=new HashMap<String, Object>();
                                strm.put("sxbt", "\u7a0e\u6536\u51cf\u514d\u6838\u51c6\u7533\u8bf7");
                                strm.put("sxid", sxId);
                                strm.put("slswsx_dm", acceptItemCode);
                                strm.put("lcswsx_dm", processItemCode);
                                strm.put("dzbzdszlDm", "BDA0310105");
                                strm.put("sftjysq",true);
                                strm.put("sqrq",applyDate);
                                myMap.setMap(strm);

                                Bundle bundle=new Bundle();
                                bundle.putSerializable("ysqMap", myMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class,true,bundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String content) {
                // On failure the progress dialog is closed and a failure toast is shown; the user
                // stays on the page and can press submit again.
                super.handleError(error,content);
                AnimDialogHelper.dismiss();
                toast("\u4fdd\u5b58\u5931\u8d25!");
            }
        });
    }
}
