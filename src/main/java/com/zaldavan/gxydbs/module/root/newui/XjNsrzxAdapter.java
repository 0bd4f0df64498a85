/*
 * Binds function entries of icon plus title into a RecyclerView and forwards a tapped entry to
 * PageForwardHelper. Each item is an Object[] whose index 1 carries an image resource id as text
 * and whose index 2 carries the title. The forward call also receives a boolean that is true only
 * when the global SFQYSM parameter equals "Y".
 */
package com.zaldavan.gxydbs.module.root.newui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class XjNsrzxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> items;
    private BaseActivity activity;
    private LayoutInflater inflater;

    public XjNsrzxAdapter(BaseActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_xjnsrzx_function, parent, false);
        AutoUtils.autoSize(view);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Items must be Object[] with at least three elements; the cast runs on every bind, so any
        // other item type fails here.
        final Object[] obj = (Object[]) items.get(position);
        FuncViewHolder funcHolder = (FuncViewHolder) holder;
        funcHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, and the whole original item, rather
                // than only its title, is passed on to the page-forward helper.
                PageForwardHelper.forward(activity, items.get(position), "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
            }
        });
        // The resource id is parsed from text on every bind, for example "5" gives 5, and
        // non-numeric text throws before the title is set.
        int imgresId = Integer.parseInt(obj[1].toString());
        funcHolder.icon.setImageResource(imgresId);
        String title = obj[2].toString();
        funcHolder.title.setText(title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all positions keeps the FuncViewHolder cast in onBindViewHolder valid.
        return 0;
    }

    class FuncViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public FuncViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
