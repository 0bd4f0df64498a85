/*
 * Shows a list of taxpayer records in a dialog and hands the one the user taps back to the caller.
 * The constructor fills the dialog body, hides the bottom bar, sets a title with the record count
 * and binds the list to an inner adapter over the same list. Each row shows the "nsrsbh", "nsrmc"
 * and "zgswskfjmc" values of its map. Tapping a row calls OnListener.onSelect with that map and
 * then dismisses the dialog, while the cancel text only dismisses it.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.FjmqyUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

/**
 * 纳税人基本信息选择界面
 */
public class NsrjbxxDialog extends BaseDialog implements View.OnClickListener {
    OnListener listener;
    TextView cancelText, titleText;
    List<Map<String, Object>> items;
    ListView listView;
    LinearLayout bottomLayout;

    /**
     * The view lookups below are made after setBodyLayout, so they search the body layout set
     * there. items must be non-null because its size is read for the title, for example 3 records
     * give "共有3户纳税人，请选择1户".
     */
    public NsrjbxxDialog(Context context, String contentView, List<Map<String, Object>> items, OnListener listener) {
        super(context, contentView);
        this.listener = listener;
        this.items = items;
        setBodyLayout(R.layout.fragment_nsrxxlb);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bt);
        bottomLayout.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(items));
        titleText = (TextView) findViewById(R.id.tv_bt);
        titleText.setText("共有" + items.size() + "户纳税人，请选择1户");
        cancelText = (TextView) findViewById(R.id.tv_qx);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called once with the tapped row's map, right before the dialog closes; cancelling never
     * calls it.
     */
    public interface OnListener {
        void onSelect(Map<String, Object> map);
    }

    /**
     * Reads the same list object the dialog was given, so the rows show whatever that list holds
     * at bind time.
     */
    private class adapter extends BaseAdapter {
        private List<Map<String, Object>> data;

        public adapter(List<Map<String, Object>> d) {
            this.data = d;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewhodler holder;
            // A new row view is inflated and its child views are cached in a holder tag only when
            // no recycled view is offered.
            if (convertView == null) {
                holder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.item_nsrjbxxdialog, null);
                holder.taxIdText = (TextView) convertView.findViewById(R.id.tv_nsrsbh);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_zt);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_nsrmc);
                holder.taxOfficeText = (TextView) convertView.findViewById(R.id.tv_zgswskfj);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_jydz);
                holder.headText = (TextView) convertView.findViewById(R.id.tv_head);
                holder.addressLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_nsrxx_jydz);
                holder.statusLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_nsrxx_zt);
                convertView.setTag(holder);
                // Runs only on first inflation, so recycled rows are not adjusted again.
                AutoUtils.autoSize(convertView);
            } else {
                holder = (MyViewhodler) convertView.getTag();
            }
            // 点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelect(data.get(position));
                    dismiss();
                }
            });
            // 设置数据
            holder.addressLayout.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.GONE);
            // Values are cast to String, so a non-String value under these keys throws a
            // ClassCastException, while a missing key yields null text.
            holder.taxIdText.setText((String) data.get(position).get("nsrsbh"));
            holder.nameText.setText((String) data.get(position).get("nsrmc"));
            holder.taxOfficeText.setText((String) data.get(position).get("zgswskfjmc"));
            FjmqyUtils.setCircleBackground((String) data.get(position).get("nsrsbh"), (String) data.get(position).get("nsrmc"), holder.headText);
            return
                    convertView;
        }
    }

    private class MyViewhodler {
        TextView taxIdText;
        TextView statusText;
        TextView nameText;
        TextView taxOfficeText;
        TextView addressText;
        TextView headText;
        AutoLinearLayout addressLayout;
        AutoLinearLayout statusLayout;
    }
}
