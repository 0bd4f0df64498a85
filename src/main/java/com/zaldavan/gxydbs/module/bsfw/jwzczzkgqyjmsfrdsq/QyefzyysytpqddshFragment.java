/*
 * Edits a list of person maps taken from the fragment arguments and shows them through
 * QyefzyysytpqddshAdapter. When the fragment is destroyed, it hands the edited list back through
 * ListMapHd. Inner rows and delete buttons report changes through a FragmentStatuHd that replaces
 * entries in personList (state 1) or removes them (any other state), and the adapter reads that
 * same list. Adding a person and submitting both require isAllFilled to pass. setListMapHd must be
 * called before onDestroy runs, because onDestroy calls the handler directly.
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

public class QyefzyysytpqddshFragment extends BaseFragment {
    private QyefzyysytpqddshAdapter adapter;
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    /**
     * Shared with the adapter as its data list, so changes made here show after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> personList;
    private Map<Integer, Boolean> checkedMap;
    private ListMapHd listMapHd;


    public void setListMapHd(ListMapHd listMapHd) {
        this.listMapHd = listMapHd;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jntzzzk, null);
        ViewUtils.inject(this, view);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Leaves through back navigation only when every
                                             // person has the required fields; an empty list
                                             // passes.
                                             if (isAllFilled() ) {
                                                 getActivity().onBackPressed();
                                             } else {
                                                 toast("请填写必录项信息");
                                             }
                                         }
                                     }

        );

        initView();

        return view;
    }

    private void initView() {
        setTitle("企业1/2（含1/2）以上有投票权董事会");
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
        LinearLayout btnAdd = (LinearLayout) footView.findViewById(R.id.ll_add);
        TextView zsxxTv = (TextView) footView.findViewById(R.id.zhan_shi_xin_xi_tv);
        zsxxTv.setText("企业1/2（含1/2）以上有投票权董事会");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new blank person is added only after all existing ones pass the check; with no
                // persons, the first add always goes through.
                if (isAllFilled()) {
                    addPerson();
                    adapter.notifyDataSetChanged();
                } else {
                    toast("请填写完上一条信息");
                }
            }
        });

        listView.addFooterView(footView);

        personList = new ArrayList<>();

        // Copied into a new list, so additions and removals change personList and not the argument
        // list; the maps themselves are shared.
        List<Map<String,Object>> list = (List<Map<String, Object>>) getArguments().getSerializable("qyefzyysytpqdsh");
        personList.addAll(list);

        checkedMap = new HashMap<>();
        for (int i = 0; i < personList.size(); i++) {
            checkedMap.put(i, false);
        }

        // The outer adapter sends state 2 for a delete. Inner rows send 1 with a copied map after
        // each text change, and that copy replaces the entry at the outer index.
        FragmentStatuHd statusHd = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(final Map<String,Object> map, final int position, int state) {
                if (state == 1) {
                    personList.set(position, map);
                } else {
                    personList.remove(position);
                }
            }

        };
        adapter = new QyefzyysytpqddshAdapter(getActivity(), personList, checkedMap, statusHd);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // The listener gets a separate list, so later changes to personList do not reach it; the
        // second argument is 1 when all persons pass isAllFilled and 2 otherwise.
        List<Map<String, Object>> list = new ArrayList<>();
        list.addAll(personList);
        if (isAllFilled()) {
            listMapHd.onListChanged(list, 1);
        }else{
            listMapHd.onListChanged(list,2);
        }
        super.onDestroy();
    }

    private void addPerson() {
        // Keyed by the size before adding, which is the index the new map gets; with two persons,
        // the new entry sits at 2.
        checkedMap.put(personList.size(), false);

        Map<String, Object> personMap = new HashMap<>();
        // Each new person gets two fresh ids. Every other field starts as an empty string, so
        // isAllFilled rejects the person until those fields are filled.
        personMap.put("gcglryqkuuid", PbUtils.generateUuid());
        personMap.put("rduuid", PbUtils.generateUuid());

        personMap.put("xm", "");
        personMap.put("hj", "");
        personMap.put("xm", "");
        personMap.put("hj", "");
        personMap.put("xb", "");
        personMap.put("zfzjzl", "");
        personMap.put("sfzhm", "");
        personMap.put("jzdz", "");
        personMap.put("yzbm", "");
        personMap.put("lxdh", "");
        personMap.put("tpqbl", "");

        personMap.put("hjDm","");
        personMap.put("xbDm","");
        personMap.put("sfzjzlDm","");
        personList.add(personMap);
    }

    /**
     * 全部信息是否填写完毕
     *
     * @return true 填完毕 false 未填写完毕
     */
    private boolean isAllFilled() {
        // Checks seven keys per person; zfzjzl and sfzhm are not checked. A value that is empty or
        // the text null counts as missing, and the inner adapter shows an absent key as null.
        for (int i = 0; i < personList.size(); i++) {
            if(personList.get(i).get("xm").equals("null")||personList.get(i).get("xm").equals("")){
                return false;
            }
            if(personList.get(i).get("xb").equals("null")||personList.get(i).get("xb").equals("")){
                return false;
            }
            if(personList.get(i).get("hj").equals("null")||personList.get(i).get("hj").equals("")){
                return false;
            }
            if(personList.get(i).get("jzdz").equals("null")||personList.get(i).get("jzdz").equals("")){
                return false;
            }
            if(personList.get(i).get("yzbm").equals("null")||personList.get(i).get("yzbm").equals("")){
                return false;
            }
            if(personList.get(i).get("lxdh").equals("null")||personList.get(i).get("lxdh").equals("")){
                return false;
            }
            if(personList.get(i).get("tpqbl").equals("null")||personList.get(i).get("tpqbl").equals("")){
                return false;
            }
        }
        return true;
    }
}
