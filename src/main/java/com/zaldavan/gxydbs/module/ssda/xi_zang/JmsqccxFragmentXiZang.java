/*
 * Sets up a seven-column list whose keys and view ids run in the same order, so SE fills
 * jmsqccx_jmsfe and FSRQ fills jmsqccx_fssj. Rows from getRowList go to translateDM with three
 * code columns, the SKSSQQ, SKSSQZ and FSRQ group, and SE. A null list goes to loadDataNull
 * instead.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class JmsqccxFragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        layoutId = R.layout.list_item_m3_jmsqccx;
        columnKeys = new String[]{
                "ZSXM_DM",
                "SKSSQQ",
                "SKSSQZ",
                "SE",
                "SSJMXZDL_DM",
                "SSJMXZXL_DM",
                "FSRQ",
        };
        viewIds = new int[]{
                R.id.jmsqccx_zsxm,
                R.id.jmsqccx_skssqq,
                R.id.jmsqccx_skssqz,
                R.id.jmsqccx_jmsfe,
                R.id.jmsqccx_jmxzdl,
                R.id.jmsqccx_jmxzxl,
                R.id.jmsqccx_fssj,
        };
    }

    @Override
    protected void handleResponse(final Object response) {
        List<Map<String, Object>> rowlist = getRowList(response);
        if (rowlist == null) {
            loadDataNull();
            return ;
        }
        translateDM(
                new String[]{"dm_gy_zsxm", "dm_gy_ssjmxzdl", "dm_gy_ssjmxzxl"},
                new String[]{"ZSXM_DM", "SSJMXZDL_DM", "SSJMXZXL_DM"},
                new String[]{"ZSXM_DM", "SSJMXZDL_DM", "SSJMXZXL_DM"},
                rowlist,
                new String[]{"SKSSQQ", "SKSSQZ", "FSRQ"},
                new String[]{"SE"}
        );
    }

    @Override
    public String[][] getItemConf() {
        defaultConf.put("sqlxh", "00010070277");
        // These item keys are lower case (skssqq, skssqz) and end in neither "RQQ" nor "RQZ". So
        // when SelectSectionsAdapter uses pickDate, no start/end order check applies to them.
        String[][] itemConf = new String[][]{
                {"所属期起", "skssqq", "2", "", "Y"},
                {"所属期止", "skssqz", "3", "", "Y"}
        };
        return itemConf;
    }
}
