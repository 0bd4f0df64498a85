/*
 * Queries filed declaration records, replaces four code columns with dictionary text and formats
 * seven amount columns; no date columns are reformatted. The base class runs the query from
 * initExtra and getItemConf, then passes the raw result to handleQueryResult, which calls the
 * inherited translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * 宁夏
 * 已申报查询
 */

public class YsbcxFragmentNx extends BaseYhscxFragmentNingXia {

    @Override
    protected void initExtra() {
        targetFragment = new YsbcxFragmentNx();
        layoutId = R.layout.list_item_ysbcx2;
        fromKeys = new String[]{"ZSXM_DM", "ZSPM_DM", "SKSSQQ", "SKSSQZ", "NSSBRQ", "XSSR", "JSYJ", "JMSR", "YNSE", "YJSE", "YBTSE", "SBFS_DM", "ZSFS_DM", "JMSE"};
        toViewIds = new int[]{R.id.tv_zsxmd, R.id.tv_zspmd, R.id.tv_skssqq, R.id.tv_skssqz, R.id.tv_nssbrq, R.id.tv_yysr, R.id.tv_jsyj, R.id.tv_msxse, R.id.tv_ynse, R.id.tv_yjse, R.id.tv_ybtse, R.id.tv_sbfsd, R.id.tv_zsfs, R.id.tv_jmse};
    }

    @Override
    protected void handleQueryResult(Object result) {
        List<Map<String, Object>> dataList = getRowList(result);

        // A null row list shows the empty state and skips translation. A null dateTransfer
        // argument makes translateDM skip date formatting.
        if (dataList == null) {
            loadDataNull();
            return;
        }

        // 执行填充数据
        String[] tableNum = new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_zsfs", "dm_gy_sbfs"};
        String[] colNum = new String[]{"ZSXM_DM", "ZSPM_DM", "ZSFS_DM", "SBFS_DM"};
        String[] tableCol = new String[]{"ZSXM_DM", "ZSPM_DM", "ZSFS_DM", "SBFS_DM"};
        String[] moneyTransfer = new String[]{"XSSR", "JSYJ", "JMSR", "YNSE", "YJSE", "YBTSE", "JMSE"};
        translateDM(tableNum, colNum, tableCol, dataList, null, moneyTransfer);

    }

    @Override
    public String[][] getItemConf() {
        defaultConf.put("sqlxh", "00010061211");
        // Rows with 1 in the third slot name a dictionary in the fourth slot; these match the
        // first two dictionaries translated above.
        return new String[][]{
                {"征收项目", "ZSXM_DM", "1", "dm_gy_zsxm", "N"},
                {"征收品目", "ZSPM_DM", "1", "dm_gy_zspm", "N"},
                {"申报日期起", "SBRQQ", "2", "", "Y"},
                {"申报日期止", "SBRQZ", "3", "", "Y"}};
    }
}
