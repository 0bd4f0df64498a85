/*
 * Runs the screen for editing a list of person records. It loads them from the arguments and shows
 * them through GcglryAdapter, and it lets the user add a blank record only once every existing one
 * passes checkData. Edits come back through a FragmentStatuHd that replaces an entry in
 * mListGcglryAdapterData for type 1 and removes it for any other type. On destroy it hands a copy
 * of the list to ListMapHd, flagged 1 if all records are complete and 2 otherwise, so setListMapHd
 * must be called before then.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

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
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GcglryFragment extends BaseFragment {
    private GcglryAdapter gcglryAdapter;
    /**回调*/
    private ListMapHd listMapHd;
    /**
     * The one list shared by reference with GcglryAdapter; adding or removing here is what the
     * adapter shows after notifyDataSetChanged.
     */
    private List<Map<String, Object>> mListGcglryAdapterData;
    /**
     * Collapse flags keyed by row index, all false, so every card starts with its nested list
     * visible.
     */
    private Map<Integer, Boolean> mapExpan;

    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView mList;
    @ViewInject(R.id.btn_submit)
    private Button mSave;

    public void setListMapHd(ListMapHd listMapHd) {
        this.listMapHd = listMapHd;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_jntzzzk, null);
        ViewUtils.inject(this, view);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is allowed only when every record is complete; the result itself is
                // reported from onDestroy.
                if(checkData()){
                    getActivity().onBackPressed();
                } else {
                    toast("请填写必录项信息");
                }
            }
        });

        initList();
        return view;
    }

    private void initList() {

        setTitle("高层管理人员");

        View f = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
        LinearLayout linear = (LinearLayout) f.findViewById(R.id.ll_add);
        TextView text = (TextView) f.findViewById(R.id.zhan_shi_xin_xi_tv);
        text.setText("高层管理人员");
        linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new row is added only if all current rows are complete, so the user finishes
                // one record before starting another.
                if (checkData()) {
                    addData();
                    gcglryAdapter.notifyDataSetChanged();
                } else {
                    toast("请填写完上一条信息");
                }


            }
        });

        mList.addFooterView(f);
        mListGcglryAdapterData = new ArrayList<>();

        // If the "gcglry" key is absent, getSerializable returns null and addAll throws a
        // NullPointerException. It is caught here, so the list starts empty.
        try {
            if (getArguments() != null) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> list = (List<Map<String, Object>>) getArguments().getSerializable("gcglry");
                mListGcglryAdapterData.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapExpan = new HashMap<>();
        // One false flag per loaded record, matching the indices GcglryAdapter will look up.
        for (int i=0; i<mListGcglryAdapterData.size(); i++) {
            mapExpan.put(i, false);
        }
        /**
         * 实现接口，用于改变UI时，及时设置数据
         */
        FragmentStatuHd fragmentStatuHd = new FragmentStatuHd() {

            @Override
            public void onStatusChanged(Map<String, Object> map, int position, int type) {

                // Type 1 stores the snapshot map sent by a nested adapter at the record's index;
                // any other type deletes the record at that index.
                if (type == 1) {
                    mListGcglryAdapterData.set(position, map);

                } else {
                    mListGcglryAdapterData.remove(position);

                }
            }
        };
        gcglryAdapter = new GcglryAdapter(getActivity(), mListGcglryAdapterData, mapExpan, fragmentStatuHd);
        mList.setAdapter(gcglryAdapter);

    }



    @Override
    public void onDestroy() {
        // A copy is sent so the receiver's list is separate from this fragment's list.
        List<Map<String, Object>> list = new ArrayList<>();
        list.addAll(mListGcglryAdapterData);
        if(checkData()){
            listMapHd.onListChanged(list, 1);
        } else {
            listMapHd.onListChanged(list, 2);
        }

        super.onDestroy();
    }



    private void addData(){
        // The flag key is the index the new record is about to take, because size() is read before
        // the add.
        mapExpan.put(mListGcglryAdapterData.size(), false);
        Map<String, Object> map = new HashMap<>();
        // Two freshly generated identifiers for each new record.
        map.put("gcglryqkuuid", PbUtils.generateUuid());
        map.put("rduuid", PbUtils.generateUuid());

        // Each text field starts as "" rather than absent, so checkData can call equals on these
        // values without hitting null.
        map.put("xm","");
        map.put("gj","");
        map.put("xb","");
        map.put("zfzjzl","");
        map.put("sfzhm","");
        map.put("jnlzdz","");
        map.put("yzbm","");
        map.put("lxdh","");
        map.put("gjDm","");
        map.put("xbDm","");
        map.put("sfzjzlDm","");
        mListGcglryAdapterData.add(map);
    }

    /**
     * Returns false at the first record whose xm, xb, gj, jnlzdz, yzbm or lxdh is "" or the text
     * "null". The nested adapters write "null" back when they render a missing value with + "". An
     * empty list passes, and keys such as sfzhm are not checked.
     */
    private boolean checkData() {
        for (int i = 0; i < mListGcglryAdapterData.size(); i++) {
            if(mListGcglryAdapterData.get(i).get("xm").equals("null") || mListGcglryAdapterData.get(i).get("xm").equals("")){
                return false;
            }
            if(mListGcglryAdapterData.get(i).get("xb").equals("null") || mListGcglryAdapterData.get(i).get("xb").equals("")){
                return false;
            }
            if(mListGcglryAdapterData.get(i).get("gj").equals("null") || mListGcglryAdapterData.get(i).get("gj").equals("")){
                return false;
            }
            if(mListGcglryAdapterData.get(i).get("jnlzdz").equals("null") || mListGcglryAdapterData.get(i).get("jnlzdz").equals("")){
                return false;
            }
            if(mListGcglryAdapterData.get(i).get("yzbm").equals("null") || mListGcglryAdapterData.get(i).get("yzbm").equals("")){
                return false;
            }
            if(mListGcglryAdapterData.get(i).get("lxdh").equals("null") || mListGcglryAdapterData.get(i).get("lxdh").equals("")){
                return false;
            }

        }
        return true;
    }
}
