/*
 * Lets a SimpleAdapter bind its from/to data into ChoiceViewNew rows that are created in code
 * rather than inflated.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.widget.custom.ChoiceViewNew;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class ChoiceViewNewAdapter extends SimpleAdapter {
	private Context context;
	private int viewStyle;

	/**
	 * viewStyle is given to SimpleAdapter as its resource and to every ChoiceViewNew as its style
	 * argument.
	 */
	public ChoiceViewNewAdapter(Context context, List<? extends Map<String, ?>> data, int viewStyle, String[] from, int[] to) {
		super(context, data, viewStyle, from, to);
		this.viewStyle = viewStyle;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceViewNew choiceView;
		// Rows are created only when nothing is recycled. super.getView always gets a non-null
		// convertView, so SimpleAdapter only binds the from/to values into it and never inflates.
		if (convertView == null) {
			choiceView = new ChoiceViewNew(context, viewStyle);
			AutoUtils.autoSize(convertView = choiceView);
		}

		return super.getView(position, convertView, parent);
	}
}
