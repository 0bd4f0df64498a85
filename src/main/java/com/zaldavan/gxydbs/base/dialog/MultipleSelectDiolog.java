/*
 * Lets the user tick any number of rows from a list of maps and hands the whole list back on
 * confirm. Each map's "text" value labels a checkbox row, and ticking writes "true" or "false"
 * under "isChecked" in that same map, so the selection lives in the list itself rather than in a
 * separate set. The dialog works on the list returned by PbUtils.deepCopyList, and the confirm
 * button passes that list to the listener, so callers read the flags from the maps they receive.
 * Cancel dismisses without a callback.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class MultipleSelectDiolog extends BaseDialog {
    onSelectedListener listener;
    private MultipleSelectAdapter adapter;
    private List<Map<String, Object>> items;

    public MultipleSelectDiolog(Context context, String title, List<Map<String, Object>> items, final onSelectedListener listener) {
        super(context, title);
        setBodyLayout(R.layout.dialog_multiple_select);
        ListView listView=(ListView) findViewById(R.id.listview);
        TextView suerButton=(TextView) findViewById(R.id.tv_sure);
        TextView cancleButton=(TextView) findViewById(R.id.tv_cancel);
        // The adapter and the confirm callback share this one list, so the flags set while ticking
        // are what onSelected receives.
        this.items = PbUtils.deepCopyList(items);
        // "text" is the map key used for each row's label.
        adapter = new MultipleSelectAdapter(context, this.items, "text");
        this.listener = listener;
        listView.setAdapter(adapter);
        suerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(MultipleSelectDiolog.this.items);
                MultipleSelectDiolog.this.dismiss();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultipleSelectDiolog.this.dismiss();
            }
        });
    }

    public class MultipleSelectAdapter extends BaseAdapter {
        private List<Map<String, Object>> items;
        private Context context;
        private String key;

        public MultipleSelectAdapter(Context context, List<Map<String, Object>> items, String key) {
            this.items = items;
            this.context = context;
            this.key = key;

        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup varent) {
            ViewHolder holder = null;

            if(convertView == null) {
                // Inflated without a parent and sized by AutoUtils only once; recycled rows reuse
                // the holder stored in their tag.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_single_checkbox, null);
                AutoUtils.autoSize(convertView);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map item = items.get(position);
            holder.checkBox.setText((String) item.get(key));
            // Attached before setChecked below so that restoring a recycled checkbox fires the
            // listener for this row's map, writing back the value it already holds, instead of the
            // previous row's listener changing another map.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        item.put("isChecked", "true");
                    } else {
                        item.put("isChecked", "false");
                    }
                }
            });
            // A map with no "isChecked" key, or with any value other than "true", shows unchecked.
            if (item.containsKey("isChecked") && item.get("isChecked").equals("true")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            public CheckBox checkBox;
        }
    }



    public interface onSelectedListener {
        void onSelected(List<Map<String, Object>> items);
    }


}
