/*
 * Binds risk-prompt records, each a map, to list rows showing title ("xxbt"), date ("lrrq"),
 * status name ("clztmc") and two labels chosen from the "fxyclx" code. Tapping a row's warning
 * label hands that record and its position to the FragmentStatuHd callback with code 2, then
 * redraws the list.
 */
package com.zaldavan.gxydbs.module.ggfw.fxts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class TscxjjgclAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;
    private FragmentStatuHd fragment;
    /**
     * The list is held by reference, so getCount reflects later changes to it once
     * notifyDataSetChanged is called.
     */
    public TscxjjgclAdapter(Context context, List<Map<String, Object>> list, FragmentStatuHd fragment) {
        this.context = context;
        this.list = list;
        this.fragment=fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Rows are inflated once and their holder is kept in the tag. Later binds reuse the holder
        // and skip the findViewById lookups.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tscxjjgcl, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Concatenating with "" turns a missing key into the text "null" rather than throwing.
        viewHolder.titleView.setText(""+list.get(position).get("xxbt"));
        viewHolder.timeView.setText(""+list.get(position).get("lrrq"));
        viewHolder.statusView.setText(""+list.get(position).get("clztmc"));
        // "01" and "02" pick specific labels. Any other value, including a missing one (which
        // becomes "null"), falls to the "other" labels.
        if((list.get(position).get("fxyclx")+"").equals("01")){
            viewHolder.warningView.setText("风险疑点信息预警");
            viewHolder.typeView.setText("风险疑点信息");
        }else if((list.get(position).get("fxyclx")+"").equals("02")){
            viewHolder.warningView.setText("异常数据信息预警");
            viewHolder.typeView.setText("数据异常信息");
        }else{
            viewHolder.warningView.setText("其他提示信息预警");
            viewHolder.typeView.setText("其他信息");
        }

        // The listener is replaced on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        viewHolder.warningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onStatusChanged(list.get(position),position,2);
                // The redraw runs after the callback, so any change the callback made to the
                // list's maps appears immediately.
                TscxjjgclAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;

    }

    class ViewHolder {

        public ViewHolder(View view) {
            titleView=(TextView)view.findViewById(R.id.item_mc_ks);
            warningView=(TextView)view.findViewById(R.id.tv_xxzt);
            timeView=(TextView)view.findViewById(R.id.tv_txsj);
            statusView=(TextView)view.findViewById(R.id.tv_zt);
            typeView=(TextView)view.findViewById(R.id.tv_yclx);
        }
        private TextView titleView;
        private TextView warningView;
        private TextView timeView;
        private TextView statusView;
        private TextView typeView;
    }
}
