/*
 * Builds a checklist of function entries for the user to mark as "common uses", then broadcasts
 * the chosen entries and closes the activity. Entries come from the permission JSON via
 * FunctionManager.collectMenuItems, as Object arrays. Index 0 holds a uuid, index 2 the label and
 * index 5 an identity marker. The list is filtered by the global isZrr flag and deduplicated. Each
 * entry whose uuid appears in the saved ";"-separated list from PbUtils.getAcuList starts out
 * checked. checkedMap is keyed by position in dataList, so dataList must not change after initData
 * fills the map.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCommonUsesListFragment extends BaseFragment {
    @ViewInject(R.id.fr_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.fr_button_sure)
    private Button sureButton;
    /**
     * Keys are dataList positions. Every position gets an entry in initData, which the adapter
     * relies on when it unboxes the value.
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<>();//存放每个item的选中状态
    private List<Object> dataList = new ArrayList<>();//数据源
    private List<Object> selectedList = new ArrayList<>();//选中列表


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        // The title comes from the hosting activity's intent extra "title".
        setTitle(mActivity.getIntent().getStringExtra("title"));
        String acuList = PbUtils.getAcuList(mActivity);

        sureButton.setVisibility(View.VISIBLE);

        //得到常用功能列表
        List<Map<String, Object>> setList = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
        for (Map<String, Object> map : setList) {
            for (Map.Entry entry : map.entrySet()) {
                // Entries with an empty key are skipped; every other value is passed to
                // collectMenuItems as a string.
                if (!entry.getKey().equals("")) {
                    FunctionManager.collectMenuItems(dataList, entry.getValue().toString(), 4);
                }
            }
        }

        //个人和企业身份的权限过滤
        GlobalVar.getInstance();
        Boolean isZrr = GlobalVar.isZrr();
        for (int i = 0; i < dataList.size(); i++) {
            // Index 5 marks which identity an entry is for. When isZrr is true, entries marked 1
            // are dropped; otherwise entries marked 2 are dropped.
            Integer bs = (Integer) ((Object[]) dataList.get(i))[5];
            if (isZrr) {
                if (bs == 1) {
                    dataList.remove(i);
                    // Stepping back one keeps the element that shifted into slot i from being
                    // skipped. For example, after removing at i=3, the loop's i++ checks index 3
                    // again.
                    i--;
                }
            } else {
                if (bs == 2) {
                    dataList.remove(i);
                    i--;
                }
            }
        }
        //去重(根据uuid)
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = dataList.size() - 1; j > i; j--) {
                if ((String) ((Object[]) dataList.get(i))[0] == (String) ((Object[]) dataList.get(j))[0]) {
                    dataList.remove(j);
                }
            }
        }
        String[] split = null;
        for (int i = 0; i < dataList.size(); i++) {
            Boolean isChecked = false;
            if (!acuList.isEmpty()) {
                if (split == null) {
                    // The saved list is split once, and only when it is non-empty. With "a;b",
                    // entries whose uuid is a or b start checked.
                    split = acuList.split(";");
                }
                String acuUUid = ((String) ((Object[]) dataList.get(i))[0]);
                for (String acu : split) {
                    if (acuUUid.equals(acu)) {
                        isChecked = true;
                        break;
                    }
                }
            }
            checkedMap.put(i, isChecked);
        }

        initRecyclerView();
        bindClickListener();
    }

    private void bindClickListener() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects every checked entry, broadcasts the list locally under the
                // "action.refresh.mine.info" action and finishes the activity. Any receiver must
                // register for that action.
                for (Map.Entry entry : checkedMap.entrySet()) {//遍历checkedMap集合，选出选中项的集合
                    if ((Boolean) entry.getValue()) {
                        selectedList.add(dataList.get((Integer) entry.getKey()));//selectedList是被选中的项的集合
                    }
                }

                Intent intent = new Intent();
                intent.setAction("action.refresh.mine.info");
                intent.putExtra("data", (Serializable) selectedList);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                mActivity.finish();
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layout_manager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layout_manager);
        CommonUserAdapter commonUserAdapter = new CommonUserAdapter(mActivity, dataList);
        recyclerView.setAdapter(commonUserAdapter);
    }

    private class CommonUserAdapter extends RecyclerView.Adapter<CommonUserAdapter.ViewHolder> {

        private Context context;
        private List<Object> data;

        public CommonUserAdapter(Context context, List<Object> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_addcommonusers, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tv.setText(((String) ((Object[]) data.get(position))[2]));
            // The checkbox is set from checkedMap on every bind, so a recycled row shows its own
            // position's state and not the previous one's.
            if (checkedMap.get(position)){
                holder.cb.setChecked(true);
            }else {
                holder.cb.setChecked(false);
            }
            //添加Item点击方式监听器
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//点击Item也能勾选
                    // A tap anywhere on the row flips both the map and the checkbox, keeping them
                    // in step.
                    if (checkedMap.get(position)) {
                        checkedMap.put(position, false);
                        holder.cb.setChecked(false);
                    } else {
                        checkedMap.put(position, true);
                        holder.cb.setChecked(true);
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView tv;
            private CheckBox cb;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                tv = (TextView) itemView.findViewById(R.id.tv_ac_name);
                cb = (CheckBox) itemView.findViewById(R.id.cb_ac);
            }
        }
    }
}
