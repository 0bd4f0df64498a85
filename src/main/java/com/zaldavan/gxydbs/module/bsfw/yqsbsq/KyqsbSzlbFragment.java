/*
 * Lists the tax items recorded for the current taxpayer so that the user can pick the ones to add
 * to the host activity's list. loadCertificates queries the remote service with the taxpayer's
 * djxh and drops rows whose "zfsbz" is "1". loadDmAndShow then resolves code fields to names
 * through DMUtils, and bindAdapter marks rows already in yqsbList before showing them. Tapping a
 * row flips its "click" flag and its text colour. The confirm button calls collectChecked, which
 * appends newly checked rows to the activity's yqsbList, and then goes back. The row maps
 * themselves are shared: the same map objects end up in yqsbList.
 */
package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 可选择的税种列表
 */
public class KyqsbSzlbFragment extends BaseFragment {
    @ViewInject(R.id.lv_yqsbxx_ksbszlb_item)
    private ListView listView;
    private myAdapter adapter;
    /**
     * Read once, when the fragment is constructed; only its djxh is used, to build the query.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Collects the checked row maps during collectChecked before they are passed to the activity;
     * it is a field, so it persists between calls.
     */
    private List<Map<String, Object>> checkedItems = new ArrayList<>();
    /**
     * These four arrays are parallel, and index i in each describes one translation. Index 0, for
     * example, looks up dictionary "dm_gy_zspm" by the row's "zspmDm" against column "ZSPM_DM" and
     * writes the name to "zspmMc".
     */
    private String[] dmTypeNames;
    private String[] dmCodeKeys;
    private String[] dmCodeColumns;
    private String[] dmNameKeys;
    /**
     * The host must be MenuBSFW_YqsbsqActivity, because the cast in createViewImpl fails
     * otherwise; its yqsbList is both read and appended to here.
     */
    MenuBSFW_YqsbsqActivity activity;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yqsb_kyqsblb, container, false);
        ViewUtils.inject(this, view);
        // The progress dialog is dismissed in the response handlers and again once the dictionary
        // translation finishes.
        AnimDialogHelper.alertProgressMessage(getContext());
        loadCertificates();
        bindListeners();
        activity = (MenuBSFW_YqsbsqActivity) getActivity();
        return view;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Selection lives in each row map's "click" entry, not in the ListView.
                adapter.toggleItem(position);
            }
        });
    }

    /**
     * 加载基本信息
     */
    private void loadCertificates() {
        // The request body is an XML fragment that carries only the taxpayer's djxh.
        String s = "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", s);
        params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                if (result != null) {
                    // The result is serialized to JSON and parsed back, so that the code below
                    // works on the map JSONUtils.parseMap produces.
                    Map<String, Object> m_result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                    Map<String, Object> sfzrdxxGrid = (Map<String, Object>) m_result.get("sfzrdxxGrid");
                    List<Map<String, Object>> list = JSONUtils.getListValue(sfzrdxxGrid, "sfzrdxxGridlb");
                    if (!list.isEmpty()) {
                        Iterator<Map<String, Object>> it = list.iterator();
                        Map<String, Object> item;
                        // The iterator's remove is used because removing from the list inside a
                        // plain loop would throw ConcurrentModificationException; every row must
                        // carry "zfsbz", or toString fails.
                        while (it.hasNext()) {
                            item = it.next();
                            if (item.get("zfsbz").toString().equals("1")) {
                                it.remove();
                            }
                        }
                    }
                    // An empty list is still passed on, which leads to an empty adapter.
                    loadDmAndShow(list);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 加载数据字典并显示
     */
    private void loadDmAndShow(final List<Map<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            // Every row starts unselected; bindAdapter then re-marks the rows already held by the
            // activity.
            list.get(i).put("click", false);
        }
        dmTypeNames = new String[]{
                "dm_gy_zspm", "dm_gy_zsxm", "dm_gy_zsdlfs"
        };
        dmCodeKeys = new String[]{
                "zspmDm", "zsxmDm", "zsdlfsDm"
        };
        dmCodeColumns = new String[]{
                "ZSPM_DM", "ZSXM_DM", "ZSDLFS_DM"
        };
        dmNameKeys = new String[]{
                "zspmMc", "zsxmMc", "zsdlfsMc"
        };

        DMUtils.translateDictFields(getActivity(), dmTypeNames, dmCodeKeys, dmCodeColumns, dmNameKeys, list, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> result) {
                AnimDialogHelper.dismiss();
                // The adapter is bound only on success; onFail does nothing, so no list is shown
                // in that case.
                bindAdapter(list);
            }

            @Override
            public void onFail(RemoteServiceInvokeError error,
                               String message) {
            }
        });
    }

    /**
     * 单击确定时回调
     */
    @OnClick({R.id.btn_yqsbxx_qd})
    public void onBtnClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_yqsbxx_qd) {
            // Checked rows must reach yqsbList before onBackPressed returns to the parent
            // fragment.
            adapter.collectChecked();
            //保存当前选择的项到 activity
            getActivity().onBackPressed();//还原返回其父级
        }
    }

    private void bindAdapter(List<Map<String, Object>> list) {
        // A row counts as already applied when "zspmDm", "zsxmDm", "rdyxqq" and "rdyxqz" all match
        // an entry in yqsbList. Those four keys must therefore exist in both maps, and a match is
        // shown as selected.
        if (activity.yqsbList.size() > 0) {
            for (int i = 0; i < activity.yqsbList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (activity.yqsbList.get(i).get("zspmDm").toString().equals(list.get(j).get("zspmDm").toString())
                            && activity.yqsbList.get(i).get("zsxmDm").toString().equals(list.get(j).get("zsxmDm").toString())
                            && activity.yqsbList.get(i).get("rdyxqq").toString().equals(list.get(j).get("rdyxqq").toString())
                            && activity.yqsbList.get(i).get("rdyxqz").toString().equals(list.get(j).get("rdyxqz").toString())) {
                        list.get(j).put("click", true);
                    }
                }
            }
        }
        // Only the first call attaches a list; later calls just refresh, so the adapter keeps
        // showing the list it was given first.
        if (adapter == null) {
            adapter = new myAdapter();
            adapter.setItems(list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class myAdapter extends BaseAdapter {
        List<Map<String, Object>> items;

        public void setItems(List<Map<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // With no list set, the ListView shows zero rows.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            private TextView nameView;//项目名称
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            new HashMap<>();
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in their tag instead of calling
            // findViewById again.
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.kyqsbszlb_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_yqsb_xmmc);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label is "zsxmMc-zspmMc"; when no name was resolved, the zspmDm code is shown
            // instead, for example "A-101".
            if (items.get(position).containsKey("zspmMc")) {
                holder.nameView.setText(items.get(position).get("zsxmMc").toString()
                        + "-" + items.get(position).get("zspmMc").toString());
            } else {
                holder.nameView.setText(items.get(position).get("zsxmMc").toString()
                        + "-" + items.get(position).get("zspmDm").toString());
            }

            // Prefixing "" makes both Boolean true and the string "true" match, while a missing
            // flag becomes "null" and counts as unselected.
            if ("true".equals("" + items.get(position).get("click"))) {
                holder.nameView.setTextColor(getResources().getColor(R.color.T7));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.T1));
            }
            return convertView;
        }

        /**
         * 反转 index所对应项选择状态
         */
        public void toggleItem(int index) {
            // An out-of-range index, such as -1 from a header, is ignored without a refresh.
            if (index > -1 && index < items.size()) {
                if ("true".equals("" + items.get(index).get("click"))) {
                    items.get(index).put("click", false);
                } else {
                    items.get(index).put("click", true);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * 收集所有已勾选的项
         */
        public void collectChecked() {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if ("true".equals("" + items.get(i).get("click"))) {
                        checkedItems.add(items.get(i));
                    }
                }
                // Checked rows that match an existing yqsbList entry on the same four keys used in
                // bindAdapter are dropped, so re-selected history rows are not appended twice.
                if (activity.yqsbList.size() > 0) {
                    for (int i = 0; i < activity.yqsbList.size(); i++) {
                        for (int j = 0; j < checkedItems.size(); j++) {
                            if (activity.yqsbList.get(i).get("zspmDm").toString().equals(checkedItems.get(j).get("zspmDm").toString())
                                    && activity.yqsbList.get(i).get("zsxmDm").toString().equals(checkedItems.get(j).get("zsxmDm").toString())
                                    && activity.yqsbList.get(i).get("rdyxqq").toString().equals(checkedItems.get(j).get("rdyxqq").toString())
                                    && activity.yqsbList.get(i).get("rdyxqz").toString().equals(checkedItems.get(j).get("rdyxqz").toString())) {
                                checkedItems.remove(j);
                            }
                        }
                    }
                    for (int j = 0; j < checkedItems.size(); j++) {
                        // Guarantees a "zspmMc" value, the code itself when no name was found, for
                        // whatever later reads this row.
                        if (!checkedItems.get(j).containsKey("zspmMc")) {
                            checkedItems.get(j).put("zspmMc", checkedItems.get(j).get("zspmDm"));
                        }
                        // The period and deadline fields are reset to empty strings before the map
                        // is handed to the activity.
                        checkedItems.get(j).put("skssqq", "");
                        checkedItems.get(j).put("skssqz", "");
                        checkedItems.get(j).put("sqyqsbqx", "");
                        checkedItems.get(j).put("gdsbqx", "");
                        activity.setYsqList(checkedItems.get(j));
                    }
                } else {
                    // With no history, every checked row is filled in the same way and appended.
                    for (int j = 0; j < checkedItems.size(); j++) {
                        if (!checkedItems.get(j).containsKey("zspmMc")) {
                            checkedItems.get(j).put("zspmMc", checkedItems.get(j).get("zspmDm"));
                        }
                        checkedItems.get(j).put("skssqq", "");
                        checkedItems.get(j).put("skssqz", "");
                        checkedItems.get(j).put("sqyqsbqx", "");
                        checkedItems.get(j).put("gdsbqx", "");
                        activity.setYsqList(checkedItems.get(j));
                    }
                }
            }
        }
    }
}
