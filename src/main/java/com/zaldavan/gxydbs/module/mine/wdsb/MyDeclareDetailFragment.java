/*
 * Shows a declaration's details as a list, one row per record passed in the fragment arguments.
 * createViewImpl reads the serialized MyDeclareFragment.SeriableListMap under "mapxqxx", takes its
 * getListcolum() list and gives it to Myadapter through updateAdapter. Each record holds a
 * "column" list of name/value maps. getView walks that list and routes each entry by name to one
 * TextView: code fields go through WdsbUtils.getFirstPart, amounts through
 * NumberUtils.formatTwoDecimals, and dates through a slash-to-dash replacement. PZXH is read only
 * from row 0 and cached in pzxhText, which every row then shows.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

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
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyDeclareDetailFragment extends BaseFragment {
	/**
	 * Filled by ViewUtils.inject in createViewImpl, which must run before updateAdapter touches
	 * listView.
	 */
	@ViewInject(R.id.lv_wdsb_yjk_detail)
	private ListView listView;
	private Bundle arguments;
	private MyDeclareFragment.SeriableListMap listMap;
	List<Map<String, Object>> data;
	Myadapter adapter;
	/**
	 * Voucher number cached while row 0 is bound. Other rows display whatever this holds, which is
	 * the empty string until row 0 has been bound at least once.
	 */
	private String pzxhText="";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setTitle("我的申报");
		View view = inflater.inflate(R.layout.fragment_mine_declare_jk_detail, null);
		ViewUtils.inject(this,view);
		
		// Without arguments no adapter is set, so the list stays empty.
		arguments = getArguments();
		if (arguments != null) {
			listMap = (MyDeclareFragment.SeriableListMap) arguments
					.getSerializable("mapxqxx");
			// The adapter keeps this same list reference, so the notifyDataSetChanged path in
			// updateAdapter shows changes made to this list.
			data = listMap.getListcolum();
			
			updateAdapter();
		}
		return view;
	}
	
	/**
	 * The first call creates the adapter and attaches it to the list. Later calls only ask that
	 * adapter to redraw, so it keeps showing the list it was built with, even if data is later
	 * assigned a different list.
	 */
	private void updateAdapter() {
		if (adapter==null) {
			adapter=new Myadapter(data, mActivity);
			listView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}


	/* 我的申报适配器 */
	class Myadapter extends BaseAdapter {
		/**
		 * Records from the arguments. Each is a map whose "column" entry is the list of field maps
		 * for one row.
		 */
		List<Map<String, Object>> items;
		Context context;

		public Myadapter(List<Map<String, Object>> items, Context context) {
			super();
			this.items = items;
			this.context = context;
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
			// The position serves as the id, so ids shift whenever records are inserted or
			// removed.
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row is inflated and its TextViews looked up only when no recycled view is
			// offered. The holder is stored as the tag so that recycled rows skip the findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_mydeclaredetailxx, null);
				
				holder.taxpayerIdText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_narsbh);
                holder.taxpayerNameText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_narmc);
                holder.registrationTypeText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_djzclx);
                holder.businessAddressText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_scjydz);
                holder.declareMethodText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_sbfs);
                holder.taxCollectionMethodText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_zsfs);
                holder.incomeTypeText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_gzlx);
                holder.voucherTypeText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_yzpzzl);
                holder.voucherNoText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_pzxh);
                holder.voucherDetailNoText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_pzmxxh);
                holder.declareDateText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_sbrq);
                holder.declareDeadlineText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_sbqx);
                holder.taxPeriodStartText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_skssqq);
                holder.taxPeriodEndText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_skssqz);
				holder.taxItemText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_zsxm);
				holder.taxSubItemText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_zspm);
				holder.taxCategoryText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_zszm);
				holder.taxableAmountText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_jsyj);
				holder.salesIncomeText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_xssr);
				holder.taxPayableText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_ynse);
				holder.reducedIncomeText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_jmsr);
				holder.reducedTaxText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_jmse);
				holder.exemptSalesText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_jmxse);
				
				holder.taxAmountText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_yjse);
				holder.regularTaxText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_ybtse);
				holder.flagText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_zfbz);
				holder.jointTaxFlagText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_jzjtskbz);
				holder.managerText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_ssgly);
				holder.taxAuthorityText = (TextView) convertView.findViewById(R.id.tv_wdsb_detail_zgswskfj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Unchecked cast: "column" is taken to be a list of maps keyed by "name" and, when a
			// value exists, "value". A TextView whose name is absent from this row keeps the text
			// it showed for the row that view was last bound to.
			List<Map<String, Object>> tempdata = (List<Map<String, Object>>) items
					.get(position).get("column");
			for (int i = 0; i < tempdata.size(); i++) {
				// The key count separates empty fields from filled ones. An entry with more than
				// one key is treated as having a value, while an entry holding only its name
				// clears the field to an empty string.
				Set<String> set = tempdata.get(i).keySet();
				// Names are matched exactly and case-sensitively, and a name matching no branch is
				// ignored. If a name appears twice in one row, the later entry's text is what
				// stays on screen.
				if (tempdata.get(i).get("name").toString().equals("NSRSBH")) {
					if (set.size() > 1) {
						holder.taxpayerIdText.setText(tempdata.get(i).get("value").toString());
					} else {
						holder.taxpayerIdText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("NSRMC")) {
					if (set.size() > 1) {
						holder.taxpayerNameText.setText(tempdata.get(i).get("value").toString());
					} else {
						holder.taxpayerNameText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("DJZCLX_DM")) {
					if (set.size() > 1) {
						// Code fields show only what WdsbUtils.getFirstPart returns from the raw
						// value, not the whole string.
						holder.registrationTypeText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.registrationTypeText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("SCJYDZ")) {
					if (set.size() > 1) {
						holder.businessAddressText.setText(tempdata.get(i).get("value").toString());
					} else {
						holder.businessAddressText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("SBFS_DM")) {
					if (set.size() > 1) {
						holder.declareMethodText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.declareMethodText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("ZSFS_DM")) {
					if (set.size() > 1) {
						holder.taxCollectionMethodText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.taxCollectionMethodText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("GZLX_DM")) {
					if (set.size() > 1) {
						holder.incomeTypeText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.incomeTypeText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("YZPZZLDM")) {
					if (set.size() > 1) {
						holder.voucherTypeText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.voucherTypeText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("PZXH")) {
					// Unlike the other fields, PZXH has no key-count check. Only row 0 refreshes
					// pzxhText, via WdsbUtils.getSecondPart. Every other row reuses the cached
					// text, so all rows show row 0's voucher number, or an empty string if row 0
					// has not been bound yet.
					if(position==0){
						pzxhText=WdsbUtils.getSecondPart(tempdata.get(i).get("value").toString());
					}
					holder.voucherNoText.setText(pzxhText);
				} else if (tempdata.get(i).get("name").toString().equals("PZMXXH")) {
					if (set.size() > 1) {
						holder.voucherDetailNoText.setText(tempdata.get(i).get("value").toString());
					} else {
						holder.voucherDetailNoText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("NSSBRQ")) {
					if (set.size() > 1) {
						// Dates have every slash turned into a dash, so "a/b/c" is shown as
						// "a-b-c". replaceAll takes a regular expression, in which a slash is an
						// ordinary character.
						holder.declareDateText.setText(tempdata.get(i).get("value").toString().replaceAll("/", "-"));
					} else {
						holder.declareDateText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("SBQX")) {
					if (set.size() > 1) {
						holder.declareDeadlineText.setText(tempdata.get(i).get("value").toString().replaceAll("/", "-"));
					} else {
						holder.declareDeadlineText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("SKSSQQ")) {
					if (set.size() > 1) {
						holder.taxPeriodStartText.setText(tempdata.get(i).get("value").toString().replaceAll("/", "-"));
					} else {
						holder.taxPeriodStartText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("SKSSQZ")) {
					if (set.size() > 1) {
						holder.taxPeriodEndText.setText(tempdata.get(i).get("value").toString().replaceAll("/", "-"));
					} else {
						holder.taxPeriodEndText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("ZSXM_DM")) {
					if (set.size() > 1) {
						holder.taxItemText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.taxItemText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("ZSPM_DM")) {
					if (set.size() > 1) {
						holder.taxSubItemText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.taxSubItemText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("ZSZM_DM")) {
					if (set.size() > 1) {
						holder.taxCategoryText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.taxCategoryText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("JSYJ")) {
					if (set.size() > 1) {
						// Amount fields pass the raw value object, not its string form, to
						// NumberUtils.formatTwoDecimals.
						holder.taxableAmountText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.taxableAmountText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("XSSR")) {
					if (set.size() > 1) {
						holder.salesIncomeText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.salesIncomeText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("YNSE")) {
					if (set.size() > 1) {
						holder.taxPayableText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.taxPayableText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("JMSR")) {
					if (set.size() > 1) {
						holder.reducedIncomeText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.reducedIncomeText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("JMSE")) {
					if (set.size() > 1) {
						holder.reducedTaxText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.reducedTaxText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("MSXSE")) {
					if (set.size() > 1) {
						holder.exemptSalesText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.exemptSalesText.setText("");
					}
				}
				else if (tempdata.get(i).get("name").toString().equals("YJSE")) {
					if (set.size() > 1) {
						holder.taxAmountText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.taxAmountText.setText("");
					}
				}
				else if (tempdata.get(i).get("name").toString().equals("YBTSE")) {
					if (set.size() > 1) {
						holder.regularTaxText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
					} else {
						holder.regularTaxText.setText("");
					}
				}
				else if (tempdata.get(i).get("name").toString().equals("ZFBZ_1")) {
					// The two flag fields are shown as their raw strings with no conversion.
					if (set.size() > 1) {
						holder.flagText.setText(tempdata.get(i).get("value").toString());
					} else {
						holder.flagText.setText("");
					}
				}
				else if (tempdata.get(i).get("name").toString().equals("JZJTSKBZ")) {
					if (set.size() > 1) {
						holder.jointTaxFlagText.setText(tempdata.get(i).get("value").toString());
					} else {
						holder.jointTaxFlagText.setText("");
					}
				} else if (tempdata.get(i).get("name").toString().equals("SSGLY_DM")) {
					if (set.size() > 1) {
						// SSGLY_DM and ZGSWSKFJ_DM go through WdsbUtils.getFirstPart like the
						// other code fields.
						holder.managerText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.managerText.setText("");
					}
				}
				else if (tempdata.get(i).get("name").toString().equals("ZGSWSKFJ_DM")) {
					if (set.size() > 1) {
						holder.taxAuthorityText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
					} else {
						holder.taxAuthorityText.setText("");
					}
				}
			}
			// The same view object is returned whether it was freshly inflated or recycled.
			return convertView;
		}

		/**
		 * Holds the 29 TextViews of one row layout, so getView looks them up once per inflated
		 * view rather than on every bind.
		 */
		class ViewHolder {
			TextView taxpayerIdText, taxpayerNameText, registrationTypeText, businessAddressText, declareMethodText,
					taxCollectionMethodText, incomeTypeText, voucherTypeText, voucherNoText, voucherDetailNoText,
					declareDateText, declareDeadlineText, taxPeriodStartText, taxPeriodEndText, taxItemText,
					taxSubItemText,taxCategoryText,taxableAmountText,salesIncomeText,taxPayableText,reducedIncomeText,reducedTaxText,exemptSalesText,taxAmountText,regularTaxText,flagText,jointTaxFlagText,managerText,taxAuthorityText;
		}
	}
}
