/*
 * Shows the top row of function entries, each an icon over a title, and forwards a tap to
 * PageForwardHelper along with the "Y" flag from the global system parameters. Items are Object[]
 * rows where index 1 is an image resource id as text and index 2 is the title. Other indexes are
 * not read by this adapter.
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

public class XjHomePageTopFourFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<Object> items;
    private BaseActivity activity;

    public XjHomePageTopFourFunctionAdapter(BaseActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_xj_homepage_top_four_function, parent, false);
        AutoUtils.autoSize(view);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Items must be Object[] with at least three elements, since both the cast and obj[2] are
        // required for every bound position.
        final Object[] obj = (Object[]) items.get(position);
        FuncViewHolder funcHolder = (FuncViewHolder) holder;
        funcHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time and evaluates the SFQYSM flag
                // on each tap, so it is true only for the exact string "Y".
                PageForwardHelper.forward(activity, items.get(position), "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
            }
        });
        // The icon id arrives as text and is parsed, for example "7" becomes 7; text that is not
        // an integer throws NumberFormatException while binding.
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
        // Every position reports type 0, so each holder is built with the single layout and is
        // always a FuncViewHolder.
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
