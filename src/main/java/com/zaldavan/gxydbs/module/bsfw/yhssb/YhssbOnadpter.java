/*
 * ListView adapter that shows one card per allocation row, each with a numbered title, a delete
 * button and a nested MyListview driven by a YhsFbAdapter for that row's map. It holds the
 * caller's list by reference and does not change it itself. Deletion is reported to the
 * FragmentStatuHd with flag 2, the caller changes the list, and notifyDataSetChanged then redraws
 * it. Item ids are the positions.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;
import java.util.Map;

public class YhssbOnadpter extends BaseAdapter{

    private Activity context;
    private List<Map<String,Object>> items;

    private FragmentStatuHd listener;


    public YhssbOnadpter(Activity context, List<Map<String,Object>> items,FragmentStatuHd listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show,null);
            viewHolder=new ViewHolder(convertView,position);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // The click listener is set again on every call because recycled views would otherwise
        // keep the listener for their old position.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining row cannot be removed; with a single row, the click only
                // refreshes the list.
                if(items.size() > 1){
                    listener.onStatusChanged(items.get(position), position, 2);
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.titleView.setText("分配后税款信息("+(position+1)+")");
        // A new nested adapter is built on every call and receives the row's map, its position and
        // the listener, so edits inside the card reach the fragment.
        YhsFbAdapter itemAdapter=new YhsFbAdapter(context, items.get(position),position, listener);
        viewHolder.itemList.setAdapter(itemAdapter);
        return convertView;
    }
    class ViewHolder{
        private LinearLayout deleteButton;
        private LinearLayout expandLayout;
        private TextView titleView;
        private MyListview itemList;
        public ViewHolder(View convertView,int position){
            deleteButton = (LinearLayout) convertView.findViewById(R.id.delete);
            titleView= (TextView)convertView.findViewById(R.id.tv_zsxx);
            itemList= (MyListview) convertView.findViewById(R.id.item_jntzzzk_two);
            expandLayout = (LinearLayout) convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }

}
