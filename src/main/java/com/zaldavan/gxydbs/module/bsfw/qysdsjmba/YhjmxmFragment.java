/*
 * Shows an editable list of benefit-reduction rows passed in through the arguments, lets the user
 * append blank rows from a list footer, and hands the final rows back to the caller when the
 * fragment is destroyed. Rows live in yhjmxmList, and the adapter reports edits and deletions
 * through a FragmentStatuHd callback that replaces or removes rows by index. Two code dictionaries
 * are fetched asynchronously into static lists that the row adapters read when their pickers open.
 * setListMapHd must be called before the fragment is destroyed, because onDestroy reports the rows
 * through that handler.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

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
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠减免项目列表
 */
public class YhjmxmFragment extends BaseFragment {

    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    /**
     * Each row maps field index strings to values; the adapter and the status handler share this
     * one list, so changes show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> yhjmxmList = new ArrayList<>();
    private List<Map<String,Object>> extraList=new ArrayList<>();
    private YhjmxmAdapter adapter;
    private ListMapHd listMapHandler;
    /**
     * Static, so it is shared with other classes and outlives one instance; onDestroy clears it.
     */
    public static List<Map<String,Object>> jmsyhsxxxHttpList = new ArrayList<>();


    private String slswsxDm;
    public static List<Map<String,Object>> mjmswsx=new ArrayList<>();
    public static List<Map<String ,Object>> jmzlxList=new ArrayList<Map<String, Object>>();
    public static List<Map<String ,Object>> jmlxList=new ArrayList<Map<String, Object>>();

    public void setListMapHd(ListMapHd listMapHandler) {
        this.listMapHandler = listMapHandler;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jntzzzk, null);
        ViewUtils.inject(this, view);
        initViews();
        // Submit only navigates back; the rows reach the caller in onDestroy.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * 初始化视图
     * 优惠项目填写列表配置
     *
     */
    private void initViews() {
        loadJmzlxDictionary();
        loadJmlxDictionary();
        setTitle("优惠减免项目");
        // When arguments exist they must hold a "yhjmxm" list, because addAll on a missing one
        // throws a NullPointerException.
        if (getArguments() != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) getArguments().getSerializable("yhjmxm");
            yhjmxmList.addAll(list);
            slswsxDm=getArguments().getString("slswsxDm");
        }

        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
        LinearLayout ll_add = (LinearLayout) footer
                .findViewById(R.id.ll_add);

        TextView zhan_shi_xin_xi_tv = (TextView) footer
                .findViewById(R.id.zhan_shi_xin_xi_tv);
        zhan_shi_xin_xi_tv
                .setText("增加优惠项目");

        //增加一行
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // hasIncompleteItem returns false, so each click appends a row.
                if (hasIncompleteItem()) {
                    toast("请填写完上一条信息");
                    return;
                }
                addEmptyItem();
                adapter.notifyDataSetChanged();
            }
        });
        listView.addFooterView(footer);
        // Rows are addressed by index, so a removal shifts every later row down by one.
        FragmentStatuHd handler = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> valueMap, int rowIndex, int opType) {
                // opType 为 2 时删除该行，否则更新该行
                if (opType == 2) {
                    yhjmxmList.remove(rowIndex);
                } else

                    yhjmxmList.set(rowIndex, valueMap);

            }
        };


        adapter = new YhjmxmAdapter(getActivity(), yhjmxmList, handler);
        listView.setAdapter(adapter);
    }
    private void   loadJmzlxDictionary(){
        DMUtils.queryDictList(mActivity,"dm_yh_jmzlx", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object o) {
                jmzlxList.clear();
                // The field is replaced rather than filled; the adapter reads it when its dialog
                // opens, so it sees the new list once the query has returned.
                jmzlxList= (List<Map<String, Object>>) o;
            }
        });
    }
    private void   loadJmlxDictionary(){
        DMUtils.queryDictList(mActivity,"dm_yh_jmlx ", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object o) {
                jmlxList.clear();
                jmlxList= (List<Map<String, Object>>) o;
            }
        });
    }




    @Override
    public void onDestroy() {
        jmsyhsxxxHttpList.clear();
        mjmswsx.clear();
        // A copy is handed over so the caller's list is separate from this fragment's list; 2 is
        // passed as the operation code.
        List<Map<String, Object>> handleList = new ArrayList<Map<String, Object>>();
        handleList.addAll(yhjmxmList);
        listMapHandler.onListChanged(handleList, 2);
        setTitle("减免税优惠事项信息");
        super.onDestroy();
    }



    /**
     * 添加一行空条目
     */
    private void addEmptyItem() {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        // Keys "0" to "17", each holding an empty string, give a new row 18 fields.
        for (int index = 0; index < 18; index++) {
            valueMap.put( "" + (index), "");
        }
        yhjmxmList.add(valueMap);
    }

    private boolean hasIncompleteItem() {
        return false;
    }

}
