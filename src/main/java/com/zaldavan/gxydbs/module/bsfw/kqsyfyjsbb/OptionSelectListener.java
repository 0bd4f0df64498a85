/*
 * Handles a click in a select dialog: it stores the chosen option's code as the target view's tag
 * and its text as the view's text, then dismisses the dialog. target and options must be set
 * before any click.
 */
package com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 对话框选项点击响应
 *
 */
class OptionSelectListener implements DialogInterface.OnClickListener {

	TextView target;

	List options;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		target.setTag(((Map) options.get(which)).get("code").toString());
		target.setText(((Map) options.get(which)).get("text").toString());
		dialog.dismiss();
	}

}
