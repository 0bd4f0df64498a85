/*
 * Configures a BaseYhscxFragment list for one query. initData names the row layout and which
 * response columns fill which views. getQueryParam builds the request body for the current
 * taxpayer and a date range. handleResponse passes the returned rows to translateDM for code and
 * date conversion.
 */
package com.zaldavan.gxydbs.module.ssda.ysqywslcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class YsqywslcxFragment extends BaseYhscxFragment {
    @Override
    protected void initData() {
        this.loading = true;
        this.showMore = true;
        this.resetList = true;

        this.layoutRes = R.layout.list_item_ysqywslcx;
        // fromKeys and toIds line up by position, eleven entries each, so a new column needs its
        // key and its view id inserted at the same index.
        this.fromKeys = new String[]{"SLSWSX_DM", "SLRQ", "SLYJ", "HZRQ", "XGSLRQLY", "JBR", "FZR", "SQR", "BSRXM", "SQRQ", "SQLY"};
        this.toIds = new int[]{R.id.tv_slswsx, R.id.tv_slrq, R.id.tv_slyj, R.id.tv_hzrq, R.id.tv_xgslrqly, R.id.tv_jbr
                , R.id.tv_fzr, R.id.tv_sqr, R.id.tv_bsrxm, R.id.tv_sqrq, R.id.tv_sqly
        };

    }


    @Override
    protected void handleResponse(Object response, Object tag) {
        List<Map<String, Object>> dataList = getRowList(response);

        // Only a null row list goes to loadDataNull; an empty list still reaches translateDM.
        if (dataList == null) {
            loadDataNull();
            return;
        }

        // All three code tables are applied to the same SLSWSX_DM column, and SLRQ, HZRQ and SQRQ
        // are passed as the date columns.
        translateDM(new String[]{"dm_gy_slswsx","dm_gy_lcswsx","dm_gy_swsx"},
                new String[]{"SLSWSX_DM","SLSWSX_DM","SLSWSX_DM"},
                new String[]{"slswsx_dm","lcswsx_dm","swsx_dm"},
                dataList,new String[]{"SLRQ","HZRQ","SQRQ"},null);
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        String endDate = dateFormat.format(new Date());
        String startDate = getStartDate();

        // The page number comes from startIndex, so a startIndex of 2 gives <dqy>2</dqy>. The
        // range runs from getStartDate() to today in dateFormat, with up to 1000 rows per page.
        return "<sqlxh>00010011232</sqlxh>" +
                "<myhs>1000</myhs>" +
                "<dqy>" + startIndex + "</dqy>" +
                "<cxtj>" +
                "<param>" +
                "<name>DJXH</name>" +
                "<value>" + djxh + "</value>" +
                "</param>" +
                "<param>" +
                "<name>SQRQZ</name>" +
                "<value>" + endDate + "</value>" +
                "</param>" +
                "<param>" +
                "<name>SQRQQ</name>" +
                "<value>" + startDate + "</value>" +
                "</param>" +
                "</cxtj>";
    }
}
