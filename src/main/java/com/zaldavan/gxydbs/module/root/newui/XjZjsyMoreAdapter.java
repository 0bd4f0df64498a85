/*
 * Lists title-only entries and, on a tap, first reports the entry's title to a listener registered
 * by the caller, then forwards the row to PageForwardHelper with the global "Y" flag. The item
 * list may mix String entries with Object[] rows. Strings are left unbound, and rows supply their
 * title at index 2. setOnItemClickListener must be called before any row can be tapped.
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

public class XjZjsyMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for row taps, receiving the tapped view, its bound position and the row's title
     * taken from element 2.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos, String value);
    }

    private OnItemClickListener itemClickListener;
    private List<Object> items;
    private BaseActivity activity;
    private LayoutInflater inflater;

    public XjZjsyMoreAdapter(BaseActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_xj_zjsy_more, parent, false);
        AutoUtils.autoSize(view);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object object = items.get(position);
        // String items return here without setting text or a click listener, so a recycled holder
        // keeps whatever title and listener it last had.
        if(object instanceof String) {
            return;
        }
        // Non-String items must be Object[] with at least three elements for the cast and the
        // obj[2] reads.
        final Object[] obj = (Object[]) items.get(position);
        FuncViewHolder funcHolder = (FuncViewHolder) holder;
        funcHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registered listener is called without a null check and before forwarding, so
                // setOnItemClickListener has to run before the first tap.
                itemClickListener.onItemClick(v, position, obj[2].toString());
                PageForwardHelper.forward(activity, items.get(position), "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
            }
        });

        // Only the title is bound; the icon view is looked up by the holder but not set here.
        String title = obj[2].toString();
        funcHolder.title.setText(title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position, String or array, shares type 0 and therefore the same layout and holder
        // class.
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
