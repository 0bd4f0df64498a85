/*
 * Dialog click listener that puts the chosen label into its text view and stores it as the
 * fragment's investor name. When that view is the investor-name view, it also copies the chosen
 * row's details the way the fragment's investor callback does.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbAdwnsr;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GrsdsscjysdnssbbAdwnsrFragmentSelectListener implements DialogInterface.OnClickListener {

	/**
	 * All three must be set before the dialog shows. which indexes both labels and
	 * fragment.investorList, so the two must share one order.
	 */
	TextView textView;
	GrsdsscjysdnssbbAdwnsrFragment fragment;
	String[] labels;


	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (textView == fragment.investorNameView) {
			fragment.investorIdNumber = fragment.investorList.get(which).get("tzfhhhrzjhm").toString();
			fragment.idNumberView.setText( fragment.investorList.get(which).get("tzfhhhrzjhm").toString());
			fragment.investorTaxIdView.setText( fragment.investorList.get(which).get("djxh").toString());
			List<Map<String, Object>> codeTranslistData = new ArrayList<Map<String, Object>>();
			Map<String, Object> translit = new HashMap<String, Object>();
			translit.put("tzfhhhrzjzlDm", fragment.investorList.get(which).get("tzfhhhrzjzlDm"));
			translit.put("gjhdqszDm", fragment.investorList.get(which).get("gjhdqszDm"));
			codeTranslistData.add(translit);
			fragment.translateDmCodes(codeTranslistData);
			fragment.shareRatio = fragment.investorList.get(which).get("fpbl").toString();
		}
		// Runs for every target view, not only the investor-name view.
		fragment.investorName = labels[which];
		textView.setText(labels[which]);
		dialog.dismiss();
	}
}
