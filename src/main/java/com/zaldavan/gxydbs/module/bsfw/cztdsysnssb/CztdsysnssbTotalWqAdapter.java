/*
 * Shows one past-period declaration group as label and value rows, with values displayed exactly
 * as given. Labels come from getSummaryLabel except at positions 3 and 4, which getView sets
 * itself to reduced tax and tax already paid.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

public class CztdsysnssbTotalWqAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public CztdsysnssbTotalWqAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * More than five items hide the last one: 7 items give 6 rows. Five or fewer show all of them.
     */
    @Override
    public int getCount() {
        if(items.size() > 5 ){
            return items.size()-1;
        }else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_cztdsysbb_total,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 3 and 4 are handled here, so getSummaryLabel's shared label for 3 to 5 only
        // reaches position 5 through this method; e.g. a 7-item group reads start, end, payable,
        // reduced, paid, due or refunded.
        if(position == 3) {
            holder.muluText.setText("本期减免税额");
        } else if(position == 4) {
            holder.muluText.setText("本期已缴税额");
        } else{
            holder.muluText.setText(getSummaryLabel(position));
        }
        // Rows past position 5 show their value under an empty label.
        holder.moneyText.setText(items.get(position));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView muluText;
        private TextView moneyText;
        public ViewHolder(View view) {
            muluText = (TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_mulu);
            moneyText = (TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_money);
        }
    }

    /**
     * Period dates at 0 and 1, payable tax at 2, and tax due or refunded for 3 to 5; any other
     * position returns an empty string.
     */
    public String getSummaryLabel(int position){
        String field = "";
        switch (position){
            case 0:
                field = "所属期起";
                break;
            case 1:
                field = "所属期止";
                break;
            case 2:
                field = "本期应纳税额";
                break;
            case 3:
            case 4:
            case 5:
                field = "本期应补（退）税额";
                break;
        }
        return field;
    }
}
