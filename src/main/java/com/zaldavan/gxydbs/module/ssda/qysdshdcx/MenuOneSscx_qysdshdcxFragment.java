/*
 * Lists the enterprise income tax assessment records for the current taxpayer. initData binds nine
 * response keys to nine row views by position. getQueryParam asks for records dated from
 * getStartDate() to today, one page at a time. handleResponse translates the industry and
 * collection-method codes and formats the date and amount columns through translateDM.
 */
package com.zaldavan.gxydbs.module.ssda.qysdshdcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 企业所得税核定查询
 */
public class MenuOneSscx_qysdshdcxFragment extends BaseYhscxFragment {


    @Override
    protected void initData() {
        this.loading = true;
        showMore = true;
        layoutRes = R.layout.list_item_qysdshdcx;
        // Nine keys pair by index with the nine view ids below, so both arrays must change
        // together.
        fromKeys = new String[] {"HY_DM","HDQXQ","HDQXZ","ZSFS_DM","SJZXQZ","YSSDL","HDRQ","NHDYNSSDE","NHDSDSE"};
        toIds = new int[] {R.id.qysdshdcx_hy
                ,R.id.qysdshdcx_hdqxq
                ,R.id.qysdshdcx_hdqxz
                ,R.id.qysdshdcx_zsfs
                ,R.id.qysdshdcx_sjzxqz
                ,R.id.qysdshdcx_yssdl
                ,R.id.qysdshdcx_hdrq
                ,R.id.qysdshdcx_nhdynssde
                ,R.id.qysdshdcx_nhdsdse};
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        String qsrq = getStartDate();
        String zzrq = dateFormat.format(new Date());
        // dqy carries the base class's startIndex for paging, and the RDRQQ to RDRQZ range runs
        // from the base start date to today.
        String paramter="<sqlxh>00010071225</sqlxh>"
                + "<myhs>1000</myhs>"
                + "<dqy>" + startIndex + "</dqy>"
                +"<cxtj><param><name>DJXH</name><value>"+djxh+"</value></param>"
                +"<param><name>RDRQZ</name><value>"+zzrq+"</value></param>"
                +"<param><name>RDRQQ</name><value>"+qsrq+"</value></param>"
                + "</cxtj>";
        return paramter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(Object response, Object savedStates) {
        List<Map<String,Object>> rows = getRowList(response);
        // A null row list shows the empty state and skips translation.
        if (rows == null) {
            loadDataNull();
            return;
        }
        // Two code tables are applied to HY_DM and ZSFS_DM; four columns are treated as dates and
        // two as amounts.
        translateDM(
                new String[]{"dm_gy_hy","dm_gy_zsfs"},
                new String[]{"HY_DM","ZSFS_DM"},
                new String[]{"hy_dm","zsfs_dm"},
                rows,new String[]{"HDQXQ","HDQXZ","SJZXQZ","HDRQ"},
                new String[]{"NHDYNSSDE","NHDSDSE"});

    }

}
