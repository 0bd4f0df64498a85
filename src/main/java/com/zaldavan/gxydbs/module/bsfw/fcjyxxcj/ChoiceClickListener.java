/*
 * Fills a TextView from the chosen entry of a list of maps; the caller must set both fields first,
 * and each entry needs non-null "code" and "text" values.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/* 选项对话框的点击监听：把所选项的code写入目标view的tag，text写入其文本，然后关闭对话框
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {
	TextView textView;
	List items;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		textView.setTag(((Map) items.get(which)).get("code").toString());
		textView.setText(((Map) items.get(which)).get("text").toString());	
		dialog.dismiss();
		
	}
}
