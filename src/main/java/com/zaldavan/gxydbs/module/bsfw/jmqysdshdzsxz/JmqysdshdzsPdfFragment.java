/*
 * Shows the enterprise income tax declaration as a PDF and submits it. When the fragment loads,
 * loadArguments reads the PDF request parameters and the declaration XML from the fragment
 * arguments, then requestPdf fetches the PDF and renders it in pdfView. The submit button sends
 * the stored XML to the remote service. On success, the user picks between opening the payment
 * screen with the returned voucher number or closing the activity. buildFormParams turns the
 * shared static lists and fields of JmqysdshdzsActivity into a form map plus an XML grid.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.JmqycgwgqyxxbgbYLFragment;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JmqysdshdzsPdfFragment extends PdfBaseFragment {

    /**
     * Declaration XML taken from the "sbbxml" argument; the submit click sends it unchanged as
     * parameter "s", or null if the argument was absent.
     */
    String sbbXml;
    /**
     * Base of the PDF file name; ".pdf" is appended when the bytes are shown.
     */
    String fileNamePrefix = "QYSDSHDZS20181127001";

    /**
     * These start empty, but buildFormParams points them at the activity's static lists, so after
     * that they share those same list objects.
     */
    private List<CgwgqyBean.GdmxBean> gdmxList = new ArrayList<CgwgqyBean.GdmxBean>();
    private List<CgwgqyBean.JmmxBean> jmmxList = new ArrayList<CgwgqyBean.JmmxBean>();
    private List<CgwgqyBean.SgwgqymxBean> sgwgqymxList = new ArrayList<>();
    private List<CgwgqyBean.CzwgqymxBean> czwgqymxList = new ArrayList<>();


    @Override
    protected void loadPdf() {
        // The button is made visible before any data arrives, so it can be tapped while the PDF
        // request is still running.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // 将Map存储到bundle
                SerializableMap myMap = new SerializableMap();
                myMap.setMap(buildFormParams());
                bundle.putSerializable("map", myMap);
                nextFragment(new JmqycgwgqyxxbgbYLFragment(), bundle, true, true);
            }
        });
        // Starts the PDF download only when the fragment has arguments; without them the view
        // stays empty.
        loadArguments();
        submitButton.setText("提交申报表");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries only the declaration XML and a fixed transaction id; none of
                // the PDF request parameters are resent.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("s", sbbXml);
                params.put("tranId", "SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSB2018");
                AnimDialogHelper.alertProgressMessage(mActivity);
                // A progress dialog is shown just before the call, and both handlers below replace
                // it with a success or error dialog.
                RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object returnData) {
                        String response = JSONUtils.toJson(returnData);
                        // The result is serialised to JSON and parsed back into a plain Map, so
                        // the nested "SBSaveReturnVO" object can be read as a Map.
                        Map mapData = JSONUtils.parseMap(response);
                        Map sbreturnVo = (Map) mapData.get("SBSaveReturnVO");
                        // The "pzxh" value becomes the voucher number passed to the payment
                        // screen; it is final so the dialog's click listener can capture it.
                        final String yzpzxh = (String) sbreturnVo.get("pzxh");
                        final String errMsg = "申报成功，是否跳转到缴款页面？";
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, errMsg, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                //跳转到缴款页面
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", yzpzxh);
                                // The returned voucher number goes to the payment activity under
                                // the key "yzpzxh_param".
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Declining the payment jump closes the whole hosting activity,
                                // not just this fragment.
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String data) {
                        // The error body is expected to look like
                        // {"result":{"error":{"reason":...}}}; the reason text is shown as is.
                        try {
                            JSONObject errorRoot = new JSONObject(data);
                            JSONObject result = errorRoot.getJSONObject("result");
                            JSONObject errorObj = result.getJSONObject("error");
                            String errorMsg = errorObj.getString("reason");
                            AnimDialogHelper.alertErrorMessage(mActivity, errorMsg);
                        } catch (Exception e) {
                            // Any parse failure, such as a non-JSON body or a missing key, falls
                            // back to a generic network or data-load message.
                            AnimDialogHelper.alertErrorMessage(mActivity,"网络异常或数据加载失败");
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
    }

    /**
     * Any exception while reading arguments, such as a failed cast, is printed and swallowed, so
     * no PDF request is made and no error is shown.
     */
    private void loadArguments() {
        Map<String, Object> params;
        try {
            if (this.getArguments() != null) {
                Bundle args = this.getArguments();
                // Unchecked cast: the "sbbpdf" argument must have been stored as a Serializable
                // Map, or the catch below takes over.
                params = (Map<String, Object>) args.getSerializable("sbbpdf");
                sbbXml = args.getString("sbbxml");
                requestPdf(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the argument map to the PDF service and hands the raw result to PbUtils for rendering.
     */
    private void requestPdf(Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object returnData) {
                // The PDF is shown in pdfView under a fixed file name, so each load reuses the
                // same name.
                PbUtils.showPdfBytesInView(returnData, 1, fileNamePrefix + ".pdf", mActivity,
                        pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String data) {
                // Error display is left to the base ServiceResponseHandler.
                super.handleError(error, data);

            }
        });
    }

    /**
     * Builds the print form: one flat form map of header fields plus a grid list of rows from four
     * activity lists, wrapped under "form" and "grid" and converted to XML.
     */
    private Map<String,Object> buildFormParams() {
            // Plain reference assignments, so this method reads the activity's live lists without
            // copying them.
            gdmxList = JmqysdshdzsActivity.gdmxList;
            jmmxList = JmqysdshdzsActivity.jmmxList;
            sgwgqymxList = JmqysdshdzsActivity.sgwgqygfmxList;
            czwgqymxList = JmqysdshdzsActivity.czwgqygfmxList;
            Map<String, Object> formMap = new HashMap<String, Object>();
            // Taxpayer name and id come from the global session registration info.
            formMap.put("qymc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
            formMap.put("nssbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            formMap.put("wgqymczw", JmqysdshdzsActivity.wgqymc_china);
            formMap.put("wgqymcww", JmqysdshdzsActivity.wgqymc_english);
            formMap.put("szgnssbh", JmqysdshdzsActivity.szgnssbh);
            formMap.put("wcldzw", JmqysdshdzsActivity.cld_china);
            formMap.put("cldww", JmqysdshdzsActivity.cld_english);
            formMap.put("zyywlx", JmqysdshdzsActivity.zyywlx);
            formMap.put("cgbl", JmqysdshdzsActivity.bbrcgbl);
            // Sign-off and tax-office fields are sent as empty strings so the keys exist in the
            // XML.
            formMap.put("bgrqz", "");
            formMap.put("bgrq", DateUtils.getToday());
            formMap.put("jbr", GlobalVar.getInstance().getExtras().getJbrmc());
            formMap.put("slr", "");
            formMap.put("slrlxdh", "");
            formMap.put("swjg", "");
            formMap.put("swjgrq", "");
            // All four detail lists append to this one grid list, in order: shareholders,
            // residents, acquisitions, then disposals.
            List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();
            if (JmqysdshdzsActivity.gdmxList.size() > 0) {
                for (int i = 0; i < JmqysdshdzsActivity.gdmxList.size(); i++) {
                    Map<String, Object> gridMap = new HashMap<String, Object>();
                    Map<String, Object> gridlbMap = new HashMap<String, Object>();
                    // Keys carry a 1-based index that restarts for each list, e.g. two shareholder
                    // rows give cggdmczw1 and cggdmczw2.
                    gridlbMap.put("cggdmczw" + (i + 1), gdmxList.get(i).getCggdmxChina());
                    gridlbMap.put("cggdmcww" + (i + 1), gdmxList.get(i).getCggdmxEnglish());
                    gridlbMap.put("jzdhcldzw" + (i + 1), gdmxList.get(i).getJzdhcldChina());
                    gridlbMap.put("jzdhcldww" + (i + 1), gdmxList.get(i).getJzdhcldEnglish());
                    gridlbMap.put("cglx" + (i + 1), gdmxList.get(i).getCgblDetail());
                    gridlbMap.put("cgbl" + (i + 1), gdmxList.get(i).getCgbl());
                    gridlbMap.put("qyfeddrq" + (i + 1), gdmxList.get(i).getDd10qsrq());
                    gridMap.put("gridlb", gridlbMap);
                    gridList.add(gridMap);
                }
            }
            if (jmmxList.size() > 0) {
                for (int i = 0; i < jmmxList.size(); i++) {
                    Map<String, Object> gridMap = new HashMap<String, Object>();
                    Map<String, Object> gridlbMap = new HashMap<String, Object>();
                    // Each row goes into its own map under "gridlb", with the bean getters mapped
                    // to the form's column keys.
                    gridlbMap.put("zgjmgexm" + (i + 1), jmmxList.get(i).getCode());
                    gridlbMap.put("zgjnczd" + (i + 1), jmmxList.get(i).getName());
                    gridlbMap.put("sfzjlx" + (i + 1), jmmxList.get(i).getRate());
                    gridlbMap.put("sfzjhm" + (i + 1), jmmxList.get(i).getType());
                    gridlbMap.put("zw" + (i + 1), jmmxList.get(i).getStartDate());
                    gridlbMap.put("rzrqq" + (i + 1), jmmxList.get(i).getEndDate());
                    gridlbMap.put("rzrqz" + (i + 1), jmmxList.get(i).getRemark());
                    gridMap.put("gridlb", gridlbMap);
                    gridList.add(gridMap);
                }
            }
            if (sgwgqymxList.size() > 0) {
                for (int i = 0; i < sgwgqymxList.size(); i++) {
                    Map<String, Object> gridMap = new HashMap<String, Object>();
                    Map<String, Object> gridlbMap = new HashMap<String, Object>();
                    gridlbMap.put("bsggflx" + (i + 1), sgwgqymxList.get(i).getCode());
                    gridlbMap.put("jyrq" + (i + 1), sgwgqymxList.get(i).getName());
                    gridlbMap.put("sgfs" + (i + 1), sgwgqymxList.get(i).getType());
                    gridlbMap.put("sgqcgfe" + (i + 1), sgwgqymxList.get(i).getAmount());
                    gridlbMap.put("sghcgfe" + (i + 1), sgwgqymxList.get(i).getRemark());
                    gridMap.put("gridlb", gridlbMap);
                    gridList.add(gridMap);
                }
            }
            if (czwgqymxList.size() > 0) {
                for (int i = 0; i < czwgqymxList.size(); i++) {
                    Map<String, Object> gridMap = new HashMap<String, Object>();
                    Map<String, Object> gridlbMap = new HashMap<String, Object>();
                    gridlbMap.put("bczgflx" + (i + 1), czwgqymxList.get(i).getCode());
                    gridlbMap.put("czrq" + (i + 1), czwgqymxList.get(i).getName());
                    gridlbMap.put("czfs" + (i + 1), czwgqymxList.get(i).getType());
                    gridlbMap.put("czqcgfe" + (i + 1), czwgqymxList.get(i).getAmount());
                    gridlbMap.put("czhcgfe" + (i + 1), czwgqymxList.get(i).getRemark());
                    gridMap.put("gridlb", gridlbMap);
                    gridList.add(gridMap);
                }
            }
            Map<String,Object> forms = new HashMap<String,Object>();
            forms.put("form",formMap);
            forms.put("grid",gridList);
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("formId", "061015005");
            // The form id is a fixed value; the grid and form maps travel as one XML string.
            params.put("params", XmlUtils.toXml(forms));
            return params ;
    }
}
