/*
 * Lists the detail records passed in under "itemList", inflating one row per entry and filling its
 * text fields from the map's string values, with three date-like values cut to their first ten
 * characters.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 电子税收完税证明，信息展示页面
 *
 */
public class DzsswszmkjXqFragment extends BaseFragment {

    /**
     * Serializable list from the arguments; the adapter reads it directly, so it is set before the
     * adapter is attached.
     */
    private List<Map<String, Object>> itemList;

    @ViewInject(R.id.listview)
    private ListView listView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_only, null);
        ViewUtils.inject(this, view);
        setTitle("详情");
        itemList = (List<Map<String, Object>>) getArguments().getSerializable("itemList");
        listView.setAdapter(new WszmAdapter());
        return view;
    }

    class WszmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new row is inflated on every call; the recycled view passed in arg1 is not reused.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_dzsswszmkj_xq, null);
            Map<String, Object> itemMap = itemList.get(arg0);
            ((TextView) view.findViewById(R.id.tv_ypzh)).setText((String) itemMap.get("dzsphm"));
            ((TextView) view.findViewById(R.id.tv_zsxm)).setText((String) itemMap.get("zsxmMc"));
            ((TextView) view.findViewById(R.id.tv_zspm)).setText((String) itemMap.get("zspmMc"));
            // Only the first ten characters of each period value are shown; a value shorter than
            // ten characters makes substring throw.
            String skssqq = PbUtils.getStringFromMap(itemMap, "skssqq").substring(0, 10);
            String skssqz = PbUtils.getStringFromMap(itemMap, "skssqz").substring(0, 10);
            ((TextView) view.findViewById(R.id.tv_skssqq)).setText(skssqq);
            ((TextView) view.findViewById(R.id.tv_skssqz)).setText(skssqz);
            // The same ten-character cut applies to rkrq.
            String rkrq = PbUtils.getStringFromMap(itemMap, "rkrq").substring(0, 10);
            ((TextView) view.findViewById(R.id.tv_rtkrq)).setText(rkrq);
            ((TextView) view.findViewById(R.id.tv_sjtje)).setText((String) itemMap.get("sjje"));

            return view;
        }

    }
}
