/*
 * Lists certificate detail rows from the list passed under "itemList". Each row shows the ticket
 * number, levy item, sub-item, tax period start and end, entry date and amount. The three date
 * fields are cut to their first ten characters, so each one must hold at least ten characters or
 * substring throws while the row is built.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm;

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
 * 灵活就业电子完税证明详情列表
 *
 */
public class LhjyDzsswszmkjXqFragment extends BaseFragment {


    @ViewInject(R.id.listview) private ListView listView;

    /**
     * The argument list itself, read directly by the adapter through its index.
     */
    private List<Map<String, Object>> items;

	@Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.listview_only, null);
		ViewUtils.inject(this, viewRoot);
		setTitle("灵活就业电子完税证明详情");
		Bundle fromOld = getArguments();
		items = (List<Map<String, Object>>) fromOld.getSerializable("itemList");
		listView.setAdapter(new WszmAdapter());
		return viewRoot;
    }

	/**
	 * Row ids are simply the positions.
	 */
	class WszmAdapter extends BaseAdapter {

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
			 // A fresh row is inflated on every call and convertView is ignored, so no state
			 // carries over from recycled rows.
			 convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_dzsswszmkj_xq, null);
			final Map<String, Object> item = items.get(position);
			TextView edt_ypzh = (TextView)convertView.findViewById(R.id.tv_ypzh);
			TextView edt_zsxm = (TextView)convertView.findViewById(R.id.tv_zsxm);
			TextView edt_zspm = (TextView)convertView.findViewById(R.id.tv_zspm);
			// These casts require String values; any other type throws ClassCastException.
			edt_ypzh.setText((String) item.get("dzsphm"));
			edt_zsxm.setText((String) item.get("zsxmMc"));
			edt_zspm.setText((String) item.get("zspmMc"));

			String skssqq2 = PbUtils.getStringFromMap(item,"skssqq");
			String skssqz2 = PbUtils.getStringFromMap(item,"skssqz");

			// Keeps characters 0–9; a value shorter than ten characters throws
			// StringIndexOutOfBoundsException.
			String skssqq3 = skssqq2.substring(0,10);
			String skssqz3 = skssqz2.substring(0,10);

			TextView edt_skssqq = (TextView)convertView.findViewById(R.id.tv_skssqq);
			TextView edt_skssqz = (TextView)convertView.findViewById(R.id.tv_skssqz);

			edt_skssqq.setText(skssqq3);
			edt_skssqz.setText(skssqz3);

			String rkrq = PbUtils.getStringFromMap(item,"rkrq");
			// Same ten-character cut as the period dates, with the same length requirement.
			String rkrq1 = rkrq.substring(0,10);
			TextView edt_tkrq = (TextView)convertView.findViewById(R.id.tv_rtkrq);
			edt_tkrq.setText(rkrq1);

			TextView edt_jsje = (TextView)convertView.findViewById(R.id.tv_sjtje);
			edt_jsje.setText((String) item.get("sjje"));
			return convertView;
		}

	}

}
