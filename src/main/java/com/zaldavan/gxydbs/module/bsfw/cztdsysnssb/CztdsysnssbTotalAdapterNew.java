/*
 * Shows one declaration group as label and value rows, choosing the layout by list length. Lists
 * longer than five items use eleven detail labels and format only the four tax amounts at
 * positions 7 to 10 through NumberUtils.formatTwoDecimals; shorter lists use the summary labels
 * and format every value.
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

public class CztdsysnssbTotalAdapterNew extends BaseAdapter implements CallBackAddress,CallBackError{

    private Context context;
    private List<String> items;

    public CztdsysnssbTotalAdapterNew(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * More than ten items drop the last two from display: 13 items give 11 rows, exactly matching
     * positions 0 to 10 of the detail labels, while 11 items give 9 rows and leave the last two
     * tax amounts unshown.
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

        // The size test at five decides both the label set and the value formatting, so a 5-item
        // list is shown as a summary and a 6-item list as a detail group.
        if(items.size() > 5){
            holder.muluText.setText(getDetailLabel(position));
        }else {
            holder.muluText.setText(getSummaryLabel(position));
        }

        if(items.size() > 5 ){
            // Positions 7 to 10 hold the tax amounts (payable, reduced, paid, due or refunded);
            // earlier ones such as land number, grade, area and period dates are shown as given.
            if(position == 7|| position == 8 || position == 9 || position == 10){
                holder.moneyText.setText(NumberUtils.formatTwoDecimals((Object) items.get(position)));
            }else{
                holder.moneyText.setText(items.get(position));
            }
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
     * Maps positions 0 to 4 to summary labels; positions 2 and 3 shift with the list size, e.g. 5
     * items put the small-scale VAT reduction at 2, while 4 items put tax already paid at 2 and
     * tax due or refunded at 3. Anything else returns an empty string.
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
     * Eleven labels: land identity and terms at 0 to 6 (land number, lot number, grade, total
     * area, yearly rate, period start and end), tax amounts at 7 to 10; other positions return an
     * empty string.
     */
    public String getDetailLabel(int position){
        String field = "";
        switch (position){
            case 0:
                field = "土地编号";
                break;
            case 1:
                field = "地号(丘号)";
                break;
            case 2:
                field = "土地等级";
                break;
            case 3:
                field = "土地总面积";
                break;
            case 4:
                field = "税额标准(年)";
                break;
            case 5:
                field = "所属期起";
                break;
            case 6:
                field = "所属期止";
                break;
            case 7:
                field = "本期应纳税额";
                break;
            case 8:
                field = "本期减免税额";
                break;
            case 9:
                field = "本期已缴税额";
                break;
            case 10:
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
