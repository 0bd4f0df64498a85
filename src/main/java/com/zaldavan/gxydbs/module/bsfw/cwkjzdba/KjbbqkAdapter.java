/*
 * Lists report-situation entries as cards, each titled with its 1-based position. Each card shows
 * the entry's fields in a nested KjbbqkTwoAdapter built from seven labels and seven column widths.
 * The adapter keeps the caller's list reference, so changes the FragmentStatuHd handler makes show
 * after notifyDataSetChanged. Tapping a card's delete area reports the entry to the handler:
 * action 2 for entries whose "0" slot is "1", action 3 otherwise.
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

public class KjbbqkAdapter extends BaseAdapter{

    private List<Map<String, Object>> items;
    private Context context;
    private FragmentStatuHd statusHandler;

    /**
     * Stores the list reference itself, so getCount follows the list's current size.
     */
    public KjbbqkAdapter(Context context, List<Map<String, Object>> items, FragmentStatuHd handler) {
        this.context = context;
        this.items = items;
        this.statusHandler = handler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem always returns null and getItemId always 0, so rows are reached only through items.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind so a recycled view reports its current position, not
        // the one it was first inflated for.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新增项（状态"1"）与已有项交给不同的操作类型处理
                if(items.get(position).get("0").equals("1")){
                    statusHandler.onStatusChanged(items.get(position), position, 2);
                }else{
                    statusHandler.onStatusChanged(items.get(position), position, 3);
                }
                // Redraws so a removal or status change made by the handler shows at once.
                notifyDataSetChanged();
            }
        });
        holder.titleText.setText("会计报表情况"+(position+1));
        // A new nested adapter is built on each bind; labels and widths are matched by index, so
        // "会计报表名称：" gets width 4.
        KjbbqkTwoAdapter adapter=new KjbbqkTwoAdapter(context, items.get(position),position, getLabels(), getColumnWidths(),statusHandler);
        holder.twoList.setAdapter(adapter);
        return convertView;
    }

    /**
     * 显示内容
     * @return
     */
    private List<String> getLabels(){
        List<String> labels=new ArrayList<>();
        labels.add("境内履职地址");
        labels.add("会计报表名称：");
        labels.add("报送时间：");
        labels.add("报送期限：");
        labels.add("会计报表类型：");
        labels.add("会计报表备注：");
        labels.add("资产原值：");
        return labels;
    }

    /**
     * 各项比例
     * @return
     */
    private List<Integer> getColumnWidths() {
        List<Integer> columnWidths = new ArrayList<>();
        columnWidths.add(2);
        columnWidths.add(4);
        columnWidths.add(4);
        columnWidths.add(4);
        columnWidths.add(4);
        columnWidths.add(2);
        columnWidths.add(1);
        return columnWidths;
    }

    /**
     * Caches the row's views once at inflation so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        private LinearLayout deleteLayout;
        private LinearLayout collapseLayout;
        private TextView titleText;
        private MyListview twoList;
        public ViewHolder(View v){
            deleteLayout= (LinearLayout) v.findViewById(R.id.delete);
            titleText= (TextView) v.findViewById(R.id.tv_zsxx);
            twoList= (MyListview) v.findViewById(R.id.item_jntzzzk_two);
            collapseLayout= (LinearLayout) v.findViewById(R.id.xiang_shang_shou_qi_ll);

        }
    }
}
