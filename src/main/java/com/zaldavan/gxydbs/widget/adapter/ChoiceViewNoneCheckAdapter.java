/*
 * Lets a SimpleAdapter bind its from/to data into ChoiceViewNoneCheck rows that are constructed in
 * code instead of inflated from a layout.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.widget.custom.ChoiceViewNoneCheck;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class ChoiceViewNoneCheckAdapter extends SimpleAdapter {
	private Context context;
	private int viewStyle;

	/**
	 * The same viewStyle int is passed to SimpleAdapter as the resource and to each
	 * ChoiceViewNoneCheck when it is built.
	 */
	public ChoiceViewNoneCheckAdapter(Context context, List<? extends Map<String, ?>> data, int viewStyle, String[] from, int[] to) {
		super(context, data, viewStyle, from, to);
		this.viewStyle = viewStyle;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceViewNoneCheck choiceView;
		// A fresh row is made and scaled only when convertView is null. Because super.getView then
		// always receives a view, SimpleAdapter binds data into it and does not inflate viewStyle.
		if (convertView == null) {
			choiceView = new ChoiceViewNoneCheck(context, viewStyle);
			AutoUtils.autoSize(convertView = choiceView);
		}

		return super.getView(position, convertView, parent);
	}
}
