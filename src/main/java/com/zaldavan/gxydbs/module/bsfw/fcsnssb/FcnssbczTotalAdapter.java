/*
 * Binds a flat list of amount strings to rows that each show a label beside a value. The label
 * comes from one of three fixed label tables, chosen by the list's total size rather than by row
 * content. On every bind, getView picks the table: more than six values use the eight-entry long
 * table, fewer than five use the four-entry short table, and five or six use the five-entry medium
 * table. Any position a table lacks gets an empty label. The two interface callbacks have empty
 * bodies.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;

import java.util.List;
import java.util.Map;

/**
 * The CallBackAddress and CallBackError methods implemented here do nothing, so results routed to
 * this adapter through them are dropped.
 */
public class FcnssbczTotalAdapter extends BaseAdapter implements CallBackAddress,CallBackError{

    private Context context;
    private List<String> list;

    public FcnssbczTotalAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count is simply the list size; the list is held by reference, so changes made to
        // it by the caller show up after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null and id 0; getView reads values straight from the list by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       // Reuses the row view when possible: a fresh row is inflated and its holder attached as the
       // tag, and a recycled row supplies its holder from the tag.
       ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_cztdsysbb_total, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);//绑到convertView上
        } else {
            holder = (ViewHolder) convertView.getTag();//取出holder
        }
        // Example: 8 values select the long table and label positions 0–7. 6 values select the
        // medium table, whose five cases leave position 5 with an empty label. 4 values select the
        // short table. 7 values also use the long table, so its last entry is never reached.
        if (list.size()>6){
            //长标签
            holder.muluText.setText(getLongLabel(position));
        }else if(list.size()<5){
            //短标签
            holder.muluText.setText(getShortLabel(position));
        }else {
            //中标签
            holder.muluText.setText(getMediumLabel(position));
        }

        // The value text is shown as given, with no number formatting.
        holder.moneyText.setText(list.get(position));

        // A new listener with an empty body replaces any earlier one on each bind, so tapping a
        // row has no effect.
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

    public String getLongLabel(int position){
        // Returns the empty string for any position outside 0–7.
        String str = "";
        switch (position){
                case 0:
                    str = "本期申报租金收人";
                    break;
                case 1:
                    str = "税率";
                    break;
                case 2:
                    str = "所属期起";
                    break;
                case 3:
                    str = "所属期止";
                    break;
                case 4:
                    str = "本期应纳税额";
                    break;
                case 5:
                    str = "本期减免税额";
                    break;
                case 6:
                    str = "本期已缴税额";
                    break;
                case 7:
                    str = "本期应补(退)税额";
                    break;
        }
        return str;
    }

    public String getMediumLabel(int position){
        // Covers positions 0–4 only; any other position yields an empty string.
        String str = "";
        switch (position){
            case 0:
                str = "本期应纳税额";
                break;
            case 1:
                str = "本期减免金额";
                break;
            case 2:
                str = "本期增值税小规模纳税人减征额";
                break;
            case 3:
                str = "本期已缴税额";
                break;
            case 4:
                str = "本期应补(退)税额";
                break;
        }
        return str;
    }

    /**
     * 短标签
     */
    public String getShortLabel(int position){
        // Positions 0–3 map to the four labels, and anything else leaves the empty default.
        String str = "";
        switch (position){
            case 0:
                str = "本期应纳税额";
                break;
            case 1:
                str = "本期减免金额";
                break;
            case 2:
                str = "本期已缴税额";
                break;
            case 3:
                str = "本期应补(退)税额";
                break;

        }
        return str;
    }

    @Override
    public void callBack(Map<String,Object> map,String id) {
    }

    @Override
    public void callBackError(String message, String id) {

    }
}
