/*
 * Sets up a six-column list with two code columns, FPZL_DM and FPGPFS_DM, which go to translateDM
 * with no date or amount key lists. It also offers two required query items, YXQQ and YXQZ, of
 * item types "2" and "3". handleResponse prints the raw response to standard output before
 * extracting rows. A null row list stops at loadDataNull.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class GpzghdxxcxFragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        layoutId = R.layout.list_item_m3_gpzghdxxcx;
        columnKeys = new String[]{
                "FPZL_DM",
                "DFFPZGKPXE",
                "MYZGGPSL",
                "MCZGGPSL",
                "CPZGSL",
                "FPGPFS_DM",
        };
        viewIds = new int[]{
                R.id.gpzg_fpzl,
                R.id.gpzg_dffpzgkpxe,
                R.id.gpzg_myzggpsl,
                R.id.gpzg_mczggpsl,
                R.id.gpzg_cpzgsl,
                R.id.gpzg_fpgpfs,
        };
    }

    @Override
    protected void handleResponse(final Object response) {
        System.out.println("数据========" + response.toString());
        List<Map<String, Object>> rowlist = getRowList(response);
        if (rowlist == null) {
            loadDataNull();
            return ;
        }

        translateDM(
                new String[]{"dm_fp_fpzl", "DM_FP_FPGPFS"},
                new String[]{"FPZL_DM", "FPGPFS_DM"},
                new String[]{"FPZL_DM", "FPGPFS_DM"},
                rowlist,
                null,
                null
        );
    }

    @Override
    public String[][] getItemConf() {
        // The sqlxh is put into defaultConf on each read of the item list.
        defaultConf.put("sqlxh", "00010021213");
        String[][] itemConf = new String[][]{
                {"核止日期起", "YXQQ", "2", "", "Y"},
                {"核止日期止", "YXQZ", "3", "", "Y"}
        };
        return itemConf;
    }
}
