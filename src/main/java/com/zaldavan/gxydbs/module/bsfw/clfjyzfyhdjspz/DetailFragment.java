/*
 * Shows the detail lines of one receipt, passed in the fragment arguments as a SerializableMap
 * under "serializableMap". loadDetails turns the kksdmxGridlb value into detailList and sets an
 * adapter that fills one row per line, looking up the ysfpblDm display text asynchronously through
 * DMUtils while the other fields come straight from the map.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyzfyhdjspz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Map;

public class DetailFragment extends BaseFragment {

	@ViewInject(R.id.fragmentlistview)
	private ListView listView;
	/**
	 * Rows for the list; holds the single record when one was sent, or is replaced by the server's
	 * list.
	 */
	private ArrayList<Map> detailList = new ArrayList<Map>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, container, false);
		ViewUtils.inject(this, view);
		// Progress is shown here and closed in loadDetails once the adapter is set.
		AnimDialogHelper.alertProgressMessage(mActivity);
		loadDetails();
		return view;
	}

	@SuppressWarnings("unchecked")
	private void loadDetails() {
		Bundle b = getArguments();
		SerializableMap map = (SerializableMap) b.getSerializable("serializableMap");
		Map<String, Object> myMap = map.getMap();
		// A single line arrives as a Map and becomes the only row; several lines arrive as a List,
		// so the Map cast throws ClassCastException and the catch uses that list directly.
		try {
			Map<String, Object> temp = (Map<String, Object>) myMap.get("kksdmxGridlb");
			detailList.add(temp);
		} catch (Exception e) {
			detailList = (ArrayList<Map>) myMap.get("kksdmxGridlb");
		}
		AnimDialogHelper.dismiss();
		listView.setAdapter(new MyAdapter());
	}
	
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their holder from the tag; new rows inflate item_zfyhd_detail
			// and cache its TextViews.
			MyHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new MyHolder();
				view = View.inflate(mActivity, R.layout.item_zfyhd_detail, null);
				holder.tvZsxm = (TextView) view.findViewById(R.id.tv_zfyhd_zsxm);
				holder.tvZspm = (TextView) view.findViewById(R.id.tv_zfyhd_zspm);
				holder.tvYskm = (TextView) view.findViewById(R.id.tv_zfyhd_yskm);
				holder.tvYsfpbl = (TextView) view.findViewById(R.id.tv_zfyhd_ysfpbl);
				holder.tvSkgk = (TextView) view.findViewById(R.id.tv_zfyhd_skgk);
				holder.tvKpje = (TextView) view.findViewById(R.id.tv_zfyhd_kpje);
				view.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
				view = convertView;
			}
			// The lookup callback may run after getView returns, so it writes through this final
			// copy of the holder.
			final MyHolder itemHolder = holder;
			// Fetches the display text for the ysfpblDm code and sets it when the callback fires.
			DMUtils.queryDictValue(mActivity, "dm_gy_ysfpbl ", "ysfpbl_dm", detailList.get(position).get("ysfpblDm").toString(), 
					new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object obj) {
							itemHolder.tvYsfpbl.setText(obj.toString());
						}
			});
			holder.tvZsxm.setText(detailList.get(position).get("zsxmMc").toString());
			holder.tvZspm.setText(detailList.get(position).get("zspmMc").toString());
			holder.tvYskm.setText(detailList.get(position).get("yskmMc").toString());
			holder.tvSkgk.setText(detailList.get(position).get("skgkMc").toString());
			holder.tvKpje.setText(detailList.get(position).get("kpje").toString());
			return view;
		}
	}
	
	/**
	 * Plain holder with no constructor; getView fills its fields.
	 */
	private static class MyHolder {
		private TextView tvZsxm, tvZspm, tvYskm, tvYsfpbl, tvSkgk, tvKpje;
	}

}
