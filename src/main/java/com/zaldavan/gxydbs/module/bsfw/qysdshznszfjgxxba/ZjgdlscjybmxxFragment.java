/*
 * Lets the user view, add (one row at most), edit and delete department records held as maps, then
 * merges them into the "zjgdlscjyxx" list of the host activity's first ztxx map. loadData
 * deep-copies the rows passed in the fragment arguments, fills in missing state and caption keys
 * from code lookups, and drops rows already marked deleted. MyAdapter binds each row and writes
 * picks and typed text straight into that row's map. On confirm, validate checks every row and new
 * rows are appended to the activity list unless their bmuuid is already there. The old and current
 * lists are then passed to activity.isDataXg, and queued bmuuids are marked deleted before
 * leaving. Each row's state under activity.stateKey (original, added, modified or deleted) decides
 * how saving and deleting treat it.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZjgdlscjybmxxFragment extends BaseFragment {

    /**
     * Host activity, assigned in loadData. It owns the shared ztxx data, the state constants and
     * the code lookup lists, so loadData must run before any click handler uses it.
     */
    private QysdshznszfjgxxbaActivity activity;
    @ViewInject(R.id.fr_listview3)
    private ScrollListView listView;
    @ViewInject(R.id.tv_add_text)
    private TextView addTextView;
    /**
     * Rows on screen. The adapter holds this same list object, so adds and removes here show up
     * after refreshAdapter.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MyAdapter adapter;
    /**
     * Only rows whose state was original or modified are queued here. They change the activity
     * list only when confirm passes validation.
     */
    private List<String> removedUuids=new ArrayList<String>();//存放已删除数据的bmuuid

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View header = inflater.inflate(R.layout.fragment_listview3, container, false);
        // Injection must come before loadData, which writes to addTextView and listView.
        ViewUtils.inject(this, header);
        loadData();
        return header;
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.btn_sure, R.id.ll_add})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (validate()) {   //验证通过后保存
                List<Map<String, Object>> czzpziList=new ArrayList<Map<String, Object>> ();
                // The shared list is created empty on first save, so the cast and add below always
                // work on the activity's own list object.
                if(!activity.getZtxxListMap().get(0).containsKey("zjgdlscjyxx")){
                    List<Map<String,Object>>list=new ArrayList<Map<String,Object>>();
                    activity.getZtxxListMap().get(0).put("zjgdlscjyxx",list);
                }
                // nessaryList is the live list inside the activity's map, so every change below
                // goes straight into shared state.
                List<Map<String, Object>> nessaryList = (List<Map<String, Object>>) activity.getZtxxListMap().get(0).get("zjgdlscjyxx");
                List<Map<String, Object>> oldList = new ArrayList<Map<String, Object>>();
                oldList = PbUtils.deepCopyList(nessaryList);    //已有数据的副本，用于判重
                for(Map<String, Object> mapTemp:dataList){
                    Boolean isSave = false;
                    // Only rows still in the added state are merged, because original and modified
                    // rows already live in the activity list. A row whose bmuuid was appended on
                    // an earlier save matches an entry in oldList and is skipped.
                    if (mapTemp.get(activity.stateKey).equals(activity.stateAdded)) {
                        //新增的数据加入列表，已存在的跳过
                        for (Map<String, Object> oldList2 : oldList) {
                            if (WdsbUtils.toNonNullString(mapTemp.get("bmuuid")).equals(oldList2.get("bmuuid"))) {
                                isSave = true;
                                break;
                            }
                        }
                        if (!isSave) {
                            // The map itself is appended, not a copy, so the activity list and
                            // dataList now share this row object.
                            nessaryList.add(mapTemp);
                        }
                    }
                }
                // The comparison runs only when an old snapshot exists. bmmc and the four code
                // fields are handed to activity.isDataXg with bmuuid as the row key, together with
                // the old list, the current list and dataList.
                if (activity.getOldztxxListMap() != null && activity.getOldztxxListMap().size() > 0) {
                    List<String> lists = Arrays.asList("bmmc", "yjdyjyskmDm", "yjdyjysfpblDm", "ndhsqjyskmDm", "ndhsqjysfpblDm");
                    activity.isDataXg("bmuuid", "", lists, (List) activity.getOldztxxListMap().get(0).get("zjgdlscjyxx"), (List) activity.getZtxxListMap().get(0).get("zjgdlscjyxx"), dataList);
                 }
                 if(removedUuids.size()>0){//根据bmuuid将已删除的部门标记为删除状态
                    for (String str:removedUuids){
                        for (Map<String,Object> map:nessaryList){
                            // Matching runs against the activity list after the merge above; a
                            // queued bmuuid with no entry there is ignored.
                            if (str.equals(map.get("bmuuid"))){
                                map.put(activity.stateKey, activity.stateDeleted);
                                break;
                            }
                        }
                    }
                }
                    // The fragment is left only after validation and merging. A failed check keeps
                    // the page open with its toast shown.
                    mActivity.onBackPressed();
                }
                break;
            case R.id.ll_add:
                // A new row starts with a fresh bmuuid, the fixed type code "4" with its caption,
                // and the added state. Its name and four picks stay unset until the user supplies
                // them, and validate demands them.
                if (dataList.size() == 0) { //最多只能新增一项
                    Map<String, Object> map = new HashMap<>();
                    map.put("bmuuid", PbUtils.generateUuid());
                    map.put("zfjglxMc", "总机构独立生产经营部门");
                    map.put("zfjglxDm", "4");
                    map.put(activity.stateKey, activity.stateAdded);
                    dataList.add(map);
                    refreshAdapter();
                } else {
                    toast("当前信息最多新增一条");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证条件
     */
    private Boolean validate() {
        // A false flag is recorded first, so any early return leaves it recorded as unsuccessful.
        activity.getZtxxListMap().get(0).put("zjgdlscjyxx_isSuccess", false);
        // Rows are checked in order, and only the first missing field of the first incomplete row
        // is reported. An empty dataList passes and returns true. Caption (Mc) keys are checked
        // because each picker sets the code and the caption together.
        for (Map<String, Object> map : dataList) {
            if (WdsbUtils.toNonNullString(map.get("bmmc")).isEmpty()) {
                toast("请填写部门名称");
                return false;
            }

            if (WdsbUtils.toNonNullString(map.get("yjdyjyskmMc")).isEmpty()) {
                toast("请选择月（季）度缴预算预科目");
                return false;
            }
            if (WdsbUtils.toNonNullString(map.get("yjdyjysfpblMc")).isEmpty()) {
                toast("请选择月（季）度缴预算预分配比例");
                return false;
            }
            if (WdsbUtils.toNonNullString(map.get("ndhsqjyskmMc")).isEmpty()) {
                toast("请选择年度汇算清缴预算科目");
                return false;
            }
            if (WdsbUtils.toNonNullString(map.get("ndhsqjysfpblMc")).isEmpty()) {
                toast("请选择年度汇算清缴预算分配比例");
                return false;
            }
        }
        activity.getZtxxListMap().get(0).put("zjgdlscjybmxx_isSuccess", true);
        return true;
    }

    /**
     * 初始化并加载传入的数据
     */
    private void loadData() {
        // The cast assumes the host is QysdshznszfjgxxbaActivity; every later use of activity
        // depends on this assignment.
        activity = (QysdshznszfjgxxbaActivity) getActivity();
        mActivity.getmMy().setVisibility(View.GONE);
        addTextView.setText("总机构独立生产经营部门信息");
        setTitle("总机构独立生产经营部门信息");
        if (getArguments() != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) getArguments().getSerializable("zjgdlscjyxx");
            // Working on a deep copy means edits made here do not change the list passed in the
            // arguments.
            list = PbUtils.deepCopyList(list);
            if (list.size() > 0) {
                for (Map<String, Object> map : list) {
                    // A row without a state is treated as original, so deleting it later queues
                    // its bmuuid instead of removing it outright.
                    if (!map.containsKey(activity.stateKey))
                        map.put(activity.stateKey, activity.stateOriginal);
                    // Captions are derived only when absent, each from its matching code. The type
                    // name comes from the type code list; the other four come from code/caption
                    // lookups in the subject and ratio lists.
                    if (!map.containsKey("zfjglxMc"))
                        map.put("zfjglxMc", activity.reDmValue(map.get("zfjglxDm"), activity.getHzqyzfjglxDmList()));
                    if (!map.containsKey("yjdyjyskmMc"))
                        map.put("yjdyjyskmMc", activity.reDmValue(map.get("yjdyjyskmDm"), "code", "caption", activity.getYskmList()));
                    if (!map.containsKey("yjdyjysfpblMc"))
                        map.put("yjdyjysfpblMc", activity.reDmValue(map.get("yjdyjysfpblDm"), "code", "caption", activity.getYsfpblList()));
                    if (!map.containsKey("ndhsqjyskmMc"))
                        map.put("ndhsqjyskmMc", activity.reDmValue(map.get("ndhsqjyskmDm"), "code", "caption", activity.getYskmList()));
                    if (!map.containsKey("ndhsqjysfpblMc"))
                        map.put("ndhsqjysfpblMc", activity.reDmValue(map.get("ndhsqjysfpblDm"), "code", "caption", activity.getYsfpblList()));
                    // Rows already marked deleted stay out of dataList, so they are neither shown
                    // nor validated.
                    if (!map.get(activity.stateKey).equals(activity.stateDeleted)) {
                        dataList.add(map);
                    }
                }
                refreshAdapter();
            }
        }
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        // The adapter is built once around dataList and later calls only notify it; this works
        // because dataList is never reassigned.
        if (adapter == null) {
            adapter = new MyAdapter(mActivity, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds dataList rows. Clicks and text edits write into the row map held by reference, so the
     * views need no separate save step.
     */
    class MyAdapter extends BaseAdapter {
        List<Map<String, Object>> items;
        Context context;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row view, so every listener attached below belongs to the
            // item at this position.
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_zjgdlscjybmxx, null);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_zjgdlscjybmxx_title);
            TextView zjgLx = (TextView) contentView.findViewById(R.id.tv_zjgdlscjybmxx_zjglx);
            TextView yjdyjyskm = (TextView) contentView.findViewById(R.id.tv_zjgdlscjybmxx_ydjysykm);
            TextView yjdyjysfpbl = (TextView) contentView.findViewById(R.id.tv_zjgdlscjybmxx_ydjysjfpbl);
            TextView ndhsqjyskm = (TextView) contentView.findViewById(R.id.tv_zjgdlscjybmxx_ndhsqjyskm);
            TextView ndhsqjysfpbl = (TextView) contentView.findViewById(R.id.tv_zjgdlscjybmxx_ndhsqjysfpbl);
            EditText bmmc = (EditText) contentView.findViewById(R.id.ed_zjgdlscjybmxx_bmmc);
            ImageView delIv = (ImageView) contentView.findViewById(R.id.iv_zjgdlscjybmxxdelete);

            Map<String, Object> item = items.get(i);
            // Rows are numbered from 1 by their position.
            tv_title.setText("总机构独立生产经营部门信息(" + (i + 1) + ")");

            //删除
            delIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确认删除？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            animAlertDialog.dismiss();
                            items.remove(i);
                            refreshAdapter();
                            // Original and modified rows come from saved data, so their bmuuid is
                            // queued to be marked deleted on confirm. An added row is removed at
                            // once from the activity list by bmuuid, undoing any earlier merge. A
                            // row in any other state is only dropped from the screen.
                            if (!item.get(activity.stateKey).equals(activity.stateOriginal) && !item.get(activity.stateKey).equals(activity.stateModified)) {
                                if (item.get(activity.stateKey).equals(activity.stateAdded)) {
                                    List<Map<String, Object>> list = (List<Map<String, Object>>) activity.getZtxxListMap().get(0).get("zjgdlscjyxx");
                                    for (int i = 0; i < list.size(); i++) {
                                        if (item.get("bmuuid").equals(list.get(i).get("bmuuid"))) {
                                            list.remove(i);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                removedUuids.add(item.get("bmuuid").toString());
                            }
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            animAlertDialog.dismiss();
                        }
                    });
                }
            });
            //部门名称
            bmmc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Stores the trimmed name on every change. The setText call near the end of
                    // getView also fires this watcher, so the stored name is re-trimmed whenever
                    // the row is bound.
                    item.put("bmmc", editable.toString().trim());
                }
            });
            //月（季）度缴预算预科目
            yjdyjyskm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null lookup list means there are no codes to choose from, so a toast is
                    // shown instead of the picker.
                    if (activity.getYskmList() != null) {
                        WdsbUtils.showKeyTcxsDialog(mActivity, "月（季）度缴预算预科目", "code", "caption",
                                activity.getYskmList(), new CallDm() {
                                    @Override
                                    public void onPairSelected(String s, String s2) {
                                        // Code and caption are both stored. The caption is shown
                                        // and checked by validate, and the code is one of the
                                        // fields compared on save.
                                        yjdyjyskm.setText(s2);
                                        item.put("yjdyjyskmDm", s);
                                        item.put("yjdyjyskmMc", s2);
                                    }
                                });
                    } else {
                        toast("月（季）度缴预算预科目没有数据");
                    }
                }
            });
            //月（季）度缴预算预分配比例
            yjdyjysfpbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.getYsfpblList() != null) {
                        WdsbUtils.showKeyTcxsDialog(mActivity, "月（季）度缴预算预分配比例", "code", "caption",
                                activity.getYsfpblList(), new CallDm() {
                                    @Override
                                    public void onPairSelected(String s, String s2) {
                                        // Same pattern for the ratio pick: the text, the code and
                                        // the caption are updated together.
                                        yjdyjysfpbl.setText(s2);
                                        item.put("yjdyjysfpblDm", s);
                                        item.put("yjdyjysfpblMc", s2);
                                    }
                                });
                    } else {
                        toast("月（季）度缴预算预分配比例没有数据");
                    }

                }
            });
            //年度汇算清缴预算科目
            ndhsqjyskm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.getYskmList() != null) {
                        WdsbUtils.showKeyTcxsDialog(mActivity, "年度汇算清缴预算科目", "code", "caption",
                                activity.getYskmList(), new CallDm() {
                                    @Override
                                    public void onPairSelected(String s, String s2) {
                                        // Annual subject pick: the code and caption are stored
                                        // together, like the monthly one.
                                        ndhsqjyskm.setText(s2);
                                        item.put("ndhsqjyskmDm", s);
                                        item.put("ndhsqjyskmMc", s2);
                                    }
                                });
                    } else {
                        toast("年度汇算清缴预算科目没有数据");
                    }

                }
            });
            //年度汇算清缴预算分配比例
            ndhsqjysfpbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.getYsfpblList() != null) {
                        WdsbUtils.showKeyTcxsDialog(mActivity, "年度汇算清缴预算分配比例", "code", "caption",
                                activity.getYsfpblList(), new CallDm() {
                                    @Override
                                    public void onPairSelected(String s, String s2) {
                                        // Annual ratio pick: the code and caption are stored
                                        // together, like the monthly one.
                                        ndhsqjysfpbl.setText(s2);
                                        item.put("ndhsqjysfpblDm", s);
                                        item.put("ndhsqjysfpblMc", s2);
                                    }
                                });
                    } else {
                        toast("年度汇算清缴预算分配比例没有数据");
                    }
                }
            });
            // Fields are filled after the listeners are attached, so setting bmmc runs its watcher
            // once for the initial text.
            zjgLx.setText(WdsbUtils.toNonNullString(item.get("zfjglxMc")));
            bmmc.setText(WdsbUtils.toNonNullString(item.get("bmmc")));
            yjdyjyskm.setText(WdsbUtils.toNonNullString(item.get("yjdyjyskmMc")));
            yjdyjysfpbl.setText(WdsbUtils.toNonNullString(item.get("yjdyjysfpblMc")));
            ndhsqjyskm.setText(WdsbUtils.toNonNullString(item.get("ndhsqjyskmMc")));
            ndhsqjysfpbl.setText(WdsbUtils.toNonNullString(item.get("ndhsqjysfpblMc")));
            return contentView;
        }
    }
}
