/*
 * Shows the rows of one grid from the same property query the detail fragment sends, without any
 * code translation. initData reads fyxxuuid from the arguments. handleResponse takes a count from
 * fcsjmxxGrid and rows from czjzsymxbGrid. queryData then adds display fields to each row and
 * binds the list through AutoSimpleAdapter.
 */
package com.zaldavan.gxydbs.module.ssda.fcsyxx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.util.List;
import java.util.Map;

public class FcsyxxczxxFragment extends BaseYhscxFragment {
    String fyxxUuid;
    List<Map<String, Object>> czDetailList;
    String count = "0";

    @Override
    protected void initData() {
        try {
            if (getArguments() != null) {
                fyxxUuid = getArguments().getString("fyxxuuid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getQueryParam() {
        return "<fyxxuuid>" + fyxxUuid + "</fyxxuuid>";
    }

    @Override
    protected String getTranId() {
        // Same transaction id as FcsyxxDetailsFragment; the two screens read different grids from
        // the response.
        return "SWZJ.HXZG.SB.QUERYFCSSYMXBYUUID";
    }

    @Override
    protected void handleResponse(Object response, Object action) {
        if (response != null) {
            Map<String, Object> map = (Map<String, Object>) response;
            Map<String, Object> fcssyxxcjb;
            // A null response does nothing. A missing fcssyxxcjb or czjzsymxbGrid dismisses the
            // dialog and shows the empty-data view.
            if ((fcssyxxcjb = (Map<String, Object>) map.get("fcssyxxcjb")) != null) {
                if (fcssyxxcjb.get("fcsjmxxGrid") != null) {
                    // Set before queryData so every row gets this count. For example, two
                    // fcsjmxxGridlbVO entries give sl "2".
                    count = String.valueOf(((List<Map<String, Object>>) JSONUtils.getListValue(((Map<String, Object>) fcssyxxcjb.get("fcsjmxxGrid")), "fcsjmxxGridlbVO")).size());
                }
                if (fcssyxxcjb.get("czjzsymxbGrid") != null) {
                    czDetailList = JSONUtils.getListValue(((Map<String, Object>) fcssyxxcjb.get("czjzsymxbGrid")), "czjzsymxbGridlb");
                    queryData();
                } else {
                    AnimDialogHelper.dismiss();
                    loadDataNull();
                }
            } else {
                AnimDialogHelper.dismiss();
                loadDataNull();
            }
        }
    }

    private void queryData() {

        // The dialog is dismissed at the start because the rest of this method runs synchronously.
        AnimDialogHelper.dismiss();
        for (int i = 0; i < czDetailList.size(); i++) {
            czDetailList.get(i).put("title", "房屋应税信息(" + (i + 1) + ")");
            czDetailList.get(i).put("sl", count);
            // Each of the four range values keeps only its first 10 characters under a new key
            // ending in 1, so the full originals stay in the map.
            czDetailList.get(i).put("htydzlqq1", czDetailList.get(i).get("htydzlqq").toString().substring(0, 10));
            czDetailList.get(i).put("htydzlqz1", czDetailList.get(i).get("htydzlqz").toString().substring(0, 10));
            czDetailList.get(i).put("sbzjsszlqq1", czDetailList.get(i).get("sbzjsszlqq").toString().substring(0, 10));
            czDetailList.get(i).put("sbzjsszlqz1", czDetailList.get(i).get("sbzjsszlqz").toString().substring(0, 10));
        }
        listView.setDividerHeight(10);
        // The eleven keys map by index to the eleven view ids.
        listView.setAdapter(new AutoSimpleAdapter(mActivity, czDetailList, R.layout.item_fcsyxx_cz,
                new String[]{"title", "czmj", "htzjzsr", "htydzlqq1", "htydzlqz1", "czfnsrsbh", "czfnsrmc", "sbzjsr", "sbzjsszlqq1", "sbzjsszlqz1", "sl"},
                new int[]{R.id.tv_fcsyxx_cz_title, R.id.tv_cz_czmj, R.id.tv_cz_htzjzsr, R.id.tv_cz_htydzlqq, R.id.tv_cz_htydzlqz, R.id.tv_cz_czfnsrsbh, R.id.tv_cz_czfmc, R.id.tv_cz_sbzjsr, R.id.tv_cz_sbzjsszlqq, R.id.tv_cz_sbzjsszlqz, R.id.tv_cz_jmsxsl}));


    }
}
