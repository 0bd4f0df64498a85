/*
 * Shows one other-material entry as four rows, one per title, and writes edits straight into that
 * entry's map. Rows 1 and 2 map to "qtzlmc" and "qtzlbz" through getFieldValue and setFieldValue;
 * rows 0 and 3 carry no value. An edit in a row created at a position above 0 updates the map,
 * then passes a copy of it to the FragmentStatuHd with the outer row position and event 1.
 * QtzlFragment then stores the latest values at that index.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QtzlTwoAdapter extends BaseAdapter {
    private Context context;
    private Map<String,Object> item;
    private List<String> titles;
    private List<Integer> types;
    private FragmentStatuHd statusHandler;
    /**
     * The entry's position in the outer list, sent back with each change; it differs from the row
     * position used in getView.
     */
    private int position;

    public QtzlTwoAdapter(Context context, Map<String, Object> item, int position, List<String> titles, FragmentStatuHd statusHandler, List<Integer> types) {
        this.context = context;
        this.titles = titles;
        this.item = item;
        this.statusHandler = statusHandler;
        this.position = position;
        this.types = types;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    class ViewHolder{
        private LinearLayout showLayout;
        private TextView zbmzView;
        private LinearLayout mshowLayout;
        private TextView mcView;
        private EditText nameEdit;
        private ImageView arrowView;
        /**
         * posi is the row position when the holder is created, and the text watcher captures it; a
         * recycled view keeps writing to the field of that first position.
         */
        public ViewHolder(View convertView,int  posi) {
            arrowView = (ImageView) convertView.findViewById(R.id.iv_tcxzq);
            showLayout = (LinearLayout) convertView.findViewById(R.id.jntzzzk_ll_show_sy);
            zbmzView = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
            nameEdit = (EditText) convertView.findViewById(R.id.tv_nsrmc);
            mshowLayout  = (LinearLayout) convertView.findViewById(R.id.mshow);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Row 0 never writes back; for row 3, setFieldValue has no case, so only the
                    // map copy is sent.
                    if (posi > 0){
                        setFieldValue(posi ,s + "");
                        Map<String,Object> item2 = new HashMap<String, Object>();
                        item2.putAll(item);
                        statusHandler.onStatusChanged(item2,QtzlTwoAdapter.this.position,1);
                    }
                }
            });
        }

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder convertViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_jntzzzk_two_show, null);
            // mcView is looked up only here, but it lives in the holder, so recycled views keep
            // it.
            convertViewHolder = new ViewHolder(convertView,position);
            convertView.setTag(convertViewHolder);
            convertViewHolder.mcView = (TextView) convertView.findViewById(R.id.item_mc);
            // 将ViewHolder存储在View中（即将标签布局存储在View中）
        } else {
            // 重构View时，直接通过被保存的ViewHolder的属性取得标签对象
            convertViewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows 0 and 3 hide showLayout; only row 3 shows mshowLayout.
        if (position ==0||position==3)
            convertViewHolder.showLayout.setVisibility(View.GONE);
        else
            convertViewHolder.showLayout.setVisibility(View.VISIBLE);
        if (position ==3)
            convertViewHolder.mshowLayout.setVisibility(View.VISIBLE);
        else
            convertViewHolder.mshowLayout.setVisibility(View.GONE);
        // Setting the text fires the watcher, so binding row 1 or 2 also writes the shown value
        // back into the map and sends an event-1 change.
        convertViewHolder.nameEdit.setText(getFieldValue(position));
        convertViewHolder.zbmzView.setText(titles.get(position));
        convertViewHolder.mcView.setText(titles.get(position));
        // Only types index 1 decides the label for every row; with QtzlAdapter's [2,2,2,1] it is
        // 2, so mcView shows the title and zbmzView is hidden.
        if (types.get(1)==2){
            convertViewHolder.mcView.setVisibility(View.VISIBLE);
            convertViewHolder.zbmzView.setVisibility(View.GONE);
        }else{
            convertViewHolder.mcView.setVisibility(View.GONE);
            convertViewHolder.zbmzView.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }
    /**
     * Positions other than 1 and 2 yield an empty string; a missing key yields "null" through
     * concatenation.
     */
    private  String  getFieldValue(int position) {
        String value = "";
        switch (position) {
            case 1:
                value = item.get("qtzlmc") + "";
                break;
            case 2:
                value = item.get("qtzlbz") + "";
                break;
        }
        return value;
    }

    private  void  setFieldValue(int position ,String value){
        switch (position){
            case 1:
                item.put("qtzlmc",value);
                break;
            case 2:
                item.put("qtzlbz",value);
                break;
        }
    }
}
