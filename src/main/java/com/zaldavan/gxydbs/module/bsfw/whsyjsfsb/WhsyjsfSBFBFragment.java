/*
 * Edits a list of relief entries, each a map keyed "0" to "5", shown through WhsyjsfSBFBOneAdapter
 * with one nested row per entry. The list starts from the serializable "mFbxxzs" argument, or from
 * one blank entry if that argument is absent. The adapters report edits and deletions back through
 * one FragmentStatuHd callback that changes items in place. The result is delivered only from
 * onDestroy, where a copy of items goes to the ListMapHd with status 1 if every entry passes
 * validation and 2 if not, so arguments and setListMapHd must both be set before the fragment is
 * shown.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 减免信息填写列表，销毁时把结果和校验状态回传给 ListMapHd
 *
 */
public class WhsyjsfSBFBFragment extends BaseFragment {
    private Button submitButton;
    private ListView listView;
    /**
     * This is the same list object the adapter reads, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    private List<Map<String, Object>> items;
    private WhsyjsfSBFBOneAdapter adapter;
    /**
     * It is used in onDestroy without a null check, so it must be set before the fragment is
     * destroyed.
     */
    private ListMapHd resultListener;

    public void setListMapHd(ListMapHd resultListener) {
        this.resultListener = resultListener;
    }


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle arg0) {
        View view = inflater.inflate(R.layout.fragment_whsyjsfsb_fb,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment leaves only when every entry is complete; the result itself is
                // reported from onDestroy, not here.
                if (validateInput()){
                    getActivity().onBackPressed();
                }
            }
        });
        listView = (ListView) view.findViewById(R.id.fragment_lv_whsj);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(createFooterView());
        items = new ArrayList<Map<String, Object>>();
        // getArguments() must not be null here. A saved list restores earlier entries, otherwise
        // one blank entry is shown.
        List<Map<String, Object>> savaList = (List<Map<String, Object>>) getArguments().getSerializable("mFbxxzs");
        if (savaList != null) {
            items.addAll(savaList);
        } else {
            addDefaultItem();
        }
        FragmentStatuHd callback = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> map, int position, int operate) {
                // 2 表示删除该条目，其余表示更新
                if (operate == 2) {
                    items.remove(position);
                    // Deletion changes the row count, so the list is redrawn. Updates come from
                    // the row's own views and trigger no redraw.
                    adapter.notifyDataSetChanged();
                } else {
                    // Replaces the entry with the snapshot copy sent by WhsyjsfSBFBTwoAdapter.
                    items.set(position, map);
                }
            }
        };
        adapter = new WhsyjsfSBFBOneAdapter(getActivity(), items, callback);
        listView.setAdapter(adapter);
    }

    /**
     * Each new entry holds empty strings under keys "0" to "5", so its views start blank rather
     * than showing "null". Validation fails until keys "1" to "4" are filled.
     */
    private void addDefaultItem() {
        Map<String, Object> map = new HashMap<>();
        map.put("0", "");
        map.put("1", "");
        map.put("2", "");
        map.put("3", "");
        map.put("4", "");
        map.put("5", "");
        items.add(map);
    }

    private View createFooterView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View footerView = inflater.inflate(R.layout.listtview_footer, null);
        LinearLayout addFbLayout = (LinearLayout) footerView.findViewById(R.id.ll_add);
        TextView indicatorTextView = (TextView) footerView.findViewById(R.id.zhan_shi_xin_xi_tv);
        indicatorTextView.setText("减免信息");
        addFbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDefaultItem();
                adapter.notifyDataSetChanged();
            }
        });
        return footerView;
    }

    @Override
    public void onDestroy() {
        // The listener gets a new list rather than items itself, but the entry maps inside are
        // still shared.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.addAll(items);
        // Validation runs again here, so a failing list also shows a toast while the fragment is
        // being destroyed.
        if (validateInput()) {
            resultListener.onListChanged(list, 1);
        } else {
            resultListener.onListChanged(list, 2);
        }
        super.onDestroy();
    }

    /**
     * Entries are checked in order and the check stops at the first missing field, so only one
     * toast is shown. Only keys "1" to "4" are required; "0" and "5" are never checked. An empty
     * items list passes.
     */
    private boolean validateInput() {
        for (Map<String, Object> map : items) {
            // String.valueOf turns a null or absent value into "null", so null and empty text both
            // count as missing. Stored Editables are compared through their toString.
            if (String.valueOf(map.get("1")).equals("null") || String.valueOf(map.get("1")).equals("")) {
                toast("请填写服务项目名称");
                return false;
            }
            if (String.valueOf(map.get("2")).equals("null") || String.valueOf(map.get("2")).equals("")) {
                toast("请选择凭证种类");
                return false;
            }
            if (String.valueOf(map.get("3")).equals("null") || String.valueOf(map.get("3")).equals("")) {
                toast("请填写凭证号码");
                return false;
            }
            if (String.valueOf(map.get("4")).equals("null") || String.valueOf(map.get("4")).equals("")) {
                toast("请填写金额");
                return false;
            }
        }
        return true;
    }
}
