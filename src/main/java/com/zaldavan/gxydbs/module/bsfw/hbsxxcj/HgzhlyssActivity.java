/*
 * Edits a list of row maps passed in under the "hgzhlyss" extra and returns the edited list
 * together with the removed rows that carried fzssuuid. onCreate reads the records and builds the
 * list, footer and save button before requesting two dictionaries. Their filtered options are then
 * appended to the options list the adapter already holds. The status listener replaces a row on
 * status 1 and removes it on any other status. Adding a row and saving are both blocked while any
 * row has an empty value under key "3".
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合规综合利用设施页面
 */

public class HgzhlyssActivity extends BaseActivity {


    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;//清单列表

    @ViewInject(R.id.btn_submit)
    private Button submitButton;//保存按钮

    private HgzhlyssAdapter adapter;//适配器

    /**
     * Keyed by row index; each new row is entered as false.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    //当前列表数据
    private List<Map<String, Object>> mNowList;
    //已删除且带fzssuuid的数据
    private List<Map<String, Object>> mNowListIds = new ArrayList<>();

    /**
     * Filled only by the dictionary callback, after the adapter has already received this list.
     */
    private List<List> options = new ArrayList<>();// 下拉选项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_jntzzzk);
        ViewUtils.inject(this);
        changeTitle("合规综合利用设施");
        //接收参数并初始化列表
        startTimer();
        // 加载代码表
        initStatusBarPadding();
    }

    //接收上页面传递过来的参数
    private void startTimer() {
        //上页面回显的数据
        mNowList = (List<Map<String, Object>>) getIntent().getSerializableExtra("hgzhlyss");
        // mNowList has to be set before this runs, because it adds a blank row when nothing usable
        // was passed in.
        forceLogout();
    }


    /**
     * 加载代码表选项
     */
    private void initStatusBarPadding() {
        List<Map<String, Object>> gtfwlyList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> gtfwclfsList = new ArrayList<Map<String, Object>>();
        // Request body naming the two dictionaries to load, in the order their options are later
        // appended.
        String json = "{\"value\":[ {\"dname\":\"dm_dj_gtfwly\"}, " +
                "{\"dname\":\"dm_dj_gtfwclfs\"}]}";
        InternewPostGet.loadDmData(this, json, "cshdm", new CallBackAddress() {

            @Override
            public void callBack(Map<String, Object> map, String json) {
                // The response "value" array has one entry per dictionary, with its rows under
                // "data".
                ArrayList<Map> list = (ArrayList<Map>) map.get("value");
                System.out.println("代码翻译 = " + list.toString());
                for (Map myDmMap : list) {
                    String type = myDmMap.get("dname").toString();
                    ArrayList<Map> data = (ArrayList<Map>) (myDmMap.get("data"));
                    for (Map zxdmMap : data) {
                        Map<String, Object> optionsMap = new HashMap<String, Object>();
                        if (type.equalsIgnoreCase("dm_dj_gtfwly")) {
                            // A row becomes a code/text option only when both XYBZ and YXBZ are
                            // "Y"; a row with either flag set to "N" is skipped.
                            if ("Y".equals(zxdmMap.get("XYBZ").toString())
                                    && "Y".equals(zxdmMap.get("YXBZ").toString())) {
                                optionsMap.put("code", zxdmMap.get("GTFWLY_DM"));
                                optionsMap.put("text", zxdmMap.get("GTFWLYMC"));
                                gtfwlyList.add(optionsMap);
                            }
                        } else if (type.equalsIgnoreCase("dm_dj_gtfwclfs")) {
                            if ("Y".equals(zxdmMap.get("XYBZ").toString())
                                    && "Y".equals(zxdmMap.get("YXBZ").toString())) {
                                optionsMap.put("code", zxdmMap.get("GTFWCLFS_DM"));
                                optionsMap.put("text", zxdmMap.get("GTFWCLFSMC"));
                                gtfwclfsList.add(optionsMap);
                            }
                        }
                    }
                }
                // Appending in place is how the options reach the adapter, which holds this same
                // list object; gtfwlyList lands at index 0 and gtfwclfsList at index 1.
                options.add(gtfwlyList);
                options.add(gtfwclfsList);
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 初始化列表和按钮
     */
    private void forceLogout() {
        View v = LayoutInflater.from(this).inflate(R.layout.listtview_footer, null);
        LinearLayout add = (LinearLayout) v.findViewById(R.id.ll_add);
        TextView finishZnsb = (TextView) v.findViewById(R.id.zhan_shi_xin_xi_tv);
        finishZnsb.setText("合规综合利用设施");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank row is added only when no existing row is blank under key "3".
                if (isInputValid()) {
                    addEmptyRow();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.addFooterView(v);

        // With nothing passed in, the list starts with one blank row rather than empty.
        if (mNowList == null || mNowList.size() == 0) {
            mNowList = new ArrayList<Map<String, Object>>();
            checkedStates = new HashMap<Integer, Boolean>();
            addEmptyRow();
        }

        FragmentStatuHd statusListener = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> values, int rowIdx, int statusCode) {
                System.out.println("mNowListJntzzzkXX = " + mNowList);
                // Status 1 stores the listener's copy at rowIdx; any other status removes the row,
                // and a new row without fzssuuid is dropped without a trace.
                if (statusCode == 1) {
                    mNowList.set(rowIdx, values);
                } else {
                    //移除当前数据
                    Map<String, Object> map = mNowList.remove(rowIdx);
                    //有fzssuuid的数据进行传递
                    if (map.containsKey("fzssuuid")) {
                        mNowListIds.add(map);
                    }
                }
            }
        };

        // Gets the same list objects that the listener and the dictionary callback change, so
        // notifyDataSetChanged is enough to show added rows.
        adapter = new HgzhlyssAdapter(this, mNowList, options, statusListener);
        listView.setAdapter(adapter);

        //保存清单
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //做判断
                if (isInputValid()) {
                    // Returns result code 100 with the flag, the current rows and the removed
                    // rows, but only after validation passes.
                    Intent intent = new Intent();
                    //传递什么状态
                    intent.putExtra("isZhlyss", true);
                    intent.putExtra("hgzhlyss", (Serializable) mNowList);
                    intent.putExtra("delete_hgzhlyss", (Serializable) mNowListIds);
                    setResult(100, intent);
                    finish();
                }
            }
        });
    }

    //添加空白行
    private void addEmptyRow() {
        // The new row's index is its checked-state key, e.g. with 3 rows the new one gets key 3
        // before it is appended at index 3.
        checkedStates.put(mNowList.size(), false);
        Map<String, Object> values = new HashMap<>();
        // Keys "0" to "8" start as "", so a new row fails isInputValid until key "3" is filled.
        for (int i = 0; i < 9; i++)
            values.put(i + "", "");
        mNowList.add(values);
    }

    private boolean isInputValid() {
        for (int i = 0; i < mNowList.size(); i++) {
            // Stops at the first row whose key "3" is empty, shows a toast and returns false.
            if (mNowList.get(i).get("3").equals(null) || mNowList.get(i).get("3").toString().equals("")) {
                toast("征收品目没有选择");
                return false;
            }
        }
        return true;
    }
}
