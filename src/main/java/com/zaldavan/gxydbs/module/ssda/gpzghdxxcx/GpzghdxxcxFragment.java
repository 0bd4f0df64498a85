/*
 * Sets up a list of invoice purchase eligibility records on BaseYhscxFragment. initData fills the
 * row layout and the column-to-view mapping, getQueryParam builds the XML query condition, and
 * handleResponse turns the returned rows over to translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.gpzghdxxcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.List;
import java.util.Map;

/**
 * 购票资格核定信息查询 GpzghdxxcxFragment
 */
public class GpzghdxxcxFragment extends BaseYhscxFragment {

    @Override
    protected void initData() {
        showMore = false;
        layoutRes = R.layout.list_item_m3_gpzghdxxcx;
        // fromKeys and toIds pair by index, six entries each, so FPZL_DM fills gpzg_fpzl and
        // FPGPFS_DM fills gpzg_fpgpfs; both arrays must keep the same length and order.
        fromKeys = new String[]{"FPZL_DM", "DFFPZGKPXE", "MYZGGPSL", "MCZGGPSL", "CPZGSL",
                "FPGPFS_DM"};
        toIds = new int[]{R.id.gpzg_fpzl, R.id.gpzg_dffpzgkpxe, R.id.gpzg_myzggpsl,
                R.id.gpzg_mczggpsl, R.id.gpzg_cpzgsl, R.id.gpzg_fpgpfs};
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        // The page is taken from the inherited startIndex, the taxpayer from DJXH, and YXBZ is
        // always sent as Y.
        String cx = "<sqlxh>00010021213</sqlxh><myhs>1000</myhs><dqy>" + startIndex
                + "</dqy><cxtj>" + "<param><name>DJXH</name><value>" + djxh + "</value></param>"
                + "<param><name>YXBZ</name><value>Y</value></param>" + "</cxtj>";
        return cx;
    }

    @Override
    protected void handleResponse(Object response, Object obj) {

        System.out.println("数据========" + response.toString());
        List<Map<String, Object>> result = getRowList(response);

        if (result == null) {
            loadDataNull();
            return;
        }

        // The three arrays line up by index: dm_fp_fpzl goes with FPZL_DM and DM_FP_FPGPFS with
        // FPGPFS_DM. The last two arguments are null.
        translateDM(new String[]{"dm_fp_fpzl", "DM_FP_FPGPFS"}, new String[]{"FPZL_DM",
                        "FPGPFS_DM"}, new String[]{"FPZL_DM", "FPGPFS_DM"}, result, null,
                null);
    }

}
