/*
 * Handles the buttons of a ChooseDialog about installing from unknown sources. Choice 1 opens the
 * system settings screen for that permission, and choice 0 leaves. The activity field must be set
 * before the dialog fires.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Intent;
import android.provider.Settings;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.JumpMode;
import com.zaldavan.orm.lib.cibase.utils.ORM;

/**
* <p>Description:未知来源安装生效监听 </p>
*/
class UnknownSourcesListener implements ChooseDialog.OnChooseDialogListener
{

	UpdatePermissionActivity activity;

	@Override
	public boolean onChooseDialog(ChooseDialog dialog, int choice)
	{
		if(choice == 1)
		{
			Intent intent =  new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
			activity.startActivity(intent);
		}
		else if(choice == 0)
		{
			// A forceType of 1 exits the whole app; any other value only closes this activity.
			if(activity.forceType == 1)
			{
                ORM.getInstance().exitApp();
			}
			else
			{
				activity.finish();
                JumpMode.out(activity, -1);
			}
		}
		return false;
	}

}
