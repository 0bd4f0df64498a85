/*
 * Shows a reduction or exemption record as nine fixed label and value rows, reading values from
 * the list by position and restyling each row's text on every bind.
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

public class CztdsyssbbjmsfbAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public CztdsyssbbjmsfbAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Always nine rows regardless of the list, so items must hold at least nine entries or
        // get(position) throws IndexOutOfBoundsException; extra entries are not shown.
        return 9;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_cztdsysbb_total, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Size and color are set on every bind because rows are recycled; the label uses size 16
        // and the value 14, in scaled pixels.
        holder.muluText.setTextSize(16);
        // Position 0 is labelled land number here, so getFieldLabel's own case 0 is never used by
        // getView.
        if(position == 0){
            holder.muluText.setText("土地编号");
        }else {
            holder.muluText.setText(getFieldLabel(position));
        }
        holder.muluText.setTextColor(context.getResources().getColor(R.color.icon_name));

        holder.moneyText.setTextSize(14);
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
        private TextView fieldNameText;

        /**
         * Looks up the row's text views once per inflated row; getView reuses them through the
         * view's tag.
         */
        public ViewHolder(View view) {
            muluText = (TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_mulu);
            moneyText = (TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_money);
            fieldNameText = (TextView) view.findViewById(R.id.fragement_cztdsyssbbjmsfb_tv_jmxmmc);
        }
    }

    /**
     * Positions 1 to 8 give period start, period end, reduction nature code, reduction item name,
     * reduced area, land grade, tax rate and reduced tax for the period; other values return an
     * empty string.
     */
    private String getFieldLabel(int position) {
        String field = "";
        switch (position) {
            case 0:
                field = "所属期起";
                break;
            case 1:
                field = "所属期起";
                break;
            case 2:
                field = "所属期止";
                break;
            case 3:
                field = "减免性质代码";
                break;
            case 4:
                field = "减免项目名称";
                break;
            case 5:
                field = "减免面积";
                break;
            case 6:
                field = "土地等级";
                break;
            case 7:
                field = "税额标准";
                break;
            case 8:
                field = "本期减免税额";
                break;
        }
        return field;
    }
}
