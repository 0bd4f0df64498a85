/*
 * Declares a popup window with an inner list adapter. The adapter draws each item's toString text,
 * underlined and antialiased, in a row inflated from list_item_dqdenssbb_warn.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

public class SelectPicPopupWindow extends PopupWindow {
    class WarnBaseAdapter extends BaseAdapter {
        /**
         * Every adapter method reads this list, so it must be non-null before the adapter is used.
         */
        private List<?> items;

        class ViewHolder {
            private TextView tvWarnList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            // A null convertView makes a new row, and its TextView is cached in a ViewHolder set
            // as the tag. A recycled row reuses the holder from its tag.
            if (v == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                view = inflater.inflate(R.layout.list_item_dqdenssbb_warn, null);
                viewHolder.tvWarnList = (TextView) view
                        .findViewById(R.id.tv_warnList);
                view.setTag(viewHolder);
            } else {
                view = v;
                viewHolder = (ViewHolder) view.getTag();
            }
            // The paint flags are set on every bind, so recycled rows get the underline too.
            // setFlags replaces any other flags that paint had.
            viewHolder.tvWarnList.getPaint().setFlags(
                    Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.tvWarnList.getPaint().setAntiAlias(true);
            viewHolder.tvWarnList.setText(items.get(position).toString());


            return view;
        }

    }


}
