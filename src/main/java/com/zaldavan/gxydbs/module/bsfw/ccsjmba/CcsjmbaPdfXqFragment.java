/*
 * Shows a vehicle and vessel tax relief filing as a read-only PDF inside the fragment.
 * createViewImpl reads sxid from the arguments, then a chain of asynchronous steps runs in strict
 * order. loadTaxItemDict fills taxItemList, and loadVehicleData fetches the stored filing through
 * service D6666 and fills reliefInfo and vehicleList. convertDmCodes translates the relief codes
 * into names, and submitPdfRequest builds the form and grid, sends them to D1004 and renders the
 * returned PDF into ll_pdf. Each step reads the fields set by the step before it, so the calls
 * must not be reordered.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车船税减免备案 PDF 详情
 */
public class CcsjmbaPdfXqFragment extends BaseFragment {

    /**
     * Container that receives the rendered PDF in submitPdfRequest's success handler.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout ll_pdf;
    /**
     * Hidden in initViews, because this screen only previews the filing.
     */
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * Dictionary rows with "code" and "text" keys. It is set before loadVehicleData runs, and the
     * vehicle loop depends on it.
     */
    private List<Map<String, Object>> taxItemList;
    /**
     * Starts empty so the isEmpty check in createViewImpl also catches the case where no arguments
     * are passed.
     */
    private String sxid = "";
    /**
     * Taxpayer registration record taken from GlobalVar; it supplies the PDF header fields.
     */
    private Nsrdjxx nsrdjxx;

    /**
     * Relief approval record from the D6666 response. convertDmCodes adds alias keys and
     * translated names to it, and submitPdfRequest reads them.
     */
    private Map<String, Object> reliefInfo;
    /**
     * Grid rows of the filing. A row holding clsbdh is treated as a vehicle; any other row is
     * treated as a vessel.
     */
    List<Map<String, Object>> vehicleList ;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        ViewUtils.inject(this, view);
        // Must run after inject, because it touches the injected btn_submit.
        initViews();

        try {
            if (this.getArguments() != null) {
                sxid = this.getArguments().getString("wdysq_sxid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle("车船税减免备案");

        // Without an sxid no request is made and only the error dialog appears.
        if (TextUtils.isEmpty(sxid)) {
            AnimDialogHelper.alertErrorMessage(mActivity, "未获取到预填单信息");
        } else {
            loadTaxItemDict();// 税目代码
        }

        return view;
    }

    private void initViews() {
        // 隐藏提交按钮
        btn_submit.setVisibility(View.GONE);
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    }

    /**
     * 加载税目
     */
    private void loadTaxItemDict() {
        List<String> dmDms = new ArrayList<>();
        // Restricts the dm_gy_zspm lookup to rows whose zsxm_dm is 10114.
        dmDms.add("10114");

        DMUtils.queryDictListWithParams(mActivity, "dm_gy_zspm", "zsxm_dm", dmDms, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                // Only a non-empty result moves on to loading the filing; otherwise the chain
                // stops silently.
                if (!TextUtils.isEmpty(result.toString())) {
                    taxItemList = (List<Map<String, Object>>) result;
                    loadVehicleData();
                }
            }
        });
    }

    /**
     * 加载页面数据
     */
    private void loadVehicleData() {
        // This progress dialog stays open until convertDmCodes' onFinish dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, Object> commonParams = new HashMap<>();
        // The sxid is sent wrapped in an sxid element as the "s" parameter.
        commonParams.put("s", "<sxid>" + sxid + "</sxid>");
        commonParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", commonParams, new ServiceResponseHandler(
                mActivity) {

            @Override
            public void handleResult(Object result) {

                try {
                    // Round-tripping through JSON turns the result into plain maps. Any missing
                    // level in the DzswjYspXmlsjbVO → yspzXmlsj → ccsjmsbaVO path throws, and the
                    // catch below reports it as a parse error.
                    Map<String, Object> temp = JSONUtils.parseMap(JSONUtils.toJson(result));
                    temp = (Map<String, Object>) temp.get("DzswjYspXmlsjbVO");
                    temp = (Map<String, Object>) temp.get("yspzXmlsj");
                    temp = (Map<String, Object>) temp.get("ccsjmsbaVO");

                    reliefInfo = (Map<String, Object>) temp.get("YHJmsspjgVO");
                    Map<String, Object> vehicleInfo = (Map<String, Object>) temp.get("clcbjmsbaGrid");
                    Map<String, Object> rebounddata = (Map<String, Object>) temp.get("DJYsqywslxxbVO");


                    vehicleList = JSONUtils.getListValue(vehicleInfo, "clcbjmsbaGridlb");

                    for (Map<String, Object> vehicle : vehicleList) {

                        for (Map<String, Object> tax : taxItemList) {
                            // Copies the matching dictionary text into zspmMc. There is no break,
                            // so the last match wins. A row without zspmDm throws here and is
                            // caught below.
                            if (vehicle.get("zspmDm").equals(tax.get("code"))) {
                                vehicle.put("zspmMc", tax.get("text"));
                            }
                        }
                        //处理车辆信息
                        if (vehicle.containsKey("clsbdh")) {
                            // Copies plate number and model into the clpzh and clcp keys that
                            // submitPdfRequest reads for vehicle rows.
                            vehicle.put("clpzh", vehicle.get("hphm"));
                            vehicle.put("clcp", vehicle.get("cpxh1"));
                        }
                        // Both kinds of row copy the relief period into yxqq/yxqz, which fill both
                        // period pairs in the PDF grid.
                        vehicle.put("yxqq",vehicle.get("jmqxq"));
                        vehicle.put("yxqz",vehicle.get("jmqxz"));
                    }
                    // Runs only after every row has been annotated. If reliefInfo is null, the
                    // throw is caught by the handler below.
                    convertDmCodes();

                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(CcsjmbaPdfXqFragment.this.mActivity, "数据解析出现错误");
                    e.printStackTrace();
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError errorInfo, String errorCode) {
                super.handleError(errorInfo, errorCode);
            }
        });
    }

    /**
     * 转换代码
     */
    private void convertDmCodes() {
        //代码转换
        reliefInfo.put("swsx_dm", reliefInfo.get("jmsspsxDm"));
        // Each put copies a camel-case response field to the underscore key name that the
        // dictionary translation below looks up.
        reliefInfo.put("jmlx_dm", reliefInfo.get("jmlxDm"));
        reliefInfo.put("jmzlx_dm", reliefInfo.get("jmzlxDm"));
        reliefInfo.put("yxqq", reliefInfo.get("jmqxq"));
        reliefInfo.put("yxqz", reliefInfo.get("jmqxz"));

        reliefInfo.put("ssjmxz_dm", reliefInfo.get("ssjmxzhzDm"));
        reliefInfo.put("ssjmxzdl_dm", reliefInfo.get("ssjmxzdlDm"));
        reliefInfo.put("ssjmxzxl_dm", reliefInfo.get("ssjmxzxlDm"));

        // The four arrays are parallel by index. For example, index 0 looks up reliefInfo's
        // swsx_dm in dm_gy_swsx and yields the swsxmc name that submitPdfRequest reads.
        String[] dmTableNames = new String[]{"dm_gy_swsx", "dm_yh_jmlx ", "dm_yh_jmzlx", "DM_GY_SSJMXZ", "dm_gy_ssjmxzdl", "dm_gy_ssjmxzxl"};
        String[] dmCodes = new String[]{"swsx_dm", "jmlx_dm", "jmzlx_dm", "ssjmxz_dm", "ssjmxzdl_dm", "ssjmxzxl_dm"};
        String[] dmNames = new String[]{"swsx_dm", "jmlx_dm", "jmzlx_dm", "ssjmxz_dm", "ssjmxzdl_dm", "ssjmxzxl_dm"};
        String[] dmMcs = new String[]{"swsxmc", "jmlxmc", "jmzlxmc", "ssjmxzmc", "ssjmxzdlmc", "ssjmxzxlmc"};

        // reliefInfo is wrapped in a one-element list because translateDictFields works on a list
        // of rows.
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(reliefInfo);
        DMUtils.translateDictFields(mActivity, dmTableNames, dmCodes, dmNames,
                dmMcs, list, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> dmMap) {
                        //生成PDF
                        submitPdfRequest();
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError errorInfo, String errorCode) {
                    }
                });

    }

    /**
     * 生成PDF并显示
     */

    private void submitPdfRequest() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        //主表
        Map<String,Object> form = new HashMap<String,Object>();
        // sqr and fddbr_fzr both take the legal representative's name; sqrq comes from the
        // filing's lrrq.
        form.put("nsrmc",nsrdjxx.getNsrmc());
        form.put("nsrsbh",nsrdjxx.getNsrsbh());
        form.put("sqr",nsrdjxx.getFddbrxm());
        form.put("cwfze",nsrdjxx.getCwfzrxm());
        form.put("fddbr_fzr",nsrdjxx.getFddbrxm());
        form.put("sqrq",reliefInfo.get("lrrq"));

        // Every grid key is suffixed with a 1-based row number, so the second vehicle writes
        // clzl2, hphm2 and so on.
        int i = 1;
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for (Map<String,Object> vehicle : vehicleList) {
            Map<String,Object> grid = new HashMap<String,Object>();

            // Vehicle rows fill the clzl/hphm/cpxh/clsbh_cjh/fdjhm columns, and vessel rows fill
            // cbzl/cbmc/cbsbh instead.
            if (vehicle.containsKey("clsbdh")) {
                grid.put("clzl"+i,PbUtils.getStringFromMap(vehicle,"zspmMc"));
                grid.put("hphm"+i,PbUtils.getStringFromMap(vehicle,"clpzh"));
                grid.put("cpxh"+i,PbUtils.getStringFromMap(vehicle,"clcp"));
                grid.put("clsbh_cjh"+i,PbUtils.getStringFromMap(vehicle,"clsbdh"));
                grid.put("fdjhm"+i,PbUtils.getStringFromMap(vehicle,"fdjhm"));
            } else {
                grid.put("cbzl"+i,PbUtils.getStringFromMap(vehicle,"zspmMc"));
                grid.put("cbmc"+i,PbUtils.getStringFromMap(vehicle,"cbmc"));
                grid.put("cbsbh"+i,PbUtils.getStringFromMap(vehicle,"cbsbh"));
            }
            grid.put("balxl"+i,"车船税减免备案");
            // The relief names are the same for every row, since they all come from the single
            // reliefInfo record.
            grid.put("jmsbasx"+i,PbUtils.getStringFromMap(reliefInfo,"swsxmc"));
            grid.put("jmxzdl"+i,PbUtils.getStringFromMap(reliefInfo,"ssjmxzdlmc"));
            grid.put("jmxzxl"+i,PbUtils.getStringFromMap(reliefInfo,"ssjmxzxlmc"));
            grid.put("jmslx"+i,PbUtils.getStringFromMap(reliefInfo,"jmzlxmc"));
            grid.put("jmfs"+i,PbUtils.getStringFromMap(reliefInfo,"jmlxmc"));
            grid.put("zsxm"+i,"车船税");
            grid.put("zspm"+i,PbUtils.getStringFromMap(vehicle,"zspmMc"));
            grid.put("mzqxq"+i,PbUtils.getStringFromMap(vehicle,"yxqq"));
            grid.put("mzqxz"+i,PbUtils.getStringFromMap(vehicle,"yxqz"));
            grid.put("jzqxq"+i,PbUtils.getStringFromMap(vehicle,"yxqq"));
            grid.put("jzqxz"+i,PbUtils.getStringFromMap(vehicle,"yxqz"));
            String jmssl = PbUtils.getStringFromMap(vehicle,"jzsl");
            String jmed = PbUtils.getStringFromMap(vehicle,"jzed");

            // Converts a fraction into percent text, for example "0.5" → 0.5*100 = 50.0 → "50.0%".
            // An empty value passes through unchanged, and a non-numeric value makes parseDouble
            // throw.
            grid.put("jzsl"+i,TextUtils.isEmpty(jmssl)?jmssl:Double.parseDouble(jmssl)*100+"%");
            grid.put("jzed"+i,TextUtils.isEmpty(jmed)?jmed:Double.parseDouble(jmed)*100+"%");
            grid.put("jzfd"+i,PbUtils.getStringFromMap(vehicle,"jzfd"));

            Map<String,Object> tempListObj = new HashMap<>();
            // Each row map is wrapped under the key gridlb before it is added to the grid list.
            tempListObj.put("gridlb",grid);
            list.add(tempListObj);
            i++;
        }

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("form", form);
        requestMap.put("grid", list);
        Map<String,Object> pdfParams = new HashMap<String,Object>();
        // The form and grid are serialized together by XmlUtils.toXml into the single params
        // string, sent with a fixed formId.
        String params = XmlUtils.toXml(requestMap);
        pdfParams.put("params", params);
        pdfParams.put("formId", "CCSJMSBABGB20170919001");
        RemoteServiceInvoker.invokeService("D1004", pdfParams, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object result) {
                // Renders the returned PDF into ll_pdf under the file name ccsjmba.pdf, then
                // closes this method's progress dialog.
                PbUtils.showPdfReaderInLayout(result, 1, "ccsjmba.pdf",
                        CcsjmbaPdfXqFragment.this.mActivity, ll_pdf);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorInfo, String errorCode) {
                // Failures are left to the base handler, which receives the same error info and
                // code.
                super.handleError(errorInfo, errorCode);
            }
        });
    }

}
