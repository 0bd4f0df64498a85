/*
 * Renders logistics trace entries from the list owned by WlxqFragment, one row per entry with its
 * remark and accept time. The first row is marked with a different text color and dot drawable.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.zaldavan.gxydbs.module.bsfw.ddwlxq;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class WlxxAdapter extends BaseAdapter {
    private Activity context;
    private List<Map<String, Object>> dataList;
    private FragmentStatuHd listener;

    public WlxxAdapter(final Activity context,
                       final List<Map<String, Object>> dataList, final FragmentStatuHd listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps the color and image of the row it last showed, so both branches
        // below must set them on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.fragment_wlxq_list, null);
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 第一条高亮显示
        if(position==0){
            viewHolder.tvDdgc.setTextColor(context.getResources().getColor(R.color.T2));
            viewHolder.ivYuan.setImageResource(R.drawable.shape_gray_wlxq_green);
        }else{
            viewHolder.tvDdgc.setTextColor(context.getResources().getColor(R.color.T3));
            viewHolder.ivYuan.setImageResource(R.drawable.shape_gray_wlxq);
        }

        // A missing remark or acceptTime value shows as the text "null".
        viewHolder.tvDdgc.setText(dataList.get(position).get("remark")+"");
        viewHolder.tvZssj.setText(dataList.get(position).get("acceptTime")+"");
        return convertView;
    }

    /**
     * Holds the three child views, looked up once per inflated row.
     */
    class ViewHolder {
        private TextView tvDdgc;
        private TextView tvZssj;
        private ImageView ivYuan;
        public ViewHolder(final View itemView, final int position) {
            this.tvZssj = (TextView) itemView.findViewById(R.id.tv_zssj);
            this.tvDdgc = (TextView) itemView.findViewById(R.id.tv_ddgc);
            this.ivYuan = (ImageView) itemView.findViewById(R.id.iv_yuan);

        }
    }
}
