/*
 * Shows a list of shortcut rows, each with an icon, a title and a description, and opens the
 * matching page when a row is tapped. Each item is an Object[] read by index: element 1 holds an
 * image resource id as text, element 2 the title and element 3 the description, while element 0 is
 * not read here. A tap hands the whole row to PageForwardHelper.forward, together with a flag
 * taken from the global system parameters. One layout and one view type serve every row.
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

public class XjHomePageKjbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> items;
    private BaseActivity activity;
    private LayoutInflater inflater;

    public XjHomePageKjbsAdapter(BaseActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_xj_homepage_kuaijiebanshui, parent, false);
        AutoUtils.autoSize(view);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each item must be an Object[] with at least four elements, or this cast or the index
        // reads below throw during binding.
        final Object[] obj = (Object[]) items.get(position);
        FuncViewHolder funcHolder = (FuncViewHolder) holder;
        funcHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the position from bind time and passes the original list
                // element, not the local array. The flag is true only when getSFQYSM() returns
                // exactly "Y". It is read at click time, so a change to the global value takes
                // effect without rebinding.
                PageForwardHelper.forward(activity, items.get(position), "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
            }
        });
        // obj[1] must be decimal integer text, so a value like "12" parses to 12 and is used as a
        // drawable resource id, while any other text makes Integer.parseInt throw.
        int imgresId = Integer.parseInt(obj[1].toString());
        funcHolder.icon.setImageResource(imgresId);
        String title = obj[2].toString();
        String describe = obj[3].toString();
        funcHolder.title.setText(title);
        funcHolder.describe.setText(describe);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means every holder comes from onCreateViewHolder as a FuncViewHolder,
        // which keeps the cast in onBindViewHolder valid.
        return 0;
    }

    class FuncViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView describe;

        public FuncViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            describe = (TextView) itemView.findViewById(R.id.tv_describe);
        }
    }
}
