/*
 * Fills list items with one tax row each, taken from a list of maps. Each row supplies a code
 * under "zsxmDm" that picks the displayed tax name, plus two amount fields; the display mode
 * chosen in the constructor decides which amount is shown. Item views are recycled through a
 * holder stored in their tag, and the row list is read live from the caller's reference.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnx;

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

/**
 * 定期定额申报界面adapter
 */
public class DqdezxsbNewFragmentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller, not copied; getCount returns its size at the moment the list view
     * asks.
     */
    private List<Map<String, Object>> rows;
    /**
     * Set once in the constructor; any value other than 0 selects "ybtse".
     */
    private int displayMode; //显示模式  0代表核定经营额  其他代表应补退税额

    public DqdezxsbNewFragmentAdapter(Context context, List<Map<String, Object>> rows,int displayMode) {
        super();
        this.context = context;
        this.rows = rows;
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * Every position yields null here and id 0 below, so row lookups have to go through the
     * caller's own list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and the holder lookups happen only for a new view; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_dqdezxsb_new, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields are written on each bind so reused views don't show stale values. For
        // example, a row with no "hdynsjye" key hands the text "null" to the formatter in mode 0.
        if (displayMode == 0) {
            //展示核定经营额
            viewHolder.taxAmountView.setText(NumberUtils.formatTwoDecimals((Object) (rows.get(position).get("hdynsjye") + "")));
        } else {
            //展示应补退税额
            viewHolder.taxAmountView.setText(NumberUtils.formatTwoDecimals((Object) (rows.get(position).get("ybtse") + "")));
        }
        // The chain tests the codes in order and stops at the first match. A code outside the six
        // listed, or a missing one read as "null", gets the water-conservancy revenue label.
        if((rows.get(position).get("zsxmDm")+"").equals("30216")){//地方教育费附加税
            viewHolder.taxNameView.setText("地方教育费附加税");
        } else if((rows.get(position).get("zsxmDm")+"").equals("10106")){//个人所得税
            viewHolder.taxNameView.setText("个人所得税");
        } else if((rows.get(position).get("zsxmDm")+"").equals("10109")){//城市维护建设税
            viewHolder.taxNameView.setText("城市维护建设税");
        } else if((rows.get(position).get("zsxmDm")+"").equals("30203")){//教育费附加税
            viewHolder.taxNameView.setText("教育费附加税");
        }else if((rows.get(position).get("zsxmDm")+"").equals("10101")){//增值税
            viewHolder.taxNameView.setText("增值税");
        }else if((rows.get(position).get("zsxmDm")+"").equals("10103")){//营业税
            viewHolder.taxNameView.setText("营业税");
        }else{
            viewHolder.taxNameView.setText("水利建设专项收入");
        }
        return convertView;
    }

    /**
     * listview的 View holder
     */
    class ViewHolder {
        private TextView taxNameView; //税种名称
        private TextView taxAmountView; //税额

        public ViewHolder(View rootView) {
            this.taxNameView = (TextView) rootView.findViewById(R.id.tv_zsxm);
            this.taxAmountView = (TextView) rootView.findViewById(R.id.tv_zsse);
        }
    }
}
