/*
 * A BaseDialog subclass that holds an OnListener, which ConfirmClickListener calls on confirm. Its
 * private list adapter inflates list_item_fwjgxx rows and caches their two TextViews in a holder
 * stored as the view tag.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class FwjgxxDiolog extends BaseDialog implements View.OnClickListener {

    OnListener listener;

    protected FwjgxxDiolog( ) {
        super(null);
    }


    private class adapter extends BaseAdapter{
        FwjgxxDiolog dialog;
        private List<Map<String, Object>> items;
        @Override
        public int getCount() {
            // The reported row count is fixed at 5 and does not depend on items.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyViewhodler holder = null;

            // Holder creation and AutoUtils.autoSize run only when a row is newly inflated. A
            // recycled view already carries its holder in the tag and has already been sized.
            if (convertView == null) {
                // MyViewhodler is a non-static inner class, so creating one needs an enclosing
                // FwjgxxDiolog instance.
                holder = dialog.new MyViewhodler();
                convertView = View.inflate(dialog.context, R.layout.list_item_fwjgxx, null);

                holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_nsrsbh);
                holder.statusTextView = (TextView) convertView.findViewById(R.id.tv_zt);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (MyViewhodler) convertView.getTag();
            }

            return convertView;
        }
    }
    public interface OnListener<K,V>{
        void  onConfirm(K param1, V param2);
    }

    private class MyViewhodler {

        TextView nameTextView;
        TextView statusTextView;

    }

    @Override
    public void onClick(View v) {

    }
}
