/*
 * Fetches the current taxpayer's administrative termination records and lists six fields per row.
 * It follows the same send-then-callback flow as the registration screen, with a different sqlxh
 * code and a lowercase swdjxh condition. Each successful "int" reply rebuilds displayRows in place
 * and hands it to initAdapter. An error reply only shows the empty state.
 */
package com.zaldavan.gxydbs.module.ssda.xzzzxxcx;

import android.view.View;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行政终止信息查询
 */
public class XzzzxxcxFragment extends YhscxGgFragment implements CallBackAddress, CallBackError {

    private List<Map<String, Object>> resultRows = new ArrayList<Map<String, Object>>();
    /**
     * Adapter data. It is cleared and refilled on every reply instead of being replaced.
     */
    List<Map<String, Object>> displayRows = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> cachedRows = new ArrayList<Map<String, Object>>();

    @Override
    public void initData() {
        setTitle("行政终止信息查询");
        initViews();
        rightshow();
        super.initData();
    }


    /**
     * Query body: a fixed sqlxh code, 1000 rows per page, page pageNo, and the taxpayer's djxh as
     * the swdjxh condition.
     */
    private void initViews() {
        //通过税务登记序号查询行政终止信息
        String body = "<sqlxh>" + "00010010524" + "</sqlxh>" + "<myhs>1000</myhs><dqy>" + pageNo + "</dqy><cxtj>" + "<param><name>swdjxh</name><value>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</value></param>";
        body += "</cxtj>";
        InternewPostGet.postTaxOrgQuery(getActivity(), body, "CX.DZCX.executeQueryKhd", "int", this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String mark) {
        switch (mark) {
            case "int":
                resultRows = new ArrayList<Map<String, Object>>();
                // A null result here selects the empty-state branch below.
                resultRows = parseRows(data);
                //六个textView模拟的标题头
                List<String> titles = new ArrayList<>();
                titles.add("社会信用代码:");
                titles.add("税务师事务所名称:");
                titles.add("法人名称:");
                titles.add("经营场所:");
                titles.add("终止日期:");
                titles.add("终止原因:");

                TysbHdJk callback = new TysbHdJk() {
                    @Override
                    public void onResult(int requestCode, int resultCode) {
                    }
                };
                // For a null result, the adapter is rebuilt over the cleared list so stale rows
                // vanish, then the empty state is shown.
                if (resultRows == null) {
                    displayRows.clear();
                    initAdapter(titles, displayRows, callback);
                    loadDataNull();
                } else {
                    loadDataSuccess();
                    displayRows.clear();
                    for (int i = 0; i < resultRows.size(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        // Column 0 is not read from the row. It is the logged-in taxpayer's
                        // nsrsbh, so every row shows the same code under the credit-code title.
                        item.put("0", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                        // The remaining values are joined with "", so a missing field appears as
                        // the text "null".
                        item.put("1", resultRows.get(i).get("SWSSWSMC") + "");
                        item.put("2", resultRows.get(i).get("FDDBRXM") + "");
                        item.put("3", resultRows.get(i).get("JYCS") + "");
                        item.put("4", resultRows.get(i).get("ZZRQ") + "");
                        item.put("5", resultRows.get(i).get("ZZYY") + "");
                        displayRows.add(item);
                    }
                    initAdapter(titles, displayRows, callback);
                }
                break;
        }

    }

    @Override
    public void callBackError(String mark, String msg) {
        // Any error only switches to the empty state.
        loadDataNull();
    }

    @Override
    public void rightshow() {
        // Hides the filter icon; this query takes no user filters.
        filterIcon.setVisibility(View.GONE);
    }
}
