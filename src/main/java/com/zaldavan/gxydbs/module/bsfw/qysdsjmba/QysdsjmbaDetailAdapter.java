/*
 * Renders a summary list where each row links to three sections, shows whether each section is
 * done, and lets the user pick a code-and-text choice from a dialog. Taps change no data here;
 * they report to the FragmentStatuHd callback with a code, 1 to 3 for the sections and 4 with the
 * picked code and text. The picked name and the list of choices live in static fields of
 * QysdsjmbaDetailFragment, so every row shows the same choice.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QysdsjmbaDetailAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String,Object>> itemList;
    /**
     * Read at indexes 0, 1 and 2 for the three sections, so it must hold at least three entries
     * whatever the size of itemList.
     */
    private List<Boolean> booleenList;// 各部分是否已完成
    private FragmentStatuHd statusHandler;

    public QysdsjmbaDetailAdapter(Context context ,List<Map<String, Object>> itemList, List<Boolean> booleenList, FragmentStatuHd fragmentStatuHd) {
        this.context = context;
        this.itemList = itemList;
        this.statusHandler=fragmentStatuHd;
        this.booleenList = booleenList;
    }

    @Override
    public int getCount() {
        return itemList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final View v;

        if(view==null){
            v = LayoutInflater.from(context).inflate(R.layout.item_qysdsjmba_show, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }else{
            v = view;
            holder = (ViewHolder) view.getTag();
        }

        // Section taps send no map; the second argument names the section, 1 for kjzd, 2 for zlxx
        // and 3 for kjbbqk, and the third is always 1.
        holder.kjzdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusHandler.onStatusChanged(null,1,1);
            }
        });

        holder.zlxxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusHandler.onStatusChanged(null,2,1);
            }
        });

        holder.kjbbqkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusHandler.onStatusChanged(null,3,1);
            }
        });

        // A null shared name shows as an empty label.
        holder.slswsxText.setText(QysdsjmbaDetailFragment.mSlswsxmc == null ? "" : QysdsjmbaDetailFragment.mSlswsxmc);
        final ViewHolder finalHolder = holder;
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the fragment's shared slswsxDmList; on a choice, the key and
                // value go to the callback under "code" and "text".
                PbUtils.showCallDmDialog(context, "受理税务事项", QysdsjmbaDetailFragment.slswsxDmList, new CallDm() {
                    @Override
                    public void onPairSelected(String key, String value) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", key);
                        map.put("text", value);

                        // Updates the shared name first so rows bound later show it, then notifies
                        // with code 4 and sets this row's label directly without waiting for a
                        // rebind.
                        QysdsjmbaDetailFragment.mSlswsxmc = value;
                        statusHandler.onStatusChanged(map,4,1);
                        finalHolder.slswsxText.setText(value);
                    }
                });
            }
        });
        // True shows the completed label in colour T3 and false the not-completed label in T2; the
        // same pattern repeats for the other two sections.
        if(booleenList.get(0)) {
            holder.kjzdStatusText.setText("已完成");
            holder.kjzdStatusText.setTextColor(context.getResources().getColor(R.color.T3));
        }else {
            holder.kjzdStatusText.setText("未完成");
            holder.kjzdStatusText.setTextColor(context.getResources().getColor(R.color.T2));
        }
        if(booleenList.get(1)) {
            holder.zlxxStatusText.setText("已完成");
            holder.zlxxStatusText.setTextColor(context.getResources().getColor(R.color.T3));
        }else {
            holder.zlxxStatusText.setText("未完成");
            holder.zlxxStatusText.setTextColor(context.getResources().getColor(R.color.T2));
        }
        if(booleenList.get(2)) {
            holder.kjbbqkStatusText.setText("已完成");
            holder.kjbbqkStatusText.setTextColor(context.getResources().getColor(R.color.T3));
        }else {
            holder.kjbbqkStatusText.setText("未完成");
            holder.kjbbqkStatusText.setTextColor(context.getResources().getColor(R.color.T2));
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return v;
    }

    class ViewHolder{

        private TextView zlxxStatusText,slswsxText,kjzdStatusText,kjbbqkStatusText;
        private LinearLayout zlxxLayout,kjzdLayout,deleteLayout,kjbbqkLayout;

        /**
         * Looks up the views once per inflated row; recycled rows get this holder back from the
         * view tag in getView.
         */
        public ViewHolder(View v) {
            this.slswsxText= (TextView) v.findViewById(R.id.tv_slswsx);
            this.deleteLayout= (LinearLayout) v.findViewById(R.id.delete);
            this.zlxxLayout = (LinearLayout) v.findViewById(R.id.item_zlxx_ll);
            this.kjzdLayout = (LinearLayout) v.findViewById(R.id.item_kjzd_ll);
            this.kjbbqkLayout = (LinearLayout) v.findViewById(R.id.item_kjbbqk_ll);
            this.kjzdStatusText = (TextView) v.findViewById(R.id.tv_kjzdwc);
            this.zlxxStatusText = (TextView) v.findViewById(R.id.tv_zlxxwc);
            this.kjbbqkStatusText = (TextView) v.findViewById(R.id.tv_kjbbqkwc);
        }
    }
}
