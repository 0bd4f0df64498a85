/*
 * A dialog with two input fields and a confirm button. Confirm passes itself and both texts to the
 * listener, which decides whether to dismiss. The close icon dismisses at once.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * Dialog with two amount fields; confirm hands both texts to the listener, which closes the
 * dialog after checking them.
 */
public class InputNumberTextDialog extends Dialog implements View.OnClickListener {

    /**
     * Required: onClick calls it without a null check.
     */
    private final onColseListener listener;
    private ClearEditText etInput1, etInput2;

    public InputNumberTextDialog(Context context, int themeResId, onColseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_input_number_dialog);
        // Only the close icon or the listener can end the dialog, so a stray tap outside does not
        // lose the entries.
        setCanceledOnTouchOutside(false);
        etInput1 = (ClearEditText) findViewById(R.id.et_input_1);
        etInput2 = (ClearEditText) findViewById(R.id.et_input_2);
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.confirm_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            // The dialog stays open here; the listener calls dismiss on the passed dialog when the
            // values are accepted.
            listener.onConfirm(this, etInput1.getText().toString(), etInput2.getText().toString());
        } else {
            // Any click other than confirm comes from the close icon.
            dismiss();
        }
    }

    /**
     * Receives the dialog so that it can close it after checking the two texts.
     */
    public interface onColseListener {
        void onConfirm(Dialog dialog, String input1, String input2);
    }
}
