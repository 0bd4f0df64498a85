/*
 * Edits the list of compliant storage facility rows received in the "hgzccs" extra and returns it
 * to the caller with result code 300. Each row is a map keyed "0" to "6". The list is shared with
 * HgzccsssAdapter, and the FragmentStatuHd defined here is where rows are replaced or removed when
 * the adapter reports an update or a delete. Adding a row and submitting both require every row's
 * item field, key "4", to be filled.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合规贮存场所（设施）
 */
public class HgzccsssActivity extends BaseActivity {
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    private List<Map<String, Object>> items;
    private HgzccsssAdapter adapter;
    /**
     * Records false under the index of each blank row as it is added.
     */
    private Map<Integer, Boolean> selectionState = new HashMap<>();
    /**
     * Removed rows that carried "fzssuuid", returned to the caller under "delete_hgzccs".
     */
    private ArrayList<Map<String, Object>> deletedItems = new ArrayList<>();
    private List<List> children = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_jntzzzk);
        ViewUtils.inject(this);
        changeTitle("合规贮存场所（设施）");
        startTimer();
    }

    // 读取传入的数据
    private void startTimer() {
        // The incoming list is used as is and grows or shrinks as rows are edited; the setup that
        // follows builds the adapter on it, so it must come after this read.
        items = (List<Map<String, Object>>) getIntent().getSerializableExtra(
                "hgzccs");
        initStatusBarPadding();
    }

    // 初始化列表及按钮
    private void initStatusBarPadding() {
        /** 添加底部增加按钮 */
        View view = LayoutInflater.from(this).inflate(R.layout.listtview_footer,
                null);
        LinearLayout ll_add1 = (LinearLayout) view.findViewById(R.id.ll_add);
        TextView zhanshixinxi = (TextView) view.findViewById(R.id.zhan_shi_xin_xi_tv);
        zhanshixinxi.setText("合规贮存场所（设施）");
        ll_add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new blank row is added only while every existing row has its item chosen.
                if (validateSelection()) {
                    forceLogout();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.addFooterView(view);
        // A missing or empty extra still leaves one blank row to edit.
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
            selectionState = new HashMap<>();
            forceLogout();
        }
        FragmentStatuHd jntzzzkFragmentCallback = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> map, int position, int isDelete) {
                System.out.println("mNowListJntzzzkXX = " + items);
                // Flag 1 replaces the row with the map the child sent, and any other flag removes
                // it. Blank rows from forceLogout start without "fzssuuid", so removing one
                // records nothing.
                if (isDelete == 1) { // UPDATE
                    items.set(position, map);
                }else {
                    Map<String, Object> removedObj = items.remove(position);
                    if(removedObj.containsKey("fzssuuid"))
                        deletedItems.add(removedObj);
                }
            }
        };
        adapter = new HgzccsssAdapter(HgzccsssActivity.this, items, children,
                jntzzzkFragmentCallback);
        listView.setAdapter(adapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends back the edited list and the removed rows under result code 300, but only
                // once every row passes the item check.
                if (validateSelection()) {
                    Intent intent = new Intent();
                    intent.putExtra("isZccsss", true);
                    intent.putExtra("hgzccs", (Serializable) items);
                    intent.putExtra("delete_hgzccs", deletedItems);
                    setResult(300, intent);
                    HgzccsssActivity.this.finish();
                }
            }
        });
    }

    /**
     * 添加一条空白条目
     */
    private void forceLogout() {
        selectionState.put(items.size(), false);
        Map<String, Object> map = new HashMap<>();
        // Seven empty values under keys "0" to "6", one for each column title of HgzccsssAdapter.
        for (int i = 0; i < 7; i++) {
            map.put(i + "", "");
        }
        items.add(map);
    }

    /**
     * 校验每一项的征收品目是否已选择
     *
     */
    private boolean validateSelection() {
        String s = null;
        for (int i = 0; i < items.size(); i++) {
            // A row fails when key "4" holds the empty string, as every row from forceLogout does
            // until its item is picked; the first failing row ends the check with a toast.
            if (items.get(i).get("4").equals(s) || items.get(i).get("4").toString().equals("")) {
                toast("征收品目没有选择");
                return false;
            }
        }
        return true;
    }
}
