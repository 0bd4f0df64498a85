/*
 * Binds each map in items to a row showing its "bt" title, "djs" count and "cjrq" date. Row taps
 * are reported to the given FragmentStatuHd with the row's position, a null map and type 1.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class RecyDetailAdapter extends RecyclerView.Adapter<RecyDetailAdapter.MyViewHolder> {
    private List<Map<String, Object>> items;
    FragmentStatuHd itemClickListener;

    public RecyDetailAdapter(List<Map<String, Object>> items, FragmentStatuHd itemClickListener) {
        // The list is kept by reference, so the owner's later changes show only after it calls a
        // notify method.
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_bszn_detail_show, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. BsznTwoFragment uses it to index
                // its details list.
                itemClickListener.onStatusChanged(null, position, 1);
            }
        });

        // Values are concatenated with "", so a missing key shows the text null rather than
        // throwing.
        holder.tvName.setText(items.get(position).get("bt") + "");
        holder.tvCount.setText("浏览数：" + items.get(position).get("djs"));
        holder.tvDate.setText(items.get(position).get("cjrq") + "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvCount;
        private TextView tvDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_lncs);
            tvDate = (TextView) itemView.findViewById(R.id.tv_rqq);
        }
    }
}
