/*
 * Shows a titled list of strings as a single-choice picker. Tapping a row passes its position to
 * Onlistener.onItemSelected and then closes the dialog. The cancel button closes the dialog
 * without a callback.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RidioDiolog extends BaseDialog {

    public RidioDiolog(final Context context, String title, List<String> list, Onlistener listener) {
        super(context, title);
        setBodyLayout(R.layout.dialog_radio);
        ListView listView = findViewById(R.id.lv_zzslb);
        adapter a = new adapter(list);
        listView.setAdapter(a);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before dismiss, with the row's position in the list given
                // to the constructor.
                listener.onItemSelected(position);
                dismiss();
            }
        });
        TextView cancelButton = findViewById(R.id.tv_qx);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface Onlistener {
        abstract void onItemSelected(int possion);
    }

    /**
     * Adapter over the caller's string list. A row's id is its position, and each recycled view
     * keeps its holder in its tag.
     */
    private class adapter extends BaseAdapter {

        private List<String> items;

        public adapter(List<String> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler holder = null;
            if (convertView == null) {
                holder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_tcxspb, null);
                holder.textView = convertView.findViewById(R.id.tv_view);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (MyViewhodler) convertView.getTag();
            }
            // Every bind resets the text, so a recycled view never keeps a previous entry.
            holder.textView.setText(items.get(position));
            return convertView;
        }
    }

    private class MyViewhodler {
        TextView textView;
    }

}
