/*
 * Configures the filed-returns list on top of BaseYhscxFragment. initData maps fourteen row keys
 * to views. getQueryParam builds the request by filing date. handleResponse turns four code fields
 * into names and formats seven amount fields, or shows the empty state when the reply has no rows.
 */
package com.zaldavan.gxydbs.module.ssda.ysbcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 已申报查询
 */
public class MenuThreeSbjsxx_ysbcxFragment extends BaseYhscxFragment {
    @Override
    protected void initData() {
        this.loading = true;
        this.showMore = true;
        this.layoutRes = R.layout.list_item_ysbcx;
        // Fourteen keys paired in order with toIds. For example, XSSR fills tv_yysr and JMSR fills
        // tv_msxse.
        fromKeys = new String[]{"ZSXM_DM", "ZSPM_DM", // 0
                "SKSSQQ", "SKSSQZ", "NSSBRQ", "XSSR", "JSYJ", "JMSR", "YNSE",// 8
                "YJSE", "YBTSE", "SBFS_DM", "ZSFS_DM", "JMSE"};
        toIds = new int[]{R.id.tv_zsxmd, R.id.tv_zspmd, R.id.tv_skssqq,
                R.id.tv_skssqz, R.id.tv_nssbrq, R.id.tv_yysr,
                R.id.tv_jsyj, R.id.tv_msxse, R.id.tv_ynse,
                R.id.tv_yjse, R.id.tv_ybtse, R.id.tv_sbfsd,
                R.id.tv_zsfs, R.id.tv_jmse};
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        String endDate = dateFormat.format(new Date());
        String startDate = getStartDate();
        // Filters by the taxpayer's djxh, a fixed ZFBZ_1 value of "N", and filing dates from
        // getStartDate() (SBRQQ) to today (SBRQZ). It uses 1000 rows per page at page startIndex.
        String query = "<sqlxh>00010061211</sqlxh><myhs>1000</myhs><dqy>" + startIndex +
                "</dqy><cxtj>" +
                "<param><name>DJXH</name><value>" + djxh +
                "</value></param>" + "<param><name>ZFBZ_1</name><value>" + "N" + "</value></param>" +
            "<param><name>SBRQZ</name><value>" + endDate + "</value>" +
                "</param><param><name>SBRQQ</name><value>" + startDate + "</value></param>";
        return query + "</cxtj>";
    }

    @Override
    protected void handleResponse(Object data, Object cookie) {
        List<Map<String, Object>> rows = getRowList(data);
        // A null row list shows the empty state.
        if (rows == null) {
            loadDataNull();
        } else {
            // Parallel arrays: position 2 looks up ZSFS_DM in dm_gy_zsfs. No date fields are
            // passed, and the seven amount keys are passed as money fields.
            String[] dmKeys = new String[]{"ZSXM_DM", "ZSPM_DM", "ZSFS_DM", "SBFS_DM"};
            String[] fromDms = new String[]{"ZSXM_DM", "ZSPM_DM", "ZSFS_DM", "SBFS_DM"};
            String[] types = new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_zsfs", "dm_gy_sbfs"};
            String[] moneys = new String[]{"XSSR", "JSYJ", "JMSR", "YNSE", "YJSE", "YBTSE", "JMSE"};
            translateDM(types, dmKeys, fromDms, rows, null, moneys);
        }
    }
}
