/*
 * Lists the current taxpayer's branch-structure records. getQueryParam asks for page 1 of up to
 * 1000 rows, keyed by DJXH with today as CXRQ. handleResponse sends a non-empty result through
 * translateDM for four code columns and two date columns. A missing or empty result raises a
 * confirm dialog instead.
 */
package com.zaldavan.gxydbs.module.ssda.zfjgxx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_zfjgxxFragment extends BaseYhscxFragment {

    @Override
    protected void initData() {
        this.layoutRes = R.layout.list_item_zfjgxx;
        // The ten keys pair by position with the ten view ids below, so both arrays must change
        // together.
        this.fromKeys = new String[]{"ZFJGLX_DM", "DJZCLX_DM", "HY_DM", "NSRZT_DM", "DJRQ",
                "KYSLRQ", "ZCDZ", "SCJYDZ", "NSRMC", "NSRSBH"};
        this.toIds = new int[]{R.id.zfjg_zfjglx, R.id.zfjg_djzclx, R.id.zfjg_hy, R.id.zfjg_nsrzt,
                R.id.zfjg_djrq, R.id.zfjg_kyslrq, R.id.zfjg_zcdz, R.id.zfjg_scjydz, R.id.zfjg_zfjgnsrmc, R.id.zfjg_zfjgnsrsbh};
    }

    @Override
    protected void handleResponse(Object response, Object tag) {
        List<Map<String, Object>> dataList = getRowList(response);
        // Copying into a fresh list turns a null result from getRowList into an empty list, so
        // null and empty both reach the dialog branch.
        List<Map<String, Object>> rowList = new ArrayList<>();

        if (null != dataList) {
            rowList.addAll(dataList);
        }
        if (null != rowList && rowList.size() > 0) {
            // Each code table is used for the column at the same index, and the second and third
            // arrays are identical.
            translateDM(new String[]{"dm_dj_zfjglx", "dm_dj_djzclx", "dm_gy_hy", "dm_gy_nsrzt"},
                    new String[]{"ZFJGLX_DM", "DJZCLX_DM", "HY_DM", "NSRZT_DM"},
                    new String[]{"ZFJGLX_DM", "DJZCLX_DM", "HY_DM", "NSRZT_DM"},
                    rowList, new String[]{"DJRQ", "KYSLRQ"}, null);
        } else {
            // The dialog's only action dismisses it through AnimDialogHelper; nothing else happens
            // on an empty result.
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到该纳税人的总分机构信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog alertDialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }

    @Override
    protected String getQueryParam() {
        String endDate = dateFormat.format(new Date());

        // dqy is fixed at 1, so this query only ever asks for the first 1000 rows.
        return "<sqlxh>00010011227</sqlxh>" +
                "<myhs>1000</myhs>" +
                "<dqy>1</dqy>" +
                "<cxtj>" +
                "<param>" +
                "<name>DJXH</name>" +
                "<value>" + taxpayer.getDjxh() + "</value>" +
                "</param>" +
                "<param>" +
                "<name>CXRQ</name>" +
                "<value>" + endDate + "</value>" +
                "</param>" +
                "</cxtj>";
    }
}
