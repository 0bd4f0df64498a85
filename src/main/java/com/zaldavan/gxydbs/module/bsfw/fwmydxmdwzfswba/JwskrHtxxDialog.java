/*
 * Shows a list of contract maps in a dialog and reports the user's choice through OnCallBackMap.
 * Tapping a row passes that row's map with addNew false, the add button passes null with addNew
 * true, and cancel only dismisses. It reuses a generic list layout, hides that layout's title row
 * and relabels its two bottom text views. Each row shows a title based on its position and four
 * fields of its contract.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class JwskrHtxxDialog extends BaseDialog {
    private List<Map<String, Object>> contractList;
    private AutoLinearLayout titleLayout;
    private ListView contractListView;
    private TextView cancelView;

    public JwskrHtxxDialog(Context context, String title, List<Map<String, Object>> contractList, final JwskrHtxxDialog.OnCallBackMap callback) {
        super(context,title);
        this.contractList = contractList;
        // The body layout must be set before any findViewById below, since every view comes from
        // it.
        setBodyLayout(R.layout.fragment_tcxslb);
        titleLayout = (AutoLinearLayout) findViewById(R.id.ll_dialog_titleView);
        // Hides the body layout's own title row.
        titleLayout.setVisibility(View.GONE);
        this.contractListView = (ListView) findViewById(R.id.lv_zzslb);
        // The generic tv_qx view is relabeled to act as the add-contract button.
        TextView addView = (TextView) findViewById(R.id.tv_qx);
        addView.setText("新增合同信息");
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is always null here, so a callback must check addNew before reading it.
                callback.onCallBack(null, true);
                JwskrHtxxDialog.this.dismiss();

            }
        });
        cancelView = (TextView) findViewById(R.id.tv_qk);
        cancelView.setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JwskrHtxxDialog.this.dismiss();
            }
        });
        // The adapter and the click handler share one list, so a clicked position maps to the same
        // entry that was drawn.
        contractListView.setAdapter(new htxxAdapter(contractList));
        contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the list's own map object, so changes the caller makes to it also change
                // the list entry.
                callback.onCallBack((Map<String, Object>)contractList.get(position), false);
                JwskrHtxxDialog.this.dismiss();

            }
        });


    }

    /**
     * The map is null exactly when addNew is true.
     */
    public interface OnCallBackMap {
        void onCallBack(Map<String, Object> map, Boolean addNew);

    }

    private class htxxAdapter extends BaseAdapter {
        private List<Map<String, Object>> contracts;

        public htxxAdapter(List<Map<String, Object>> contracts) {
            this.contracts = contracts;
        }

        @Override
        public int getCount() {
            return contracts.size();
        }

        @Override
        public Object getItem(int position) {
            return contracts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just their positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler holder;
            if (convertView == null) {
                holder = new MyViewhodler();
                // Views and autosizing are set up only once per new row; recycled rows reuse the
                // holder stored in the tag.
                convertView = View.inflate(JwskrHtxxDialog.this.context, R.layout.list_item_jwskrhtxx, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_htxx_title);
                holder.regNoView = (TextView) convertView.findViewById(R.id.tv_htxx_htdjbh);
                holder.agreementNoView = (TextView) convertView.findViewById(R.id.tv_htxx_xybh);
                holder.agreementNameView = (TextView) convertView.findViewById(R.id.tv_htxx_xymc);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_htxx_xyzje);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (MyViewhodler) convertView.getTag();
            }
            // Titles count from 1, so position 0 shows 合同信息（1）.
            holder.titleView.setText("合同信息（" + (position + 1) + "）");
            // Each contract value is concatenated into a string before it is shown.
            holder.regNoView.setText(WdsbUtils.toNonNullString((Object) (contracts.get(position).get("bh") + "")));
            holder.agreementNoView.setText(WdsbUtils.toNonNullString((Object) (contracts.get(position).get("hthm") + "")));
            holder.agreementNameView.setText(WdsbUtils.toNonNullString((Object) (contracts.get(position).get("hthxymc") + "")));
            holder.amountView.setText(WdsbUtils.toNonNullString((Object) (contracts.get(position).get("htxyhzfpzzje") + "")));
            return convertView;
        }
    }

    /**
     * Caches the five row views so recycled rows skip findViewById.
     */
    private class MyViewhodler {
        TextView titleView;
        TextView regNoView;
        TextView agreementNoView;
        TextView agreementNameView;
        TextView amountView;

    }
}
