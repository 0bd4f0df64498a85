/*
 * Builds and shows the framework's input dialog in one static call. It fills in the system OK and
 * Cancel labels when none are given, sets the keyboard type and hint of the input field, and wires
 * a listener that hands this dialog to the callback only when OK is pressed. The caller then reads
 * the typed text back through getInputText.
 */
package com.zaldavan.orm.lib.ci.plugin.control;

import android.app.Activity;
import android.text.InputType;

import com.zaldavan.orm.base.utils.StringUtils;

/**
 * The input dialog that pages open through cipControl.openInputDialog: the framework's input
 * dialog with an input type (1 number, 2 password, else text), a hint and a callback on OK.
 */
public class InputDialog extends com.zaldavan.orm.base.ui.dialog.InputDialog {

    public interface OnInputFinishCallback {
        void onInputFinish(InputDialog dialog);
    }

    private InputDialog(Activity activity, String desc, String title, String ok, String cancel) {
        super(activity, desc, title, ok, cancel);
    }

    public static InputDialog show(Activity activity, int type, String title, String desc, String hint,
                                   String confirm, String cancel, final OnInputFinishCallback callback) {
        final InputDialog dialog = new InputDialog(activity, StringUtils.nullToString(desc), title,
                StringUtils.notNull(confirm) ? confirm : activity.getString(android.R.string.ok),
                StringUtils.notNull(cancel) ? cancel : activity.getString(android.R.string.cancel));
        // Type 1 allows decimal numbers and type 2 hides the text as a password; any other type
        // leaves the field's input type as the base dialog set it.
        if (type == 1) {
            dialog.getInputTxt().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (type == 2) {
            dialog.getInputTxt().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        dialog.getInputTxt().setHint(StringUtils.nullToString(hint));
        dialog.setListener(new OnChooseDialogListener() {
            @Override
            public boolean onChooseDialog(com.zaldavan.orm.base.ui.dialog.InputDialog d, int which) {
                if (which == DIALOG_OK && callback != null) {
                    // Passes the outer dialog rather than d, so the callback gets this subclass
                    // and can call getInputText.
                    callback.onInputFinish(dialog);
                }
                return false;
            }
        });
        dialog.show();
        return dialog;
    }

    public String getInputText() {
        return getInputTxt().getText().toString();
    }
}
