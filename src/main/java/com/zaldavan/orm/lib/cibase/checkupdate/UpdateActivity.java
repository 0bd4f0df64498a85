/*
 * Shows one ChooseDialog built from the DialogInfo in the "dialog_extar" extra, and closes itself
 * right away when the extra is missing. Button clicks go to the static dialogListener, which the
 * caller sets before starting the activity.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.os.Bundle;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.JumpMode;
import com.zaldavan.orm.lib.cibase.checkupdate.model.DialogInfo;

public class UpdateActivity extends BaseFragmentActivity{

    private ChooseDialog dialog = null;
    private DialogInfo dialogInfo = null; //要显示的dialog的信息
    /**
     * Set by CheckUpdate.showDialog before startActivity, and cleared once the dialog closes.
     */
    public static ChooseDialog.OnChooseDialogListener dialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogInfo = (DialogInfo) getIntent().getSerializableExtra("dialog_extar");
        removeWatermark();
    }

    /**
     * 显示对话框，没有信息时直接关闭页面
     */
    private void removeWatermark() {
        if(dialogInfo != null){
            dialog = CheckUtil.createChooseDialog(this, dialogInfo.content,
                    dialogInfo.nagBtn, dialogInfo.comfirmBtn, new ChooseDialog.OnChooseDialogListener() {
                        @Override
                        public boolean onChooseDialog(ChooseDialog dialog, int resultCode) {
                            // When the listener returns false, the dialog is dismissed, the static
                            // listener is dropped, and the activity finishes. When it returns
                            // true, the dialog stays open.
                            if (!dialogListener.onChooseDialog(dialog, resultCode)) {
                                dialogListener = null;
                                dialog.dismiss();
                                UpdateActivity.this.finish();
                                JumpMode.out(UpdateActivity.this, -1);
                            }
                            // Always returns true so ChooseDialog leaves dismissal to the code
                            // above.
                            return true;
                        }
                    });
            dialog.show();
        }else{
            finish();
            JumpMode.out(this, -1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open dialog so it does not outlive the activity.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
