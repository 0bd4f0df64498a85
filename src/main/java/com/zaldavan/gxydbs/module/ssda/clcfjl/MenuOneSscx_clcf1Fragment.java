/*
 * Shows a paged list of rows from a numbered query, with values placed into views through the base
 * fragment's key-to-view mapping. initData sets the layout and the key and view arrays.
 * getQueryParam builds the request for the current taxpayer over a date range that ends today.
 * handleResponse passes the returned rows to translateDM, or calls loadDataNull when there are
 * none.
 */
package com.zaldavan.gxydbs.module.ssda.clcfjl;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_clcf1Fragment extends BaseYhscxFragment {

    @Override
    protected void initData() {
        loading = true;
        showMore = true;

        layoutRes = R.layout.list_item_clcf; //布局id
        // Each key here is shown in the view at the same position of toIds, so both arrays must
        // keep the same length and order (eight entries each).
        fromKeys = new String[] {"SSWFXWCLZT_DM", "SSWFLX_DM", "SSQJQ_1", "SSQJZ_1", "ZJLX_DM_1", "ZJSHRQ", "YJFKJE", "WFSD"}; //对应的key
        toIds = new int[]{R.id.tv_sswfxwclzt,
                R.id.tv_clcf_sswflx,
                R.id.tv_clcf_ssqjq,
                R.id.tv_clcf_ssqjz,
                R.id.tv_zjlx,
                R.id.tv_zjshrq,
                R.id.tv_yjfkje,
                R.id.tv_wfsd}; //对应的id数值
    }

    @Override
    protected String getQueryParam() {
        showMore = true;
        String djxh = taxpayer.getDjxh();
        String djrqz = dateFormat.format(new Date());
        String djrqq = getStartDate();
        // The page index comes from startIndex and the page size is fixed at 1000. The range runs
        // from getStartDate() up to today's date formatted with dateFormat.
        return "<sqlxh>00010120316</sqlxh>" +
                "<myhs>1000</myhs>" +
                "<dqy>" + startIndex + "</dqy>" +
                "<cxtj><param><name>DJXH</name><value>" + djxh + "</value></param>" +
                "<param><name>DJRQZ</name><value>" + djrqz + "</value></param>" +
                "<param><name>DJRQQ</name><value>" + djrqq + "</value></param></cxtj>";
    }

    @Override
    protected void handleResponse(Object response, Object action) {
        List<Map<String,Object>> rowList = getRowList(response);
        if (rowList == null) {
            loadDataNull();
        } else {
            // The first three arrays line up by index, so dm_fz_wfxwclzjlx goes with ZJLX_DM_1 and
            // shzjlx_dm. Adding a column means adding one entry at the same position in each
            // array.
            translateDM(new String[]{"dm_fz_sswfxwclzt", "dm_gy_sswflx", "dm_fz_wfxwclzjlx"},
                    new String[]{"SSWFXWCLZT_DM", "SSWFLX_DM", "ZJLX_DM_1"},
                    new String[]{"sswfxwclzt_dm", "sswflx_dm", "shzjlx_dm"}, rowList,
                    new String[]{"SSQJQ_1", "SSQJZ_1", "ZJSHRQ"}, new String[]{"YJFKJE"});
        }
    }

}
