/*
 * Seller side of the house-sale pre-fill form. Each hook override points the buyer row screen
 * (buyxxFragment) at the seller rows, seller labels, seller code table and seller layout ids. On
 * top of that it adds three seller-only fields for the first acquisition of the house: date, way
 * and cost. It also stores the seller totals in static fields that other screens can read.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.List;
import java.util.Map;

/**
 * Seller details (卖方信息) of the pre-fill form, kept in fcjyxxcjNewFragment.saledata: the buyer
 * screen for the sellers, with the time, way and cost of the first acquisition of the house.
 */
public class saleFragment extends buyxxFragment {
	/**
	 * Written only by keepTotals. Because these are static, they keep the last seller totals
	 * across instances of this screen until the next call.
	 */
	public static double saleBl = 0;// 卖方所占比例总数
	public static double saleJY = 0;
	public static int saleStatue = 1;// 判断你是否填写完整

	@Override
	protected List<Map<String, Object>> rows() {
		return fcjyxxcjNewFragment.saledata;
	}

	@Override
	protected String side() {
		return "卖方";
	}

	@Override
	protected String fwtcKey() {
		return "fwtc_sale";
	}

	@Override
	protected List<Map<String, Object>> fwtcCodes() {
		return fcjyxxcjNewFragment.DM_SB_FWTC_SALE;
	}

	@Override
	protected int itemLayout() {
		return R.layout.list_item_sale;
	}

	@Override
	protected int titleId() {
		return R.id.tv_saletitle;
	}

	@Override
	protected int fwtcId() {
		return R.id.tv_fwtc_sale;
	}

	@Override
	protected int fwtcRowId() {
		return R.id.ll_fwtc_sale;
	}

	@Override
	protected void addFields(Map<String, Object> row) {
		// The three seller-only keys are set to empty strings before the shared keys are added, so
		// every seller row carries them from the start.
		row.put("scqdfwsj", "");
		row.put("scqdfwfs", "");
		row.put("scqdfwcb", "");
		super.addFields(row);
	}

	// 首次取得房屋的时间、方式和成本，只有卖方填写
	@Override
	protected void bindFields(View row, Map<String, Object> item, final int position) {
		final TextView scqdfwsj_ref = row.findViewById(R.id.tv_scqdfwsj);
		final TextView scqdfwfs_ref = row.findViewById(R.id.tv_scqdfwfs);
		final EditText scqdfwcb_ref = row.findViewById(R.id.et_scqdfwcb);
		scqdfwsj_ref.setText(toText(item.get("scqdfwsj")));
		// The text shows the name looked up in DM_SB_SCFCQDFS for the stored code. The tag keeps
		// the raw code, which the watcher below writes back to the row.
		scqdfwfs_ref.setText(lookupText(fcjyxxcjNewFragment.DM_SB_SCFCQDFS, toText(item.get("scqdfwfs"))));
		scqdfwfs_ref.setTag(toText(item.get("scqdfwfs")));
		scqdfwcb_ref.setText(toText(item.get("scqdfwcb")));
		scqdfwfs_ref.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker dialog writes the chosen entry into the tapped TextView, and that
				// fires the text watcher.
				PbUtils.showTcxsDialog(getActivity(), "首次取得房屋方式", (TextView) v, fcjyxxcjNewFragment.DM_SB_SCFCQDFS);
			}
		});
		scqdfwsj_ref.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateUtils.showDatePicker(mActivity, null, scqdfwsj_ref);
			}
		});
		scqdfwsj_ref.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// position is captured at bind time, so each watcher writes into the row this view
				// was bound for in rows().
				rows().get(position).put("scqdfwsj", s.toString());
			}
		});
		scqdfwfs_ref.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The picker puts the code in the tag, as for the other code fields.
				rows().get(position).put("scqdfwfs", scqdfwfs_ref.getTag());
			}
		});
		scqdfwcb_ref.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				rows().get(position).put("scqdfwcb", s.toString());
			}
		});
	}

	/**
	 * Besides saving the seller share total, amount and completeness flag, this marks the seller
	 * information as checked on the form host.
	 */
	@Override
	protected void keepTotals(double bl, double jy, int statue) {
		fcjyxxcjNewFragment.sellerInfoChecked = true;
		saleBl = bl;
		saleJY = jy;
		saleStatue = statue;
	}
}
