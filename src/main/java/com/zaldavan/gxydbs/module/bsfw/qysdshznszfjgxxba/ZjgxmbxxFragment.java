/*
 * Edits the list of head-office project-department rows that belong to the first entry of the host
 * activity's overall-information list. Incoming rows are deep-copied from the fragment arguments
 * and shown in an adapter bound directly to the items list. Adds come back from
 * ZjgxmbxxAddActivity, and edits are written into each row map as the user types or picks from a
 * dictionary. Each row carries a state tag under the activity's stateKey. On confirm, the rows are
 * validated, new rows are merged into the shared list, changes are handed to the activity's
 * isDataXg, and deleted originals are tagged before the fragment pops itself.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.content.Intent;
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZjgxmbxxFragment extends BaseFragment {
    @ViewInject(R.id.fr_listview3)
    private ScrollListView listView;

    @ViewInject(R.id.tv_add_text)
    private TextView addTextView;//添加按钮

    /**
     * Cast from getActivity() in loadData, so it is null until loadData runs; every handler below
     * relies on it.
     */
    private QysdshznszfjgxxbaActivity activity;//宿主activity
    private Map<String, Object> currentItem;//记录当前item的值
    /**
     * The adapter holds this same list instance, so adding to or removing from it and then calling
     * refreshList is enough to update the screen.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();// 存放item数据
    private MyAdapter adapter;
    /**
     * xmbuuid values of original or modified rows deleted on screen; they are only tagged as
     * deleted in the shared list when the user confirms.
     */
    private List<String> removedUuids = new ArrayList<String>();  //存放删除的uuid
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();//当前登录纳税人 信息

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_listview3, container, false);
        ViewUtils.inject(this, contentView);
        // loadData needs the injected views and a live activity, so it must run after
        // ViewUtils.inject.
        loadData();
        return contentView;
    }


    private void loadData() {
        addTextView.setText("总机构项目部信息"); //按钮文字
        setTitle("总机构项目部信息");
        activity = (QysdshznszfjgxxbaActivity) getActivity();
        mActivity.getmMy().setVisibility(View.GONE);
        // The deep copy means edits on this screen do not reach the caller's list until btn_sure
        // merges them.
        if (null != getArguments() && getArguments().containsKey("zjgxmbxx")) {
            List<Map<String, Object>> zjgxmbxx = PbUtils.deepCopyList((List<Map<String, Object>>) getArguments().getSerializable("zjgxmbxx"));
            if (zjgxmbxx.size() > 0) {
                for (Map<String, Object> zjgxmbxxRow : zjgxmbxx) {
                    currentItem = zjgxmbxxRow;
                    // Rows without a state tag are treated as original, which decides later
                    // whether a delete is recorded in removedUuids.
                    if (!zjgxmbxxRow.containsKey(activity.stateKey)) {
                        zjgxmbxxRow.put(activity.stateKey, activity.stateOriginal);
                    }
                    // Display names are filled only when missing, by mapping the stored code
                    // through the activity's dictionary lists; the two budget lookups match on the
                    // "code" key and return "caption".
                    if (!zjgxmbxxRow.containsKey("hjqylxMc")) {
                        zjgxmbxxRow.put("hjqylxMc", activity.reDmValue(
                                WdsbUtils.toNonNullString(zjgxmbxxRow.get("hjqylxDm")),
                                activity.getHjqylxDmList()
                        ));
                    }
                    if (!zjgxmbxxRow.containsKey("ndhsqjyskmMc")) {
                        zjgxmbxxRow.put("ndhsqjyskmMc", activity.reDmValue(
                                WdsbUtils.toNonNullString(zjgxmbxxRow.get("ndhsqjyskmDm")),
                                "code", "caption", activity.getYskmList()
                        ));
                    }
                    if (!zjgxmbxxRow.containsKey("ndhsqjysfpblMc")) {
                        zjgxmbxxRow.put("ndhsqjysfpblMc", activity.reDmValue(
                                WdsbUtils.toNonNullString(zjgxmbxxRow.get("ndhsqjysfpblDm")),
                                "code", "caption", activity.getYsfpblList()
                        ));
                    }
                    // 如果不删除时，显示时添加
                    if (!zjgxmbxxRow.get(activity.stateKey).equals(activity.stateDeleted)) {
                        items.add(zjgxmbxxRow);
                    }
                }
                //适配器
                refreshList();
            }
        }
    }

    @OnClick({R.id.btn_sure, R.id.ll_add})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // A failed validation leaves the screen open and the shared list untouched, since
                // validate has already shown a toast.
                if (validate()) {
                    List<Map<String, Object>> addzjgxmbxxs = new ArrayList<>();
                    // Creates the project-department list on the first overall-information entry
                    // when it is absent, so the lookup below never returns null.
                    if (!activity.getZtxxListMap().get(0).containsKey("zjgxmbxx")) {
                        List<Map<String, Object>> zjgxmbxxs = new ArrayList<>();
                        activity.getZtxxListMap().get(0).put("zjgxmbxx", zjgxmbxxs);
                    }
                    //新增项目部信息
                    List<Map<String, Object>> zjgxmbxx = (List<Map<String, Object>>) activity.getZtxxListMap().get(0).get("zjgxmbxx");
                    List<Map<String, Object>> addControlRules = new ArrayList<Map<String, Object>>();
                    // Snapshot taken before any appends, so the duplicate check only compares
                    // against rows that were in the shared list before this confirm.
                    List<Map<String, Object>> oldzjgxmbxxlist = PbUtils.deepCopyList(zjgxmbxx); // 旧数据，用来判断是否已存在
                    for (Map<String, Object> zjgxmbxxx : items) {
                        Boolean shouldAddControlRule = false;  // 是否已存在该条记录
                        // Only rows tagged as added are merged here; original and modified rows
                        // are skipped and left to isDataXg.
                        if (zjgxmbxxx.get(activity.stateKey).equals(activity.stateAdded)) {
                            for (Map<String, Object> js : oldzjgxmbxxlist) { // 通过xmbuuid判断是否已经存在该条记录
                                if (WdsbUtils.toNonNullString(zjgxmbxxx.get("xmbuuid"))
                                        .equals(WdsbUtils.toNonNullString(js.get("xmbuuid")))) {
                                    // True means a row with the same xmbuuid is already in the
                                    // shared list, for example after a second confirm, so it is
                                    // not appended twice.
                                    shouldAddControlRule = true;
                                    break;
                                }
                            }
                        } else {
                            continue;
                        }

                        if (!shouldAddControlRule) {
                            // Appends the same map instance that items holds, so later edits to
                            // this row on screen also show in the shared list.
                            zjgxmbxx.add(zjgxmbxxx);
                        }
                    }

                    //修改的 删除的
                    if (null != activity.getOldztxxListMap() && activity.getOldztxxListMap().size() > 0) {
                        // Runs only when the activity holds an old copy of the overall
                        // information; it compares rows by xmbuuid across the listed fields, using
                        // the old list, the shared list and the current items.
                        activity.isDataXg("xmbuuid", "zjgxmbxx", Arrays.asList(new String[]{"yjbl", "xmbh", "xmmc", "wcjyd", "hjqylxDm", "ndhsqjyskmDm", "ndhsqjysfpblDm"}), (List<Map<String, Object>>) activity.getOldztxxListMap().get(0).get("zjgxmbxx"), (List<Map<String, Object>>) (activity.getZtxxListMap().get(0).get("zjgxmbxx")), items);
                    }

                    // 标记已删除的项目部
                    if (removedUuids.size() > 0) {
                        for (String uuid : removedUuids) {
                            for (Map<String, Object> js : zjgxmbxx) {
                                if (uuid.equals(WdsbUtils.toNonNullString(js.get("xmbuuid")))) {
                                    js.put(activity.stateKey, activity.stateDeleted);
                                    break;
                                }
                            }
                        }
                    }

                    mActivity.onBackPressed();
                }
                break;
            case R.id.ll_add://增加数据
                // A new row cannot be added until both validity dates are set on the
                // overall-information screen.
                if (activity.getYxqq() == null || activity.getYxqz() == null) {
                    toast("请填写总体信息中的有效期起止");
                } else {
                    Intent intent = new Intent(mActivity, ZjgxmbxxAddActivity.class);
                    // The result comes back through onActivityResult; that method does not check
                    // this request code.
                    startActivityForResult(intent, 101);
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without data, for example after backing out of the add screen, leaves the list
        // unchanged.
        if (data == null) {
            return;
        }

        List<Map<String, Object>> returnList = (List<Map<String, Object>>) data.getSerializableExtra("key");

        // Each returned row is tagged as added so that btn_sure merges it and a delete removes it
        // from the shared list.
        if (returnList.size() > 0) {//如果集合长度不为零
            for (Map<String, Object> tjsy : returnList) {
                tjsy.put(activity.stateKey, activity.stateAdded);
            }
            items.addAll(returnList);
            refreshList();
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("zfjglxDm", "3");
            map.put("zfjglxMc", "项目部");
            map.put("xmbuuid", PbUtils.generateUuid());
            map.put(activity.stateKey, activity.stateAdded);
            items.add(map);
            refreshList();
        }
    }

    // 表单验证
    private Boolean validate() {
        // The flag is cleared first, so any early return below leaves it false on the shared
        // entry, and it becomes true only when every row passes.
        activity.getZtxxListMap().get(0).put("zjgxmbxx_isSuccess", false);
        // An empty items list skips the loop and passes validation.
        for (Map<String, Object> xmbxx : items) {
            //比例不能为负、不能大于等于1。

            if (WdsbUtils.toNonNullString(xmbxx.get("yjbl")).isEmpty()) {
                toast("请填写月（季）度就地预缴比例");
                return false;
            } else if (MenuOneSfsb_TysbFragment.isNumeric(WdsbUtils.toNonNullString(xmbxx.get("yjbl")))) {
                Double tempYz = Double.valueOf(xmbxx.get("yjbl").toString());
                if (tempYz < 0 || tempYz >= 1) {
                    toast("月（季）度就地预缴比例只能填写0-1之间的数字");
                    return false;
                }
            } else {
                toast("月（季）度就地预缴比例输入有误，请重新输入");
                return false;
            }
        }
        activity.getZtxxListMap().get(0).put("zjgxmbxx_isSuccess", true);
        return true;
    }


    /**
     * 刷新listview
     */
    private void refreshList() {
        // The adapter is created once over items; after that the same list is only re-notified.
        if (null == adapter) {
            adapter = new MyAdapter(mActivity, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> data;

        public MyAdapter(Context context, List<Map<String, Object>> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and convertView is not reused, so each
            // bind attaches its listeners to new widgets.
            View item = LayoutInflater.from(context).inflate(R.layout.item_zjgxmbxx, null);

            TextView tv_zjgxmbxx_title = (TextView) (item.findViewById(R.id.tv_zjgxmbxx_title));
            ImageView tv_zjgxmbxxdelete = (ImageView) (item.findViewById(R.id.iv_zjgxmbxxdelete));
            TextView tv_zjgxmbxx_zfjglx = (TextView) (item.findViewById(R.id.tv_zjgxmbxx_zfjglx));
            EditText ed_zjgxmbxx_xmbh = (EditText) (item.findViewById(R.id.ed_zjgxmbxx_xmbh));
            EditText ed_zjgxmbxx_xmmc = (EditText) (item.findViewById(R.id.ed_zjgxmbxx_xmmc));
            EditText ed_zjgxmbxx_wcjyd = (EditText) (item.findViewById(R.id.ed_zjgxmbxx_wcjyd));
            final TextView tv_zjgxmbxx_hjqylx = (TextView) (item.findViewById(R.id.tv_zjgxmbxx_hjqylx));
            final TextView tv_zjgxmbxx_ndhsqjyskm = (TextView) (item.findViewById(R.id.tv_zjgxmbxx_ndhsqjyskm));
            final TextView tv_zjgxmbxx_ndhsqjysfpbl = (TextView) (item.findViewById(R.id.tv_zjgxmbxx_ndhsqjysfpbl));
            EditText ed_zjgxmbxx_yjdjdyjbl = (EditText) (item.findViewById(R.id.ed_zjgxmbxx_yjdjdyjbl));

            // All listeners below capture this map and write into it directly, which is how
            // on-screen edits reach items.
            final Map<String, Object> rowMap = data.get(position);

            // Titles are numbered from 1, so the first row reads "(1)".
            tv_zjgxmbxx_title.setText("总机构项目部信息" + "(" + (position + 1) + ")");

            //删除
            tv_zjgxmbxxdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确认删除？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            // Removes by the position captured when this view was bound;
                            // refreshList then rebuilds the rows with new positions.
                            data.remove(position);
                            refreshList();
                            //若删除原有的数据，添加进删除的集合当中。
                            if (rowMap.get(activity.stateKey).equals(activity.stateOriginal) || rowMap.get(activity.stateKey).equals(activity.stateModified)) {
                                removedUuids.add(rowMap.get("xmbuuid").toString());
                            } else if (rowMap.get(activity.stateKey).equals(activity.stateAdded)) {
                                List<Map<String, Object>> tysys = (List<Map<String, Object>>) activity.getZtxxListMap().get(0).get("zjgxmbxx");
                                for (int i = 0; i < tysys.size(); i++) {
                                    if (rowMap.get("xmbuuid").equals(tysys.get(i).get("xmbuuid"))) {
                                        tysys.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            ed_zjgxmbxx_xmbh.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Values are stored trimmed, so " A1 " is saved as "A1".
                    rowMap.put("xmbh", s.toString().trim());
                }
            });

            ed_zjgxmbxx_xmmc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    rowMap.put("xmmc", s.toString().trim());
                }
            });

            ed_zjgxmbxx_wcjyd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    rowMap.put("wcjyd", s.toString().trim());
                }
            });

            ed_zjgxmbxx_yjdjdyjbl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stored as text; validate later checks it as a number between 0 and 1.
                    rowMap.put("yjbl", s.toString().trim());
                }
            });


            //汇缴企业类型
            tv_zjgxmbxx_hjqylx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dictionary is cached on the activity, so it is fetched only while the
                    // cached list is empty.
                    if (activity.getHjqylxDmList().size() > 0) {
                        PbUtils.showCallDmDialog(context,
                                "汇缴企业类型", activity.getHjqylxDmList(), new CallDm() {
                                    @Override
                                    public void onPairSelected(String dm, String mc) {
                                        // Both the code and its display name are stored, so the
                                        // row redraws without another lookup.
                                        rowMap.put("hjqylxDm", dm);
                                        rowMap.put("hjqylxMc", mc);
                                        tv_zjgxmbxx_hjqylx.setText(mc);
                                    }
                                }
                        );
                    } else {
                        AnimDialogHelper.alertProgressMessage(mActivity);
                        // Shows a progress dialog, loads the "dm_sb_hjqylx" dictionary, caches it
                        // on the activity, then opens the same picker as the cached branch.
                        DMUtils.queryDictList(mActivity, "dm_sb_hjqylx", new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object object) {
                                AnimDialogHelper.dismiss();
                                activity.setHjqylxDmList((List<Map<String, Object>>) object);

                                PbUtils.showCallDmDialog(context,
                                        "汇缴企业类型", activity.getHjqylxDmList(), new CallDm() {
                                            @Override
                                            public void onPairSelected(String dm, String mc) {
                                                rowMap.put("hjqylxDm", dm);
                                                rowMap.put("hjqylxMc", mc);
                                                tv_zjgxmbxx_hjqylx.setText(mc);
                                            }
                                        });
                            }
                        });
                    }
                }
            });
            //年度清缴预算科目
            tv_zjgxmbxx_ndhsqjyskm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks from the activity's budget-item list by its "code" and "caption" keys
                    // and stores both on the row.
                    WdsbUtils.showKeyTcxsDialog(context,
                            "年度清缴预算科目", "code", "caption", activity.getYskmList(), new CallDm() {
                                @Override
                                public void onPairSelected(String dm, String mc) {
                                    rowMap.put("ndhsqjyskmDm", dm);
                                    rowMap.put("ndhsqjyskmMc", mc);
                                    tv_zjgxmbxx_ndhsqjyskm.setText(mc);
                                }
                            }
                    );
                }
            });

            //录入年度清缴预算分配比例
            tv_zjgxmbxx_ndhsqjysfpbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same picker pattern as above, over the activity's allocation-ratio list.
                    WdsbUtils.showKeyTcxsDialog(context,
                            "年度清缴预算比例", "code", "caption", activity.getYsfpblList(), new CallDm() {
                                @Override
                                public void onPairSelected(String dm, String mc) {
                                    rowMap.put("ndhsqjysfpblDm", dm);
                                    rowMap.put("ndhsqjysfpblMc", mc);
                                    tv_zjgxmbxx_ndhsqjysfpbl.setText(mc);
                                }
                            }
                    );
                }
            });
            // 初始化
            ed_zjgxmbxx_xmbh.setText(WdsbUtils.toNonNullString(rowMap.get("xmbh")));
            ed_zjgxmbxx_xmmc.setText(WdsbUtils.toNonNullString(rowMap.get("xmmc")));
            ed_zjgxmbxx_wcjyd.setText(WdsbUtils.toNonNullString(rowMap.get("wcjyd")));
            // Picker fields show the stored names, filled in by loadData or by a selection.
            tv_zjgxmbxx_hjqylx.setText(WdsbUtils.toNonNullString(rowMap.get("hjqylxMc")));
            tv_zjgxmbxx_ndhsqjyskm.setText(WdsbUtils.toNonNullString(rowMap.get("ndhsqjyskmMc")));
            tv_zjgxmbxx_ndhsqjysfpbl.setText(WdsbUtils.toNonNullString(rowMap.get("ndhsqjysfpblMc")));
            ed_zjgxmbxx_yjdjdyjbl.setText(WdsbUtils.toNonNullString(rowMap.get("yjbl")));
            return item;
        }
    }

}
