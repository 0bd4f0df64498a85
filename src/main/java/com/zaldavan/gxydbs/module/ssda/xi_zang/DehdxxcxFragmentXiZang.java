/*
 * Sets up a result list for one query: the columns to show, the views they fill, how response rows
 * are reworked before display, and two required query items, with a fixed sqlxh stored in
 * defaultConf. handleResponse either reports no data or passes the rows to translateDM, and
 * onRowsLoaded then rewrites the ZXHDBZ flag of each row in place.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class DehdxxcxFragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        // The base setup runs first; the assignments below then replace the layout and column
        // lists it set.
        super.initColumns();
        layoutId = R.layout.item_ssda_cx_dehdxxcx;
        columnKeys = new String[] {
                "HDZXQQ",
                "HDZXQZ",
                "ZSXM_DM",
                "ZSPM_DM",
                "YNSJYE",
                "HDSE",
                "ZXHDBZ"
        };
        viewIds = new int[] {
                R.id.cx_dehdxxcx_hdrqq,
                R.id.cx_dehdxxcx_hdrqz,
                R.id.cx_dehdxxcx_zsxm,
                R.id.cx_dehdxxcx_zspm,
                R.id.cx_dehdxxcx_ynsjye,
                R.id.cx_dehdxxcx_hdse,
                R.id.cx_dehdxxcx_zxhdbz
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
                new String[]{"dm_gy_zsxm", "dm_gy_zspm"},
                new String[]{"ZSXM_DM", "ZSPM_DM"},
                new String[]{"ZSXM_DM", "ZSPM_DM"},
                rowlist,
                new String[]{"HDZXQQ", "HDZXQZ"},
                new String[]{"YNSJYE", "HDSE"}
        );
    }

    @Override
    protected void onRowsLoaded(List<Map<String, Object>> rowlist) {
        for (Map<String, Object> row : rowlist) {
            // Each row must carry ZXHDBZ: "Y" becomes "是" and any other string becomes "否", stored
            // back under the same key.
            row.put("ZXHDBZ", row.get("ZXHDBZ").equals("Y") ? "是" : "否");
        }
    }

    @Override
    public String[][] getItemConf() {
        defaultConf.put("sqlxh", "00010070276");
        String[][] itemConf = new String[][]{
                {"核定执行日期起", "HDZXQQ", "2", "", "Y"},
                {"核定执行日期止", "HDZXQZ", "3", "", "Y"}
        };
        return itemConf;
    }
}
