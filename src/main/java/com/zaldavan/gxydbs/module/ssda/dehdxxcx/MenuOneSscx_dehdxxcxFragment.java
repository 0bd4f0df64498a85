/*
 * Lists rows from a numbered query for the current taxpayer over a date range that ends today,
 * using the base fragment's key-to-view binding. initData extends the base setup with this layout
 * and seven key/view pairs. handleResponse passes the rows to translateDM. onRowsLoaded rewrites
 * the ZXHDBZ flag into display text.
 */
package com.zaldavan.gxydbs.module.ssda.dehdxxcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_dehdxxcxFragment extends BaseYhscxFragment {


    @Override
    protected void initData() {
        // The base setup runs first, so the fields assigned below replace anything it gives them.
        super.initData();

        loading = true;
        showMore = true;
        layoutRes = R.layout.item_ssda_cx_dehdxxcx; //布局id
        fromKeys = new String[]{"HDZXQQ", "HDZXQZ", "ZSXM_DM", "ZSPM_DM", "YNSJYE",
                "HDSE", "ZXHDBZ"}; //对应的key
        toIds = new int[]{R.id.cx_dehdxxcx_hdrqq, R.id.cx_dehdxxcx_hdrqz,
                R.id.cx_dehdxxcx_zsxm, R.id.cx_dehdxxcx_zspm,
                R.id.cx_dehdxxcx_ynsjye, R.id.cx_dehdxxcx_hdse, R.id.cx_dehdxxcx_zxhdbz}; //对应的id数值
    }

    @Override
    protected String getQueryParam() {
        // Always asks for page 1 with up to 1000 rows. HDZXQQ gets getStartDate() and HDZXQZ gets
        // today's date.
        return "<sqlxh>00010070276</sqlxh><myhs>1000</myhs>" +
                "<dqy>1</dqy>" +
                "<cxtj><param><name>DJXH</name><value>" + taxpayer.getDjxh() + "</value></param>" +
                "<param><name>HDZXQZ</name><value>" + dateFormat.format(new Date()) + "</value></param>" +
                "<param><name>HDZXQQ</name><value>" + getStartDate() + "</value></param></cxtj>";
    }

    @Override
    protected void handleResponse(Object response, Object action) {
        List<Map<String, Object>> rowList = getRowList(response);
        if (rowList == null) {
            loadDataNull();
        } else {
            translateDM(new String[]{"dm_gy_zsxm", "dm_gy_zspm"},
                    new String[]{"ZSXM_DM", "ZSPM_DM"}, new String[]{"ZSXM_DM", "ZSPM_DM"},
                    rowList, new String[]{"HDZXQQ", "HDZXQZ"},
                    new String[]{"YNSJYE", "HDSE"});
        }
    }

    @Override
    protected void onRowsLoaded(List<Map<String, Object>> rows) {
        for (Map<String, Object> vo : rows) {
            // Only the exact string "Y" becomes 是; any other value, such as "N", becomes 否.
            vo.put("ZXHDBZ", vo.get("ZXHDBZ").equals("Y") ? "是" : "否");
        }
    }
}
