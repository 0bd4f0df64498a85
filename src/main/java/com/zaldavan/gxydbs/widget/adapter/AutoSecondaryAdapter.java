/*
 * Builds a secondary menu as a RecyclerView. String entries render as page-title headers, and
 * Object[] entries render as list rows with an icon from os[1] and text from os[2].
 * getItemViewType chooses type 1 or 2 with the same instanceof String test that onBindViewHolder
 * uses to cast the holder. A row tap passes the whole entry to PageForwardHelper.forward, together
 * with whether GlobalVar's SFQYSM value equals "Y".
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AutoSecondaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> items;
    private LayoutInflater inflater;

    /**
     * These are returned by getItemViewType; any value other than titleType inflates the list row
     * layout.
     */
    private int titleType = 1, listType = 2;

    public AutoSecondaryAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == titleType) {
            View view = inflater.inflate(R.layout.include_pagetitle, viewGroup, false);
            AutoUtils.autoSize(view);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.include_listview_item, viewGroup, false);
            AutoUtils.autoSize(view);
            viewHolder = new ListViewHolder(view);
        }

        return viewHolder;
    }

    private OnItemClickListener listener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Object object = items.get(position);
        if (object instanceof String) {
            TitleViewHolder TitleViewHolder = (TitleViewHolder) viewHolder;
            // Unlike the menu adapters, an empty string is still bound here, giving a header with
            // blank text rather than a hidden label.
            TitleViewHolder.label.setText(object.toString());
        } else {
            ListViewHolder listViewHolder = (ListViewHolder) viewHolder;
            // Each bind replaces the previous listener, so a recycled row forwards the entry at
            // the position it was last bound to.
            listViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageForwardHelper.forward((BaseActivity) context, items.get(position),
                            "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
                }
            });
            Object[] os = (Object[]) object;
            // os[1] is parsed from its text form; a non-numeric value throws NumberFormatException
            // during binding.
            int res = Integer.parseInt(os[1].toString());
            listViewHolder.icon.setImageResource(res);
            listViewHolder.title.setText(os[2].toString());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? titleType : listType;
    }
}
