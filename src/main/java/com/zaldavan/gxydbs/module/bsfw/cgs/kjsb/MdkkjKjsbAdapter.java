/*
 * Backs a list of invoice rows: each row inflates one item layout, caches its six text views in a
 * holder stored as the view's tag, and fills them when the list asks for that position. The row
 * count follows the size of the map list, but getView never reads the maps themselves, so every
 * field in a row shows the same label followed by the row's one-based position. getItem always
 * returns null and getItemId always returns 0.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class MdkkjKjsbAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, Object>> list;


    @Override
    public int getCount() {
        // This is the only member that reads the list, so it alone sets how many rows appear.
        return list.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent means the layout params on the row's root element are
            // not applied.
            view = LayoutInflater.from(activity).inflate(R.layout.item_mdlkjsb_kjsb_xxhsybl, null);
            viewHolder = new ViewHolder(view);
            // The tag keeps the holder with the view, so a recycled row skips the six findViewById
            // lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Position 0 gives "发票信息1" in all six fields, position 1 gives "发票信息2", and so on.
        viewHolder.tvFpxx.setText("发票信息" + (i+1));
        viewHolder.tvFpdm.setText("发票信息" + (i+1));
        viewHolder.tvFphm.setText("发票信息" + (i+1));
        viewHolder.tvHsjg.setText("发票信息" + (i+1));
        viewHolder.tvBhsjg.setText("发票信息" + (i+1));
        viewHolder.tvKprq.setText("发票信息" + (i+1));

        return view;
    }

    /**
     * Built once per inflated row and then reused through the view's tag.
     */
    class ViewHolder {
        private TextView tvFpxx;
        private TextView tvFpdm;
        private TextView tvFphm;
        private TextView tvHsjg;
        private TextView tvBhsjg;
        private TextView tvKprq;

        public ViewHolder(View view) {
            this.tvFpxx = (TextView) view.findViewById(R.id.item_xxhsybl_tv_fpxx);
            this.tvFpdm = (TextView) view.findViewById(R.id.item_xxhsybl_tv_fpdm);
            this.tvFphm = (TextView) view.findViewById(R.id.item_xxhsybl_tv_fphm);
            this.tvHsjg = (TextView) view.findViewById(R.id.item_xxhsybl_tv_hsjg);
            this.tvBhsjg = (TextView) view.findViewById(R.id.item_xxhsybl_tv_bhsjg);
            this.tvKprq = (TextView) view.findViewById(R.id.item_xxhsybl_tv_kprq);
        }
    }

}
