/*
 * Lists people from a list of maps and lets the user pick one. Tapping a row reports its position
 * to OnListener.onItemSelected and closes the dialog, and cancel only closes it. The header text
 * states how many entries the list holds. Each row shows the name, a role label decoded from
 * "rylx", and a masked phone number and ID number.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class Jtglyxxdiolog extends BaseDialog implements View.OnClickListener {

    ListView listView;
    List<Map<String, Object>> members;
    OnListener listener;
    TextView cancelButton;
    TextView countText;
    LinearLayout bottomBar;

    public Jtglyxxdiolog(final Context context, String title, List<Map<String, Object>> list, OnListener listener) {
        super(context, title);
        this.listener = listener;
        // The caller's list is kept as given, and the adapter reads it directly.
        this.members = list;
        setBodyLayout(R.layout.fragment_bsrxx);
        bottomBar = findViewById(R.id.ll_bt);
        bottomBar.setVisibility(View.GONE);
        listView = findViewById(R.id.lv_zzslb);
        adapter a = new adapter(members);
        listView.setAdapter(a);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position carries meaning; the string argument is always empty here.
                Jtglyxxdiolog.this.listener.onItemSelected(position, "");
                dismiss();
            }
        });
        countText = findViewById(R.id.tv_bt);
        // Uses the full list size, so 3 entries give "共有3位交通人员，请选择1位".
        countText.setText("共有" + list.size() + "位交通人员，请选择1位");
        cancelButton = findViewById(R.id.tv_qx);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    public interface OnListener {
        abstract void onItemSelected(int position, String value);
    }

    private class adapter extends BaseAdapter {
        private List<Map<String, Object>> items;

        public adapter(List<Map<String, Object>> items) {
            this.items = items;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler holder = null;
            if (convertView == null) {
                holder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_jtglyxx, null);
                holder.nameView = convertView.findViewById(R.id.tv_bsrxm);
                holder.typeView = convertView.findViewById(R.id.tv_sflx);
                holder.idCardView = convertView.findViewById(R.id.tv_sfzjhm);
                holder.phoneView = convertView.findViewById(R.id.tv_sjhm);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (MyViewhodler) convertView.getTag();
            }
            String rylx = items.get(position).get("rylx") + "";
            // Only the codes "01" and "03" set a role label.
            if (rylx.equals("01")) {
                holder.typeView.setText("交通管理员");
            } else if (rylx.equals("03")) {
                holder.typeView.setText("工作人员");
            }
            String phoneStr = (String) (items.get(position).get("lxdh"));
            // An 11-character phone number keeps its first 3 and last 4 characters. The head cut
            // is substring(0, 11 - 8), which is 3 characters, and the tail starts at index 7. So
            // "12345678901" becomes "123****8901". Any other length, or null, is shown unchanged.
            if (phoneStr != null && phoneStr.length() == 11) {
                String tempStr1 = phoneStr.substring(0, phoneStr.length() - phoneStr.substring(3).length());
                String tempStr2 = phoneStr.substring(7);
                String tempStr3 = tempStr1 + "****" + tempStr2;

                holder.phoneView.setText(tempStr3);
            } else {
                holder.phoneView.setText(phoneStr);
            }
            String idCardStr = (String) (items.get(position).get("sfzjhm"));
            // An 18-character ID keeps its first 6 characters and its last 4 (from index 14). So
            // "123456789012345678" becomes "123456********5678", which is still 18 long. Other
            // lengths are shown as given.
            if (idCardStr != null && idCardStr.length() == 18) {
                String tempStr1 = idCardStr.substring(0, 6);
                String tempStr2 = idCardStr.substring(14, idCardStr.length());
                String tempStr3 = tempStr1 + "********" + tempStr2;

                holder.idCardView.setText(tempStr3);
            } else {
                holder.idCardView.setText(idCardStr);
            }
            holder.nameView.setText((String) (items.get(position).get("yhxm")));

            return convertView;
        }
    }

    private class MyViewhodler {
        TextView nameView;
        TextView typeView;
        TextView idCardView;
        TextView phoneView;
    }
}
