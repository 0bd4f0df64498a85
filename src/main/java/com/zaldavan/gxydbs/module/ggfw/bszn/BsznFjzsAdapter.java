/*
 * Lists attachment names from a string array, one bszn_fj_show row per entry, and reports each tap
 * to the FragmentStatuHd listener as a null bean, the row position and action 1. The caller maps
 * that position back to its own parallel uuid array.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

public class BsznFjzsAdapter extends RecyclerView.Adapter {

    private String[] mArrayList;

    private FragmentStatuHd onItemListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BsznFjzsAdapter.MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BsznFjzsAdapter(String[] arrayList, FragmentStatuHd onItemListener) {
        this.mArrayList = arrayList;
        this.onItemListener = onItemListener;
    }

    public BsznFjzsAdapter.MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BsznFjzsAdapter.MyViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.bszn_fj_show, parent, false));
    }

    /**
     * The whole row is clickable. The listener captures the position at bind time, so a tap
     * reports the position the row had when last bound.
     */
    public void bindItem(final BsznFjzsAdapter.MyViewHolder holder, final int position) {
        holder.tv_fj.setText(mArrayList[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemListener.onStatusChanged(null,position,1);
            }
        });
    }
    @Override
    public int getItemCount() {
        // The count follows the length of the array passed to the constructor, which is kept as is
        // rather than copied.
        return mArrayList.length;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fj;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_fj = (TextView) itemView.findViewById(R.id.tv_flzl_mc);
        }
    }
}
