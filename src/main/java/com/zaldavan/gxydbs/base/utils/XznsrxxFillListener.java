/*
 * Copies the nsrmc, zgswjmc and scjydz values of a selected item map into three text views,
 * showing "" for a missing or null value.
 */
package com.zaldavan.gxydbs.base.utils;

import android.widget.TextView;

import com.zaldavan.gxydbs.module.bsfw.vatdeduction.XznsrxxDiolog;

import java.util.Map;

final class XznsrxxFillListener implements XznsrxxDiolog.OnListener {
	/**
	 * All three view fields must be assigned before a selection is reported.
	 */
	TextView nameView;
	TextView officeView;
	TextView addressView;

	@Override
	public void onSelected(Map<String , Object> item) {
		nameView.setText((item.get("nsrmc")==null ? "" : item.get("nsrmc").toString()));
		officeView.setText((item.get("zgswjmc")==null ? "" : item.get("zgswjmc").toString()));
		addressView.setText((item.get("scjydz")==null ? "" : item.get("scjydz").toString()));
	}
}
