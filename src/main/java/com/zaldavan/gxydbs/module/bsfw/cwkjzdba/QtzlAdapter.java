/*
 * Lists the "other material" entries, one row per map, each titled "其它资料" plus its 1-based number.
 * Each row holds a nested list built by QtzlTwoAdapter over four fields. The delete control and
 * the nested field editors all report through the shared FragmentStatuHd, which changes the items
 * list that this adapter reads by reference.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QtzlAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String,Object>> items;
    private FragmentStatuHd statusHandler;


    public QtzlAdapter(Context context, List<Map<String,Object>> items, FragmentStatuHd statusHandler){
        this.context = context;
        this.items = items;
        this.statusHandler = statusHandler;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    /**
     * Caches the row's delete control, title, nested list and collapse layout, so recycled rows
     * skip findViewById.
     */
    class ViewHolder{
        public ViewHolder(View convertView) {
            deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete);
            titleView = (TextView) convertView.findViewById(R.id.tv_zsxx);
            innerList = (MyListview) convertView.findViewById(R.id.item_jntzzzk_two);
            collapseLayout = (LinearLayout) convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
        }

        private LinearLayout deleteLayout;
        private TextView titleView;
        private MyListview innerList;
        private LinearLayout collapseLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText("其它资料"+(position+1));
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with sczt "1" are sent as event 2 and all others as event 3;
                // QtzlFragment's handler uses these to drop an entry, or to mark it and move it.
                // The position is the one captured at binding, and the refresh afterwards rebinds
                // rows against the shortened list.
                if(items.get(position).get("sczt").equals("1")){
                    statusHandler.onStatusChanged(items.get(position),position,2);
                }else{  //把状态改为已删除
                    statusHandler.onStatusChanged(items.get(position),position,3);
                }
                notifyDataSetChanged();
            }
        });
        // A new nested adapter is made on every bind, so the field rows always point at the
        // current map for this position.
        QtzlTwoAdapter adapter = new QtzlTwoAdapter(context, items.get(position),position,buildTitles(), statusHandler,buildTypes());
        viewHolder.innerList.setAdapter(adapter);
        return convertView;
    }
    /**
     * Four row titles for the nested list; QtzlTwoAdapter shows and edits values only at indexes 1
     * and 2.
     */
    private List<String> buildTitles(){
        List<String> titles = new ArrayList<>();
        titles.add("姓名");
        titles.add("其它资料名称");
        titles.add("备注");
        titles.add("备注");
        return titles;
    }
    /**
     * Per-row types; QtzlTwoAdapter reads only index 1, which is 2 here.
     */
    private List<Integer> buildTypes(){
        List<Integer> titles = new ArrayList<>();
        titles.add(2);
        titles.add(2);
        titles.add(2);
        titles.add(1);
        return titles;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
