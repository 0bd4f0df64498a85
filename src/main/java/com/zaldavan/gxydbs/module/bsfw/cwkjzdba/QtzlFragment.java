/*
 * Edits the list of other-material entries for the filing. Entries come from the "qtzl" argument:
 * those already marked deleted (sczt "3") move into removedItems, and the rest are shown through
 * QtzlAdapter. A FragmentStatuHd callback applies deletes and edits to the two lists. When the
 * fragment is destroyed, the live and removed entries are merged and passed to the ListMapHd, so
 * setListMapHd must run before then.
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
 * 其它资料
 */

public class QtzlFragment extends BaseFragment {

    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    @ViewInject(R.id.btn_submit)
    private Button submitBtn;

    private List<Map<String,Object>> items;
    private QtzlAdapter adapter;
    private ListMapHd listMapHd;

    /**
     * Entries marked deleted; they are kept so onDestroy still reports them.
     */
    private List<Map<String,Object>> removedItems = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_jntzzzk, null);
        ViewUtils.inject(this,contentView);
        setTitle("其它资料");
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leaving is allowed only when every entry not marked deleted has both fields
                // filled.
                if(checkAllFilled()){
                    getActivity().onBackPressed();
                }else{
                    toast("请填写未完成信息");
                }
            }
        });
        setupList();
        return contentView;
    }

    private void setupList(){
        setTitle("其它资料");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
        LinearLayout addBtn = (LinearLayout) view.findViewById(R.id.ll_add);
        TextView addTv = (TextView) view.findViewById(R.id.zhan_shi_xin_xi_tv);
        addTv.setText("添加其它资料");
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new row is added only when all existing rows are complete, so at most one
                // unfinished entry exists at a time.
                if(checkAllFilled()){
                    addItem();
                    adapter.notifyDataSetChanged();
                }else{
                    toast("请填写完上一条信息");
                }
            }
        });
        listView.addFooterView(view);

        items = new ArrayList<>();
        if(getArguments() != null){
            // The argument list is copied into items, but the maps themselves are shared with the
            // caller.
            List<Map<String,Object>> result = (List<Map<String, Object>>) getArguments().getSerializable("qtzl");
            items.addAll(result);
        }

        // Removing at n shifts the next entry down, so n steps back to examine it. For example,
        // with sczt ["1","3","3"], index 1 is removed and the old index 2 moves to 1; after n--
        // and n++ that entry is checked too.
        for (int n=0;n<items.size();n++) {
            if(items.get(n).get("sczt").equals("3")){
                Map<String,Object> map2 = new HashMap<>();
                map2 =items.get(n);
                map2.put("sczt","3");
                removedItems.add(map2);
                items.remove(n);
                n--;
            }
        }

        FragmentStatuHd statusHandler = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String,Object> item, int n, int event) {
                // Event 3 stamps sczt "3" and moves the map to removedItems, and event 2 drops it
                // outright. Any other event replaces the entry at n with the given map, which the
                // nested editors send as a copy after each keystroke.
                if (event == 3){  //标记为删除
                    Map<String,Object> map2 = new HashMap<>();
                    map2 =items.get(n);
                    map2.put("sczt","3");
                    removedItems.add(map2);
                    items.remove(n);
                }else if(event == 2){
                    items.remove(n);
                }
                else{
                    items.set(n,item);
                }
            }
        };
        adapter = new QtzlAdapter(getActivity(),items,statusHandler);
        listView.setAdapter(adapter);
    }
    public void setListMapHd(ListMapHd listMapHd) {
        this.listMapHd = listMapHd;
    }

    @Override
    public void onDestroy() {
        List<Map<String,Object>> result = new ArrayList();
        result.addAll(items);
        result.addAll(removedItems);
        // Code 1 is sent when every live entry is complete and 2 otherwise; an empty list counts
        // as complete.
        if (checkAllFilled()){
            listMapHd.onListChanged(result, 1);
        } else{
            listMapHd.onListChanged(result, 2);
        }
        setTitle("财务会计制度备案");
        super.onDestroy();
    }

    /**
     * New entries get sczt "1", so a later delete drops them instead of keeping them as removed;
     * they also get empty fields and fresh ids.
     */
    private void addItem(){
        Map<String,Object> item = new HashMap<>();
        item.put("sczt","1");
        item.put("qtzlmc","");
        item.put("qtzlbz","");

        item.put("qtzlqkuuid",PbUtils.generateUuid());
        item.put("lcslid",PbUtils.generateUuid());
        items.add(item);
    }

    private boolean checkAllFilled(){
        for (int i=0;i<items.size();i++){
            if(items.get(i).get("sczt").equals("3")){
                continue;
            }
            // Both "" and the string "null" count as empty; "null" is what concatenating a missing
            // value produces.
            if(items.get(i).get("qtzlmc").equals("null")||items.get(i).get("qtzlmc").equals("")){
                return false;
            }else if (items.get(i).get("qtzlbz").equals("null")||items.get(i).get("qtzlbz").equals(""))
                return false;
        }
        return true;
    }
}
