/*
 * Lists past-period declaration groups, one row per inner string list, with a numbered header and
 * a nested list filled by CztdsysnssbTotalWqAdapter from that group's values. Row state lives in
 * the caller's expandedStates map keyed by position, where true hides the nested list and false
 * shows it. A click flips the flag and sets the nested list's visibility directly, with no
 * notifyDataSetChanged, so only the clicked row changes.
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

//往期
public class CztdsysnssbMuLuWqAdapter extends BaseAdapter {

    private Context context;
    private List<List<String>> groups;
    /**
     * Once non-empty, it must hold an entry for every row position; a missing key unboxes null and
     * throws NullPointerException, both in getView and on click.
     */
    private Map<Integer, Boolean> expandedStates;

    public CztdsysnssbMuLuWqAdapter(Context context, List<List<String>> groups, Map<Integer,Boolean> expandedStates) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_bsfw_cztdsyssb_sbxx, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty map skips binding the nested list, leaving a reused row's previous adapter and
        // visibility in place.
        if (expandedStates.size() > 0) {
            CztdsysnssbTotalWqAdapter tda = new CztdsysnssbTotalWqAdapter(context,this.groups.get(position));
            holder.listView.setAdapter(tda);

            if(expandedStates.get(position)){
                holder.listView.setVisibility(View.GONE);
            }else{
                holder.listView.setVisibility(View.VISIBLE);
            }
        }
        // One-based count: the third row, position 2, reads (3).
        holder.infoText.setText("往期申报信息("+(position+1)+")");
        final ViewHolder viewHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting visibility here matches getView's rule: a flag now false shows the list,
                // a flag now true hides it.
                if(expandedStates.get(position)){
                    expandedStates.put(position,false);
                    viewHolder.listView.setVisibility(View.VISIBLE);
                }else{
                    expandedStates.put(position,true);
                    viewHolder.listView.setVisibility(View.GONE);
                }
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
