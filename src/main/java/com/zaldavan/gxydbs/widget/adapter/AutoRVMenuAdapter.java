/*
 * Shows a menu as a RecyclerView list that mixes text rows and function entries. Each entry in
 * items is either a String or an Object[] whose index 1 holds a drawable id (as a number or its
 * text) and whose index 2 holds a title. getItemViewType sorts each entry into type 1 for a String
 * or type 2 for anything else, and onCreateViewHolder inflates the layout for that type.
 * onBindViewHolder repeats the same instanceof test, so its holder casts always match the layout
 * that was created. Tapping a function entry hands the whole entry to PageForwardHelper.forward,
 * along with whether GlobalVar's SFQYSM value equals "Y".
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

public class AutoRVMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> items;
    private LayoutInflater inflater;

    /**
     * These are the view type codes returned by getItemViewType; any type other than textType gets
     * the function layout.
     */
    private int textType = 1, funcType = 2;

    public AutoRVMenuAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == textType) {
            View view = inflater.inflate(R.layout.list_item_main_text, viewGroup, false);
            AutoUtils.autoSize(view);
            viewHolder = new TextViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_main_gx_h, viewGroup, false);
            AutoUtils.autoSize(view);
            viewHolder = new FuncViewHolder(view);
        }

        return viewHolder;
    }

    private OnItemClickListener listener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Object object = items.get(position);
        if (object instanceof String) {
            TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
            // An empty string hides the label, so "" can serve as a spacer row. Non-empty text
            // sets the label visible again, which matters because a recycled holder may have been
            // hidden by an earlier bind.
            if (object.toString().isEmpty()) {
                textViewHolder.label.setVisibility(View.GONE);
            } else {
                textViewHolder.label.setVisibility(View.VISIBLE);
                textViewHolder.label.setText(object.toString());
            }
        } else {
            FuncViewHolder funcViewHolder = (FuncViewHolder) viewHolder;
            funcViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SFQYSM flag is read from GlobalVar on each tap, not when the row is
                    // bound.
                    PageForwardHelper.forward((BaseActivity) context, items.get(position),
                            "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
                }
            });
            Object[] os = (Object[]) object;

            // os[1] is parsed from its toString, so it may be an Integer or its decimal text; any
            // other value throws NumberFormatException while binding.
            int res = Integer.parseInt(os[1].toString());
            funcViewHolder.icon.setImageResource(res);
            String title = os[2].toString();
            funcViewHolder.title.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? textType : funcType;
    }
}
