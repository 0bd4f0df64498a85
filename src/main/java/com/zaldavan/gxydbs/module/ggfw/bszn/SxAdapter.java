/*
 * Draws the category names ("flmc") as single-select buttons: the chosen one is white text on the
 * blue shape, the others T2 text on the white shape. A tap only rewrites the shared selectedFlags
 * list and rebinds. No callback is made, so code holding that list reads the choice from it.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class SxAdapter extends RecyclerView.Adapter<SxAdapter.MyViewHolder>{
    private List<Map<String,Object>> items;
    private List<Boolean> selectedFlags;
    private Context context;

    public SxAdapter(List<Map<String,Object>> items, List<Boolean> selectedFlags,Context context) {
        this.items = items;
        // Held by reference, so it must be at least as long as items and is the same list the
        // caller later reads.
        this.selectedFlags = selectedFlags;
        this.context = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recy_tz_show, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(selectedFlags.get(position)) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
            // Background is set in both branches because recycled views keep the previous row's
            // drawable.
            holder.tvName.setBackgroundResource(R.drawable.shape_button_blue_px6);
        }
        else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.T2));
            holder.tvName.setBackgroundResource(R.drawable.shape_button_white_px6);
        }

        holder.tvName.setText(items.get(position).get("flmc")+"");
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting the tapped one keeps a single selected entry.
                // notifyDataSetChanged then restyles every row, including the one that was
                // deselected.
                for (int i = 0; i < selectedFlags.size(); i++) {
                    selectedFlags.set(i, false);
                }
                selectedFlags.set(position, true);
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
