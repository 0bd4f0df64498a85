/*
 * Shows one block per person map, each headed by a numbered title and holding a nested list that
 * QyefzyysytpqddshTwoAdapter builds from that map and two fixed 11-entry lists of row titles and
 * label types. The map list and the FragmentStatuHd callback come from the owner. A delete tap
 * reports state 2 for the row and then redraws, and the callback does the actual removal.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QyefzyysytpqddshAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String,Object>> dataList;
    private Map<Integer, Boolean> checkedMap;
    private FragmentStatuHd statusHd;

    public QyefzyysytpqddshAdapter(Context context,List<Map<String,Object>> dataList, Map<Integer, Boolean> checkedMap, FragmentStatuHd statusHd) {
        this.context = context;
        this.dataList = dataList;
        this.checkedMap = checkedMap;
        this.statusHd = statusHd;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
            view = new ViewHolder(convertView);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // Numbering starts at 1, so row 0 reads (1).
        view.tvInfo.setText("企业1/2（含1/2）以上有投票权的董事会议或高层管理人员在中国境内经常居住地址信息(" + (position + 1) + ")");
        // The listener is set again on every bind, so it captures this call's position even when
        // the view is recycled.
        view.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusHd.onStatusChanged(dataList.get(position), position, 2);
                notifyDataSetChanged();
            }
        });

        // A fresh inner adapter is built on each bind, so it always holds the map currently at
        // this position of dataList.
        QyefzyysytpqddshTwoAdapter adapter = new QyefzyysytpqddshTwoAdapter(context, dataList.get(position), position, getTitles(), statusHd,getTypes());
        view.listTwo.setAdapter(adapter);
        return convertView;
    }

    /**
     * Works in parallel with getTypes: entry i of each list describes inner row i. The inner
     * adapter sizes itself from the titles and reads types by the same index, so types must have
     * at least as many entries.
     */
    private List<String> getTitles() {
        List<String> titles = new ArrayList<String>();
        titles.add("姓名");
        titles.add("姓名");
        titles.add("户籍");
        titles.add("性别");
        titles.add("身份证件种类");
        titles.add("身份证件号码");
        titles.add("居住地址");
        titles.add("邮政编码");
        titles.add("联系电话");
        titles.add("投票权比例（%）");
        titles.add("投票权比例（%）");
        return titles;
    }

    /**
     * A 1 makes the inner row show its label in tvZbmz, and any other value shows it in
     * tvItemName; here rows 0, 4 and 5 use the second.
     */
    private List<Integer> getTypes() {
        List<Integer> types = new ArrayList<Integer>();
        types.add(2);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(2);
        types.add(2);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(1);
        return types;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder {
        private ImageView deleteButton;
        private TextView tvInfo;
        private MyListview listTwo;
        private LinearLayout collapseLayout;

        public ViewHolder(View view) {
            this.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
            this.tvInfo = (TextView) view.findViewById(R.id.tv_zsxx);
            this.listTwo = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
            this.collapseLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }
}
