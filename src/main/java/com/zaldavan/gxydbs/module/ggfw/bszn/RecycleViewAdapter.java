/*
 * Draws the category names ("flmc") as single-select tabs, coloured B1 when their flag in the
 * shared selectedFlags list is true and T2 otherwise. A tap moves the selection to that row and
 * reports the position to the listener. It then rebinds every row so the colours follow the new
 * selection.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.MyViewHolder>{
    private List<Map<String,Object>> items;
    private List<Boolean> selectedFlags;
    private FragmentStatuHd itemClickListener;
    private Context context;

    public RecycleViewAdapter(List<Map<String,Object>> items, List<Boolean> selectedFlags,Context context, FragmentStatuHd itemClickListener) {
        this.items = items;
        // selectedFlags is held by reference and must have at least as many entries as items,
        // since binding reads it at each position.
        this.selectedFlags = selectedFlags;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recy_tz_show, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(selectedFlags.get(position))
            holder.tvName.setTextColor(context.getResources().getColor(R.color.B1));
        else
            holder.tvName.setTextColor(context.getResources().getColor(R.color.T2));

        holder.tvName.setText(items.get(position).get("flmc")+"");
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are cleared before the tapped one is set, keeping exactly one true.
                // For example, tapping row 2 of three leaves [false, false, true].
                for (int i = 0; i < selectedFlags.size(); i++) {
                    selectedFlags.set(i, false);
                }
                selectedFlags.set(position, true);
                // The listener runs before the rebind, so it already sees the new selection in
                // selectedFlags.
                itemClickListener.onStatusChanged(null, position, 1);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName =  (TextView) itemView.findViewById(R.id.tv_username);
        }
    }
}
