/*
 * Binds a list of tax rows, each a key-to-value map, to list items that show a tax name and an
 * amount. getView reuses recycled item views through a holder kept in the view's tag. It picks the
 * amount field by the display mode fixed at construction and maps the row's "zsxmDm" code to a
 * label. The adapter keeps the caller's list by reference, so count and content follow later
 * changes whenever the list view next asks for them.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew;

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
     * Assigned, not copied, so getCount reads the caller's current size on each call.
     */
    private List<Map<String, Object>> rows;
    /**
     * Fixed for the adapter's life; switching between the two amounts needs a new adapter.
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
     * This returns null for every position, and getItemId returns 0, so callers get neither row
     * data nor stable ids from the adapter and must index the list they passed in.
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
        // A view is inflated and its holder stored as the tag only when nothing is recycled. A
        // recycled view already carries its holder, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_dqdezxsb_new, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both text views are set on every call so a recycled view never keeps the previous row's
        // text. Appending "" turns a missing key into the text "null" rather than a null reference
        // before formatting.
        if (displayMode == 0) {
            //展示核定经营额
            viewHolder.taxAmountView.setText(NumberUtils.formatTwoDecimals((Object) (rows.get(position).get("hdynsjye") + "")));
        } else {
            //展示应补退税额
            viewHolder.taxAmountView.setText(NumberUtils.formatTwoDecimals((Object) (rows.get(position).get("ybtse") + "")));
        }
        // Any code other than the six matched here, including a missing key that becomes "null",
        // reaches the last branch and is labelled as the water-conservancy special revenue.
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
