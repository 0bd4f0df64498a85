/*
 * Lists declaration groups, one row per inner string list, each row showing a numbered header and
 * a nested list filled by CztdsysnssbTotalAdapter with that group's values. The caller-supplied
 * expandedStates map is shared with this adapter and is read and written by row position: true
 * hides the nested list and false shows it. Clicking a row flips the flag and calls
 * notifyDataSetChanged, so the next bind in getView applies the flag.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;
import java.util.Map;

public class CztdsysnssbMuLuAdapter extends BaseAdapter{

    private Context context;
    private List<List<String>> groups;
    /**
     * Keyed by row position; once non-empty it needs an entry for every position, because the
     * Boolean is unboxed and a missing key throws NullPointerException.
     */
    private Map<Integer,Boolean> expandedStates;


    public CztdsysnssbMuLuAdapter(Context context, List<List<String>> groups, Map<Integer,Boolean> expandedStates) {
        this.context = context;
        this.groups = groups;
        this.expandedStates = expandedStates;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_bsfw_cztdsyssb_sbxx,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty map the nested list gets no new adapter and keeps whatever visibility the
        // reused row had.
        if(expandedStates.size()>0) {
            CztdsysnssbTotalAdapter ctan = new CztdsysnssbTotalAdapter(context,this.groups.get(position));
            holder.listView.setAdapter(ctan);

            if(expandedStates.get(position)){
                holder.listView.setVisibility(View.GONE);
            }else{
                holder.listView.setVisibility(View.VISIBLE);
            }
        }

        // The header number is one-based: position 0 shows (1).
        holder.infoText.setText("当期申报信息("+(position+1)+")");
        final ViewHolder viewHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expandedStates.get(position)){
                    expandedStates.put(position,false);
                    viewHolder.listView.setVisibility(View.GONE);
                }else{
                    expandedStates.put(position,true);
                    viewHolder.listView.setVisibility(View.VISIBLE);
                }
                // The redraw re-runs getView, whose rule then sets visibility from the stored
                // flag, overriding the visibility set just above.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private MyListview listView;
        private TextView infoText;
        public ViewHolder(View view) {
            listView = (MyListview)view.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_mlv);
            infoText = (TextView) view.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_tv_show_info);
        }
    }
}
