/*
 * Lists tax-type assessment records that are in force during the current month. getQueryParam asks
 * for the span from the first day of this month to the month end. handleResponse runs the same
 * date checks over the returned grid, cuts both validity dates to their first ten characters, and
 * translates five code columns. When no row is left it shows an alert instead.
 */
package com.zaldavan.gxydbs.module.ssda.sfzrdxxcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *税费种认定信息查询
 */
public class MenuOneNsrjbxx_sfzrdxxcxFragment extends BaseYhscxFragment {

    @Override
    protected void initData() {
        // The seven keys pair by index with the seven view ids, so both arrays must stay the same
        // length and order.
        this.layoutRes = R.layout.list_item_sfzcx;
        this.fromKeys = new String[] {"zsxmDm","zspmDm","rdyxqq","rdyxqz","sbqxDm","nsqxDm","zsdlfsDm"};
        this.toIds = new int[] {R.id.tv_sfzcx_zsxm,
                R.id.tv_sfzcx_zspm,
                R.id.tv_sfzcx_yxqq,
                R.id.tv_sfzcx_yxqz,
                R.id.tv_sfzcx_sbqx,
                R.id.tv_sfzcx_nsqx,
                R.id.tv_sfzcx_zsdlfs,};
        this.displayMode = 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(Object response, Object savedStates) {
        String dateZ = DateUtils.getToday();
        // For a yyyy-MM-dd string, the first eight characters keep the year, month and trailing
        // hyphen, and "01" turns that into the first day of the month.
        String dateQs = dateZ.substring(0, 8)+"01";
        String monthEnd = DateUtils.getMonthEnd(new String[]{dateZ});
        Map<String,Object> map = (Map<String, Object>) response;
        // A missing sfzrdxxGrid shows the empty state before any list is read, which keeps
        // getListValue from seeing a null map.
        if (map.get("sfzrdxxGrid") == null) {
            loadDataNull();
            return;
        }
        List<Map<String, Object>> rows = JSONUtils.getListValue((Map<String, Object>) map.get("sfzrdxxGrid"), "sfzrdxxGridlb");
        List<Map<String, Object>> correctRows = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String to1 = DateUtils.toDateString(row.get("rdyxqq"));
            String to2 = DateUtils.toDateString(row.get("rdyxqz"));
            // 按有效期起止与本月起止日期过滤
            if (!(DateUtils.isDateAfter(monthEnd, to1) || DateUtils.isDateAfter(to2, dateQs))){
                // Both validity fields are cast to String and cut to ten characters, so a kept row
                // needs string values at least ten characters long, or this throws.
                String startDate = ((String) row.get("rdyxqq")).substring(0, 10);
                row.put("rdyxqq", startDate);
                String endDate = ((String) row.get("rdyxqz")).substring(0, 10);
                row.put("rdyxqz", endDate);

                correctRows.add(row);
            }
        }
        // correctRows is created above and never null, so only the size check matters; with no
        // kept rows translateDM is skipped and an alert is shown.
        if (correctRows != null && correctRows.size()>0){
            translateDM(new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_sbqx", "dm_gy_nsqx", "dm_gy_zsdlfs"},
                    new String[]{"zsxmDm", "zspmDm", "sbqxDm", "nsqxDm", "zsdlfsDm"},
                    new String[]{"ZSXM_DM", "ZSPM_DM", "sbqx_DM", "nsqx_DM", "zsdlfs_Dm"},
                    correctRows, null, null);
        }else{
            AnimDialogHelper.alertConfirmMessage(mActivity,"无法查询到本月有效税费种信息");
        }
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        String curTime = DateUtils.getToday();
        String dateQs = curTime.substring(0, 8)+"01";
        String monthEnd = DateUtils.getMonthEnd(new String[]{curTime});
        // The range sent here is the same month window that handleResponse checks against.
        String paramter = "<djxh>" + djxh + "</djxh>"
                + "<skssqq>" + dateQs + "</skssqq>"
                + "<skssqz>" + monthEnd + "</skssqz>";
        return paramter;
    }

    @Override
    protected String getTranId() {
        // Names the service transaction for this query; the New fragment posts the same name.
        return "SWZJ.HXZG.RD.CXSFZRDXX";
    }
}
