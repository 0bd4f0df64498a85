/*
 * Shows a dialog that lists records as numbered blocks, each with a checkbox and a nested list of
 * label/value rows, and hands the checked records to a callback when the confirm view is tapped.
 * MyAdapter builds one block per record and keeps each block's checked flag by position in the
 * dialog-wide checkedStates map. ItemAdapter fills a block's nested list by looking up each key in
 * that record's map. The confirm handler dismisses the dialog, collects the records whose flag is
 * true in list order, and passes them through CallBackMap.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorDiologTextView;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述： 多选数据的弹出选择框，确定后回调选中的数据
 * 
 */
public class KeyChooseDialog extends BaseDialog {

    private TextView   titleView;
    private ScrollListView              listView;
    private ColorDiologTextView         sureView;
    private String title="";
    /**
     * Position-to-Boolean flags shared by the adapter's checkbox handlers and the confirm handler;
     * values are stored as Boolean and read back with casts.
     */
    private Map<Integer, Object> checkedStates = new HashMap<>();
    /**
     * Records collected on confirm, in the same order as data.
     */
    private List<Map<String,Object>> selectedItems = new ArrayList<>();

    /**
     * cnKeys are the labels and keys are the map keys used to fetch each record's values; data is
     * captured by the confirm listener, so the list is read as it stands at click time.
     */
    public KeyChooseDialog(Context context, String title,List<String> cnKeys,List<String> keys, List<Map<String,Object>> data, final CallBackMap callBack) {
        super(context);
        setBodyLayout(R.layout.fragment_choosedialog);
        titleView = (TextView) findViewById(R.id.tv_jgmc);
        this.title = title;
        LinearLayout bt = (LinearLayout)findViewById(R.id.ll_bt);
        // The ll_bt container from the layout is hidden; sureView is the confirm control wired
        // here.
        bt.setVisibility(View.GONE);
         listView = (ScrollListView)findViewById(R.id.lv_zzslb);
        sureView = (ColorDiologTextView)findViewById(R.id.tv_sure);
        titleView.setText(title);
        listView.setAdapter(new MyAdapter(context,cnKeys,keys,data));
        sureView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
                for (int i = 0; i < data.size(); i++) {
                    // Every index from 0 to data.size()-1 must already have an entry, which
                    // getCount puts in; a missing entry would make the unboxing cast throw
                    // NullPointerException.
                    if ((boolean)checkedStates.get(i)) {
                        selectedItems.add(data.get(i));
                    }

                }
                callBack.onSelected(selectedItems);
			}
		});
    }

    /**
     * One block per record, titled with the dialog title and a number starting at 1, e.g. title
     * "X" gives "X(1)", "X(2)".
     */
    class MyAdapter extends BaseAdapter{
        Context context;
        List<Map<String,Object>>data;
        List<String> titles;
        List<String> keys;
        public MyAdapter(Context context,List<String> titles,List<String> keys,List<Map<String,Object>>data){
            this.context = context;
            this.data = data;
            this.titles = titles;
            this.keys = keys;
        }
        @Override
        public int getCount() {
            // Puts false for every index so the lookups in getView and the confirm handler find a
            // Boolean for each position.
            initCheckedStates();
            return data.size();
        }
        public void initCheckedStates() {
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    checkedStates.put(i, false);
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_choosedialog_listview, null);
                holder.itemList = (ScrollListView)convertView.findViewById(R.id.fragmentlistview);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_choose);
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_xyjjgxx_title);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            final ViewHolder finalHolder = holder;
            // The listener is set again on each bind because recycled rows are reused for other
            // positions; the captured position makes the toggle update the flag of the record now
            // shown.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the stored flag and mirrors it on the checkbox, so the map, not the
                    // widget, holds the state the confirm handler reads.
                    if ((boolean)checkedStates.get(position)) {
                        checkedStates.put(position, false);
                        finalHolder.checkBox.setChecked(false);
                    } else {
                        checkedStates.put(position,true);
                        finalHolder.checkBox.setChecked(true);
                    }

                }
            });
            holder.titleView.setText(title+"("+(position+1)+")");
            ItemAdapter adapter = new ItemAdapter(context,keys,titles,data.get(position));
            holder.itemList.setAdapter(adapter);
            // Restores the checkbox from the map after binding, since a recycled row may still
            // show another position's state.
            holder.checkBox.setChecked((Boolean) checkedStates.get(position));

            return convertView;
        }
        class ViewHolder {
            ScrollListView itemList;
            TextView titleView;
            CheckBox checkBox;
        }
    }
    /**
     * One row per label: the row count follows titles, and each value is fetched with the key at
     * the same position, so the two lists are expected to have matching lengths.
     */
    class ItemAdapter extends BaseAdapter{
        Context context;
        List<String>titles;
        Map<String,Object> data;
        List<String>keys;
        public ItemAdapter(Context context,List<String>titles,List<String>keys,Map<String,Object> data){
            this.context = context;
            this.titles = titles;
            this.data = data;
            this.keys = keys;

        }
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holders = null;
            if (convertView == null) {
                holders = new ViewHolders();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_keychoose_dialog, null);
                holders.titleView = (TextView) convertView.findViewById(R.id.tv_ch_title);
                holders.valueView = (TextView) convertView.findViewById(R.id.tv_ch_value);
                convertView.setTag(holders);
            }else {
                holders = (ViewHolders)convertView.getTag();
            }
            holders.titleView.setText(titles.get(position));
            // Concatenating with "" turns a missing key's null into the text "null" instead of
            // throwing.
            holders.valueView.setText(data.get(keys.get(position))+"");
            return convertView;
        }
        class ViewHolders {
            TextView titleView;
            TextView valueView;

        }
    }

    public interface CallBackMap {
        /**
         * Receives the checked records in data order.
         */
        void onSelected(List<Map<String,Object>> data);
    }

}
