/*
 * Queries the land-use source records for the registration number held in GlobalVar and shows them
 * in a list whose item layout and key-to-view pairing are set in initData. The base class sends
 * the request built from getTranId and getQueryParam and hands the reply to handleResponse.
 * handleResponse stamps each row with the taxpayer's name and ID and passes the rows to
 * translateDM along with code dictionaries and date fields. Tapping a row opens TdysxxFragment
 * with that row's syuuid.
 */
package com.zaldavan.gxydbs.module.ssda.tdsyxx;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TdsyxxFragment extends BaseYhscxFragment {
    @Override
    protected void initData() {
        layoutRes = R.layout.list_item_tdsyxx;//每布item视图
        // Keys pair with toIds by index, 21 of each, so a new field must go into both arrays at
        // the same position; for example tdmc1 at index 5 fills tdsyxx_tdmc.
        fromKeys = new String[]{"nsrmc", "nsrsbh", "nsrlx", "tdsybh", "tdsyzbh", "tdmc1",
                "tdsyqrnsrsbh", "tdsyqrmc", "tdxzDm", "tdqdfsDm", "tdytDm", "tdzldz", "zytdmj1", "tddj",
                "qzqdtdsyqzfje", "qztdkfcb", "csqdsj", "nsywzzsj", "yxqq", "yxqz", "slrq",};
        toIds = new int[]{R.id.tdsyxx_nsrmc, R.id.tdsyxx_nsrsbh, R.id.tdsyxx_nsrlx, R.id.tdsyxx_tdsybh,
                R.id.tdsyxx_tdsyzbh,R.id.tdsyxx_tdmc,R.id.tdsyxx_tdsyqrnsrsbh,R.id.tdsyxx_tdsyqrmc,
                R.id.tdsyxx_tdxz,R.id.tdsyxx_tdqdfs,R.id.tdsyxx_tdyt,R.id.tdsyxx_tdzldz,
                R.id.tdsyxx_zytdmj,R.id.tdsyxx_tddj,R.id.tdsyxx_qzqdtdsyqzfje,R.id.tdsyxx_qztdkfcb,
                R.id.tdsyxx_csqdsj,R.id.tdsyxx_nsywzzsj,R.id.tdsyxx_yxqq,R.id.tdsyxx_yqqz,
                R.id.tdsyxx_tbrq};
    }
    @Override
    public List<Map<String, Object>> getRowList(Object result) {
        return null;
    }

    @Override
    public void setitemclick(final List<Map<String, Object>> items) {//重写父类加载listview后设置点击事件,跳转下一界面

        // The cast assumes the base class built adapter as an AutoSimpleAdapter; any other type
        // throws ClassCastException here.
        AutoSimpleAdapter testAdapter = (AutoSimpleAdapter) adapter;
        testAdapter.setListener(new AutoSimpleAdapter.onitemclicklinstener() {

            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                //传递税源uuid到下一个界面,获取该土地的应税信息
                bundle.putString("syuuid", "" + items.get(position).get("syuuid"));
                bundle.putString("title", "土地应税信息");
                nextFragment(new TdysxxFragment(), bundle);
            }
        });

    }

    @Override
    protected String getQueryParam() {
        // The query is keyed only by the registration number djxh, wrapped in a cxvo element.
        String param = "<cxvo><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh></cxvo>";
        return param;
    }


    @Override
    protected void handleResponse(Object response, Object ob) {
        // The response is turned into JSON and parsed back so it can be read as nested Maps and
        // Lists.
        Map<String, Object> jsonMap = JSONUtils.parseMap(JSONUtils.toJson((Map) response));
        Map<String, Object> zdxxGrid = (Map<String, Object>) jsonMap.get("zdxxGrid");
        // A reply without zdxxGrid is handled as no data, and no rows are built.
        if (zdxxGrid == null){
            loadDataNull();
            return;
        }
        List<Map<String, Object>> listGirdRows = JSONUtils.getListValue(zdxxGrid, "zdxxGridlb");
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        String nsrmc = GlobalVar.getInstance().getNsrdjxx().getNsrmc();
        String nsrsbh = GlobalVar.getInstance().getNsrdjxx().getNsrsbh();

        for (int i = 0; i < listGirdRows.size(); i++) {
            Map<String, Object> m = listGirdRows.get(i);

            // Name and ID come from the taxpayer record in GlobalVar and overwrite any values the
            // server row held under the same keys.
            m.put("nsrmc", nsrmc);
            m.put("nsrsbh", nsrsbh);
            data.add(m);
        }

        // The first three arrays line up by index: nsrlx is looked up in DM_SB_TDNSRLX by
        // TDNSRLX_DM, tdxzDm in DM_SB_TDXZ by TDXZ_DM, and so on; the fourth array lists the date
        // fields.
        translateDM(new String[]{"DM_SB_TDNSRLX", "DM_SB_TDXZ", "DM_SB_TDQDFS", "DM_SB_TDYT"},
                new String[]{"nsrlx", "tdxzDm", "tdqdfsDm", "tdytDm"},
                new String[]{"TDNSRLX_DM", "TDXZ_DM", "TDQDFS_DM","TDYT_DM"}, data,
                new String[]{"csqdsj", "nsywzzsj", "yxqq", "yxqz", "slrq",}, null);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            // A missing Bundle or title throws inside the try, and the error is only printed, so
            // the current title stays.
            Bundle arguments = getArguments();
            setTitle(arguments.get("title").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTranId() {
        return "SWZJ.HXZG.SB.QUERYZDXX";
    }
}
