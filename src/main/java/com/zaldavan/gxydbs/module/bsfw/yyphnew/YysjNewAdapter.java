/*
 * Renders the slots of a shared list as selectable rows, each showing the slot text and a
 * "syxw/kyyzxw" count. Selection state lives in a parallel Boolean list owned by the caller.
 * Tapping an open slot clears every flag, sets the tapped one, reports a copy of the row through
 * FragmentStatuHd and redraws. Past slots (sfgq "1") and slots with no places left are greyed, and
 * tapping them only shows a toast.
 */
package com.zaldavan.gxydbs.module.bsfw.yyphnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YysjNewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller, which changes it in place; getCount reads its current size.
     */
    private List<Map<String, Object>> contentlist;
    /**
     * Parallel to contentlist by position; it must be at least as long, since getView reads
     * Checknumber.get(position).
     */
    private List<Boolean> Checknumber;
    private FragmentStatuHd sta; //回调点击事件状态

    public YysjNewAdapter(Context context,
                          List<Map<String, Object>> contentlist, List<Boolean> Checknumber, FragmentStatuHd sta) {
        this.context = context;
        this.contentlist = contentlist;
        this.Checknumber = Checknumber;
        this.sta = sta;
    }

    @Override
    public int getCount() {
        return contentlist.size();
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
        ViewHolder viewHolder = null;
        // Rows are recycled: a new one is inflated only when none is supplied, and its ViewHolder
        // is kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_yyph_yw, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a background, so a recycled row never keeps the previous row's
        // highlight.
        if (Checknumber.get(position)) {
            viewHolder.layout.setBackgroundResource(R.drawable.radius_bj_blue);
        } else
            viewHolder.layout.setBackgroundResource(R.drawable.radius_bk_gray);
        // Past takes priority: sfgq "1" greys the row whatever the remaining count.
        if (("" + contentlist.get(position).get("sfgq")).equals("1")) {
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.T5));
            viewHolder.number.setTextColor(context.getResources().getColor(R.color.T5));
        } else {
            // syxw is parsed as an integer, so a non-numeric value throws NumberFormatException
            // here and in the click handler.
            if (Integer.valueOf("" + contentlist.get(position).get("syxw")) > 0) {
                viewHolder.time.setTextColor(context.getResources().getColor(R.color.T2));
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.T2));
            } else {
                viewHolder.time.setTextColor(context.getResources().getColor(R.color.T5));
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.T5));
            }
        }
        viewHolder.time.setText("" + contentlist.get(position).get("yysjd"));
        // For example, syxw 3 and kyyzxw 10 show as "3/10".
        viewHolder.number.setText(contentlist.get(position).get("syxw") + "/" + contentlist.get(position).get("kyyzxw"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (("" + contentlist.get(position).get("sfgq")).equals("1")) {
                    PbUtils.showToast(context, "当前时间段已过");
                } else {
                    if (Integer.valueOf("" + contentlist.get(position).get("syxw")) > 0) {
                        // Single selection: every flag is cleared before the tapped one is set.
                        for (int i = 0; i < Checknumber.size(); i++) {
                            Checknumber.set(i, false);
                        }
                        Checknumber.set(position, true);
                        // The callback gets a copy of the row, so changes to that map do not reach
                        // contentlist.
                        Map<String, Object> map = new HashMap<>();
                        map.putAll(contentlist.get(position));
                        sta.onStatusChanged(map, 1, position);
                        // Redraws so the previously selected row loses its blue background.
                        YysjNewAdapter.this.notifyDataSetChanged();
                    } else {
                        PbUtils.showToast(context, "当前时间段已无可预约的票号");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private LinearLayout layout;
        private TextView time, number; //时间  数量

        public ViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.ll_yyph_yysjd);
            time = (TextView) view.findViewById(R.id.tv_yyph_yysdj); //时间
            number = (TextView) view.findViewById(R.id.tv_yyph_yynumber); //数量
        }
    }
}
