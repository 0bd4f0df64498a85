/*
 * Shows a tax-deregistration application as a PDF and lets the user submit it. With "pdfflag" in
 * the arguments, it loads four code dictionaries. It then fetches the saved application for sxid
 * through D6666 and turns its codes into text held in mapZxswdjxx, mapHbxnsrxx and swzjList. From
 * these it builds form-and-grid XML that D1004 renders. Without that flag, a ready-made PDF
 * request goes straight to D1004, and submitting saves the passed XML through D6666. Each request
 * starts the next only from its success callback, so the dictionaries exist before codes are
 * translated.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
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
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZxswdjPdfFragment extends PdfBaseFragment {

    /**
     * Item id: sent to D6666 inside <sxid>…</sxid>, used as the PDF file name and passed to the
     * attachment upload screen.
     */
    String sxid;
    /**
     * Application XML that saveApplication sends; only the branch without "pdfflag" sets it, and
     * that branch is the one that keeps the submit button visible.
     */
    String ysqXml;
    /**
     * Only forwarded as "sqrq" to the attachment screen; the PDF form itself prints the current
     * day instead.
     */
    String applyDate;//申请时间
    // 注销原因
    private List<Map<String, Object>> zxyyDataList = new ArrayList<>();
    //合并分离类型
    private List<Map<String, Object>> hbfllxDataList = new ArrayList<>();
    //行政区划
    private List<Map<String, Object>> xzqhDataList = new ArrayList<>();
    //其他电子证照类型
    private List<Map<String, Object>> qtdzzlDataList = new ArrayList<>();
    //已缴回的税务证件数据
    private List<Map<String, Object>> swzjList = new ArrayList<>();
    /**
     * Read by requestPdfForm, which prints its rows ahead of the returned certificates, taking
     * each row's values under the sjqtswzlxxZlKey and sjqtswzlxxSlKey keys.
     */
    private List<Map<String, Object>> otherSwzjList = new ArrayList<>();

    //暂存注销税务登记数据
    public Map<String, Object> mapZxswdjxx = new HashMap<>();
    //合并新纳税人信息
    public Map<String, Object> mapHbxnsrxx = new HashMap<>();

    /**
     * 获取字典数据
     */
    private void loadDictData() {
        // Order matters: onResult reads the answer by index, so position 0 must stay cancellation
        // reasons, 1 merge/split types, 2 administrative divisions and 3 other certificate types.
        List<String> dictTyeCode = new ArrayList<>();
        // 注销原因
        dictTyeCode.add("dm_dj_zxyy ");
        //合并分离类型
        dictTyeCode.add("dm_dj_hbfllx ");
        //行政区划
        dictTyeCode.add("dm_gy_xzqh");
        //其他电子证照类型
        dictTyeCode.add("dm_pz_qtdzzl");
        // The progress is dismissed only by the D6666 error handler or when the D1004 call in
        // fetchPdf returns.
        AnimDialogHelper.alertProgressMessage(mActivity);
        YtdUtils.loadDmList(dictTyeCode, mActivity, new YtdUtils.listener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(ArrayList<Map<String, Object>> dictData) {
                // With null dictionary data nothing further is requested, so no PDF is shown.
                if (dictData != null) {
                    // Each entry's "data" list becomes a lookup table that loadZxswdjDetail uses
                    // to turn codes into display text.
                    zxyyDataList = (List<Map<String, Object>>) dictData.get(0).get("data");
                    hbfllxDataList = (List<Map<String, Object>>) dictData.get(1).get("data");
                    xzqhDataList = (List<Map<String, Object>>) dictData.get(2).get("data");
                    qtdzzlDataList = (List<Map<String, Object>>) dictData.get(3).get("data");
                    //获取审批xml数据
                    loadZxswdjDetail();

                }

            }

        });

    }

    /**
     * 组织申请表pdf打印信息并请求pdf
     */

    private void requestPdfForm() {
        // Applicant name and taxpayer number come from the global registration record; every other
        // field falls back to an empty string so no null value is put into the form map.
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        //基本信息表单
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("nsrmc", nsrdjxx.getNsrmc());
        formMap.put("nsrsbh", nsrdjxx.getNsrsbh());
        formMap.put("sqrq", DateUtils.getToday());
        formMap.put("zxyy", mapZxswdjxx.get(ZxswdjsqCode.zxyyKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.zxyyKey));
        formMap.put("hblx", mapZxswdjxx.get(ZxswdjsqCode.hblxKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.hblxKey));
        formMap.put("sfbxsf", mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey));
        formMap.put("xnsrsbh", mapHbxnsrxx.get(ZxswdjsqCode.xnsrsbhKey) == null ? "" : mapHbxnsrxx.get(ZxswdjsqCode.xnsrsbhKey));
        formMap.put("xnsrmc", mapHbxnsrxx.get(ZxswdjsqCode.xnsrmcKey) == null ? "" : mapHbxnsrxx.get(ZxswdjsqCode.xnsrmcKey));
        formMap.put("xzgswjg", mapHbxnsrxx.get(ZxswdjsqCode.xnsrzgswjgKey) == null ? "" : mapHbxnsrxx.get(ZxswdjsqCode.xnsrzgswjgKey));
        formMap.put("zxsmyy", mapZxswdjxx.get(ZxswdjsqCode.zxyysmKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.zxyysmKey));
        formMap.put("bdhzsjydddz", mapZxswdjxx.get(ZxswdjsqCode.bdhzsJydddzKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.bdhzsJydddzKey));
        formMap.put("qddzgswjg", mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgKey));
        formMap.put("pzjgmc", mapZxswdjxx.get(ZxswdjsqCode.pzjgKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.pzjgKey));
        formMap.put("pzwh", mapZxswdjxx.get(ZxswdjsqCode.pzwhKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.pzwhKey));
        formMap.put("pzrq", mapZxswdjxx.get(ZxswdjsqCode.pzrqKey) == null ? "" : mapZxswdjxx.get(ZxswdjsqCode.pzrqKey));
        // Each grid row is a map holding one inner map under "gridlb", with field names carrying a
        // 1-based row number; for example, two returned certificates give rows with
        // sjswzjZL1/SL1/HM1 and sjswzjZL2/SL2/HM2.
        List<Map<String, Object>> gridinfoList = new ArrayList<>();
        int grid = 0;
        // 组织其他税务证件表单
        for (int i = 0; i < otherSwzjList.size(); i++) {
            Map<String, Object> mapOtherSjswzj = new HashMap<>();
            mapOtherSjswzj.put("swzjl" + (i + 1), otherSwzjList.get(i).get(ZxswdjsqCode.sjqtswzlxxZlKey) == null ? "" : otherSwzjList.get(i).get(ZxswdjsqCode.sjqtswzlxxZlKey).toString());
            mapOtherSjswzj.put("swzlSL" + (i + 1), otherSwzjList.get(i).get(ZxswdjsqCode.sjqtswzlxxSlKey) == null ? "" : otherSwzjList.get(i).get(ZxswdjsqCode.sjqtswzlxxSlKey).toString());
            Map<String, Object> gridinfo = new HashMap<>();
            gridinfo.put("gridlb", mapOtherSjswzj);
            gridinfoList.add(gridinfo);
        }
        //组织表格中已缴回税务证件信息表单数据
        for (; grid < swzjList.size(); grid++) {
            Map<String, Object> mapSjswzj = new HashMap<>();
            mapSjswzj.put("sjswzjZL" + (grid + 1), swzjList.get(grid).get(ZxswdjsqCode.swzjzlKey) == null ? "" : swzjList.get(grid).get(ZxswdjsqCode.swzjzlKey).toString());
            mapSjswzj.put("sjswzjSL" + (grid + 1), swzjList.get(grid).get(ZxswdjsqCode.sjswzjslKey) == null ? "" : swzjList.get(grid).get(ZxswdjsqCode.sjswzjslKey).toString());
            mapSjswzj.put("sjswzjHM" + (grid + 1), swzjList.get(grid).get(ZxswdjsqCode.swzjhmKey) == null ? "" : swzjList.get(grid).get(ZxswdjsqCode.swzjhmKey).toString());
            Map<String, Object> gridinfo = new HashMap<>();
            gridinfo.put("gridlb", mapSjswzj);
            gridinfoList.add(gridinfo);
        }
        Map<String, Object> formParams = new HashMap<>();
        formParams.put("form", formMap);
        formParams.put("grid", gridinfoList);
        Map<String, Object> data = new HashMap<>();
        // Form id sent with the XML to D1004, which returns the rendered PDF to fetchPdf's
        // handler.
        data.put("formId", "011005003");
        // XmlUtils turns the nested map with its "form" and "grid" keys into the XML string passed
        // as params.
        data.put("params", XmlUtils.toXml(formParams));
        fetchPdf(data);
    }


    /**
     * 请求D6666，获取预审批事项xml数据
     */
    private void loadZxswdjDetail() {
        Map<String, Object> reqParam = new HashMap<>();
        // The query XML is built by concatenating sxid between the tags.
        reqParam.put("s", "<sxid>" + sxid + "</sxid>");
        reqParam.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        //获取请求
        RemoteServiceInvoker.invokeService("D6666", reqParam, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleError(RemoteServiceInvokeError e, String source) {
                // The base handler reports the error, then the progress shown since loadDictData
                // is closed.
                super.handleError(e, source);
                AnimDialogHelper.dismiss();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object resultObject) {
                // Walks DzswjYspXmlsjbVO, yspzXmlsj, zxswdjslb and zxswdjsqForm, checking each
                // level for null. A null result or missing DzswjYspXmlsjbVO ends here without a
                // PDF request. Once DzswjYspXmlsjbVO exists, requestPdfForm runs even if deeper
                // levels are missing, and those fields print empty.
                if (resultObject != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) resultObject;
                    if (resultMap.get("DzswjYspXmlsjbVO") != null) {
                        Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
                        if (DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                            Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
                            if (yspzXmlsj.get("zxswdjslb") != null) {
                                Map<String, Object> ZxswdjsqList = (Map<String, Object>) yspzXmlsj.get("zxswdjslb");
                                if (ZxswdjsqList.get("zxswdjsqForm") != null) {
                                    Map<String, Object> ZxswdjsqForm = (Map<String, Object>) ZxswdjsqList.get("zxswdjsqForm");
                                    // Codes become display text through the dictionary lists
                                    // loaded first; a missing code is looked up as an empty
                                    // string.
                                    mapZxswdjxx.put(ZxswdjsqCode.zxyyKey, YsqjmUtils.getTextByCode(zxyyDataList,
                                            ZxswdjsqForm.get("zxyyDm") == null ? "" : ZxswdjsqForm.get("zxyyDm") + ""));
                                    mapZxswdjxx.put(ZxswdjsqCode.hblxKey, YsqjmUtils.getTextByCode(hbfllxDataList,
                                            ZxswdjsqForm.get("hbfllxDm") == null ? "" : ZxswdjsqForm.get("hbfllxDm") + ""));
                                    Object sfbxsf = ZxswdjsqForm.get("sfbxsf");
                                    if (sfbxsf != null) {
                                        // Spaces are removed before comparing, so " Y " becomes
                                        // "Y" and gives 是; any other value gives 否, and a missing
                                        // field gives 无.
                                        String sfbxsfStr = sfbxsf.toString().replace(" ", "").equals("Y") ? "是" : "否";
                                        mapZxswdjxx.put(ZxswdjsqCode.sfbxsfKey, sfbxsfStr);
                                    } else {
                                        mapZxswdjxx.put(ZxswdjsqCode.sfbxsfKey, "无");
                                    }
                                    mapZxswdjxx.put(ZxswdjsqCode.zxyysmKey, ZxswdjsqForm.get("zxyysm") == null ? "" : ZxswdjsqForm.get("zxyysm"));
                                    // Location, tax office and address default to 无 when absent,
                                    // while the approval fields below default to an empty string.
                                    mapZxswdjxx.put(ZxswdjsqCode.qddscjydzxzqhKey, YsqjmUtils.getTextByCode(xzqhDataList,
                                            ZxswdjsqForm.get("qddscjydzxzqhszDm") == null ? "无" : ZxswdjsqForm.get("qddscjydzxzqhszDm") + ""));
                                    // The raw code is stored beside its display text under a
                                    // separate key.
                                    mapZxswdjxx.put(ZxswdjsqCode.qddscjydzxzqhDmKey, ZxswdjsqForm.get("qddscjydzxzqhszDm") == null ? "无" : ZxswdjsqForm.get("qddscjydzxzqhszDm"));
                                    mapZxswdjxx.put(ZxswdjsqCode.qddzgswjgDmKey, ZxswdjsqForm.get("qddzgswjgDm") == null ? "无" : ZxswdjsqForm.get("qddzgswjgDm"));
                                    mapZxswdjxx.put(ZxswdjsqCode.qddzgswjgKey, ZxswdjsqForm.get("qddzgswjgmc") == null ? "无" : ZxswdjsqForm.get("qddzgswjgmc"));
                                    mapZxswdjxx.put(ZxswdjsqCode.bdhzsJydddzKey, ZxswdjsqForm.get("scjydz") == null ? "无" : ZxswdjsqForm.get("scjydz"));
                                    mapZxswdjxx.put(ZxswdjsqCode.pzjgKey, ZxswdjsqForm.get("pzjgmc") == null ? "" : ZxswdjsqForm.get("pzjgmc"));
                                    mapZxswdjxx.put(ZxswdjsqCode.pzwhKey, ZxswdjsqForm.get("pzwh") == null ? "" : ZxswdjsqForm.get("pzwh"));
                                    mapZxswdjxx.put(ZxswdjsqCode.pzrqKey, ZxswdjsqForm.get("pzrq") == null ? "" : ZxswdjsqForm.get("pzrq"));
                                }
                                if (ZxswdjsqList.get("slsqswzjqkGridNo") != null) {
                                    //已缴回税务证件信息
                                    Map<String, Object> swzjGrid = (Map<String, Object>) ZxswdjsqList.get("slsqswzjqkGridNo");
                                    if (swzjGrid.get("slsqswzjqkGridNolb") != null) {
                                        String slsqswzjqkGridNolb = "slsqswzjqkGridNolb";
                                        // This local list shadows the field; it is copied to the
                                        // field only after every row has been annotated.
                                        List<Map<String, Object>> swzjList = JSONUtils.getListValue(swzjGrid, slsqswzjqkGridNolb);
                                        if (swzjList != null) {
                                            for (int i = 0; i < swzjList.size(); i++) {
                                                Map<String, Object> item = swzjList.get(i);
                                                //税务证件种类
                                                Object swzjzlDm = item.get("swzjzlDm");
                                                // The kind text comes from the
                                                // other-certificate-type dictionary; when the kind
                                                // code is missing, the code key is set to "" and no
                                                // text key is added, so requestPdfForm prints an
                                                // empty kind.
                                                if (swzjzlDm != null) {
                                                    swzjList.get(i).put(ZxswdjsqCode.swzjzldmKey, swzjzlDm);
                                                    //税务证件种类
                                                    swzjList.get(i).put(ZxswdjsqCode.swzjzlKey, YsqjmUtils.getTextByCode(qtdzzlDataList, swzjzlDm + ""));
                                                } else {
                                                    swzjList.get(i).put(ZxswdjsqCode.swzjzldmKey, "");
                                                }
                                                //税务证件号码
                                                Object swzjhm = item.get("swzjhm");
                                                //税务证件种类不为空，替换
                                                if (swzjzlDm != null) {
                                                    swzjList.get(i).put(ZxswdjsqCode.swzjhmKey, swzjhm);
                                                } else {
                                                    swzjList.get(i).put(ZxswdjsqCode.swzjhmKey, "");
                                                }
                                                // Every returned certificate is counted as quantity
                                                // "1".
                                                swzjList.get(i).put(ZxswdjsqCode.sjswzjslKey, "1");  //证件数量
                                            }
                                            // Replaces whatever list the field held;
                                            // requestPdfForm reads the field, not the local.
                                            ZxswdjPdfFragment.this.swzjList = swzjList;
                                        }
                                    }
                                }

                            }
                            // Merge data is read from yspzXmlsj itself, next to zxswdjslb rather
                            // than inside it.
                            if (yspzXmlsj.get("hbwsxnsrxxVO") != null) {
                                //合并后新纳税人信息
                                Map<String, Object> Hbwsxnsrxx = (Map<String, Object>) yspzXmlsj.get("hbwsxnsrxxVO");
                                //新纳税人名称
                                mapHbxnsrxx.put(ZxswdjsqCode.xnsrmcKey, Hbwsxnsrxx.get("xnsrmc") == null ? "" : Hbwsxnsrxx.get("xnsrmc"));
                                //新纳税人纳税人识别号
                                mapHbxnsrxx.put(ZxswdjsqCode.xnsrsbhKey, Hbwsxnsrxx.get("xnsrsbh") == null ? "" : Hbwsxnsrxx.get("xnsrsbh"));
                                mapHbxnsrxx.put(ZxswdjsqCode.xnsrzgswjgKey, Hbwsxnsrxx.get("xnsrzgswjg") == null ? "" : Hbwsxnsrxx.get("xnsrzgswjg"));
                            }
                        }
                        // 组织pdf表单数据
                        requestPdfForm();
                    }
                }
            }
        });
    }

    /**
     * 加载Arguments参数
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            //我的已受理请求
            if (arguments.getString("pdfflag") != null) {
                // Viewing path: the item id comes under "wdysq_sxid", submitting is hidden, and
                // the PDF is built from fetched data instead of being passed in.
                sxid = (String) arguments.get("wdysq_sxid");
                submitButton.setVisibility(View.GONE);//我的已受理，不显示提交按钮
                AnimDialogHelper.alertProgressMessage(mActivity);
                loadDictData();
            } else {
                // Submission path: the PDF request map, XML to save, item id and date are all
                // passed in, so no dictionary or detail request is made.
                @SuppressWarnings("unchecked")
                Map<String, Object> reqPdfParam = (Map<String, Object>) arguments.getSerializable("ysqpdf");
                ysqXml = (String) arguments.get("ysqxml");//提交时保存的申请信息
                sxid = (String) arguments.get("sxid");//事项id
                applyDate = (String) arguments.get("sqrq");
                AnimDialogHelper.alertProgressMessage(mActivity);
                // fetchPdf closes the progress shown just above when D1004 answers.
                fetchPdf(reqPdfParam);
            }

        }
    }

    /**
     * 请求返回pdf
     * function <申请表pdf打印信息>
     */
    private void fetchPdf(Map<String, Object> data) {
        // The D1004 result goes to PbUtils with the file name sxid + ".pdf" to be shown in
        // pdfView.
        RemoteServiceInvoker.invokeService("D1004", data, new ServiceResponseHandler(mActivity) {

            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object resultObject) {
                //展示pdf
                AnimDialogHelper.dismiss();
                PbUtils.showPdfBytesInView(resultObject, 1, sxid + ".pdf", mActivity, ZxswdjPdfFragment.this.pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String source) {
                // The progress is closed before the base error handling runs.
                AnimDialogHelper.dismiss();
                super.handleError(e, source);
            }

        });
    }

    /**
     * Hides the header's "my" icon, then reads the arguments, which already starts the requests.
     * Only after that are the title and the submit button's action set, which saves ysqXml.
     */
    @Override
    protected void loadPdf() {
        //获取传过来的pdf信息，展示pdf
        //已受理pdf打印，不显示我的按钮
        ImageView my = mActivity.getmMy();
        my.setVisibility(View.GONE);
        my.setImageResource(R.drawable.wen_hao);
        readArguments();
        setTitle("注销税务登记");
        //提交按钮
        submitButton.setText("提交申请表");
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //保存注销税务登记
                saveApplication(ysqXml);
            }
        });
    }


    /**
     * 提交申请表信息
     */
    private void saveApplication(String xml) {
        //保存信息
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        // Saves the XML through D6666 with a save transaction id, different from the fetch id used
        // in loadZxswdjDetail.
        Map<String, Object> reqParam = new HashMap<>();
        reqParam.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        reqParam.put("s", xml);
        RemoteServiceInvoker.invokeService("D6666", reqParam, new ServiceResponseHandler(getActivity()) {

            @Override
            public void handleResult(Object resultObject) {
                AnimDialogHelper.dismiss();
                // On success the user chooses: confirm opens the attachment upload screen, cancel
                // closes the hosting activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        //点击确定上传附列材料
                        SerializableMap serializableMap = new SerializableMap();
                        // Wrapped in SerializableMap so the parameters fit into the Bundle under
                        // "ysqMap"; sxid and applyDate tie the uploads to this application.
                        Map<String, Object> fjzlParams = new HashMap<>();
                        fjzlParams.put("sxbt", "注销税务登记信息");
                        fjzlParams.put("sxid", sxid);
                        fjzlParams.put("slswsx_dm", "SLSXA011005001");
                        fjzlParams.put("lcswsx_dm", "LCSXA011005001");
                        fjzlParams.put("dzbzdszlDm", "BDA0110033");
                        fjzlParams.put("sftjysq", true);
                        fjzlParams.put("sqrq", applyDate);
                        serializableMap.setMap(fjzlParams);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", serializableMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        //结束当前页面
                        mActivity.finish();
                    }
                });

            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String source) {
                // On failure the screen stays open after the toast, so the user can tap submit
                // again.
                super.handleError(e, source);
                AnimDialogHelper.dismiss();
                toast("保存失败!");
            }
        });
    }


}
