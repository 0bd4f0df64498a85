/*
 * A dialog with one phone input. Confirm passes itself, the typed number and the code given at
 * construction to the listener, which decides whether to dismiss. The close icon dismisses at
 * once.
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
 * Asks for the new phone number of the entry with the given code; confirm hands the number and
 * the code to the listener, which closes the dialog.
 */
public class InputPhoneTextDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed at construction and handed back unchanged, so the listener knows which entry the
     * number belongs to.
     */
    private final String code;
    private final onColseListener listener;
    private ClearEditText etPhone;

    public InputPhoneTextDialog(Context context, int themeResId, String code, onColseListener listener) {
        super(context, themeResId);
        this.code = code;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_input_phone_dialog);
        // Only the close icon or the listener can end the dialog, so a tap outside keeps the typed
        // number.
        setCanceledOnTouchOutside(false);
        etPhone = (ClearEditText) findViewById(R.id.et_phone_number);
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.confirm_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            // The dialog stays open; the listener dismisses it once the number is accepted.
            listener.onConfirm(this, etPhone.getText().toString(), code);
        } else {
            dismiss();
        }
    }

    public interface onColseListener {
        void onConfirm(Dialog dialog, String text, String code);
    }
}
