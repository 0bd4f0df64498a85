/*
 * Lists invoices passed in through the "skfp" fragment argument, one numbered row per entry. Each
 * entry is a map whose string values go unchanged into a row built by the inner adapter. The
 * adapter reuses row views through a ViewHolder stored in each view's tag.
 */
package com.zaldavan.gxydbs.module.bsfw.fzchjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkfpqkFragment extends BaseFragment {
	@ViewInject(R.id.lv_fzchjc_skfpqk)
	private ListView listView;

	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	private SkfpqkAdapter adapter;
	/**
	 * Replaced by the argument list in createViewImpl, so this empty list serves only as the
	 * initial value.
	 */
	private List<Map<String, String>> invoiceList = new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fzchjc_skfpqk, container, false);
		ViewUtils.inject(this, view);
		setTitle("失控发票情况");

		// Unchecked cast; a missing "skfp" entry yields null, which the adapter treats as zero
		// rows.
		invoiceList = (List<Map<String, String>>) getArguments().getSerializable("skfp");
		// The adapter is built once per fragment instance; a later view creation only asks the
		// existing adapter to refresh.
		if (adapter == null) {
			adapter = new SkfpqkAdapter();
			adapter.setInvoices(invoiceList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

        return view;
    }

	private class SkfpqkAdapter extends BaseAdapter {
		/**
		 * Holds the row's text views so getView calls findViewById once per inflated row, not on
		 * every reuse.
		 */
		public class ViewHolder {
			public final TextView numberView;
			public final TextView typeView;
			public final TextView unitView;
			public final TextView codeView;
			public final TextView startNoView;
			public final TextView endNoView;
			public final TextView amountView;
			public final View rootView;

			public ViewHolder(View rootView) {
				this.numberView = (TextView) rootView.findViewById(R.id.tv_fzchjc_skfpqk_titleNumber);
				this.typeView = (TextView) rootView.findViewById(R.id.tv_fzchjc_fpzl);
				this.unitView = (TextView) rootView.findViewById(R.id.tv_fzchjc_dw);
				this.codeView = (TextView) rootView.findViewById(R.id.tv_fzchjc_fpdm);
				this.startNoView = (TextView) rootView.findViewById(R.id.tv_fzchjc_fpqshm);
				this.endNoView = (TextView) rootView.findViewById(R.id.tv_fzchjc_fpzzhm);
				this.amountView = (TextView) rootView.findViewById(R.id.tv_fzchjc_sl);
				this.rootView = rootView;
			}
		}

		List<Map<String, String>> invoices;

		public void setInvoices(List<Map<String, String>> invoices) {
			this.invoices = invoices;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return invoices != null ? invoices.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return invoices != null ? invoices.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the entries carry no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflated without a parent; rows are inflated only when the ListView has no
				// recycled view to offer.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fzchjc_skfpqk, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			// Numbering starts at one, so position 0 shows "(1)" and position 4 shows "(5)".
			viewHolder.numberView.setText("(" + Integer.toString(position + 1) + ")");
			// Values are shown exactly as stored under each key; a missing key sets null text.
			viewHolder.typeView.setText(invoices.get(position).get("fpzlDm"));
			viewHolder.unitView.setText(invoices.get(position).get("jldwDm"));
			viewHolder.codeView.setText(invoices.get(position).get("fpDm"));
			viewHolder.startNoView.setText(invoices.get(position).get("fpqshm"));
			viewHolder.endNoView.setText(invoices.get(position).get("fpzzhm"));
			viewHolder.amountView.setText(invoices.get(position).get("fs"));

			return convertView;
		}
	}
}
