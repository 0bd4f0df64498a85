/*
 * Shows the taxable details of one land source chosen in a list screen. initData reads the syuuid
 * passed in the arguments, getQueryParam sends it under getTranId, and handleResponse computes a
 * payable tax for each row. The rows then go to translateDM with two code dictionaries and two
 * date fields.
 */
package com.zaldavan.gxydbs.module.ssda.tdsyxx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TdysxxFragment extends BaseYhscxFragment {
    String syuuid = "";
    @Override
    protected void initData() {

        // initData must run before getQueryParam, since the query is built from this value; a
        // Bundle without syuuid leaves it null, and the query then carries the text "null".
        syuuid = getArguments().getString("syuuid");
        layoutRes = R.layout.list_item_tdysxx;//每布item视图
        fromKeys = new String[]{"zspmDm", "tddjDm", "yxqq", "yxqz", "ystdmj", "dwse", "jmshj", "ynse"};
        toIds = new int[]{R.id.tdysxx_zspm, R.id.tdysxx_tddj, R.id.tdysxx_yxqq,
                R.id.tdysxx_yxqz, R.id.tdysxx_ystdmj, R.id.tdysxx_dwse, R.id.tdysxx_jmshj,
                R.id.tdysxx_ynse};
    }

    @Override
    protected String getQueryParam() {
        String param = "<syuuid>" + syuuid + "</syuuid>";
        return param;
    }



    @Override
    protected void handleResponse(Object response, Object ob) {
        Map<String, Object> jsonMap = JSONUtils.parseMap(JSONUtils.toJson((Map) response));
        Map<String, Object> ysxx = (Map<String, Object>) jsonMap.get("ysxx");
        if (ysxx == null){
            loadDataNull();
            return;
        }
        List<Map<String, Object>> listGirdRows = JSONUtils.getListValue(ysxx, "ysxxlb");
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        // These are declared outside the loop, so a row lacking ystdmj or dwse reuses the previous
        // row's value, and the first row falls back to "0.0".
        String ystdmj = "0.0";//应税土地面积
        String dwse = "0.0";//单位税额
        for (int i = 0; i < listGirdRows.size(); i++) {
            Map<String, Object> m = listGirdRows.get(i);
            if (m.get("ystdmj")!= null){
                ystdmj= ""+m.get("ystdmj");
            }
            if (m.get("dwse")!= null){
                dwse= ""+m.get("dwse");
            }
            try {
                // Payable tax is area times unit rate rounded to two decimals; for example "120.5"
                // and "3" give 361.50. A value that is not a number throws, and the catch stores
                // "0.00" instead, so every row is still added.
                m.put("ynse", String.format("%.2f", Double.valueOf(ystdmj) * Double.valueOf(dwse)));
                data.add(m);
            } catch (Exception e) {
                e.printStackTrace();
                m.put("ynse","0.00");
                data.add(m);
            }


        }

        // The arrays line up by index: zspmDm is looked up in DM_GY_ZSPM by ZSPM_DM, and tddjDm in
        // DM_DJ_TDDJ by TDDJ_DM.
        translateDM(new String[]{"DM_GY_ZSPM", "DM_DJ_TDDJ"},
                new String[]{"zspmDm", "tddjDm"},
                new String[]{"ZSPM_DM", "TDDJ_DM"}, data,
                new String[]{"yxqq", "yxqz"}, null);
    }


    @Override
    protected String getTranId() {
        return "SWZJ.HXZG.SB.GETYSXXBYZD";
    }

}
