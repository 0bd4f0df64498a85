/*
 * Shows one declaration group as label and value rows, with the list's length selecting the
 * layout. Lists longer than five items use the detail labels and show values exactly as given;
 * lists of five or fewer use the summary labels and pass each value through
 * NumberUtils.formatTwoDecimals.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.util.List;
import java.util.Map;

public class CztdsysnssbTotalAdapter extends BaseAdapter implements CallBackAddress,CallBackError{

    private Context context;
    /**
     * One group's values in display order; the adapter reads them by position and never changes
     * them.
     */
    private List<String> items;

    public CztdsysnssbTotalAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Above ten items the last two are left out, e.g. 12 items give 10 rows; otherwise every item
     * gets a row.
     */
    @Override
    public int getCount() {
        if(items.size() > 10 ){
            return items.size()-2;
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

        // Detail labels cover positions 0 to 5 only, so any row past position 5 gets an empty
        // label, e.g. the seventh row of a 7-item list.
        if(items.size() > 5){
            holder.muluText.setText(getDetailLabel(position));
        }else {
            holder.muluText.setText(getSummaryLabel(position));
        }

        if(items.size() > 5 ){
            holder.moneyText.setText(items.get(position));
        }else {
            holder.moneyText.setText(NumberUtils.formatTwoDecimals((Object) items.get(position)));
        }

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
     * Picks the summary label by position, with the list size deciding positions 2 and 3: with 5
     * items position 2 is the small-scale VAT payer reduction and 3 the tax already paid; with 4
     * items they become tax already paid and tax due or refunded. Positions outside 0 to 4 give an
     * empty string.
     */
    public String getSummaryLabel(int position){
        String field = "";
        switch (position){
            case 0:
                field = "本期应纳税额";
                break;
            case 1:
                field = "本期减免税额";
                break;
            case 2:
                field = ((items.size()>4)?"增值税小规模纳税人减征额":"本期已缴税额");
                break;
            case 3:
                field = ((items.size()>4)?"本期已缴税额":"本期应补（退）税额");
                break;
            case 4:
                field = "本期应补（退）税额";
                break;
        }
        return field;
    }

    /**
     * Labels for the detail layout: land number first, then payable, reduced, small-scale VAT
     * reduction, already paid and due or refunded tax; other positions give an empty string.
     */
    public String getDetailLabel(int position){
        String field = "";
        switch (position){
            case 0:
                field = "土地编号";
                break;
            case 1:
                field = "本期应纳税额";
                break;
            case 2:
                field = "本期减免税额";
                break;
            case 3:
                field = "本期增值税小规模纳税人减征额";
                break;
            case 4:
                field = "本期已缴税额";
                break;
            case 5:
                field = "本期应补（退）税额";
                break;
        }
        return field;
    }

    @Override
    public void callBack(Map<String, Object> params, String address) {

    }

    @Override
    public void callBackError(String respCode, String respMsg) {

    }
}
