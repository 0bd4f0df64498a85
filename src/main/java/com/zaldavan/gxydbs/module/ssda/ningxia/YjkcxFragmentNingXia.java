/*
 * Queries paid tax records, replaces four code columns with dictionary text, formats three date
 * columns and the paid amount, and hands the rows to the inherited translateDM. The base class
 * runs the query from initExtra and getItemConf and passes the raw result to handleQueryResult.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * 宁夏
 * 已缴款查询
 */

public class YjkcxFragmentNingXia extends BaseYhscxFragmentNingXia {

    @Override
    protected void initExtra() {
        targetFragment = new YjkcxFragmentNingXia();
        layoutId = R.layout.list_item_m3_yjkcx2;
        fromKeys = new String[]{"DZSPHM", "HY_DM", "ZSXM_DM", "ZSPM_DM", "PZZL_DM", "PZHM", "SKSSQQ", "SKSSQZ", "JKRQ", "SJJE"};
        toViewIds = new int[]{R.id.yjkcx_dzsphm, R.id.yjkcx_hy, R.id.yjkcx_zsxm, R.id.yjkcx_zspm, R.id.yjkcx_pzzl, R.id.yjkcx_pzhm, R.id.yjkcx_skssqq, R.id.yjkcx_skssqz, R.id.yjkcx_jkrq, R.id.yjkcx_jkje};
    }

    @Override
    protected void handleQueryResult(Object result) {
        List<Map<String, Object>> dataList = getRowList(result);

        // A null row list shows the empty state and skips translation. In the arrays below, the
        // column names and dictionary parameter names are identical, slot for slot.
        if (dataList == null) {
            loadDataNull();
            return;
        }

        // 执行填充数据
        String[] tableNum = new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_hy", "dm_pz_pzzl"};
        String[] colNum = new String[]{"ZSXM_DM", "ZSPM_DM", "HY_DM", "PZZL_DM"};
        String[] tableCol = new String[]{"ZSXM_DM", "ZSPM_DM", "HY_DM", "PZZL_DM"};
        String[] dateTransfer = new String[]{"SKSSQQ", "SKSSQZ", "JKRQ"};
        String[] moneyTransfer = new String[]{"SJJE"};
        translateDM(tableNum, colNum, tableCol, dataList, dateTransfer, moneyTransfer);

    }

    @Override
    public String[][] getItemConf() {
        defaultConf.put("sqlxh", "00010071231");
        // Rows with 1 in the third slot name a dictionary in the fourth slot; these match the
        // first two dictionaries translated above.
        return new String[][]{
                {"征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N"},
                {"征收品目", "ZSPM_DM", "1", "dm_gy_zspm", "N"},
                {"缴款日期起", "JKRQQ", "2", "", "Y"},
                {"缴款日期止", "JKRQZ", "3", "", "Y"}};
    }
}
