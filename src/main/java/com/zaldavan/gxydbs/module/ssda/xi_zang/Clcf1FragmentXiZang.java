/*
 * Lists violation handling records through the executeQueryKhd query with a fixed sqlxh, filtered
 * by handling state, violation type, record number and date bounds. The answer has three code
 * columns translated, three date columns formatted and the YJFKJE amount formatted.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class Clcf1FragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        layoutId = R.layout.list_item_clcf;
        // 查询的字段
        columnKeys = new String[]{"SSWFXWCLZT_DM", "SSWFLX_DM",
                "SSQJQ_1", "SSQJZ_1", "ZJLX_DM_1",
                "ZJSHRQ", "YJFKJE", "WFSD"};

        // 列表项上的TextView
        viewIds = new int[]{R.id.tv_sswfxwclzt, R.id.tv_clcf_sswflx,
                R.id.tv_clcf_ssqjq, R.id.tv_clcf_ssqjz, R.id.tv_zjlx,
                R.id.tv_zjshrq, R.id.tv_yjfkje, R.id.tv_wfsd};
    }

    @Override
    protected void handleResponse(Object result) {
        final List<Map<String, Object>> rows = this.getRowList(result);
        if (rows == null) {
            this.loadDataNull();
            return;
        }
        // ZJLX_DM_1 is looked up under the different parameter name shzjlx_dm, while the other two
        // use their own names lower-cased.
        translateDM(new String[]{"dm_fz_sswfxwclzt", "dm_gy_sswflx",
                        "dm_fz_wfxwclzjlx"},
                new String[]{"SSWFXWCLZT_DM", "SSWFLX_DM",
                        "ZJLX_DM_1"},
                new String[]{"sswfxwclzt_dm", "sswflx_dm", "shzjlx_dm"},
                rows, new String[]{"SSQJQ_1", "SSQJZ_1",
                        "ZJSHRQ"}, new String[]{"YJFKJE"});
    }

    @Override
    public String[][] getItemConf() {
        // sqlxh is set here because initMapConf calls this method before the first request is
        // built.
        defaultConf.put("sqlxh", "00010120316");
        // WFXWBH uses type 4, an empty default, so it is only sent once given a value; the two
        // pairs of date bounds use types 2 and 3.
        String items[][] = {
                {"税收违法行为处理", "SSWFXWCLZT_DM", "1", "dm_fz_sswfxwclzt", "N"},
                {"税收违法类型", "SSWFLX_DM", "1", "dm_gy_sswflx", "N"},
                {"违法行为编号", "WFXWBH", "4", "", "N"},
                {"登记日期起", "DJRQQ", "2", "", "Y"},
                {"登记日期止", "DJRQZ", "3", "", "Y"},
                {"所属期间起", "SSQJQ_1", "2", "", "Y"},
                {"所属期间止", "SSQJZ_1", "3", "", "Y"},
        };
        return items;
    }

}
