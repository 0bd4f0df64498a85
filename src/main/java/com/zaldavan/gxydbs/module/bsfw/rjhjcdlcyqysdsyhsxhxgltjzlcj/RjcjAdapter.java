/*
 * Shows one row per material entry, numbered from 1 and labelled with its flzlmc text, beside a
 * checkbox. Each checkbox's state comes from a parallel list of booleans at the same position.
 * Tapping a row flips that boolean in place, reports the new state to the SfscHd listener, and
 * redraws the list. Because the adapter keeps the caller's list object, the flip is also visible
 * to the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class RjcjAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Checked state per row, indexed like item. getView reads it with get(position), so it must be
     * at least as long as item.
     */
    private List<Boolean> date;
    private List<Map<String, Object>> item;
    private SfscHd listener;



    public RjcjAdapter(Activity activity, List<Map<String, Object>> item, List<Boolean> date, SfscHd listener) {
        this.listener = listener;
        this.activity = activity;
        this.item = item;
        this.date = date;
    }

    @Override
    public int getCount() {
        return item.size();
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
        ViewHolder vh;
        // Recycled rows reuse the holder stored in their tag, so the checkbox and text are set
        // again on every call below.
        if (convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_rjcj_tjzl_show,null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.checkBox.setChecked(date.get(position));
        // position + 1 is evaluated before the string join, so position 0 shows as "1.".
        vh.contentText.setText(position+1+"."+item.get(position).get("flzlmc"));
        // A new listener is attached on each bind, so a recycled row always acts on its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (date.get(position)) {
                    date.set(position, false);
                    listener.setChecked(position, false);
                } else {
                    date.set(position, true);
                    listener.setChecked(position, true);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        //展示资料文本
        private TextView contentText;
        //显示是否勾选
        private CheckBox checkBox;
        public ViewHolder(View view){
            this.contentText = (TextView) view.findViewById(R.id.item_show_zl);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_ck_sfxz);
        }
    }
}
