/*
 * Handles a tap in the schedule popup list: it records the chosen name on the activity, runs the
 * matching action for either of the two recognised names, and closes the popup whatever was
 * chosen.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavan.gxydbs.tools.PopupWindowTool;

// 弹出列表中选择附表后打开对应的表
class ScheduleItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Neither field is set in this class, so both must be assigned before the first click arrives.
	 */
	PopupWindowTool                               popupWindow;
	XgmnssbbListShowActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.scheduleName = activity.scheduleNames[position];
		if (activity.scheduleName.equals("增值税申报表(适合小规模纳税人)附列资料")) {
			activity.sendFlzlDeclaration();
		} else if(activity.scheduleName.equals("电力企业增值税销项税额和进项税额传递单")){
				activity.buildDlqyPdfData();
		} 

		// Runs after either branch, and also when the name matches neither.
		popupWindow.dismiss();
	}

}
