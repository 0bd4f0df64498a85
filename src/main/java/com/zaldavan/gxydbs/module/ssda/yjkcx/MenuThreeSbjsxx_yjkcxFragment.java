/*
 * Configures the paid-tax list on top of BaseYhscxFragment. initData declares the row layout and
 * the key-to-view mapping. getQueryParam builds the date-bounded request. handleResponse
 * translates code and format fields in the returned rows, or shows the empty state when there are
 * none.
 */
package com.zaldavan.gxydbs.module.ssda.yjkcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 已缴款查询
 */
public class MenuThreeSbjsxx_yjkcxFragment extends BaseYhscxFragment {
    @Override
    protected void initData() {
        this.loading = true;
        this.showMore = true;
        this.layoutRes = R.layout.list_item_m3_yjkcx;
        // The eleven row keys, kept parallel entry by entry with toIds. For example, JKRQ fills
        // yjkcx_jkrq and SJJE fills yjkcx_jkje.
        this.fromKeys = new String[]{ "DZSPHM", "HY_DM", "ZSXM_DM", "ZSPM_DM", "PZZL_DM", "PZHM", "SKZL_DM",
                "SKSSQQ", "SKSSQZ", "JKRQ", "SJJE"};
        this.toIds = new int[]{ R.id.yjkcx_dzsphm, R.id.yjkcx_hy,
                R.id.yjkcx_zsxm, R.id.yjkcx_zspm, R.id.yjkcx_pzzl,
                R.id.yjkcx_pzhm, R.id.yjkcx_skzl, R.id.yjkcx_skssqq,
                R.id.yjkcx_skssqz, R.id.yjkcx_jkrq, R.id.yjkcx_jkje };
    }

    @Override
    protected void handleResponse(Object data, Object cookie) {
        List<Map<String, Object>> rows = getRowList(data);
        // A null row list means no result and shows the empty state.
        if (rows == null) {
            loadDataNull();
        } else {
            // dmKeys, fromDms and types are parallel by position. ZSXM_DM is looked up in
            // dm_gy_zsxm, and likewise for the other codes. The three date fields and SJJE are
            // passed for their own formatting.
            String[] dmKeys = {"ZSXM_DM", "ZSPM_DM", "HY_DM", "PZZL_DM", "SKZL_DM"};
            String[] fromDms = {"ZSXM_DM", "ZSPM_DM", "HY_DM", "PZZL_DM", "SKZL_DM"};
            String[] types = {"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_hy", "dm_pz_pzzl", "dm_zs_skzl"};
            String[] dateFields = {"SKSSQQ", "SKSSQZ", "JKRQ"};
            String[] currencyFields = {"SJJE"};
            translateDM(types, dmKeys, fromDms, rows, dateFields, currencyFields);
        }
    }

    @Override
    protected String getQueryParam() {
        // Payment dates run from getStartDate() to today, with JKRQQ as the start and JKRQZ as the
        // end. The page is startIndex at 1000 rows per page.
        String djxh = taxpayer.getDjxh();
        String endDate = dateFormat.format(new Date());
        String startDate = getStartDate();
        String query = "<sqlxh>00010071231</sqlxh><myhs>1000</myhs><dqy>" + startIndex
                + "</dqy><cxtj>" + "<param><name>DJXH</name><value>" + djxh
                + "</value></param>" + "<param><name>JKRQZ</name><value>"
                + endDate + "</value></param>"
                + "<param><name>JKRQQ</name><value>" + startDate
                + "</value></param>";
        query += "</cxtj>";
        return query;
    }
}
