/*
 * Lists a natural person's filing records. getQueryParam sends the current user's djxh and a date
 * range, under the transaction id from getTranId. handleResponse pulls the detail rows from the
 * reply and translates their form-type codes into names. When translation finishes, it appends the
 * rows to rowData and removes duplicates. It then creates the adapter once, or refreshes the
 * existing one.
 */
package com.zaldavan.gxydbs.module.ssda.ysbcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 自然人申报情况查询
 */
public class ZrrYsbcxFragment extends BaseYhscxFragment {
    /**
     * Created on the first completed translation and reused afterwards. Later replies therefore
     * append to the same list instead of resetting it.
     */
    AutoSimpleAdapter adapter;
    @Override
    protected void initData() {
        this.showMore = true;
        this.layoutRes = R.layout.item_zrr_ysbcx;
        fromKeys = new String[]{"yzpzzlMc", "yzpzxh", // 0
                "sbrq1", "ybtsehj"};
        toIds = new int[]{R.id.tv_ysbcx_item_yzpzzl,
                R.id.tv_ysbcx_item_yzpzxh,
                R.id.tv_ysbcx_item_sbrq, R.id.tv_ysbcx_item_ybtses};
    }

    @Override
    protected String getQueryParam() {
        // Uses the logged-in user's djxh rather than taxpayer. The body carries only plain
        // sbrqq/sbrqz tags, with no sqlxh code or paging.
        String djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
        String sbrqz = dateFormat.format(new Date());
        String sbrqq = getStartDate();
        String body = "<djxh>" + djxh + "</djxh>" + "<sbrqq>" + sbrqq + "</sbrqq><sbrqz>" + sbrqz + "</sbrqz>";
        return body;
    }

    @Override
    protected void handleResponse(Object data, Object cookie) {
        Map<String, Object> nsrInfo = (Map<String, Object>) data;
        // Rows are read from sbqkxx.sbqkxxmx. A reply without sbqkxx shows the empty state.
        if (nsrInfo != null && nsrInfo.get("sbqkxx") != null) {
            final List<Map<String, Object>> sbqkRows = JSONUtils.getListValue((Map<String, Object>) nsrInfo.get("sbqkxx"), "sbqkxxmx");
            // Looks up each row's yzpzzlDm in the dm_gy_dzbzdszl table under DZBZDSZL_DM and
            // writes the name to yzpzzlMc, which is the first displayed key.
            WdsbUtils.translateDmFields(mActivity,
                    new String[]{"dm_gy_dzbzdszl"},
                    new String[]{"yzpzzlDm"},
                    new String[]{"DZBZDSZL_DM"},
                    new String[]{"yzpzzlMc"}, sbqkRows,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFail(RemoteServiceInvokeError e, String message) {

                        }

                        @Override
                        public void onFinish(Map<String, Object> data) {
                            AnimDialogHelper.dismiss();
                            // New rows are appended, so rowData accumulates across pages.
                            // removeDuplicates then runs over the whole combined list.
                            rowData.addAll(sbqkRows);
                            WdsbUtils.removeDuplicates(rowData);
                            if (adapter == null) {
                                adapter = new AutoSimpleAdapter(mActivity, rowData, layoutRes, fromKeys, toIds);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                // Restores the saved scroll position after the refresh so the view
                                // does not jump to the top.
                                listView.setSelection(firstVisiblePosition);
                            }
                        }
                    });
        } else {
            loadDataNull();
        }
    }

    @Override
    protected String getTranId() {
        // Transaction id for this screen's request, returned in place of the base class's.
        return "SWZJ.GSGL.SB.CXSBQK";
    }
}
