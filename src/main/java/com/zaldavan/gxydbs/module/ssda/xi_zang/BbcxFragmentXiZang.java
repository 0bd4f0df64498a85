/*
 * Lists filed reports through the report transaction, so buildRequestXml wraps realConf in bbcxVO
 * instead of building a cxtj list, and no sqlxh is needed. handleResponse reads the rows straight
 * from bbhtCshResGrid and passes them to translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

/**
 * 报表查询
 */
public class BbcxFragmentXiZang extends BaseYhscxFragmentXiZang {

    @Override
    protected void initColumns() {
        layoutId = R.layout.bbcx_frament_cx;
        // 查询的字段
        columnKeys = new String[]{"zlbsdlDm", "zlbsxlDm", "ssqq", "ssqz",
                "bsrq", "bsr"};
        // 列表项上的TextView
        viewIds = new int[]{R.id.tv_bbcx_zlbsdl, R.id.tv_bbcx_zlbsxl,
                R.id.tv_bbcx_ssqq, R.id.tv_bbcx_ssqz, R.id.tv_bbcx_bsrq,
                R.id.tv_bbcx_bsr};
    }

    @Override
    protected void handleResponse(Object result) {
        Map<String, Object> resultMap = (Map<String, Object>) result;
        Map<String, Object> bbhtCshResGrid = null;
        // A missing bbhtCshResGrid counts as no data.
        if (resultMap.get("bbhtCshResGrid") == null) {
            loadDataNull();
            return;
        }
        bbhtCshResGrid = (Map<String, Object>) resultMap.get
                ("bbhtCshResGrid");
        List<Map<String, Object>> rows =  JSONUtils.getListValue(bbhtCshResGrid, "bbhtCshReslb");
        // The two category codes are looked up under zlbsdl_dm and zlbsxl_dm, and the two period
        // columns and the filing date column are formatted.
        translateDM(new String[]{"dm_sb_zlbsdl", "dm_sb_zlbsxl"},
                new String[]{"zlbsdlDm", "zlbsxlDm"}, new String[]{"ZLBSDL_DM",
                        "ZLBSXL_DM"}, rows, new String[]{"ssqq", "ssqz",
                        "bsrq"}, null);
    }

    @Override
    public String[][] getItemConf() {
        // The period start and end take their defaults from types 2 and 3; both categories start
        // empty, shown as 全部, and are left out until chosen.
        String[][] fir = {{"所属期起", "ssqq", "2", "", "Y"},
                {"所属期止", "ssqz", "3", "", "Y"},
                {"资料报送大类", "zlbsdlDm", "1", "dm_sb_zlbsdl", "N"},
                {"资料报送小类", "zlbsxlDm", "1", "dm_sb_zlbsxl", "N"},};
        return fir;
    }

    @Override
    protected String getTranId() {
        return "DZSWJ.ZHGLXT.SBJS.BBCSH";
    }

}
