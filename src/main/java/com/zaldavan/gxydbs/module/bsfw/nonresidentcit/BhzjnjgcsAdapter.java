/*
 * Shows one row per record map, with the name, the id and a coloured circle holding the name's
 * first two characters. Each row also has a delete action that removes the map in place, and an
 * action that opens BhzjnjgcsxxActivity. The isEdit value given at construction sets both that
 * action's label and the "xgOryx" extra sent to the detail screen. Rows are read through
 * BhzjnjgcsCode keys from the list handed to setDataList.
 */
package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BhzjnjgcsAdapter extends BaseAdapter {

    /**
     * Shared with the row click handlers: delete removes from it directly, and the whole list is
     * sent to the detail screen.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private Context context;
    /**
     * The constructor casts the same context to BaseActivity, so any other kind of context throws
     * ClassCastException.
     */
    private BaseActivity activity;
    private boolean isEdit = true;
    private String flag = "";

    public BhzjnjgcsAdapter(Context context, boolean isEdit) {
        super();
        this.context = context;
        this.isEdit = isEdit;
        this.activity = (BaseActivity) this.context;
    }

    /**
     * A null or empty list is ignored and the old rows stay shown; otherwise this exact list
     * object is kept and the view refreshes.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        if (dataList != null && dataList.size() > 0) {
            this.dataList = dataList;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Never returns null: an empty or null list is first replaced by a new empty list.
     */
    public List<Map<String, Object>> getDataList() {
        if (dataList != null && dataList.size() > 0) {
            return dataList;
        } else {
            this.dataList = new ArrayList<Map<String, Object>>();
            return dataList;
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, Object> item = dataList.get(position);
        // A fresh row is inflated on every call and convertView is not reused, so the holder only
        // groups the lookups for this one row.
        View v = View.inflate(context, R.layout.item_bhzjnjgcs, null);
        MyViewHodler vh = new MyViewHodler();
        // 删除按钮
        vh.deleteLayout = (LinearLayout) v.findViewById(R.id.ll_sc);
        vh.headView = (TextView) v.findViewById(R.id.tv_head);
        vh.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList != null && dataList.size() > 0) {
                    // Removes the index captured when this row was built; notifyDataSetChanged
                    // then rebuilds every row with new captured indexes.
                    dataList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        // 编辑
        vh.actionLayout = (LinearLayout) v.findViewById(R.id.ll_yx);
        vh.actionText = (TextView) v.findViewById(R.id.tv_yx);
        if (isEdit) {// 编辑
            vh.actionText.setText("修改");
        } else {
            vh.actionText.setText("延续");
        }
        vh.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转修改或延续
                Intent it = new Intent(context, BhzjnjgcsxxActivity.class);
                // The detail screen gets the whole list plus the index as a string and picks its
                // row by that index.
                it.putExtra("mymap", (Serializable) dataList);
                it.putExtra("position", "" + position);
                if (isEdit) {
                    it.putExtra("xgOryx", "修改");
                } else {
                    it.putExtra("xgOryx", "延续");
                }
                // Request code 100, so the result goes to the hosting activity rather than to this
                // adapter.
                activity.startActivityForResult(it, 100);
            }
        });
        // 数据源绑定
        vh.companyIdView = (TextView) v
                .findViewById(R.id.tv_gsbh);
        vh.companyNameView = (TextView) v.findViewById(R.id.tv_gsmc);
        vh.companyNameView.setText(item.get(BhzjnjgcsCode.nsrmcKey) == null ? ""
                : "" + item.get(BhzjnjgcsCode.nsrmcKey));
        vh.companyIdView.setText(item.get(BhzjnjgcsCode.nsrsbhKey) == null ? ""
                : "" + item.get(BhzjnjgcsCode.nsrsbhKey));
        // Missing values become empty strings, so setHeaderView never receives null.
        String codeString = item.get(BhzjnjgcsCode.nsrsbhKey) == null ? "" : ""
                + item.get(BhzjnjgcsCode.nsrsbhKey);
        String nameString = item.get(BhzjnjgcsCode.nsrmcKey) == null ? "" : ""
                + item.get(BhzjnjgcsCode.nsrmcKey);
        setHeaderView(codeString, nameString, vh.headView);
        return v;
    }

    /**
     * 多圆圈颜色设置
     */
    private void setHeaderView(String code, String name, View convertView) {
        // Colour comes from the id's last character, and digits d and d+5 share a colour: an id
        // ending in 7 picks circle_bg_c2. An empty id or a last character that is not a digit
        // leaves the background as inflated. The label is at most the name's first two characters.
        String codef = code.isEmpty() ? "" : code.substring(code.length() - 1, code.length());
        TextView tv = (TextView) convertView;
        tv.setText(name.length() > 2 ? name.substring(0, 2) : name);
        if (codef.equals("1") || codef.equals("6")) {
            convertView.setBackgroundResource(R.drawable.circle_bg_c1);
        } else if (codef.equals("2") || codef.equals("7")) {
            convertView.setBackgroundResource(R.drawable.circle_bg_c2);
        } else if (codef.equals("3") || codef.equals("8")) {
            convertView.setBackgroundResource(R.drawable.circle_bg_c3);
        } else if (codef.equals("4") || codef.equals("9")) {
            convertView.setBackgroundResource(R.drawable.circle_bg_c4);
        } else if (codef.equals("5") || codef.equals("0")) {
            convertView.setBackgroundResource(R.drawable.circle_bg_c5);
        }
    }

    private class MyViewHodler {
        private LinearLayout deleteLayout;// 删除
        private LinearLayout actionLayout;// 修改 OR 延续
        private TextView companyNameView;// 公司名称
        private TextView companyIdView;// 纳税人识别号
        private TextView headView;// 头名称
        private TextView actionText;// 修改 OR 延续文字
    }

}
