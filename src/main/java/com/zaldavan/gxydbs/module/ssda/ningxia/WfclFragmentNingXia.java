/*
 * Queries tax violation records, replaces their handling-status and violation-type codes with
 * dictionary text and formats three date columns before the rows are shown. The base class runs
 * the query from the settings in initExtra and getItemConf and passes the raw result to
 * handleQueryResult, which calls the inherited translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class WfclFragmentNingXia extends BaseYhscxFragmentNingXia {
    @Override
    protected void initExtra() {
        targetFragment = new WfclFragmentNingXia();
        // Also resets isLoaded during setup, which the other screens here do not do.
        isLoaded = false;
        layoutId = R.layout.list_item_wfwz2;
        fromKeys = new String[]{"WFXWBH", "DJRQ", "SSQJQ_1", "SSQJZ_1", "WFSS", "WFXWMC", "SSWFXWCLZT_DM", "SSWFLX_DM", "ZFBZ_1"};
        toViewIds = new int[]{R.id.tv_wfxwbh2, R.id.tv_djrq, R.id.tv_ssqjq, R.id.tv_ssqjz, R.id.tv_wfss, R.id.tv_wfxwmc, R.id.tv_sswfxwclzt, R.id.tv_sswflx, R.id.tv_sfzf};
    }

    @Override
    protected void handleQueryResult(Object result) {
        List<Map<String, Object>> dataList = getRowList(result);

        // A null row list shows the empty state and skips translation. The arrays below are
        // parallel, with one slot per dictionary.
        if (dataList == null) {
            loadDataNull();
            return;
        }

        // 执行填充数据
        String[] tableNum = new String[]{"dm_fz_sswfxwclzt","dm_gy_sswflx"};
        String[] colNum = new String[]{"SSWFXWCLZT_DM","SSWFLX_DM"};
        String[] tableCol = new String[]{"sswfxwclzt_dm","sswflx_dm"};
        String[] dateTransfer = new String[]{"DJRQ","SSQJQ_1","SSQJZ_1"};
        translateDM(tableNum,colNum,tableCol,dataList,dateTransfer,null);

    }

    @Override
    public String[][] getItemConf() {
        defaultConf.put("sqlxh", "00010120315");
        // Rows with 1 in the third slot name a dictionary in the fourth slot; these are the same
        // dictionaries translated above.
        return new String[][]{
                {"税收违法类型", "SSWFLX_DM", "1","dm_gy_sswflx","N"},
                {"税收违法编号", "WFXWBH", "4","","N"},
                {"税收违法行为处理", "SSWFXWCLZT_DM", "1","dm_fz_sswfxwclzt","N"},
                {"案件登记日期起", "DJRQQ", "2", "","Y"},
                {"案件登记日期止", "DJRQZ", "3", " ","Y"}};
    }
}
