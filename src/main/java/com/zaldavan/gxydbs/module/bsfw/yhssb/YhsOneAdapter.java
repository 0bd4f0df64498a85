/*
 * Lists several category records, one row per map in data. Each row is titled with its 1-based
 * index and holds an inner list, whose YhsNewTwoAdapter gets that row's map, its index and the
 * shared callback. Tapping delete reports the row to the callback with status 2, but only while
 * more than one record exists. This adapter does not remove the row from data itself; the
 * callback's owner has to do that.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;
import java.util.Map;

public class YhsOneAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, Object>> data;
    private FragmentStatuHd callback;

    public YhsOneAdapter(Activity activity, List<Map<String, Object>> data,
                         FragmentStatuHd callback) {
        this.activity = activity;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_jntzzzk_show, null);
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set again on every bind, so a recycled view reports the row it now shows and not the one
        // it was built for.
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.size() > 1) {
                    // With a single record left, the tap only refreshes the list, so the last
                    // category cannot be deleted.
                    callback.onStatusChanged(data.get(position), position, 2);
                }
                notifyDataSetChanged();
            }
        });

        // Row 0 is titled with "(1)", row 1 with "(2)", and so on.
        viewHolder.tvTitle.setText("征收品目" + "(" + (position + 1) + ")");
        // A new inner adapter is built on each bind, so the nested list always shows the current
        // map at this position.
        YhsNewTwoAdapter adapterTwo = new YhsNewTwoAdapter(activity, data.get(position), position, callback);
        viewHolder.listTwo.setAdapter(adapterTwo);
        return convertView;
    }

    /**
     * 封装行内视图
     */
    class ViewHolder {
        /**
         * 删除事件
         */
        private LinearLayout deleteLayout;
        /**
         * 顶部文本信息
         */
        private TextView tvTitle;

        /**
         * 子view
         */
        private MyListview listTwo;

        /**
         * 收起父view
         */
        private LinearLayout collapseLayout;

        /**
         * Looks up the delete button, title, nested list and collapse layout in the inflated row
         * layout.
         */
        public ViewHolder(View rootview, final int position) {
            deleteLayout = (LinearLayout) rootview.findViewById(R.id.delete);
            tvTitle = (TextView) rootview.findViewById(R.id.tv_zsxx);
            listTwo = (MyListview) rootview.findViewById(R.id.item_jntzzzk_two);
            collapseLayout = (LinearLayout) rootview.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }
}
