/*
 * Lists the administrative change records of the logged-in taxpayer. It first loads the dm_dj_bgxm
 * code table, and only after that table arrives does it run the record query, so each record's
 * change-item code can be turned into readable text. Both requests report to the same callBack,
 * told apart by the type tag cshdm or int, and an error from either shows the empty state. The int
 * branch rebuilds the shared rows list, with seven values per record keyed 0 to 6 to match seven
 * titles, and passes it to initAdapter.
 */
package com.zaldavan.gxydbs.module.ssda.xzbgxxcx;

import android.view.View;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 行政变更信息查询
 * 
 * @ClassName: XzbgxxcxFragment
 *
 */
public class XzbgxxcxFragment extends YhscxGgFragment implements CallBackAddress, CallBackError {
    // 查询出的结果
    private List<Map<String, Object>> changeRecords = new ArrayList<Map<String, Object>>();
    /**
     * Rows handed to the adapter; the same list is cleared and refilled on each query result.
     */
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    // 用于存放各种的code对应的字
    private List<Map<String, Object>> changeTypes = new ArrayList<Map<String, Object>>();

    @Override
    public void initData() {
        setTitle("行政变更信息查询");
        initViews();
        rightshow();
        super.initData();
    }

    private void initViews() {
        rightshow();
        // Asks for the single code table dm_dj_bgxm; the cshdm tag routes the reply to the cshdm
        // case of callBack.
        String sj_dm = "{\"value\":[ {\"dname\":\"dm_dj_bgxm\"}]}";
        InternewPostGet.loadDmData(getActivity(), sj_dm, "cshdm", this);

    }

    /**
     * @Description: 查询变更信息
     */
    private void initTitleBar() {
        String nsrxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        // The query asks for page pageNo with up to 1000 rows per page, filtered on SWDJXH equal
        // to the taxpayer's registration number.
        int myhs = 1000;
        int dqy = pageNo;

        String strParam = "<sqlxh>00010010525</sqlxh><myhs>" + myhs
                + "</myhs><dqy>" + dqy + "</dqy><cxtj>" + "<param>"
                + "<name>SWDJXH</name>" + "<value>" + nsrxh + "</value>"
                + "</param>" + "</cxtj>";
        // The int tag sends the reply to the int case; this fragment serves as both the result
        // callback and the error callback.
        InternewPostGet.postTaxOrgQuery(getActivity(), strParam, "CX.DZCX.executeQueryKhd", "int", this, this);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void callBack(Map<String, Object> result, String type) {
        switch (type) {
        case "int":
            changeRecords = new ArrayList<Map<String, Object>>();
            // A null from parseRows means no records: the adapter is still set up with the titles
            // and an empty list before the empty state shows.
            changeRecords = this.parseRows(result);
            // Titles are listed in the same order as the row keys 0 to 6 filled below.
            String[] Title = {"税务师事务所名称:", "变更项目名称:", "变更前内容:", "变更后内容:", "变更前内容名称:", "变更后内容名称:", "变更说明:"};
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < Title.length; i++) {
                titles.add(Title[i]);
            }
            TysbHdJk twointCallback = new TysbHdJk() {
                @Override
                public void onResult(int i, int j) {
                }
            };
            // 加载适配器之前进行判空
            if (changeRecords == null) {
                rows.clear();
                initAdapter(titles, rows, twointCallback);
                loadDataNull();
                return;
            }
            loadDataSuccess();
            rows.clear();

            for (int i = 0; i < changeRecords.size(); i++) {
                Map<String, Object> varible = new HashMap<String, Object>();
                // Values are joined with "", so a missing field shows as the text null. Key 1
                // starts blank and takes the text of the first changeTypes entry whose code equals
                // BGXM_DM; with no match it stays blank.
                varible.put("0", ("" + changeRecords.get(i).get("SWSSWSMC")));
                varible.put("1", "");
                for (int j = 0; j < changeTypes.size(); j++) {
                    if (("" + changeRecords.get(i).get("BGXM_DM")).equals(changeTypes.get(j).get("code"))) {
                        varible.put("1", changeTypes.get(j).get("text"));

                        break;
                    }
                }
                varible.put("2", ("" + changeRecords.get(i).get("GBQNR")));
                varible.put("3", ("" + changeRecords.get(i).get("BGHNR")));
                varible.put("4", ("" + changeRecords.get(i).get("BGQNRMC")));
                varible.put("5", ("" + changeRecords.get(i).get("BGHNRMC")));
                varible.put("6", ("" + changeRecords.get(i).get("")));
                rows.add(varible);
            }
            initAdapter(titles, rows, twointCallback);
            break;
        case "cshdm":
            List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
            lists = (ArrayList<Map<String, Object>>) result.get("value");
            // Each value entry carries a dname and its data list. Only dm_dj_bgxm is kept: its
            // entries are appended to changeTypes, and the change query starts right after.
            for (Map<String, Object> list : lists) {
                String dname = list.get("dname").toString();
                ArrayList<Map<String, Object>> dmlist = (ArrayList<Map<String, Object>>) list.get("data");
                if (dname.equalsIgnoreCase("dm_dj_bgxm")) {
                    changeTypes.addAll(dmlist);
                    // 获取编码后查询变更信息
                    initTitleBar();
                }
            }
            break;

        default:
            break;
        }
    }



    @Override
    public void callBackError(String error, String type) {
        // Failures from both the code table and the record query end here, whatever the type tag.
        loadDataNull();
    }

    @Override
    public void rightshow() {
        // Hides the base class's filter icon, so this query shows no filter.
        filterIcon.setVisibility(View.GONE);
    }
}
