/*
 * Sets up a thirteen-column list whose keys and view ids run in the same order, so the nth key
 * fills the nth view, plus two required query items. When getRowList returns null the list is
 * reported empty. Otherwise the rows go to translateDM with four code columns, the KPQSRQ, KPJZRQ
 * and CYRQ group, and the KPJE and SE group.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class FpyjjcxFragmentXiZang extends BaseYhscxFragmentXiZang {
    @Override
    protected void initColumns() {
        layoutId = R.layout.list_item_fpyjjcx;
        columnKeys = new String[]{
                "FPZL_DM",
                "DM",
                "MC",
                "FS",
                "FPQSHM", "FPZZHM", "FPKJQK_DM", "FPYJJG_DM", "KPQSRQ", "KPJZRQ", "CYRQ", "KPJE", "SE"
        };
        viewIds = new int[]{
                R.id.tv_fpzl, R.id.tv_fpdm, R.id.tv_fpdmmc, R.id.tv_fs,
                R.id.tv_fpqshm, R.id.tv_fpzzhm, R.id.tv_fpkjqk, R.id.tv_fpyjjg,
                R.id.tv_fpqsrq, R.id.tv_fpjzrq, R.id.tv_cyrq, R.id.tv_kpje, R.id.tv_se
        };
    }

    @Override
    protected void handleResponse(final Object response) {
        List<Map<String, Object>> rowlist = getRowList(response);
        if (rowlist == null) {
            loadDataNull();
            return;
        }
        // The second and third lists match index by index, except that the displayed column MC is
        // paired with FP_DM. The other three entries use the same key in both lists.
        translateDM(
                new String[]{"dm_fp_fpzl", "dm_fp_fpkjqk", "dm_fp_yjjg", "dm_fp_fp"},
                new String[]{"FPZL_DM", "FPKJQK_DM", "FPYJJG_DM", "MC"},
                new String[]{"FPZL_DM", "FPKJQK_DM", "FPYJJG_DM", "FP_DM"},
                rowlist,
                new String[]{"KPQSRQ", "KPJZRQ", "CYRQ"},
                new String[]{"KPJE", "SE"}
        );
    }

    @Override
    public String[][] getItemConf() {
        defaultConf.put("sqlxh", "00010020314");
        String[][] itemConf = new String[][]{
                {"查验日期起", "CYRQQ", "2", "", "Y"},
                {"查验日期止", "CYRQZ", "3", "", "Y"}
        };
        return itemConf;
    }
}
