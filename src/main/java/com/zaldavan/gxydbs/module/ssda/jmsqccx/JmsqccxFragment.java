/*
 * Sets up a tax reduction and exemption list on BaseYhscxFragment. initData maps seven response
 * columns to row views and allows more results, getQueryParam builds the XML query between two
 * dates, and handleResponse passes the rows to translateDM along with the code, date and amount
 * columns.
 */
package com.zaldavan.gxydbs.module.ssda.jmsqccx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 减免税清册查询 JmsqccxFragment
 */
public class JmsqccxFragment extends BaseYhscxFragment {

    @Override
    protected void initData() {
        showMore = true;
        layoutRes = R.layout.list_item_m3_jmsqccx;
        fromKeys = new String[]{"ZSXM_DM", "SKSSQQ", "SKSSQZ", "SE", "SSJMXZDL_DM",
                "SSJMXZXL_DM", "FSRQ"};
        // Pairs with fromKeys by index (seven each); SE fills jmsqccx_jmsfe.
        toIds = new int[]{R.id.jmsqccx_zsxm, R.id.jmsqccx_skssqq,
                R.id.jmsqccx_skssqz, R.id.jmsqccx_jmsfe, R.id.jmsqccx_jmxzdl,
                R.id.jmsqccx_jmxzxl, R.id.jmsqccx_fssj};
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        // JKRQZ, the end bound, gets today's date through dateFormat; JKRQQ gets getStartDate().
        // ZFBZ_1 is always sent as N.
        String FSRQQ = dateFormat.format(new Date());
        String FSRQZ = getStartDate();
        String cx = "<sqlxh>00010070277</sqlxh><myhs>1000</myhs><dqy>" + startIndex
                + "</dqy><cxtj>" + "<param><name>DJXH</name><value>" + djxh + "</value></param>"
                + "<param><name>JKRQZ</name><value>" + FSRQQ + "</value></param>"
                + "<param><name>JKRQQ</name><value>" + FSRQZ + "</value></param>"
                + "<param><name>ZFBZ_1</name><value>N</value></param>";
        return cx + "</cxtj>";
    }

    @Override
    protected void handleResponse(Object response, Object obj) {
        List<Map<String, Object>> result = getRowList(response);

        if (result == null) {
            loadDataNull();
            return;
        }

        // Dictionaries and code columns pair by index (dm_gy_zsxm with ZSXM_DM, and so on). The
        // fifth argument names the three date columns and the sixth names the amount column SE.
        translateDM(new String[]{"dm_gy_zsxm", "dm_gy_ssjmxzdl", "dm_gy_ssjmxzxl"},
                new String[]{"ZSXM_DM", "SSJMXZDL_DM", "SSJMXZXL_DM"},
                new String[]{"ZSXM_DM", "SSJMXZDL_DM", "SSJMXZXL_DM"}, result,
                new String[]{"SKSSQQ", "SKSSQZ", "FSRQ"}, new String[]{"SE"});
    }

}
