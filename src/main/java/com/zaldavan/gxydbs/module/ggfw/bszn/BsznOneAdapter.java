/*
 * Shows each category map of a list as one item_bszn_one_detail_show row with its "flmc" value,
 * and sends taps on the title to the FragmentStatuHd listener as a null bean, the position and
 * action 1. The adapter keeps the caller's list itself, so entries the caller adds appear after
 * notifyDataSetChanged.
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

public class BsznOneAdapter extends RecyclerView.Adapter {

    private List<Map<String, Object>> mArrayList;

    private FragmentStatuHd onItemListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BsznOneAdapter(List<Map<String, Object>> arrayList, FragmentStatuHd onItemListener) {
        this.mArrayList = arrayList;
        this.onItemListener = onItemListener;
    }

    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.item_bszn_one_detail_show, parent, false));
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        // A missing "flmc" shows as the text "null" because of the string concatenation.
        holder.tvTitle.setText(""+mArrayList.get(position).get("flmc"));
        // Only the title TextView takes clicks, not the whole row, and the listener receives the
        // position captured at bind time.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemListener.onStatusChanged(null,position,1);
            }
        });
    }
    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.item_bszn_one_zmz);
        }
    }
}
