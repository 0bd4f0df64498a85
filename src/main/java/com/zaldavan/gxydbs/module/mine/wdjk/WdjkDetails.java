/*
 * Shows the details of one payment record in a list: the fragment reads the record map from its
 * arguments under "jkxxmap" and hands it to an inner adapter. The adapter walks the record's
 * "column" list, matches each column's "name" against fixed field codes and writes the formatted
 * "value" into the matching TextView of a row. Code fields are cut to the text before the first
 * comma by firstSegment, date fields go through DateUtils and the amount through NumberUtils.
 */
package com.zaldavan.gxydbs.module.mine.wdjk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WdjkDetails extends BaseFragment {
	@ViewInject(R.id.lv_wdsb_yjk_detail)
	private ListView listView;
	
	private Bundle arguments;
	/**
	 * Record map taken from the arguments; it stays null, and no adapter is set, when the fragment
	 * has no arguments.
	 */
	private Map<String, Object> payInfo; 
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
	                           Bundle savedInstanceState) {
		setTitle("我的缴款");
		View view = inflater.inflate(R.layout.fragment_mine_declare_jk_detail, container, false);
		// Fills the @ViewInject fields such as listView from the inflated view, so it must run
		// before listView is used below.
		ViewUtils.inject(this, view);
    	arguments = getArguments();
    	if (arguments != null) {
			payInfo = (Map<String, Object>) arguments.getSerializable("jkxxmap");
			listView.setAdapter(new MyWdjkDetailsAdapter(mActivity, payInfo));
		}
		return view;
	}
	class MyWdjkDetailsAdapter extends BaseAdapter {
		Context context;
		Map<String, Object> data;
		public MyWdjkDetailsAdapter(Context context, Map<String, Object> deatils) {
			this.context = context;
			this.data = deatils;
		}
		@Override
		public int getCount() {
			// Row count is the number of entries in the record map, not the number of columns, and
			// every row shows the same record, since getView does not use position.
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			  ViewHolder holder ;
				// Reuses a recycled row and its ViewHolder when one is passed in, so the
				// findViewById lookups run only once per inflated row.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wdjkdetails, null);
					holder.pzzlView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_pzzl);
					holder.zsxmView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_zsxm); 
					holder.zspmView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_zspm); 
					holder.skssqqView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_skssqq); 
					holder.skssqzView =  (TextView) convertView.findViewById(R.id.tv_wdjkdetail_skssqz); 
					holder.jkjeView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_jkje); 
					holder.jkrqView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_jkrq); 
					holder.jkqxView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_jkqx); 
					holder.sphmView =  (TextView) convertView.findViewById(R.id.tv_wdjkdetail_sphm); 
					holder.zsswjgView = (TextView) convertView.findViewById(R.id.tv_wdjkdetail_zsswjg); 
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Each column is a map with a "name" and, when set, a "value"; a column whose name
				// matches none of the codes below is skipped.
				List<Map<String, Object>> datacolumn = (List<Map<String, Object>>) data.get("column"); 
				for (int i = 0; i < datacolumn.size(); i++) {
					Set<String> keys = datacolumn.get(i).keySet();
				if (datacolumn.get(i).get("name").toString().equals("PZZL_DM")) {
					// A key set of more than one entry is taken to mean the column carries a value
					// besides its name; otherwise the field is cleared, which also blanks text
					// left over from a recycled row.
					if (keys.size() > 1) {
						holder.pzzlView.setText(firstSegment(datacolumn.get(i).get("value").toString()));
					} else {
						holder.pzzlView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("ZSXM_DM")) {
					if (keys.size() > 1) {
						holder.zsxmView.setText(firstSegment(datacolumn.get(i).get("value").toString()));
					} else {
						holder.zsxmView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("ZSPM_DM")) {
					if (keys.size() > 1) {
						holder.zspmView.setText(firstSegment(datacolumn.get(i).get("value").toString()));
					} else {
						holder.zspmView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("SKSSQQ")) {
					if (keys.size() > 1) {
						// Date columns go through DateUtils.toDateString as raw objects rather than
						// strings.
						holder.skssqqView.setText(DateUtils.toDateString(datacolumn.get(i).get("value")));
					} else {
						holder.skssqqView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("SKSSQZ")) {
					if (keys.size() > 1) {
						holder.skssqzView.setText(DateUtils.toDateString(datacolumn.get(i).get("value")));
					} else {
						holder.skssqzView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("SJJE")) {
					if (keys.size() > 1) {
						holder.jkjeView.setText(NumberUtils.formatTwoDecimals(datacolumn.get(i).get("value")));
					} else {
						holder.jkjeView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("JKRQ")) {
					if (keys.size() > 1) {
						holder.jkrqView.setText(DateUtils.toDateString(datacolumn.get(i).get("value")));
					} else {
						holder.jkrqView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("JKQX")) {
					if (keys.size() > 1) {
						holder.jkqxView.setText(DateUtils.toDateString(datacolumn.get(i).get("value")));
					} else {
						holder.jkqxView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("DZSPHM")) {
					if (keys.size() > 1) {
						// The DZSPHM value is shown whole, not cut at a comma like the code
						// columns.
						holder.sphmView.setText(datacolumn.get(i).get("value").toString());
					} else {
						holder.sphmView.setText("");
					}
				} else if (datacolumn.get(i).get("name").toString().equals("ZSSWJG_DM")) {
					if (keys.size() > 1) {
						holder.zsswjgView.setText(firstSegment(datacolumn.get(i).get("value").toString()));
					} else {
						holder.zsswjgView.setText("");
					}
				}
			}
			return convertView;
		}
		   class ViewHolder {
			/**
			 * Holds the ten TextViews of a row so getView can refill them without looking them up
			 * again.
			 */
			TextView pzzlView,zsxmView,zspmView,skssqqView,skssqzView,jkjeView,jkrqView,jkqxView, sphmView,zsswjgView;
		}
	}
	
   //取逗号分隔的值中的第一段
   private String firstSegment(String keyValues) {
   	// Returns the part before the first comma, e.g. "A1,B2" gives "A1"; a value with no comma
   	// comes back whole.
   	String mields = keyValues;
   	String[] keyValue = mields.split(",");
   	keyValues = keyValue[0];
   	return keyValues;
   }
}
