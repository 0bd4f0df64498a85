/*
 * Shows a read-only list of detail records passed in under the data argument, one row per map,
 * with no remote call. The adapter binds skssqq and ybtse text into each row and hides two columns
 * of the row layout.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class MenuOneSbzfMxFragment extends BaseFragment {
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;
    @SuppressWarnings("unused")
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_listview, null);
        setTitle("作废明细");
        // Injection must come before loadDetailList, which uses listView.
        ViewUtils.inject(this, root);
        loadDetailList();

        return root;
    }

    private void loadDetailList() {
        // The data argument is required, because getCount calls size on this list.
        List<Map<String, Object>> items = (List<Map<String, Object>>) getArguments().getSerializable("data");
        MxBaseAdapter adapter = new MxBaseAdapter(items);
        listView.setAdapter(adapter);
    }

    /**
     * Serves the given list as it is; item ids are just positions.
     */
    private class MxBaseAdapter extends BaseAdapter {
        private List<Map<String, Object>> items;

        private MxBaseAdapter(List<Map<String, Object>> items) {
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
            // A holder is made only when a row is inflated, and then travels with the recycled
            // view through its tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sbzfmx, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> item = items.get(position);
            holder.ssqqView.setText(item.get("skssqq") + "");
            holder.ssqzView.setText(item.get("skssqq") + "");
            // String concatenation turns a missing value into the text null; the amount gets the 元
            // suffix.
            holder.ybtseView.setText(item.get("ybtse") + "元");
            return convertView;
        }

        /**
         * Hides the zsxm and zspm views once, when the row is inflated; recycled rows keep their
         * holder, so those views stay hidden.
         */
        private class ViewHolder {
            private final TextView zsxmView;
            private final TextView zspmView;
            private final TextView ssqqView;
            private final TextView ssqzView;
            private final TextView ybtseView;

            public ViewHolder(View view) {
                zsxmView = (TextView) view.findViewById(R.id.tv_zsxm);
                zsxmView.setVisibility(View.GONE);
                zspmView = (TextView) view.findViewById(R.id.tv_zspm);
                zspmView.setVisibility(View.GONE);
                ssqqView = (TextView) view.findViewById(R.id.tv_ssqq);
                ssqzView = (TextView) view.findViewById(R.id.tv_ssqz);
                ybtseView = (TextView) view.findViewById(R.id.tv_ybtse);
            }
        }
    }
}
