/*
 * Displays a list of title and content entries in a dialog that the back key cannot cancel and
 * that closes only through the tv_i_know view. The constructor sets the layout, attaches an
 * adapter over the supplied items and wires the button. The list must therefore be non-null at
 * construction. The adapter reads the stored items reference on every call.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.List;
import java.util.Map;

public class TzggJsxxDialog extends Dialog {

    private Context context;
    private List<Map<String, Object>> items;

    public TzggJsxxDialog(Context context, List<Map<String, Object>> items) {
        // CustomDialogStyle is applied through the superclass constructor, before the content view
        // is set.
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.items = items;
        setContentView(R.layout.dialog_tzgg_jsxx);

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new TzggJsxxAdapter());

        TextView iKnowButton = (TextView) findViewById(R.id.tv_i_know);

        setCancelable(false);
        iKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TzggJsxxDialog.this.dismiss();
            }
        });
    }

    class TzggJsxxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Caches the four child views in the tag, so recycled rows skip findViewById.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_tzgg_jsxx, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.splitLineTop = convertView.findViewById(R.id.split_line_top);
                viewHolder.titleLayout = convertView.findViewById(R.id.ll_title);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> item = items.get(i);
            // Both branches set visibility explicitly because a recycled row may still show the
            // previous item's title. An item without a title, as PbUtils.isValuePresent judges it,
            // hides the separator and title row, so an item with only content shows as a bare
            // paragraph.
            if(PbUtils.isValuePresent(item, "title")) {
                viewHolder.titleView.setText((String) item.get("title"));
                viewHolder.splitLineTop.setVisibility(View.VISIBLE);
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.splitLineTop.setVisibility(View.GONE);
                viewHolder.titleLayout.setVisibility(View.GONE);
            }
            // content is cast to String, so a value of any other type throws ClassCastException.
            viewHolder.contentView.setText( (String) item.get("content"));


            return convertView;
        }
    }

    class ViewHolder{
        public TextView titleView;
        public TextView contentView;
        public View splitLineTop;
        public View titleLayout;

    }

}
