/*
 * Lets a SimpleAdapter bind its from/to data into ChoiceView rows that are built in code instead
 * of being inflated from XML.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.widget.custom.ChoiceView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

/**
 * 自定义ChoiceView样式的ListView的Adapter
 */

public class ChoiceViewAdapter extends SimpleAdapter {
	private Context context;
	private int viewStyle;

	/**
	 * viewStyle serves both as SimpleAdapter's resource argument and as the style handed to each
	 * new ChoiceView.
	 */
	public ChoiceViewAdapter(Context context, List<? extends Map<String, ?>> data, int viewStyle, String[] from, int[] to) {
		super(context, data, viewStyle, from, to);
		this.viewStyle = viewStyle;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceView choiceView;
		// A new ChoiceView is built only when there is no view to recycle. super.getView therefore
		// always receives a non-null convertView and binds into it, rather than inflating
		// viewStyle itself.
		if (convertView == null) {
			choiceView = new ChoiceView(context, viewStyle);
			AutoUtils.autoSize(convertView = choiceView);
		}

		return super.getView(position, convertView, parent);
	}
}
