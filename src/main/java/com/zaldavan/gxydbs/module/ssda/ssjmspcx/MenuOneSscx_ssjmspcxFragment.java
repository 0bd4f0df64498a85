/*
 * Configures a shared list screen for tax-relief approval records. initData picks the row layout
 * and pairs twelve response columns with twelve views. getQueryParam builds the XML query from a
 * start date to today. handleResponse passes the returned rows to translateDM, or shows the empty
 * state when there are none.
 */
package com.zaldavan.gxydbs.module.ssda.ssjmspcx;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 税收减免审批查询
 */
public class MenuOneSscx_ssjmspcxFragment extends BaseYhscxFragment {
    @Override
    protected void initData() {
        loading = true;
        showMore = true;
        layoutRes = R.layout.list_item_ssjmspcx;
        // fromKeys and toIds are paired by index, so reordering or adding to one requires the same
        // change in the other.
        fromKeys = new String[]{
                "JMSSPSX_DM", "ZSXM_DM", "ZSPM_DM", "JMXMDL_DM", "JMXMXL_DM", "JMQXQ", "JMQXZ", "SSJMXZDL_DM", "SSJMXZXL_DM", "JZFD"
                , "JZSL", "JZED"
        };
        toIds = new int[]{
                R.id.ssjmspcx_jmspsx, R.id.ssjmspcx_zsxm, R.id.ssjmspcx_zspm, R.id.ssjmspcx_jmxmdl, R.id.ssjmspcx_jmxmxl,
                R.id.ssjmspcx_jmqxq, R.id.ssjmspcx_jmqxz, R.id.ssjmspcx_jmxzdl, R.id.ssjmspcx_jmxzxl, R.id.ssjmspcx_jzfd,
                R.id.ssjmspcx_jzsl, R.id.ssjmspcx_jzed
        };
    }

    @Override
    protected void handleResponse(Object o, Object action) {
        List<Map<String, Object>> rows = getRowList(o);
        // A null row list is treated as no results.
        if (rows == null) {
            loadDataNull();
            return;
        }
        // The first three arrays are parallel by index. For example, table dm_gy_swsx goes with
        // column JMSSPSX_DM and "swsx_dm". JMQXQ and JMQXZ are passed as a separate group, and
        // JZED as a third.
        translateDM(new String[]{"dm_gy_swsx", "dm_gy_zsxm", "dm_gy_zspm", "dm_yh_jmxmdl",
                "dm_yh_jmxmxl", "dm_gy_ssjmxzxl", "dm_gy_ssjmxzdl"
        }, new String[]{"JMSSPSX_DM", "ZSXM_DM", "ZSPM_DM", "JMXMDL_DM",
                "JMXMXL_DM", "SSJMXZXL_DM", "SSJMXZDL_DM"
        }, new String[]{"swsx_dm", "ZSXM_DM", "ZSPM_DM", "JMXMDL_DM",
                "JMXMXL_DM", "SSJMXZXL_DM", "SSJMXZDL_DM"
        }, rows, new String[]{"JMQXQ", "JMQXZ"}, new String[]{"JZED"});

    }

    @Override
    protected String getQueryParam() {
        // startIndex is sent as the page number, and the range runs from getStartDate to today's
        // date formatted with dateFormat.
        String djxh = taxpayer.getDjxh();
        String startDate = getStartDate();
        String today = dateFormat.format(new Date());
        return "<sqlxh>00010031223</sqlxh>" +
                "<myhs>1000</myhs><dqy>" + startIndex + "</dqy><cxtj>" +
                "<param><name>DJXH</name><value>" + djxh + "</value></param>" +
                "<param><name>SPRQZ</name><value>" + today + "</value></param>" +
                "<param><name>SPRQQ</name><value>" + startDate + "</value></param>" +
                "</cxtj>";
    }
}
