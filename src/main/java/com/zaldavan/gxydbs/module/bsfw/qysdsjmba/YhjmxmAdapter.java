/*
 * Lists relief items, one row per map in dataList. Each row is titled with its 1-based number and
 * filled by a nested YhjmxmTwoAdapter. The nested adapter gets the row map, its position and two
 * 13-entry lists, labels and spans, that are paired by index. Deletion is not done here: a tap on
 * the delete area reports the row map and position to statusHandler with code 2 and then refreshes
 * the list.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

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

public class YhjmxmAdapter extends BaseAdapter{

    private Context context;
    /**
     * Kept as passed in. getCount reads its current size, so a change to this list shows after
     * notifyDataSetChanged.
     */
    private List<Map<String,Object>> dataList;
    private FragmentStatuHd statusHandler;

    public YhjmxmAdapter(Context context, List<Map<String, Object>> dataList,FragmentStatuHd statusHandler) {
        this.context = context;
        this.dataList = dataList;
        this.statusHandler=statusHandler;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId is always 0; getView reads rows straight from dataList
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // A new row inflates the layout once and stores its ViewHolder in the tag. A recycled row
        // reuses that holder.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
            vh=new ViewHolder(convertView);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder)convertView.getTag();
        }
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        vh.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusHandler.onStatusChanged(dataList.get(position),position, 2);
                notifyDataSetChanged();
            }
        });
        vh.titleView.setText("优惠减免项目"+(position+1));
        //二级适配器
        YhjmxmTwoAdapter adapter = new YhjmxmTwoAdapter(context, dataList.get(position), position, getLabels(),getLabelSpans(),statusHandler);
        // A new nested adapter, with fresh label and span lists, is built on every bind.
        vh.listView.setAdapter(adapter);
        return convertView;
    }

    private List<String> getLabels(){
        List<String> labels=new ArrayList<String>();
        labels.add("境内履职地址");
        labels.add("减免税备案事项：");
        labels.add("有效期起：");
        labels.add("有效期止：");
        labels.add("减免性质名称：");
        labels.add("减免性质大类：");
        labels.add("减免性质小类：");
        labels.add("减免征类型：");
        labels.add("减免类型：");
        labels.add("减征税率：");
        labels.add("减征额度：");
        labels.add("减征幅度：");
        labels.add("资产原值：");

        return labels;
    }



    /**
     * Kept in step with getLabels: the same 13 entries in the same order, one span per label.
     */
    private List<Integer> getLabelSpans(){
        List<Integer> spans=new ArrayList<Integer>();
        spans.add(2);
        spans.add(3);
        spans.add(3);
        spans.add(4);
        spans.add(3);
        spans.add(1);
        spans.add(1);
        spans.add(3);
        spans.add(3);
        spans.add(2);
        spans.add(2);
        spans.add(2);
        spans.add(1);

        return spans;
    }



    class ViewHolder{
        private LinearLayout deleteLayout;
        private TextView titleView;
        private MyListview listView;
        private LinearLayout collapseLayout;


        public ViewHolder(View convertView) {
            deleteLayout=(LinearLayout)convertView.findViewById(R.id.delete);
            titleView=(TextView)convertView.findViewById(R.id.tv_zsxx);
            listView=(MyListview)convertView.findViewById(R.id.item_jntzzzk_two);
            collapseLayout=(LinearLayout)convertView.findViewById(R.id.xiang_shang_shou_qi_ll);


        }
    }
}
