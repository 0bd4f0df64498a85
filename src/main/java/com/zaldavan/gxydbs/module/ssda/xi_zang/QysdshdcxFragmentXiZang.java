/*
 * Shows a nine-column list for one query and passes rows through translateDM with two code
 * columns, four keys in the fifth list and two in the sixth. The two query items here are optional
 * (flag "N"), so SelectSectionsAdapter puts no required star on their titles. A null row list from
 * getRowList ends in loadDataNull, and translateDM is not called.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class QysdshdcxFragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        layoutId = R.layout.list_item_qysdshdcx;
        columnKeys = new String[] {
                "HY_DM",
                "HDQXQ",
                "HDQXZ",
                "ZSFS_DM",
                "SJZXQZ",
                "YSSDL",
                "HDRQ",
                "NHDYNSSDE",
                "NHDSDSE"
        };
        viewIds = new int[] {
                R.id.qysdshdcx_hy,
                R.id.qysdshdcx_hdqxq,
                R.id.qysdshdcx_hdqxz,
                R.id.qysdshdcx_zsfs,
                R.id.qysdshdcx_sjzxqz,
                R.id.qysdshdcx_yssdl,
                R.id.qysdshdcx_hdrq,
                R.id.qysdshdcx_nhdynssde,
                R.id.qysdshdcx_nhdsdse
        };
    }

    @Override
    protected void handleResponse(final Object response) {
        List<Map<String, Object>> rowlist = getRowList(response);
        if (rowlist == null) {
            loadDataNull();
            return ;
        }

        // The third list spells its keys in lower case ("hy_dm", "zsfs_dm"), unlike the second
        // list.
        translateDM(
                new String[]{"dm_gy_hy", "dm_gy_zsfs"},
                new String[]{"HY_DM", "ZSFS_DM"},
                new String[]{"hy_dm", "zsfs_dm"},
                rowlist,
                new String[]{"HDQXQ", "HDQXZ", "SJZXQZ", "HDRQ"},
                new String[]{"NHDYNSSDE", "NHDSDSE"}
        );
    }

    @Override
    public String[][] getItemConf() {
        defaultConf.put("sqlxh", "00010071225");
        // RDRQQ and RDRQZ end in "RQQ" and "RQZ", so the adapter's day picker checks each against
        // the other. For example, a new RDRQQ is compared with the stored RDRQZ.
        String[][] itemConf = new String[][]{
                {"认定日期起", "RDRQQ", "2", "", "N"},
                {"认定日期止", "RDRQZ", "3", "", "N"}
        };
        return itemConf;
    }
}
