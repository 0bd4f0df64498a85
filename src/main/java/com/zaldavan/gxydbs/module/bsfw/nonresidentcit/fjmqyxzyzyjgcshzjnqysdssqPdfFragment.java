/*
 * Displays, as a PDF, the application form for a non-resident enterprise choosing to pay
 * enterprise income tax through its main establishment, and can submit it. The incoming arguments
 * pick one of two paths. With "pdfflag", it gets the server date, fetches the stored application
 * XML through D6666, and flattens its flagged rows into form XML. It then requests the PDF from
 * D1004 with that XML. Without "pdfflag", it sends the supplied PDF request map straight to D1004
 * and keeps the supplied XML for the submit button. The fields sxid, sqrq, sqXml, serverTime and
 * gridList are set from the arguments or the server, and later callbacks read them.
 */
package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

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
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非居民企业选择由其主要机构场所汇总缴纳企业所得税 PDF 展示页面
 */
public class fjmqyxzyzyjgcshzjnqysdssqPdfFragment extends PdfBaseFragment {

    /**
     * Used as the PDF file name in requestPdf and passed to the attachment screen; it comes from
     * "wdysq_sxid" or "sxid", depending on the path.
     */
    String sxid;
    /**
     * Only assigned on the direct path in readArguments; it is forwarded to the attachment screen
     * after saving.
     */
    String sqrq;
    /**
     * The XML the submit button saves; only assigned on the direct path.
     */
    String sqXml;
    /**
     * Read from the global holder when the fragment is created; it supplies the applicant fields
     * in buildPdfParams.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Collects the added, continued and deleted rows from the fetched XML before buildPdfParams
     * numbers them.
     */
    private List<Map<String, Object>> gridList = new ArrayList<>();
    /**
     * Set from the server date callback and written into the form as the application date.
     */
    private String serverTime = "";

    /**
     * Any exception thrown while reading the arguments is printed and swallowed, so no PDF request
     * is made in that case.
     */
    private void readArguments() {
        try {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                final String wdysq = arguments.getString("pdfflag");
                // Only the presence of "pdfflag" matters; its value is not used.
                if (wdysq != null) {
                    // 从我的已申请入口进来，需要调接口获取 xml
                    DateUtils.getServerDate(getActivity(), new ServerTimeListener() {
                        @Override
                        public void onServerTime(String now) {
                            // Stored before loadApprovalGrid runs, because buildPdfParams reads it
                            // as sqrq.
                            serverTime = now;
                            // Starts the row list empty for this load, so rows are only those
                            // returned by this request.
                            gridList = new ArrayList<>();
                            sxid = (String) arguments.get("wdysq_sxid");
                            // Submit is hidden on this path, where sqXml is never assigned.
                            submitButton.setVisibility(View.GONE);
                            // Closed by the handlers in loadApprovalGrid.
                            AnimDialogHelper.alertProgressMessage(mActivity);
                            loadApprovalGrid();
                        }
                    });
                } else {
                    // 直接使用传入的 XML 和参数
                    Map<String, Object> pdfMap = (Map<String, Object>) arguments.getSerializable("ysqpdf");
                    sqXml = (String) arguments.get("ysqxml");
                    sxid = (String) arguments.get("sxid");
                    sqrq = (String) arguments.get("sqrq");
                    // Closed by the handlers in requestPdf.
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    requestPdf(pdfMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载审批xml数据（从我的已申请进入时）
     */
    private void loadApprovalGrid() {
        Map<String, Object> map = new HashMap<>();
        // The request body is an XML fragment that carries only the sxid.
        String s = "<sxid>" + sxid + "</sxid>";
        map.put("s", s);
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        // The same D6666 service is used for saving; the tranId value selects which operation
        // runs.
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                // The dialog closes here, so the PDF request started by buildPdfParams runs
                // without a progress dialog.
                AnimDialogHelper.dismiss();
                if (response != null) {
                    // Walks DzswjYspXmlsjbVO, then yspzXmlsj, then each grid map and its list; a
                    // missing level skips only that part.
                    Map<String, Object> responseMap = (Map<String, Object>) response;
                    if (responseMap.get("DzswjYspXmlsjbVO") != null) {
                        Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) responseMap.get("DzswjYspXmlsjbVO");
                        if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                            Map<String, Object> yspzXmlsjMap = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");

                            // 新增和延续的数据
                            if (yspzXmlsjMap.get("fpSwxzxkHzjnqysdsSqspGrid") != null) {
                                Map<String, Object> hzjnqysdsSqspGridMap = (Map<String, Object>) yspzXmlsjMap.get("fpSwxzxkHzjnqysdsSqspGrid");
                                if (hzjnqysdsSqspGridMap.get("fpSwxzxkHzjnqysdsSqspGridlb") != null) {
                                    List<Map<String, Object>> list = JSONUtils.getListValue(hzjnqysdsSqspGridMap, "fpSwxzxkHzjnqysdsSqspGridlb");
                                    if (list != null) {
                                        for (int i = 0; i < list.size(); i++) {
                                            // Spaces are stripped before comparing, so " 01" is
                                            // treated as "01".
                                            String czlxDm = list.get(i).get("czlxDm").toString().replace(" ", "");
                                            // Code 01 is flagged 新增 and 03 is flagged 延续; any
                                            // other code leaves the flag unset, and buildPdfParams
                                            // then prints an empty zt.
                                            if (czlxDm.equals("01")) {
                                                list.get(i).put(BhzjnjgcsCode.flagKey, "新增");
                                            } else if (czlxDm.equals("03")) {
                                                list.get(i).put(BhzjnjgcsCode.flagKey, "延续");
                                            }
                                        }
                                        // Added and continued rows are appended before deleted
                                        // ones, which fixes their numbering in the PDF.
                                        gridList.addAll(list);
                                    }
                                }
                            }

                            // 删除的数据
                            if (yspzXmlsjMap.get("delfpSwxzxkHzjnqysdsSqspGrid") != null) {
                                Map<String, Object> delMap = (Map<String, Object>) yspzXmlsjMap.get("delfpSwxzxkHzjnqysdsSqspGrid");
                                if (delMap.get("delfpSwxzxkHzjnqysdsSqspGridlb") != null) {
                                    List<Map<String, Object>> list = JSONUtils.getListValue(delMap, "delfpSwxzxkHzjnqysdsSqspGridlb");
                                    if (list != null) {
                                        for (int i = 0; i < list.size(); i++) {
                                            String czlxDm = list.get(i).get("czlxDm").toString().replace(" ", "");
                                            // In the deleted list, only code 04 gets the 删除 flag.
                                            if (czlxDm.equals("04")) {
                                                list.get(i).put(BhzjnjgcsCode.flagKey, "删除");
                                            }
                                        }
                                        gridList.addAll(list);
                                    }
                                }
                            }
                        }
                        // Runs whenever DzswjYspXmlsjbVO exists, even if yspzXmlsj is missing,
                        // giving a form with no rows; if the VO itself is absent, no PDF is
                        // requested.
                        buildPdfParams(gridList);
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 构建PDF参数
     */
    private void buildPdfParams(List<Map<String, Object>> list) {
        // Applicant fields come from the global registration data; sqrq here is the server time,
        // not the sqrq field.
        Map<String, Object> form = new HashMap<>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("sqrq", serverTime);
        form.put("scjydz", nsrdjxx.getScjydz());
        form.put("qysdszgswjg", nsrdjxx.getSjgsdq());
        form.put("sqsx", "非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请");

        // This local list shadows the field; each entry becomes a map {"gridlb": row}.
        List<Map<String, Object>> gridList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> gridItem = new HashMap<>();
            // Keys carry a 1-based index; for example, the second row (i = 1) gets zt2, nsrsbh2
            // and so on through xkyxrqz2.
            int j = i + 1;

            // A missing value in a row becomes an empty string rather than a null in the XML.
            gridItem.put("zt" + j, list.get(i).get(BhzjnjgcsCode.flagKey) == null ? "" : list.get(i).get(BhzjnjgcsCode.flagKey).toString());
            gridItem.put("nsrsbh" + j, list.get(i).get(BhzjnjgcsCode.nsrsbhKey) == null ? "" : list.get(i).get(BhzjnjgcsCode.nsrsbhKey).toString());
            gridItem.put("nsrmc" + j, list.get(i).get(BhzjnjgcsCode.nsrmcKey) == null ? "" : list.get(i).get(BhzjnjgcsCode.nsrmcKey).toString());
            gridItem.put("scjydz" + j, list.get(i).get(BhzjnjgcsCode.bhzrscjydzKey) == null ? "" : list.get(i).get(BhzjnjgcsCode.bhzrscjydzKey).toString());
            gridItem.put("zgswjg" + j, list.get(i).get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey) == null ? "" : list.get(i).get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey).toString());
            gridItem.put("xkyxrqq" + j, list.get(i).get(BhzjnjgcsCode.xkyxqqKey) == null ? "" : list.get(i).get(BhzjnjgcsCode.xkyxqqKey).toString());
            gridItem.put("xkyxrqz" + j, list.get(i).get(BhzjnjgcsCode.xkyxqzKey) == null ? "" : list.get(i).get(BhzjnjgcsCode.xkyxqzKey).toString());

            Map<String, Object> xx = new HashMap<>();
            xx.put("gridlb", gridItem);
            gridList.add(xx);
        }

        // The form and grid are serialised together by XmlUtils.toXml into the params string.
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("form", form);
        mapData.put("grid", gridList);

        Map<String, Object> pdfMap = new HashMap<>();
        // The map built here, a fixed formId plus the params XML, is what requestPdf sends to
        // D1004.
        pdfMap.put("formId", "131001006");
        pdfMap.put("params", XmlUtils.toXml(mapData));
        requestPdf(pdfMap);
    }

    /**
     * 获取并展示PDF
     */
    private void requestPdf(Map<String, Object> pdfMap) {
        RemoteServiceInvoker.invokeService("D1004", pdfMap, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                // The response is handed to PbUtils to render in pdfView, under a file name built
                // from sxid.
                PbUtils.showPdfBytesInView(response, 1, sxid + ".pdf", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.dismiss();
                super.handleError(error, message);
            }
        });
    }

    /**
     * 保存申请数据
     */
    private void saveApplication(String s) {
        // The argument is the application XML; on the "pdfflag" path the button that calls this is
        // hidden.
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        Map<String, Object> map = new HashMap<>();
        map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        map.put("s", s);

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object object) {
                // On success, a dialog asks whether to upload attachments: confirming opens
                // WdysqFlzlUpActivity, and cancelling finishes the activity.
                AnimDialogHelper.dismiss();
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                SerializableMap sMap = new SerializableMap();
                                Map<String, Object> map = new HashMap<>();
                                // Fixed matter codes are sent together with the sxid and sqrq
                                // taken from the arguments, with sftjysq set to true.
                                map.put("sxbt", "非居民企业选择由主要机构场所汇总缴纳企业所得税申请");
                                map.put("sxid", sxid);
                                map.put("slswsx_dm", "SLSXA131001007");
                                map.put("lcswsx_dm", "LCSXA131001005");
                                map.put("dzbzdszlDm", "BDA1310003");
                                map.put("sftjysq", true);
                                map.put("sqrq", sqrq);
                                sMap.setMap(map);
                                Bundle bundle = new Bundle();
                                // The map is wrapped in SerializableMap so it can travel in the
                                // Bundle.
                                bundle.putSerializable("ysqMap", sMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class,
                                        true, bundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                AnimDialogHelper.dismiss();
                // The toast appears after the handler's default error handling and after the
                // dialog closes.
                toast("保存失败!");
            }
        });
    }

    @Override
    protected void loadPdf() {
        // Reading the arguments starts the network requests first; the title and submit button are
        // set up afterwards, and setText does not undo the button hiding done in onServerTime.
        readArguments();
        setTitle("非居民企业选择由主要机构场所汇总缴纳企业所得税申请");
        submitButton.setText("提交申请表");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends sqXml unchanged; it holds whatever the "ysqxml" argument carried.
                saveApplication(sqXml);
            }
        });
    }
}
