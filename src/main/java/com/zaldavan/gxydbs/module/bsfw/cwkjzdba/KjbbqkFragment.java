/*
 * Edits the list of accounting-report entries passed in under the "kjbbqk" argument and returns
 * them to the ListMapHd listener when the user submits. Each entry is a map with string keys. Key
 * "0" holds a status: "1" for rows added here and "3" for rows marked deleted. Keys "6" to "9"
 * hold codes, and initData fills keys "1" to "4" with the matching display texts from lookup
 * tables. Status-"3" entries are kept in deletedRecords, hidden but still returned. The submit
 * button checks every row, sets submitted and leaves; onDestroy then sends live and deleted rows
 * to the listener with flag 2.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会计报表情况
 */
public class KjbbqkFragment extends BaseFragment {
    
    /**
     * Rows shown in the list; this same list object is handed to KjbbqkAdapter, so changes here
     * appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> records = new ArrayList<>();
    /**
     * Rows whose key "0" is "3": removed from the visible list but kept so that onDestroy can
     * return them.
     */
    private List<Map<String, Object>> deletedRecords = new ArrayList<>();
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    private KjbbqkAdapter adapter;
    private List<Map<String, Object>> extraRecords = new ArrayList<>();
    /**
     * Code/text table for the report type (key "9"), filled in initData before the lookups below
     * use it.
     */
    private List<Map<String, Object>> reportTypes = new ArrayList<>();
    /**
     * Becomes true only after every row passes the submit check; onDestroy reports back only when
     * it is set.
     */
    private Boolean submitted = false;
    private ListMapHd setMap_listener;

    /**
     * Must be set before the fragment is destroyed after a submit, because onDestroy calls this
     * listener then.
     */
    public void setListMapHd(ListMapHd listener) {
        this.setMap_listener = listener;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_jntzzzk, null);
        ViewUtils.inject(this, mView);
        initData();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (records.size()>0) {
                    for (int i = 0; i < records.size(); i++) {
                        Map<String, Object> map=records.get(i);
                        // A row passes when the report-type text under "4" contains the first
                        // character of the period text under "2". For example, "2" = "月报" gives
                        // "月", which is found in "月报表". "季报" paired with "年报表" stops at the first
                        // such row and shows its 1-based number.
                        if(!(map.get("4")+"").contains(map.get("2").toString().substring(0,1))){
                            toast("第"+(i+1)+"栏次中\"报送时间\"与\"会计报表类型\"不一致，请查看");
                            return;
                        }
                    }
                }
                submitted=true;
                // Leaving the screen runs the normal teardown, where onDestroy sends the rows
                // back.
                getActivity().onBackPressed();
            }
        });
        return mView;
    }

    private void initData() {
        Map<String, Object> map_01 = new HashMap<String, Object>();
        map_01.put("code", "01");
        map_01.put("text", "月报表");
        Map<String, Object> map_02 = new HashMap<String, Object>();
        map_02.put("code", "02");
        map_02.put("text", "季报表");
        Map<String, Object> map_03 = new HashMap<String, Object>();
        map_03.put("code", "03");
        map_03.put("text", "年报表");
        reportTypes.add(map_01);
        reportTypes.add(map_02);
        reportTypes.add(map_03);
        setTitle("会计报表情况");
        try {
            if (getArguments() != null) {
                // Any failure reading or casting the argument is printed, and the fragment
                // continues with an empty list.
                List<Map<String, Object>> myMap = (List<Map<String, Object>>) getArguments()
                        .getSerializable("kjbbqk");
                records.addAll(myMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Moves status-"3" rows out of the visible list; m is stepped back after each removal
        // because the following rows shift down one place.
        for(int m=0;m<records.size();m++){
            if((records.get(m).get("0")+"").equals("3")) {
                Map<String, Object> newaMap = new HashMap<>();
                newaMap=records.get(m);
                newaMap.put("0", "3");
                deletedRecords.add(newaMap);
                records.remove(m);
                m--;
            }
        }
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
        LinearLayout llAddEvc = (LinearLayout) headerView
                .findViewById(R.id.ll_add);
        TextView addEvc_tv = (TextView) headerView.findViewById(R.id.zhan_shi_xin_xi_tv);
        addEvc_tv.setText("增加会计报表情况");
        llAddEvc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasIncompleteRecord()) {
                    toast("请填写完上一条信息");
                    return;
                }
                addEmptyRecord();
                adapter.notifyDataSetChanged();
            }
        });
        listView.addFooterView(headerView);
        // Row callback: flag 3 marks the row at index deleted and moves it to deletedRecords, flag
        // 2 drops it without keeping it, and any other flag replaces it with the given map.
        FragmentStatuHd listener = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> map, int index, int flag) {
                if(flag==3){
                    Map<String, Object> newmap = new HashMap<>();
                    newmap=records.get(index);
                    newmap.put("0", "3");
                    deletedRecords.add(newmap);
                    records.remove(index);
                }else if(flag==2){
                    records.remove(index);
                }else{
                    records.set(index, map);
                }
            }
        };
        // Fills the display keys from their codes: "1" from "6", "2" from "7", "3" from "8" and
        // "4" from "9". A code missing from its table is kept as its own text.
        for(int x=0;x<records.size();x++){
            records.get(x).put("1",lookupText(CwkjzdbaDeatailFragment.DM_GY_CWBBZL,records.get(x).get("6")+""));
        }
        for(int x=0;x<records.size();x++){
            records.get(x).put("2",lookupText(CwkjzdbaDeatailFragment.DM_GY_BBBSQ,records.get(x).get("7")+""));
        }
        for(int x=0;x<records.size();x++){
            records.get(x).put("3",lookupText(CwkjzdbaDeatailFragment.DM_DJ_CWKJBBBSQX,records.get(x).get("8")+""));
        }
        for(int x=0;x<records.size();x++){
            records.get(x).put("4",lookupText(reportTypes,records.get(x).get("9")+""));
        }
        adapter = new KjbbqkAdapter(getActivity(), records, listener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Live rows go first and deleted ones after, in one new list, so the caller gets both sets
        // with their status keys.
        if (submitted) {
            List<Map<String, Object>> cem = new ArrayList<>();
            cem.addAll(records);
            cem.addAll(deletedRecords);
            setMap_listener.onListChanged(cem, 2);
        }
        // Restores the parent screen's title as this screen closes.
        super.setTitle("财务会计制度备案");
        super.onDestroy();
    }


    /**
     * A new row gets empty strings under keys "0" to "10", then status "1" and fresh UUIDs under
     * "10" and "11", so key "10" ends up holding a UUID.
     */
    private void addEmptyRecord() {
        Map<String, Object> newRecord = new HashMap<String, Object>();
        for(int x=0;x<11;x++){
            newRecord.put(x+"","");
        }
        newRecord.put("0", "1");
        newRecord.put("10", PbUtils.generateUuid());
        newRecord.put("11", PbUtils.generateUuid());
        records.add(newRecord);
    }


    private boolean hasIncompleteRecord() {
        return false;
    }

    /**
     * Linear search that returns the "text" of the first entry whose "code" equals code, or the
     * code itself when none match. For example, "02" in reportTypes gives "季报表" and "05" gives
     * "05".
     */
    private String lookupText(List<Map<String, Object>> dataList, String code) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).get("code").equals(code)) {
                code = dataList.get(i).get("text") + "";
                break;
            }
        }
        return code;
    }
}
