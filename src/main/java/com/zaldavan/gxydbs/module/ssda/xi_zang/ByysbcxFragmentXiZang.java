/*
 * Lists declaration status for one statistics month through the executeQueryKhd query with a fixed
 * sqlxh, then swaps four code columns for dictionary text and formats NSSBRQ as a date.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class ByysbcxFragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        filterEnabled = true;

        layoutId = R.layout.list_item_m3_byysbcx;
        // 查询的字段
        columnKeys = new String[]{"SBZT", "ZSXM_DM", "ZSPM_DM", "ND",
                "YF", "SKSSQQ", "SKSSQZ", "NSQX_DM", "SBQX", "YSBQX",
                "NSSBRQ", "ZSFS_DM"};
        // 列表项上的TextView
        viewIds = new int[]{R.id.byysbcx_sbzt,
                R.id.byysbcx_zsxm, R.id.byysbcx_zspm,
                R.id.byysbcx_nd,
                R.id.byysbcx_yf,
                R.id.byysbcx_skssqq,
                R.id.byysbcx_skssqz,
                R.id.byysbcx_skqx,
                R.id.byysbcx_sbqx,
                R.id.byysbcx_ysbqx,
                R.id.byysbcx_nssbrq,
                R.id.byysbcx_zsfs,
        };
    }

    @Override
    protected void handleResponse(Object result) {
        // A null result means zero rows, so translation is skipped.
        final List<Map<String, Object>> rows = getRowList(result);
        if (rows == null) {
            this.loadDataNull();
            return;
        }
        // The same names serve both as row fields and, lower-cased, as dictionary parameter names.
        translateDM(new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_nsqx", "dm_gy_zsfs"},
                new String[]{"ZSXM_DM", "ZSPM_DM", "NSQX_DM", "ZSFS_DM"},
                new String[]{"ZSXM_DM", "ZSPM_DM", "NSQX_DM", "ZSFS_DM"},
                rows, new String[]{"NSSBRQ"}, null);
    }

    @Override
    public String[][] getItemConf() {
        // Putting sqlxh into defaultConf here works because initMapConf calls getItemConf before
        // the first request reads it.
        defaultConf.put("sqlxh", "00010061230");
        // ND takes type 5, the first seven characters of today's formatted date; the two code
        // filters start empty and are left out of the request until chosen.
        String items[][] = {{"征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N"},
                {"征收品目", "ZSPM_DM", "1", "dm_gy_zspm", "N"},
                {"统计年月", "ND", "5", "", "Y"},
        };
        return items;
    }

}
