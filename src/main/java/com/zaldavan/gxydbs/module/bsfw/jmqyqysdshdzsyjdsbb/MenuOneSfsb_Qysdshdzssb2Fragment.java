/*
 * Looks up eleven EditTexts by line name from two parallel arrays and fills c19 from the first
 * page's data when it is present. calculate reads the inputs and derives the computed lines for
 * the collection mode. onClick stores the small-enterprise choice in a static, runs calculate,
 * adds the period and filing dates, and shows c20. It then opens the preview with the first page's
 * "map" and the new "map1".
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 居民企业（核定征收）企业所得税月（季）度申报表, form page: takes the amounts, works out the taxable income
 * for the collection mode chosen on the first page (qyzsfs 11 by income, 12 by costs, 20 assessed
 * tax) and hands lines c1..c22 to the preview as "map1".
 */
public class MenuOneSfsb_Qysdshdzssb2Fragment extends BaseFragment implements View.OnClickListener {

	/** "1" when the enterprise is a small low-profit one; the preview sends Y/N from it. */
	public static String issywxqy = "0";
	/**
	 * INPUTS and INPUT_IDS are parallel: index i pairs a line name with its view, so both must
	 * keep the same order and length.
	 */
	private static final String[] INPUTS = {"c1", "c2", "c4", "c5", "c6", "c7", "c10", "c12", "c17", "c19", "c22"};
	private static final int[] INPUT_IDS = {R.id.qysdshdzs_c1, R.id.qysdshdzs_c2, R.id.qysdshdzs_c4,
			R.id.qysdshdzs_c5, R.id.qysdshdzs_c6, R.id.qysdshdzs_c7, R.id.qysdshdzs_c10, R.id.qysdshdzs_c12,
			R.id.qysdshdzs_c17, R.id.qysdshdzs_c19, R.id.qysdshdzs_c22};
	private final Map<String, EditText> edits = new HashMap<String, EditText>();
	private CheckBox xxwlqyCheck;
	private TextView resultText;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qysdshdzssb2, null);
		for (int i = 0; i < INPUTS.length; i++) {
			edits.put(INPUTS[i], (EditText) view.findViewById(INPUT_IDS[i]));
		}
		xxwlqyCheck = (CheckBox) view.findViewById(R.id.qysdshdzs_xxwlqy);
		resultText = (TextView) view.findViewById(R.id.qysdshdzs_ybtse);
		view.findViewById(R.id.qysdshdzs_next).setOnClickListener(this);
		// A "map" argument holding a SerializableMap must be present; a null inner map skips the
		// prefill.
		Map<String, Object> data = ((SerializableMap) getArguments().getSerializable("map")).getMap();
		Object qtxx = data == null ? null : data.get("sbQysdshdzsyjdndsbqtxxVO");
		// Raw Map access; c19 is prefilled only when yyjsdse is present and not null.
		if (qtxx instanceof Map && ((Map) qtxx).get("yyjsdse") != null) {
			edits.get("c19").setText("" + ((Map) qtxx).get("yyjsdse"));
		}
		return view;
	}

	private double value(String key) {
		String s = edits.get(key).getText().toString().trim();
		return s.isEmpty() ? 0 : NumberUtils.toDouble(s.replace("%", ""));
	}

	/** Works out the form's lines from the inputs. */
	Map<String, Object> calculate(int qyzsfs) {
		Map<String, Object> form = new HashMap<String, Object>();
		for (String key : INPUTS) {
			form.put(key, edits.get(key).getText().toString().trim());
		}
		// c10 is entered as a percentage: 10 becomes 0.1.
		double rate = value("c10") / 100;
		// c3 = c4 + c5 + c6 + c7, and c9 = c1 - c2 - c3.
		double mssr = value("c4") + value("c5") + value("c6") + value("c7");
		double yssre = value("c1") - value("c2") - mssr;
		double ynssde = 0;
		// Mode 11 taxes income: c1 100000, c2 and c4..c7 0, c10 10 give c9 100000, c11 10000, c16
		// 2500.
		if (qyzsfs == 11) {
			ynssde = yssre * rate;
		} else if (qyzsfs == 12 && rate < 1) {
			ynssde = value("c12") / (1 - rate) * rate;
		}
		// Mode 20 takes the tax straight from c22; other modes charge 25% of the taxable income,
		// and an unknown mode gives 0.
		double ynsdse = qyzsfs == 20 ? value("c22") : ynssde * 0.25;
		form.put("c3", NumberUtils.formatTwoDecimals(mssr));
		form.put("c8", "");
		form.put("c9", NumberUtils.formatTwoDecimals(yssre));
		form.put("c11", qyzsfs == 11 ? NumberUtils.formatTwoDecimals(ynssde) : "");
		// Echoes the raw c10 text, "%" included, only for mode 12.
		form.put("c13", qyzsfs == 12 ? form.get("c10") : "");
		form.put("c14", qyzsfs == 12 ? NumberUtils.formatTwoDecimals(ynssde) : "");
		form.put("c15", "25");
		form.put("c16", NumberUtils.formatTwoDecimals(ynsdse));
		form.put("c18", "");
		// c20 = c16 - c17 - c19 and can be negative: 2500 - 500 - 1000 gives 1000.
		form.put("c20", NumberUtils.formatTwoDecimals(ynsdse - value("c17") - value("c19")));
		form.put("sfsyxxwlqy", xxwlqyCheck.isChecked() ? "Y" : "N");
		return form;
	}

	@Override
	public void onClick(View v) {
		Bundle args = getArguments();
		// Set before navigating; being static it persists for later pages until the next click.
		issywxqy = xxwlqyCheck.isChecked() ? "1" : "0";
		// getInt gives 0 when qyzsfs is absent, so no mode matches and c11, c14 blank and c16 is
		// 0.
		Map<String, Object> form = calculate(args.getInt("qyzsfs"));
		form.put("skssqjqs", args.getString("ssqq"));
		form.put("skssqjjs", args.getString("ssqz"));
		form.put("sbrq", args.getString("sbrq"));
		resultText.setText("" + form.get("c20"));
		SerializableMap map1 = new SerializableMap();
		map1.setMap(form);
		Bundle b = new Bundle();
		// The first page's map is passed on unchanged next to the computed lines.
		b.putSerializable("map", args.getSerializable("map"));
		b.putSerializable("map1", map1);
		nextFragment(new MenuOneSfsb_QysdshdzssbbYLFragment(), b, true, true);
	}
}
