/*
 * Shows each item as a row with four sections, each with a done/not-done label and a tap target.
 * The adapter keeps no selection state. Section taps and the delete button are reported through
 * the FragmentStatuHd listener, and the completion labels come from the flags list supplied by the
 * caller. A section tap reports its section number, 1 to 4, as the index with flag 1; delete
 * reports index 2 with flag 2; every call passes a null map.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class KjxxzdbaAapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> items;
    /**
     * Indexed by section, not by row: entries 0 to 3 drive the four labels. The list therefore
     * needs at least four entries, and every row shows the same four states.
     */
    private List<Boolean> flags;
    private FragmentStatuHd listener;

    public KjxxzdbaAapter(Context context, List<Map<String, Object>> list, List<Boolean> flags, FragmentStatuHd listener) {
        this.context = context;
        this.items = list;
        this.listener = listener;
        this.flags = flags;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_kjxxba_show, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The listener receives the section number, not the row position i.
        viewHolder.kjzdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStatusChanged(null, 1, 1);
            }
        });
        viewHolder.zlxxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStatusChanged(null, 2, 1);
            }
        });
        viewHolder.kjbbqkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStatusChanged(null, 3, 1);
            }
        });
        // Shows "已完成" in color T3 when the flag is true, otherwise "未完成" in T2; all four labels
        // follow this rule.
        if (flags.get(0)) {
            viewHolder.kjzdDoneView.setText("已完成");
            viewHolder.kjzdDoneView.setTextColor(context.getResources().getColor(R.color.T3));
        } else {
            viewHolder.kjzdDoneView.setText("未完成");
            viewHolder.kjzdDoneView.setTextColor(context.getResources().getColor(R.color.T2));
        }
        if (flags.get(1)) {
            viewHolder.zlxxDoneView.setText("已完成");
            viewHolder.zlxxDoneView.setTextColor(context.getResources().getColor(R.color.T3));
        } else {
            viewHolder.zlxxDoneView.setText("未完成");
            viewHolder.zlxxDoneView.setTextColor(context.getResources().getColor(R.color.T2));
        }
        if (flags.get(2)) {
            viewHolder.kjbbqkDoneView.setText("已完成");
            viewHolder.kjbbqkDoneView.setTextColor(context.getResources().getColor(R.color.T3));
        } else {
            viewHolder.kjbbqkDoneView.setText("未完成");
            viewHolder.kjbbqkDoneView.setTextColor(context.getResources().getColor(R.color.T2));
        }
        if (flags.get(3)) {
            viewHolder.qtzlDoneView.setText("已完成");
            viewHolder.qtzlDoneView.setTextColor(context.getResources().getColor(R.color.T3));
        } else {
            viewHolder.qtzlDoneView.setText("未完成");
            viewHolder.qtzlDoneView.setTextColor(context.getResources().getColor(R.color.T2));
        }
        viewHolder.qtzlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStatusChanged(null, 4, 1);
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index argument here is the fixed value 2, not the row position; flag 2 tells
                // this call apart from the section taps, which use flag 1.
                listener.onStatusChanged(null, 2, 2);
            }
        });

        // A non-null sxid on CwkjzdbaActivity hides the delete button.
        if (CwkjzdbaActivity.sxid != null) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        // The empty listener makes the whole row clickable, so taps outside the four sections go
        // to the row and do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    class ViewHolder {
        private LinearLayout kjzdLayout;
        private LinearLayout zlxxLayout;
        private LinearLayout kjbbqkLayout;
        private LinearLayout qtzlLayout;
        private ImageView deleteButton;
        private TextView kjzdDoneView;
        private TextView zlxxDoneView;
        private TextView kjbbqkDoneView;
        private TextView qtzlDoneView;


        /**
         * Looks up the four section layouts, their status labels and the delete button once per
         * inflated view.
         */
        public ViewHolder(View view) {
            kjzdLayout = (LinearLayout) view.findViewById(R.id.item_kjzd_ll);
            qtzlLayout = (LinearLayout) view.findViewById(R.id.item_qtzl_ll);
            kjbbqkLayout = (LinearLayout) view.findViewById(R.id.item_kjbbqk_ll);
            zlxxLayout = (LinearLayout) view.findViewById(R.id.item_zlxx_ll);
            deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
            kjzdDoneView = (TextView) view.findViewById(R.id.tv_kjzdwc);
            zlxxDoneView = (TextView) view.findViewById(R.id.tv_zlxxwc);
            kjbbqkDoneView = (TextView) view.findViewById(R.id.tv_kjbbqkwc);
            qtzlDoneView = (TextView) view.findViewById(R.id.tv_qtzlwc);
        }
    }
}
