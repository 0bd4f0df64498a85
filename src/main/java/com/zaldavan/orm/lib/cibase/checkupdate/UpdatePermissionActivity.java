/*
 * Drives installation of a downloaded APK and decides what happens when the user comes back
 * without finishing it. onCreate reads the forceType and filePath extras. The first onResume
 * starts the installer for filePath, or closes at once when there is none. Each later onResume
 * either shows a non-cancelable update prompt (forceType 1) or closes through onChoice. onChoice
 * hands the result to the static chooseListener when one is set, and otherwise exits the app.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.os.Bundle;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.JumpMode;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.utils.ORM;

public class UpdatePermissionActivity extends BaseFragmentActivity
{
    int forceType = 0;


    private ChooseDialog choiceDialog = null;


    private boolean firstResume = true;


    private String filePath = "";

    private ChooseDialog updateDialog = null;

    private boolean installStarted = false;

    /**
     * Shared by all instances and set from outside; when it is null, any choice that reaches
     * onChoice exits the app.
     */
    public static ChooseDialog.OnChooseDialogListener chooseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        forceType = getIntent().getIntExtra("forceType", 0);
        filePath = getIntent().getStringExtra("filePath");
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        if (firstResume)
        {
            if (!StringUtils.isNull(filePath))
            {
                FileUtils.installAPK(filePath.replaceFirst("file://", ""), this);
            }
            else
            {
                // With no file path there is nothing to install, so the activity closes with
                // choice 0.
                adjustScreenOrientation();
            }
            // Set on the first resume whichever branch ran, so every later resume takes the
            // installStarted path.
            installStarted = true;
            firstResume = false;
        }
        else
        {
            if (installStarted)
            {
                // On a later resume a forced update asks again; otherwise the activity closes with
                // choice 0.
                if (forceType == 1)
                {
                    removeWatermark();
                }
                else
                {
                    adjustScreenOrientation();
                }
            }
            else
            {
                removeWatermark();
            }
        }
    }


    private void removeWatermark()
    {
        // Built once and reused, so repeated resumes show the same dialog instead of stacking new
        // ones.
        if(updateDialog == null)
        {
            updateDialog = new ChooseDialog(this,
                    getString(R.string.cw_update_force),
                    getString(R.string.aa_orm_prompt),
                    getString(R.string.cw_ca_update),
                    getString(R.string.aa_orm_cancel));
            // Neither back nor an outside touch can dismiss it, so the user must pick a button.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setListener(new ChooseDialog.OnChooseDialogListener()
            {
                @Override
                public boolean onChooseDialog(ChooseDialog dialog, int choice)
                {
                    if (choice == 1)
                    {
            			// Choice 1 restarts the installer, and the dialog stays built for the next
            			// resume.
            			FileUtils.installAPK(filePath.replaceFirst("file://", ""), UpdatePermissionActivity.this);
                    	installStarted =  true;
                    }
                    else
                    {
                        onChoice(dialog, choice);
                    }
                    return false;
                }
            });
        }
        updateDialog.show();
    }


    private void onChoice(ChooseDialog dialog, int choice){

        if(chooseListener != null)
        {
            chooseListener.onChooseDialog(dialog, choice);
            this.finish();
            JumpMode.out(this, -1);
        }
        else
        {
            ORM.getInstance().exitApp();
        }
    }




    private void adjustScreenOrientation(){
        // Always reports choice 0 with no dialog, so a chooseListener must accept a null dialog.
        onChoice(null, 0);

    }







    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the activity's window.
        if(choiceDialog != null && choiceDialog.isShowing())
        {
            choiceDialog.dismiss();
        }
        if(updateDialog != null && updateDialog.isShowing())
        {
            updateDialog.dismiss();
        }
    }




}
