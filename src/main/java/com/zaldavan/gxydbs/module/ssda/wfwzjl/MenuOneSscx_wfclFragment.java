/*
 * Pages the current taxpayer's records from a remote query and hands each response to the base
 * fragment's list machinery. initData sets the row layout and the key-to-view mapping,
 * getQueryParam builds the request text for the page at startIndex, and handleResponse turns the
 * reply into rows and passes them to translateDM along with the code columns and date columns.
 */
package com.zaldavan.gxydbs.module.ssda.wfwzjl;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_wfclFragment extends BaseYhscxFragment {
    @Override
    protected void initData() {
        loading = false;
        showMore = true;
        layoutRes = R.layout.list_item_wfwz;
        // fromKeys and toIds pair by position, so each of the nine row keys fills the view id at
        // the same index; both arrays must keep the same length and order.
        fromKeys = new String[] {"WFXWBH","DJRQ","SSQJQ_1","SSQJZ_1","WFSS","WFXWMC","SSWFXWCLZT_DM","SSWFLX_DM","ZFBZ_1"};
        toIds = new int[] {R.id.tv_wfxwbh2, R.id.tv_djrq, R.id.tv_ssqjq, R.id.tv_ssqjz,R.id.tv_wfss,R.id.tv_wfxwmc,R.id.tv_sswfxwclzt,R.id.tv_sswflx,R.id.tv_sfzf2};
    }

    @Override
    protected void handleResponse(Object data, Object hParam) {
        List<Map<String, Object>> list = getRowList(data);
        if (list == null) {
            loadDataNull();
            return;
        }

        // The first three arrays line up by index, so dm_fz_sswfxwclzt goes with SSWFXWCLZT_DM and
        // sswfxwclzt_dm, and dm_gy_sswflx with the second entries; DJRQ, SSQJQ_1 and SSQJZ_1 are
        // passed separately as the date columns.
        translateDM(new String[]{"dm_fz_sswfxwclzt","dm_gy_sswflx"},
                new String[]{"SSWFXWCLZT_DM","SSWFLX_DM"},
                new String[]{"sswfxwclzt_dm","sswflx_dm"},
                list, new String[]{"DJRQ","SSQJQ_1","SSQJZ_1"}, null);
    }

    @Override
    protected String  getQueryParam() {
        String djxh = taxpayer.getDjxh();
        String rq1 = getStartDate();
        String rq2 = dateFormat.format(new Date());
        // The request asks for up to 1000 rows per page at page startIndex, and limits DJRQ to the
        // range from getStartDate() to today. It also sends ZFBZ_1 with the value N.
        String cxtj = "<sqlxh>00010120315</sqlxh>" +
                "<myhs>1000</myhs>" +
                "<dqy>"+startIndex+"</dqy>" +
                "<cxtj>" +
                "<param>" +
                "<name>DJXH</name>" +
                "<value>" + djxh + "</value>" +
                "</param>" +
                "<param>" +
                "<name>DJRQZ</name>" +
                "<value>" + rq2 + "</value>" +
                "</param>" +
                "<param>" +
                "<name>DJRQQ</name>" +
                "<value>" + rq1 + "</value>" +
                "</param>" +
                "<param>" +
                "<name>ZFBZ_1</name>" +
                "<value>N</value>" +
                "</param>" +
                "</cxtj>";
        return cxtj;
    }

}
