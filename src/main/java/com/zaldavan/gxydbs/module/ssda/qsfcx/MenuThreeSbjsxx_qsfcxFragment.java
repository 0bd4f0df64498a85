/*
 * Fills a list of tax arrears rows for the current taxpayer. initData sets the row layout and
 * binds ten response keys to ten views by position. getQueryParam builds the paged query body,
 * covering from getStartDate() to today. handleResponse turns the rows returned by getRowList into
 * display values through translateDM, or reports an empty result.
 */
package com.zaldavan.gxydbs.module.ssda.qsfcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 查询欠税
 */
public class MenuThreeSbjsxx_qsfcxFragment extends BaseYhscxFragment {

    @Override
    protected void initData() {
        // Both flags go to the base class before any query runs; showMore is set again in
        // getQueryParam on every request.
        this.loading = true;
        showMore = true;
        layoutRes = R.layout.list_item_m3_qsfcx;
        // fromKeys and toIds each have ten entries and pair up by index, so a key added or removed
        // here needs the matching view id at the same position in toIds.
        fromKeys = new String[] {"YZFSRQ","SKSSQQ","SKSSQZ","JKQX","YBTSE","ZSXM_DM","ZSPM_DM","SKSX_DM","SBSX_DM_1","YJSKZT_DM"};
        toIds = new int[] {R.id.qsfcx_yzfsrq,
                R.id.qsfcx_skssqq,
                R.id.qsfcx_skssqz,
                R.id.qsfcx_skqx ,
                R.id.qsfcx_ybtse ,
                R.id.qsfcx_zsxm ,
                R.id.qsfcx_zspm ,
                R.id.qsfcx_sksx ,
                R.id.qsfcx_sbsx ,R.id.qsfcx_yjskzt};
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(Object response, Object savedStates) {
        // A null row list means nothing usable came back, so the empty state is shown and no
        // translation is tried.
        List<Map<String,Object>> rows = getRowList(response);
        if (rows == null) {
            loadDataNull();
            return;
        }

        // Passes five code-table names with two parallel key arrays of five entries each, then the
        // rows, then the four date columns and the one amount column, so the five entries must
        // keep the same order across the first three arrays.
        translateDM(
                new String[]{"dm_gy_zsxm","dm_gy_zspm","dm_zs_yjskzt","dm_zs_sksx","dm_sb_sbsx"},
                new String[]{"ZSXM_DM","ZSPM_DM","YJSKZT_DM","SKSX_DM","SBSX_DM_1"},
                new String[]{"ZSXM_DM","ZSPM_DM","YJSKZT_DM","SKSX_DM","sbsx_dm_1"},
                rows,
                new String[]{"YZFSRQ","SKSSQQ","SKSSQZ","JKQX"},
                new String[]{"YBTSE"});

    }

    @Override
    protected String getQueryParam(){
        showMore = true;
        String sqqq = getStartDate();
        // The range end and the QJJZRQ value below are both formatted from the current time with
        // the shared dateFormat.
        String sqqz = dateFormat.format(new Date());
        String djxh = taxpayer.getDjxh();
        // myhs asks for up to 1000 rows per page and dqy sends the base class's current
        // startIndex, so paging follows that field.
        return   "<sqlxh>00010071209</sqlxh>"
                + "<myhs>1000</myhs>"
                + "<dqy>" + startIndex + "</dqy>"
                + "<cxtj>" +
                "<param><name>DJXH</name><value>"+ djxh + "</value></param>" +
                "<param><name>TZLX</name><value>1</value></param>" +
                "<param><name>WDQYJ</name><value>Y</value></param>" +
                "<param><name>YZFSRQZ</name><value>" + sqqz + "</value></param>" +
                "<param><name>YZFSRQQ</name><value>" + sqqq + "</value></param>" +
                "<param><name>QJJZRQ</name><value>" + dateFormat.format(new Date()) + "</value></param>" +
                "</cxtj>";
    }



}
