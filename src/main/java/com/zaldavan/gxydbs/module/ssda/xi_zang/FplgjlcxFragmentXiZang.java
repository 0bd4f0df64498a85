/*
 * Sets up a six-column list in which each columnKeys entry pairs, in order, with a viewIds entry,
 * plus two required query items, CYRQQ and CYRQZ. When getRowList returns null, loadDataNull is
 * called and nothing else runs. Otherwise only FPZL_DM goes to translateDM, against dm_fp_fpzl,
 * with no date or amount key lists.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class FplgjlcxFragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        // Unlike DehdxxcxFragmentXiZang, this does not call super.initColumns() first.
        layoutId = R.layout.list_item_m3_fplgjlcx;
        columnKeys = new String[]{
                "FPZL_DM",
                "FP_DM",
                "LYSL",
                "YJJSL",
                "JXSL",
                "GSSHSL"
        };
        viewIds = new int[]{
                R.id.fplgjlcx_fpzl,
                R.id.fplgjlcx_fpdm,
                R.id.fplgjlcx_lysl,
                R.id.fplgjlcx_yjjsl,
                R.id.fplgjlcx_jxsl,
                R.id.fplgjlcx_gsshsl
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
                new String[]{"dm_fp_fpzl"},
                new String[]{"FPZL_DM"},
                new String[]{"FPZL_DM"},
                rowlist,
                null,
                null
        );
    }

    @Override
    public String[][] getItemConf() {
        // The sqlxh is written into defaultConf every time the item list is read.
        defaultConf.put("sqlxh", "00010020312");
        String[][] itemConf = new String[][]{
                {"查询日期起", "CYRQQ", "2", "", "Y"},
                {"查询日期止", "CYRQZ", "3", "", "Y"}
        };
        return itemConf;
    }
}
