/*
 * Builds the amounts page of the A form row by row from the shared item names. Rows at the
 * INPUT_ROWS indexes become editable number fields and the rest become read-only text. Every edit
 * reruns calculate, which fills the derived rows. The partner share from the arguments seeds index
 * 4, and the next button passes only the investor's name and number on to the preview.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbAdwnsr;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GetZsfsNameList;

import java.util.List;

/**
 * 个人所得税生产经营所得纳税申报表(A表), amounts page for the investor chosen on the first page
 * (tzzmc, tzzhm, partner share fpbl in %, rate sl in %): works out rows 3, 8, 9, 10, 11 and 14 of
 * the form from the amounts typed in, then opens the preview (MenuOneSbgssbb).
 */
public class MenuOneSbjk_Gszxsb2Fragment extends BaseFragment {

	/** Rows typed in, by their index in GetZsfsNameList.getFullTaxItemNames(). */
	private static final int[] INPUT_ROWS = {0, 1, 3, 5, 10, 11};
	/** 经营所得 rate table: upper bound of the taxable income, rate in %, quick deduction. */
	private static final double[][] RATES = {{30000, 5, 0}, {90000, 10, 1500}, {300000, 20, 10500},
			{500000, 30, 40500}, {Double.MAX_VALUE, 35, 65500}};
	/**
	 * Holds one view per item name, indexed as in getFullTaxItemNames. calculate reads and writes
	 * the fixed indexes 0 to 12.
	 */
	private final TextView[] values = new TextView[13];

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gszxsb2, null);
		setTitle("个人所得税生产经营所得纳税申报表(A表)");
		LinearLayout rows = (LinearLayout) view.findViewById(R.id.gszxsb2_rows);
		List<String> names = GetZsfsNameList.getFullTaxItemNames();
		TextWatcher watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				calculate();
			}
		};
		for (int i = 0; i < names.size(); i++) {
			TextView label = new TextView(mActivity);
			label.setText(names.get(i));
			rows.addView(label);
			boolean input = false;
			// Membership test: input ends true if i equals any entry of INPUT_ROWS.
			for (int row : INPUT_ROWS) {
				input |= row == i;
			}
			values[i] = input ? new EditText(mActivity) : new TextView(mActivity);
			if (input) {
				values[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				values[i].addTextChangedListener(watcher);
			}
			rows.addView(values[i]);
		}
		values[4].setText(getArguments().getString("fpbl"));
		calculate();
		view.findViewById(R.id.gszxsb2_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("mc", getArguments().getString("tzzmc"));
				bundle.putString("hm", getArguments().getString("tzzhm"));
				nextFragment(new MenuOneSbgssbb(), bundle);
			}
		});
		return view;
	}

	private double amount(int row) {
		// A percent sign is dropped, so a share such as "50%" reads as 50. Blank text reads as 0.
		String s = values[row].getText().toString().replace("%", "").trim();
		return s.isEmpty() ? 0 : NumberUtils.toDouble(s);
	}

	private void calculate() {
		double profit = amount(0) - amount(1);
		// A blank share counts as the whole profit, 100.
		double share = values[4].getText().toString().trim().isEmpty() ? 100 : amount(4);
		// Example: index 0 = 200000 and index 1 = 80000 give a profit of 120000. Less index 3 =
		// 10000 leaves 110000, and a 50 share makes that 55000. Less index 5 = 0 it stays 55000. A
		// negative result becomes 0.
		double taxable = Math.max((profit - amount(3)) * share / 100 - amount(5), 0);
		String sl = getArguments().getString("sl");
		double[] band = RATES[0];
		// With a rate argument sl, the band is the first whose rate equals it; without one, it is
		// the first whose upper bound covers taxable. If nothing matches, the loop ends on the
		// last band. For taxable 55000 with no sl, the 90000 band is chosen: 55000 × 10 / 100 −
		// 1500 = 4000.
		for (double[] r : RATES) {
			band = r;
			if (sl != null && !sl.trim().isEmpty() ? r[1] == NumberUtils.toDouble(sl.replace("%", "")) : taxable <= r[0]) {
				break;
			}
		}
		double tax = Math.max(taxable * band[1] / 100 - band[2], 0);
		values[2].setText(NumberUtils.formatTwoDecimals(profit));
		values[6].setText(NumberUtils.formatTwoDecimals(taxable));
		values[7].setText(NumberUtils.formatTwoDecimals(band[1]));
		values[8].setText(NumberUtils.formatTwoDecimals(band[2]));
		values[9].setText(NumberUtils.formatTwoDecimals(tax));
		// Index 12 is the tax less the amounts typed at indexes 10 and 11. Unlike the tax, this
		// value is not held at 0 and can go negative.
		values[12].setText(NumberUtils.formatTwoDecimals(tax - amount(10) - amount(11)));
	}
}
