/*
 * Edits the list of treaty-relief detail rows kept in the static list
 * ZgsfzmsqbFragment_main.listSqkhssjmxgxx. onCreate builds a SqkjzmAdapter over that list, and
 * initViews attaches it and loads two dictionaries, whose option lists are then handed to the
 * adapter. The add button appends default rows. The done button validates every row, marks each
 * passing row SELECTED true, and writes the adapter's items back to the shared list. The title-bar
 * back button drops unselected rows, while the hardware back key resets the shared list to one
 * default row.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 享受税收协定减免的相关明细
 */
public class ZgsfzmsqbActivity_sqssjmkxxmx extends BaseActivity {
    /**
     * Filled from the first dictionary result in loadDictionaries and passed to the adapter as its
     * first option list.
     */
    private List<Map<String, Object>> ssxdList = new ArrayList<>();
    /**
     * Filled from the second dictionary result and passed to the adapter as its second option
     * list.
     */
    private List<Map<String, Object>> syssxdtkList = new ArrayList<>();

    private ImageView backImageView;
    private LinearLayout addRowLayout;
    private ScrollListView detailListView;
    private Button submitButton;
    /**
     * 申请开具税收居民相关信息
     **/
    private SqkjzmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("申请开具税收居民相关信息");
        inflateContentView(R.layout.fragment_zgsfzmsqb_sqkjssjmxgxx);
        // The adapter must exist before initViews, which sets it on the list view.
        adapter = new SqkjzmAdapter(ZgsfzmsqbFragment_main.listSqkhssjmxgxx, this);
        backImageView = getmBackBtn();
        initViews();
        bindListeners();
    }

    //加载下拉列表属性
    private void loadDictionaries(){
        List<String> typeList = new ArrayList<>();
        typeList.add("dm_gy_ssxd ");
        typeList.add("dm_yh_syssxdtk ");
        YtdUtils.loadDmList(typeList, this,new YtdUtils.listener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>> resultList) {
                if (resultList == null) {
                    loadDataError();
                } else {
                    // Result indices follow the order of typeList: 0 is the first requested type
                    // and 1 is the second.
                    ssxdList = (List<Map<String, Object>>) resultList.get(0).get("data");
                    syssxdtkList = (List<Map<String, Object>>) resultList.get(1).get("data");
                    adapter.setOptions(ssxdList,syssxdtkList);
                }
            }
        });
    }

    //android返回键功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Discards every edit: the shared list becomes a single row with both amounts set to
        // "0.00" and no SELECTED key, then the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ZgsfzmsqbFragment_main.listSqkhssjmxgxx = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put(ZgsfzmsqbCode.reliefAmount, "0.00");
            map.put(ZgsfzmsqbCode.benefitIncomeAmount, "0.00");
            ZgsfzmsqbFragment_main.listSqkhssjmxgxx.add(map);
            finish();
        }
        // Returns false for every key, including back.
        return false;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, Object>> items = adapter.getItems();
                // k counts rows whose SELECTED value is true; rows with no SELECTED key are
                // neither counted nor removed.
                int k = 0;
                for (int i = 0; i < items.size(); i++) {//去除未选中的项目
                    Object isChecked = items.get(i).get(ZgsfzmsqbCode.SELECTED);
                    if (isChecked != null) {
                        if ((boolean) isChecked) {
                            k++;
                        } else {
                            // A row marked SELECTED false is removed from the adapter's item list
                            // during the loop.
                            items.remove(i);
                        }
                    }
                }
                // With no selected rows, the shared list is reset to one default row that is
                // explicitly marked SELECTED false.
                if(k==0){ //全部不选中时
                    ZgsfzmsqbFragment_main.listSqkhssjmxgxx = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    map.put(ZgsfzmsqbCode.reliefAmount, "0.00");
                    map.put(ZgsfzmsqbCode.benefitIncomeAmount, "0.00");
                    map.put(ZgsfzmsqbCode.SELECTED, false);
                    ZgsfzmsqbFragment_main.listSqkhssjmxgxx.add(map);
                }else if(k!=0 && k!=items.size()){//部分选中时
                    // With only some rows selected, the shared list becomes the pruned item list.
                    ZgsfzmsqbFragment_main.listSqkhssjmxgxx = items;
                }
                // When k equals items.size(), neither branch runs, and the shared list keeps its
                // current reference.
                finish();
            }
        });

        /* 添加新增按钮监听 */
        addRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New rows start with both amounts at "0.00" and SELECTED false; "0.00" parses to
                // 0.0, which fails the done button's greater-than-zero checks until real amounts
                // are entered.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(ZgsfzmsqbCode.reliefAmount, "0.00");
                map.put(ZgsfzmsqbCode.benefitIncomeAmount, "0.00");
                map.put(ZgsfzmsqbCode.SELECTED, false);
                adapter.addItem(map);
            }
        });

        /* 完成按钮监听  */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, Object>> items = adapter.getItems();
                // With an empty or null item list, nothing is validated or written, and the screen
                // stays open.
                if (items!=null && items.size() > 0) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        Map<String, Object> map = items.get(i);
                        //验证 拟享受协定名称
                        if (map.get(ZgsfzmsqbCode.benefitItemName) == null) {
                            // Row numbers in messages are 1-based: the third row (i = 2) is
                            // reported as 明细(3).
                            toast("明细(" + (i + 1) + ")中拟享受协定名称不能为空!");
                            return;
                        } else if (map.get(ZgsfzmsqbCode.benefitItemName).toString().replace(" ", "").equals("")) {
                            toast("明细(" + (i + 1) + ")中拟享受协定名称不能为空!");
                            return;
                        }
                        //验证 拟享受协定条款
                        if (map.get(ZgsfzmsqbCode.benefitItemClause) == null) {
                            toast("明细(" + (i + 1) + ")中拟享受协定条款不能为空!");
                            return;
                        } else if (map.get(ZgsfzmsqbCode.benefitItemClause).toString().replace(" ", "").equals("")) {
                            toast("明细(" + (i + 1) + ")中拟享受协定条款不能为空!");
                            return;
                        }
                        //验证 拟享受协定收入金额
                        if(map.get(ZgsfzmsqbCode.benefitIncomeAmount) == null) {
                            // Amount rule: spaces are stripped, and the rest must be non-empty and
                            // parse as a double above zero. For example, " 1 200" becomes "1200",
                            // which gives 1200.0 and passes, while "0.00" gives 0.0 and fails.
                            toast("明细(" + (i + 1) + ")中拟享受协定收入金额不能为空,且金额必须大于0!");
                            return;
                        } else if(map.get(ZgsfzmsqbCode.benefitIncomeAmount).toString().replace(" ", "").equals("")
                                || !(Double.valueOf(map.get(ZgsfzmsqbCode.benefitIncomeAmount).toString().replace(" ", "")) > 0)) {
                            // Text that is not a number makes Double.valueOf throw
                            // NumberFormatException.
                            toast("明细(" + (i + 1) + ")中拟享受协定收入金额必须大于0.00!");
                            return;
                        }
                        //验证 预计减免金额
                        if(map.get(ZgsfzmsqbCode.reliefAmount) == null) {
                            // The estimated relief amount follows the same strip, parse and
                            // greater-than-zero rule as the income amount.
                            toast("明细(" + (i + 1) + ")中预计减免金额不能为空,且金额必须大于0!");
                            return;
                        }else if(map.get(ZgsfzmsqbCode.reliefAmount).toString().replace(" ", "").equals("")
                                || !(Double.valueOf((map.get(ZgsfzmsqbCode.reliefAmount)).toString().replace(" ", "")) > 0)) {
                            toast("明细(" + (i + 1) + ")中预计减免金额必须大于0.00!");
                            return;
                        }
                        // Only a row that passes all four checks is marked selected; if validation
                        // stops at a later row, earlier rows keep this mark.
                        adapter.getItems().get(i).put(ZgsfzmsqbCode.SELECTED,true);
                    }
                    // Reached only when every row has passed validation, so all rows written back
                    // carry SELECTED true.
                    ZgsfzmsqbFragment_main.listSqkhssjmxgxx = adapter.getItems();
                    finish();
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        addRowLayout = (LinearLayout) this.findViewById(R.id.ll_kjxgxx);
        detailListView = (ScrollListView) findViewById(R.id.sqkjssjmxgxx_lv);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The adapter is attached before the dictionaries arrive; setOptions supplies its option
        // lists once the load returns.
        detailListView.setAdapter(adapter);
        loadDictionaries();

    }

}
