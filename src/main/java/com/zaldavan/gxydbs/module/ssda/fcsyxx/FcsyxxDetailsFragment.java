/*
 * Shows the detail rows for one property chosen by the fyxxuuid argument. initData reads that id,
 * and getQueryParam and getTranId build the request from it. handleResponse takes a count from one
 * grid and the detail rows from another, then queryData translates the zspmDm codes and binds the
 * list. The loading dialog is dismissed on the branches that end in loadDataNull and in the
 * translation's success callback.
 */
package com.zaldavan.gxydbs.module.ssda.fcsyxx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.util.List;
import java.util.Map;

public class FcsyxxDetailsFragment extends BaseYhscxFragment {
    String fyxxUuid;
    List<Map<String, Object>> detailList;
    /**
     * Kept as a string because it is written into every row's sl field. It stays "0" when the
     * response has no fcsjmxxGrid.
     */
    String count = "0";

    @Override
    protected void initData() {
        try {
            if (getArguments() != null) {
                // Without arguments fyxxUuid stays null, and string concatenation then sends the
                // text "null" in the request.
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
        return "SWZJ.HXZG.SB.QUERYFCSSYMXBYUUID";
    }

    @Override
    protected void handleResponse(Object response, Object action) {
        if (response != null) {
            Map<String, Object> map = (Map<String, Object>) response;

            Map<String, Object> fcssyxxcjb;
            // A null response does nothing here. A missing fcssyxxcjb or cjjzsymxbGrid ends in the
            // empty-data view.
            if ((fcssyxxcjb = (Map<String, Object>) map.get("fcssyxxcjb")) != null) {
                if (fcssyxxcjb.get("fcsjmxxGrid") != null) {
                    // Must be set before queryData runs, because the callback copies it into each
                    // row. For example, three entries in fcsjmxxGridlbVO give sl "3" on every row.
                    count = String.valueOf(((List<Map<String, Object>>) JSONUtils.getListValue(((Map<String, Object>) fcssyxxcjb.get("fcsjmxxGrid")), "fcsjmxxGridlbVO")).size());
                }
                if (fcssyxxcjb.get("cjjzsymxbGrid") != null) {
                    detailList = JSONUtils.getListValue(((Map<String, Object>) fcssyxxcjb.get("cjjzsymxbGrid")), "cjjzsymxbGridlb");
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

        // Runs the dm_gy_zspm dictionary over each row's zspmDm, writing into zspmMc. The list is
        // bound only in the callback, after this step finishes.
        WdsbUtils.translateDmFields(mActivity,
                new String[]{"dm_gy_zspm"},
                new String[]{"zspmDm"},
                new String[]{"ZSPM_DM"},
                new String[]{"zspmMc"},
                detailList,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        AnimDialogHelper.dismiss();


                        // Numbering starts at 1, so the titles read (1), (2) and so on in list
                        // order. The yxqq and yxqz dates are formatted into new keys so the
                        // original values stay in the map.
                        int i = 1;
                        for (Map<String, Object> item : detailList) {
                            item.put("title", "房屋应税信息(" + i + ")");
                            item.put("sl", count);
                            item.put("yxqqs", DateUtils.toDateString(item.get("yxqq")));
                            item.put("yxqzs", DateUtils.toDateString(item.get("yxqz")));
                            i++;
                        }
                        listView.setDividerHeight(10);
                        // Each key in the first array is shown in the view id at the same index.
                        listView.setAdapter(new AutoSimpleAdapter(mActivity, detailList, R.layout.item_fcsyxxdetails,
                                new String[]{"title", "fcyz", "czwyz", "czfcmj", "jsbl", "sl", "yxqqs", "yxqzs"},
                                new int[]{R.id.tv_fcsyxx_title, R.id.tv_fcsyxx_fcyz, R.id.tv_fcsyxx_czfcyz, R.id.tv_fcsyxx_czmj, R.id.tv_fcsyxx_jsbl, R.id.tv_fcsyxx_jmsxsl, R.id.tv_fcsyxx_yxqq, R.id.tv_fcsyxx_yxqz}));
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError rsie, String msg) {

                    }
                });

    }
}
