/*
 * Previews the vehicle and ship records as a PDF report. InitData hides the submit bar, unpacks
 * the four lists from the "fb" argument and calls buildReportParams. That method flattens every
 * vehicle and every ship row into number-suffixed key maps, adds per-type counts, serializes the
 * whole to XML and sends it with a fixed form id. requestPdf invokes the "D1004" service and hands
 * the response to PbUtils, which renders it inside ll_pdf. A handler message with what equal to 1
 * repeats the build and the request, using whatever the list fields hold at that moment.
 */
package com.zaldavan.gxydbs.module.bsfw.ccssbb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcssbbfbylFragment extends BaseFragment {

    /**
     * From "cljbxx". Its size becomes "sbclzs", and each of its rows becomes one grid entry.
     */
    List<Map<String,Object>> vehicleList;
    List<Map<String,Object>> vehicleSpecList;
    /**
     * From "cbjbxx". Its size becomes "sbcbzs", and its rows follow the vehicle rows in grid.
     */
    List<Map<String,Object>> taxpayerList;
    List<Map<String,Object>> taxpayerSpecList;
    List<String> vehicleIds = new ArrayList<>();
    List<String> taxpayerIds = new ArrayList<>();

    /**
     * Container that PbUtils renders the returned PDF into.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout ll_pdf;
    @ViewInject(R.id.ll_submit)
    private LinearLayout ll_submit;


    int index = 0;

    // 收到 what == 1 的消息时重新生成报表
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            if (msg.what == 1) {
                buildReportParams();
            }
        }
    };

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_menuone_sfsb_ccssbb, null);
        ViewUtils.inject(this, rootView);
        // Runs after injection, because InitData hides ll_submit and the later response renders
        // into ll_pdf.
        InitData();
        return rootView;
    }

    /**
     * 数据初始化
     */
    private void InitData() {
        // 隐藏提交部分
        ll_submit.setVisibility(View.GONE);
        setTitle("预览车辆/船舶信息表");
        try {
            if (getArguments() != null) {
                // Same argument shape as in CcsfbFragment: the first map of the "fb" list carries
                // the four lists, and a failure is caught and printed below.
                Map<String, Object> result=((List<Map<String, Object>>) getArguments().getSerializable("fb")).get(0);
                vehicleList = (List<Map<String, Object>>) result.get("cljbxx");
                vehicleSpecList= (List<Map<String, Object>>) result.get("cljsxx");
                taxpayerList = (List<Map<String, Object>>) result.get("cbjbxx");
                taxpayerSpecList=(List<Map<String, Object>>) result.get("cbjsxx");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so the report request also runs after an unpacking failure.
        buildReportParams();
    }

    private void buildReportParams() {
        // Counts go in "form", while the rows go in "grid" as separate maps.
        Map<String, Object> form =new HashMap<>();
        form.put("sbclzs", vehicleList.size());
        form.put("sbcbzs", taxpayerList.size());
        List<Map<String, Object>> grid = new ArrayList<>();
        if (vehicleList.size() > 0){
            // The loop counts from 1, so key suffixes are 1-based. With two vehicles, the second
            // row's plate goes under "clhphm2" and is read from vehicleList index 1.
            for (int i = 1; i<vehicleList.size()+1; i++){
                Map<String, Object> record = new HashMap<>();
                record.put("clhphm"+i, nullToEmpty((String)vehicleList.get(i-1).get("clpzh")));
                record.put("clsbdm" + i,nullToEmpty((String)vehicleList.get(i-1).get("clsbdh")));
                record.put("cllx"+i,nullToEmpty((String)vehicleList.get(i-1).get("zspmDm")));
                record.put("clppxh"+i,nullToEmpty((String)vehicleList.get(i-1).get("ppxh")));
                record.put("clfdjh"+i, nullToEmpty((String)vehicleList.get(i-1).get("ppxh")));
                record.put("clfprqhzcdj"+i, nullToEmpty((String)vehicleList.get(i-1).get("clfprqhzcdjrq")));
                record.put("clsyxz"+i, nullToEmpty((String)vehicleList.get(i-1).get("syxz")));
                record.put("pql"+i,nullToEmpty((String)vehicleList.get(i-1).get("clpql")));
                record.put("clhdzk"+i,nullToEmpty((String)vehicleList.get(i-1).get("hdzkrs")));
                record.put("clzbzl"+i,nullToEmpty((String)vehicleList.get(i-1).get("zbzl")));
                record.put("clzxrq"+i,nullToEmpty((String)vehicleList.get(i-1).get("zxrq")));
                record.put("clbz"+i,nullToEmpty((String)vehicleList.get(i-1).get("bz")));
                // Same "cllx" key as the entry above. HashMap.put replaces the earlier value, so
                // the record keeps the zspmMc value.
                record.put("cllx"+i,nullToEmpty((String)vehicleList.get(i-1).get("zspmMc")));
                record.put("clzgsws"+i,nullToEmpty( (String)vehicleList.get(i-1).get("ssswjgMc")));
                record.put("clxzqh"+i,nullToEmpty((String)vehicleList.get(i-1).get("xzqhszMc")));
                record.put("clssjx"+i,nullToEmpty( (String)vehicleList.get(i-1).get("jdxzMc")));
                record.put("clsbqx"+i, nullToEmpty( (String)vehicleList.get(i-1).get("sbqxMc")));
                record.put("clnsqx"+i,nullToEmpty( (String)vehicleList.get(i-1).get("nsqxMc")));
                record.put("clrlzl"+i,  nullToEmpty( (String)vehicleList.get(i-1).get("jdcrlnyzlMc")));
                record.put("cljkqx"+i,   nullToEmpty( (String)vehicleList.get(i-1).get("jkqxMc")));
                Map<String, Object> temp = new HashMap<>();
                // Each record is wrapped alone under "gridlb", so grid holds one map per row.
                temp.put("gridlb", record);
                grid.add(temp);
            }
        }
        if (taxpayerList.size() > 0){
            // Ship numbering restarts at 1, so ships share suffixes with vehicles but use their
            // own prefixes. With two vehicles and one ship, grid has three entries and the ship
            // uses "cbdjh1".
            for (int i = 1; i<taxpayerList.size()+1; i++){
                Map<String, Object> record = new HashMap<>();
                record.put("cbdjh"+i, nullToEmpty((String)taxpayerList.get(i-1).get("ccdjhm")));
                record.put("cbsbh"+i, nullToEmpty((String)taxpayerList.get(i-1).get("cbsbh")));
                record.put("zwcmc"+i, nullToEmpty((String)taxpayerList.get(i-1).get("cbmc")));
                // Both "cbdjh" and "cbccdjhm" get the row's "ccdjhm" value.
                record.put("cbccdjhm"+i, nullToEmpty((String)taxpayerList.get(i-1).get("ccdjhm")));
                record.put("cbfzrq"+i, nullToEmpty((String)taxpayerList.get(i-1).get("fzrq")));
                record.put("cbqdsyqrq"+i, nullToEmpty((String)taxpayerList.get(i-1).get("qdsyqrq")));
                record.put("cbjdw"+i, nullToEmpty((String)taxpayerList.get(i-1).get("cbjdw")));
                record.put("cblx"+i, nullToEmpty((String)taxpayerList.get(i-1).get("zspmMc")));
                record.put("cbzgsws"+i, nullToEmpty((String)taxpayerList.get(i-1).get("ssswjgMc")));
                record.put("cbxzqh"+i, nullToEmpty((String)taxpayerList.get(i-1).get("xzqhszMc")));
                record.put("cbssjx"+i, nullToEmpty((String)taxpayerList.get(i-1).get("jdxzMc")));
                record.put("cbsbqx"+i, nullToEmpty((String)taxpayerList.get(i-1).get("sbqxMc")));
                record.put("cbnsqx"+i, nullToEmpty((String)taxpayerList.get(i-1).get("nsqxMc")));
                record.put("cbjkqx"+i, nullToEmpty((String)taxpayerList.get(i-1).get("jkqxMc")));
                Map<String, Object> temp = new HashMap<>();
                temp.put("gridlb", record);
                grid.add(temp);
            }
        }
        // XmlUtils.toXml turns this nested form and grid structure into the "params" string.
        Map<String, Object> params = new HashMap<>();
        params.put("form", form);
        params.put("grid", grid);
        Map<String,Object> Param = new HashMap<>();
        // The request map sent to the service carries only this form id and the XML text.
        Param.put("formId","CCSSYMXBCLCB2017313001");
        Param.put("params",XmlUtils.toXml(params));
        requestPdf(Param);
    }

    /**
     * 获取PDF报表文件
     */
    private void requestPdf(final Map<String, Object> request) {
        // The call does not return the PDF. The result reaches ll_pdf only through handleResult.
        RemoteServiceInvoker.invokeService("D1004", request, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object responseDto) {
                //服务请求成功，设置值
                int reportSize= 2;   //报表数量
                // The raw response, a report count of 2, the file name "ccssbbfb.pdf", the
                // activity and the target layout all go to PbUtils.
                PbUtils.showPdfReaderInLayout(responseDto, reportSize, "ccssbbfb.pdf", CcssbbfbylFragment.this.mActivity, ll_pdf);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String tipInfo){
                // Errors get only the base handler's handling. Nothing is rendered into ll_pdf.
                super.handleError(error, tipInfo);
            }

        });
    }

    /**
     * Same rule as in CcsfbFragment: null, "null" and "true" become empty, and every other string
     * is kept.
     */
    private String nullToEmpty(String value) {
        if (value == null || value.equals("null") || value.equals("true")) {
            return "";
        } else {
            return value;
        }
    }


}
