/*
 * Fetches the current taxpayer's administrative registration records and shows them as a list with
 * six fields per row. initData sends one query keyed by the taxpayer's registration number. A
 * successful reply reaches callBack under the mark "int", which fills displayRows and passes the
 * list to initAdapter. Any error only shows the empty state.
 */
package com.zaldavan.gxydbs.module.ssda.xzdjxxcx;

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
 * 行政登记信息查询
 */
public class XzdjxxcxFragment extends YhscxGgFragment implements CallBackAddress, CallBackError {

    private List<Map<String, Object>> resultRows = new ArrayList<Map<String, Object>>();
    /**
     * Adapter data. It is cleared and refilled in place on each reply, so initAdapter always
     * receives the same list object.
     */
    List<Map<String, Object>> displayRows = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> cachedRows = new ArrayList<Map<String, Object>>();

    @Override
    public void initData() {
        setTitle("行政登记信息查询");
        initViews();
        rightshow();
        super.initData();
    }


    /**
     * Builds the query body: a fixed sqlxh code, up to 1000 rows per page, page pageNo, and one
     * SWDJXH condition holding the taxpayer's djxh. The mark "int" is what callBack switches on.
     */
    private void initViews() {
        //通过税务登记序号查询行政登记信息
        String body = "<sqlxh>" + "00010010528" + "</sqlxh>" + "<myhs>1000</myhs><dqy>" + pageNo + "</dqy><cxtj>" + "<param><name>SWDJXH</name><value>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</value></param>";
        body += "</cxtj>";
        InternewPostGet.postTaxOrgQuery(getActivity(), body, "CX.DZCX.executeQueryKhd", "int", this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String mark) {
        // Only the "int" mark is handled. Any other mark leaves the list unchanged.
        switch (mark) {
            case "int":
                resultRows = new ArrayList<Map<String, Object>>();
                resultRows = parseRows(data);
                //六个textView模拟的标题头
                List<String> titles = new ArrayList<>();
                titles.add("税务师事务所名称:");
                titles.add("执行事务合伙人（法定人）:");
                titles.add("经营场所:");
                titles.add("业务范围:");
                titles.add("联系人姓名:");
                titles.add("联系电话:");

                // Empty row handler passed to initAdapter. No row action is taken on this screen.
                TysbHdJk callback = new TysbHdJk() {
                    @Override
                    public void onResult(int requestCode, int resultCode) {
                    }
                };
                // A null parse result still gets an adapter over the emptied list, which clears
                // earlier rows before the empty state shows. An empty list that is not null takes
                // the success branch and shows zero rows.
                if (resultRows == null) {
                    displayRows.clear();
                    initAdapter(titles, displayRows, callback);
                    loadDataNull();
                } else {
                    loadDataSuccess();
                    displayRows.clear();
                    for (int i = 0; i < resultRows.size(); i++) {
                        // Joining each value with "" stores it as a String, so a missing field
                        // shows as the text "null". Title i labels key "i"; for example, key "0"
                        // holds SWSSWSMC under the first title.
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("0", resultRows.get(i).get("SWSSWSMC") + "");
                        item.put("1", resultRows.get(i).get("ZXSWHHRHFDDBRXM") + "");
                        item.put("2", resultRows.get(i).get("JYCS") + "");
                        item.put("3", resultRows.get(i).get("YWFW") + "");
                        item.put("4", resultRows.get(i).get("LXRXM") + "");
                        item.put("5", resultRows.get(i).get("LXDH") + "");
                        displayRows.add(item);
                    }
                    initAdapter(titles, displayRows, callback);
                }
                break;
        }
    }
    @Override
    public void callBackError(String mark, String msg) {
        // Shows the empty state for any error, whatever its mark or message. displayRows is left
        // as it was.
        loadDataNull();
    }
    @Override
    public void rightshow() {
        filterIcon.setVisibility(View.GONE);
    }
}
