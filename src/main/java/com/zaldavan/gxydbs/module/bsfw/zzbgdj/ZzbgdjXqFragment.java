/*
 * Shows a read-only PDF preview of an organisation change registration. Once a server-time request
 * returns, it fetches the stored XML data for the host activity's item id and pulls out the
 * change-detail rows. If any row has change code "070" or "123", it first queries taxpayer info
 * and a street code table, which it inserts into the activity's tableList. It then swaps each
 * row's codes for display text using the activity's viewData and tableList, builds form and grid
 * parameters as XML, and requests the PDF from service "D1004" into the PDFView. dataList is
 * shared across these steps: it is set when the detail loads, rewritten in place by
 * fillChangeItems and then read to build the report.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.DqdeUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Must be hosted by ZzbgdjActivity, because createViewImpl and fillChangeItems cast mActivity to
 * it and read its effectSxid, viewData and tableList.
 */
public class ZzbgdjXqFragment extends BaseFragment{

    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    @ViewInject(R.id.ll_pdf)
    private PDFView pdfView;

    /**
     * Passed to PbUtils.showPdfBytesInView together with the returned bytes when the PDF is
     * displayed.
     */
    private String pdfFileName = "变更税务登记表.pdf"; //申请表创建的文件名称

    private String sxid; //事项id

    /**
     * Holds the rows of bgdjmxGridlb; fillChangeItems overwrites bgxmMc, bgqnr and bghnr in each
     * row before buildReportParams reads them.
     */
    private List<Map<String,Object>> dataList; //数据列表

    private ZzbgdjActivity activity;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Reuses a preview layout that contains a submit button, which is hidden below because
        // this screen only displays the PDF.
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_sbb_yl, null);
        ViewUtils.inject(this, view);
        btnSubmit.setVisibility(View.GONE);
        setTitle("组织变更登记");

        activity = (ZzbgdjActivity) mActivity;
        // The item id has to be set on the activity before this view is created; an empty value
        // makes loadChangeDetail stop with an error dialog.
        sxid = ((ZzbgdjActivity) mActivity).effectSxid;

        //请求服务器时间
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                loadChangeDetail();
            }
        });

        return view;
    }

    //加载变更明细
    private void loadChangeDetail() {
        if (TextUtils.isEmpty(sxid)) {
            AnimDialogHelper.alertErrorMessage(mActivity, "获取数据出错");
            return;
        }

        // The progress dialog stays up through the chained requests and is dismissed only after
        // the PDF is handed to the view; failures show an error dialog instead.
        AnimDialogHelper.alertProgressMessage(mActivity);
        String tranId = "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ"; //服务id
        String s = "<sxid>" + sxid + "</sxid>"; //参数

        // The response is read along the path DzswjYspXmlsjbVO, yspzXmlsj, bgswdjb, bgdjmxGrid,
        // bgdjmxGridlb, and each of the last three levels ends the load with an error dialog when
        // null.
        DqdeUtils.fetchServiceJson(mActivity, tranId, s, new DqdeUtils.OnGetInitNetDataListener() {
            @Override
            public void onResult(String json) {
                Map<String,Object> result = JSONUtils.parseMap(json);
                Map<String,Object> yspzXmlsj = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                Map<String,Object> xmlsj = (Map<String, Object>) yspzXmlsj.get("yspzXmlsj");
                Map<String,Object> bgswdjb = (Map<String, Object>) xmlsj.get("bgswdjb");
                if (bgswdjb == null) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "获取详细失败");
                    return;
                }

                Map<String,Object> bgdjmxGrid = (Map<String, Object>) bgswdjb.get("bgdjmxGrid");
                if (bgdjmxGrid == null) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "获取详细失败");
                    return;
                }

                dataList = JSONUtils.getListValue(bgdjmxGrid, "bgdjmxGridlb");
                if (dataList == null) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "获取详细失败");
                    return;
                }

                // Set when any row's change code is "070" or "123"; those rows need the extra
                // street code table, so the taxpayer query runs first and fillChangeItems is
                // reached through it.
                boolean bl = false;

                for (Map<String,Object> map : dataList) {
                    if (map.get("bgxmDm").equals("070") || map.get("bgxmDm").equals("123")) {
                        bl = true;
                    }
                }
                if (bl) {
                    queryTaxpayerInfo();
                } else {
                    fillChangeItems();
                }
            }
        });
    }

    //查询纳税人信息
    private void queryTaxpayerInfo() {
        // "D6666" is the transaction passed to the invoker, while the inner service name travels
        // in the map's "tranId" entry next to the XML parameter s.
        String tranId = "D6666";
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        String djxh = nsrdjxx.getDjxh();
        String s = "<djxh>" + djxh + "</djxh>";
        Map<String,Object> map = new HashMap<>();
        map.put("s", s);
        map.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXANDGSSJ");

        RemoteServiceInvoker.invokeService(tranId, map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                try {
                    String json = JSONUtils.toJson(response);
                    Map<String,Object> result = JSONUtils.parseMap(json);
                    Map<String,Object> bgcxswdjb = (Map<String, Object>) result.get("bgcxswdjb");
                    Map<String,Object> bgcxDJPzjgxxVO = (Map<String, Object>) bgcxswdjb.get("bgcxDJPzjgxxVO");
                    Map<String,Object> bgcxDJSwdjbxxVO = (Map<String, Object>) bgcxswdjb.get("bgcxDJSwdjbxxVO");

                    // Merges the two VOs into one map; a key present in both keeps the value from
                    // bgcxDJSwdjbxxVO because that map is copied second.
                    Map<String,Object> map = new HashMap<>();
                    Set<String> blySet = bgcxDJPzjgxxVO.keySet();
                    for (String key : blySet) {
                        map.put(key, bgcxDJPzjgxxVO.get(key));
                    }
                    Set<String> bs = bgcxDJSwdjbxxVO.keySet();
                    for (String key : bs) {
                        map.put(key, bgcxDJSwdjbxxVO.get(key));
                    }

                    // This region code is the only value taken from the merged map, and it becomes
                    // the filter for the street code table query.
                    String nsrjd = (String) map.get("scjydzxzqhszDm");
                    loadStreetList(nsrjd);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(ZzbgdjXqFragment.this.mActivity, "数据获取错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorInfo) {
                super.handleError(error, errorInfo);
            }
        });
    }

    //加载街道列表(纳税人街道)
    private void loadStreetList(final String nsrjd) {
        // Builds one dictionary request for table dm_gy_jdxz with xzqhsz_dm restricted to the
        // single code nsrjd, wrapped under the "value" key.
        List<RequestMapBean> beans = new ArrayList<>();
        RequestMapBean bean = new RequestMapBean();
        bean.setDname("dm_gy_jdxz");
        Map<String,Object> map1 = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.add(nsrjd);
        map1.put("xzqhsz_dm", list);
        List<Map<String,Object>> param = new ArrayList<>();
        param.add(map1);
        bean.setParam(param);
        beans.add(bean);

        Map<String,Object> obj = new HashMap<>();
        obj.put("value", beans);

        DMUtils.queryDictByMap(getActivity(), obj, new DMUtils.InitData() {
            @Override
            public void onResult(Object o) {
                Map<String,Object> result = (Map<String, Object>) o;
                // On a null or empty result nothing further runs, so neither the fill nor the PDF
                // request happens.
                if (result != null && result.size() > 0) {
                    List<Map<String,Object>> mapList = (List<Map<String, Object>>) result.get("value");
                    Map<String,Object> map = mapList.get(0);
                    List<Map<String,Object>> listData = (List<Map<String, Object>>) map.get("data");
                    // Inserts at index 8 and shifts existing entries at 8 and above up by one, so
                    // a viewData item with dialogBz 8 reads this street list; tableList needs at
                    // least 8 entries, or add throws IndexOutOfBoundsException.
                    activity.tableList.add(8, listData);
                    fillChangeItems();
                }
            }
        });
    }

    //填充变更项目
    private void fillChangeItems() {
        // For each viewData item that matches a row by bgxmDm, the row takes the item's bgxmMc
        // and, when dialogBz is non-negative, looks up its codes in that code table; for example,
        // bghnr "01" with an entry {code "01", text "X"} becomes "X".
        List<Map<String,Object>> viewData = ((ZzbgdjActivity) mActivity).viewData;
        for (Map<String,Object> map1 : viewData) {
            for (Map<String,Object> map2 : dataList) {
                if (map1.get("bgxmDm").equals(map2.get("bgxmDm"))) {
                    map2.put("bgxmMc", map1.get("bgxmMc"));
                    int dialogBz = (int) map1.get("dialogBz");
                    if (dialogBz >= 0) { //dialogBz为tableList中对应代码表的下标
                        List<Map<String,Object>> mapList = ((ZzbgdjActivity) mActivity).tableList.get(dialogBz);
                        for (Map<String,Object> map : mapList) {
                            // The before-value can be absent, so it is null-checked before
                            // comparison, while the after-value is compared directly.
                            if (map2.get("bgqnr") != null && map2.get("bgqnr").equals(map.get("code"))) { //变更前
                                map2.put("bgqnr", map.get("text"));
                            }
                            if (map2.get("bghnr").equals(map.get("code"))) { //变更后
                                map2.put("bghnr", map.get("text"));
                            }
                        }
                    }
                }
            }
        }
        // Runs only after every row has been translated, so the report receives names and text
        // rather than codes.
        buildReportParams();
    }

    //构造打印的参数
    private void buildReportParams() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // The form section carries the taxpayer name and id from the global Nsrdjxx; the signature
        // and tax-office fields are sent as empty strings.
        Map<String,Object> params = new HashMap<>();
        params.put("nsrmc", nsrdjxx.getNsrmc()); //纳税人全称
        params.put("nsrsbh", nsrdjxx.getNsrsbh()); //纳税人识别号

        params.put("sjzjqk", ""); //送交证件情况

        //纳税人签章
        params.put("nsr", "");
        params.put("jbr1", "");
        params.put("jbrdata1", "");
        params.put("fzr1", "");
        params.put("fzrdata1", "");
        params.put("qzdata1", "");

        //税务机关受理意见
        params.put("jbswjgshyj", "");
        params.put("jbr2", "");
        params.put("jbrdata2", "");
        params.put("fzr2", "");
        params.put("fzrdata2", "");
        params.put("qzdata2", "");

        // Grid keys are numbered from 1, so the second row becomes {"gridlb": {xh2: "2", bgxm2,
        // bgqnr2, bghnr2}}.
        List<Map<String,Object>> list = new ArrayList<>();
        for (int i=0; i<dataList.size(); i++) {
            Map<String,Object> map1 = new HashMap<>();
            map1.put("xh"+(i+1), String.valueOf(i+1));
            map1.put("bgxm"+(i+1), dataList.get(i).get("bgxmMc"));

            String bgqnr = (String) dataList.get(i).get("bgqnr");
            // A missing before-value, or the literal text "null", is printed as blank.
            if (bgqnr == null || bgqnr.equals("null")) {
                bgqnr = "";
            }
            map1.put("bgqnr"+(i+1), bgqnr);
            map1.put("bghnr"+(i+1), dataList.get(i).get("bghnr"));

            Map<String,Object> gridlb = new HashMap<>();
            gridlb.put("gridlb", map1);
            list.add(gridlb);
        }

        Map<String,Object> param = new HashMap<>();
        param.put("form", params);
        param.put("grid", list);

        Map<String,Object> p = new HashMap<>();
        p.put("formId", "ZDY20161227001"); //表单ID
        // The form and grid maps are serialized into one XML string and sent with the form
        // template id.
        String par = XmlUtils.toXml(param);
        p.put("params", par); //参数

        //请求pdf文件
        requestPdf(p);
    }

    //请求打印
    private void requestPdf(Map<String,Object> params) {
        //开启网络请求
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                // The progress dialog is dismissed only after the bytes are passed on for display;
                // on error the handler's default handleError runs.
                PbUtils.showPdfBytesInView(response, 1, pdfFileName, ZzbgdjXqFragment.this.mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorInfo) {
                super.handleError(error, errorInfo);
            }
        });
    }
}
