/*
 * Shows a dialog that collects a phone number and a code and passes every button press to a
 * caller-supplied listener. Tapping the tv_code view sends the current phone number, plus that
 * view, to onSendCode, so the caller can act on it and update the view. Cancel reports false with
 * both strings and then dismisses. Confirm reports true but leaves the dialog open for the
 * listener to close.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorDiologTextView;

public class MsmCodeDialog extends Dialog implements View.OnClickListener {

    private ClearEditText etPhoneNumber, etCode;
    private TextView tvCode;
    private ColorDiologTextView cancelButton, confirmButton;
    private Context context;
    private onColseListener listener;

    public MsmCodeDialog(Context context, int themeResId, onColseListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_msm_dialog);
        setCancelable(true);
        // The back key closes the dialog without calling the listener; a tap outside it does
        // nothing.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        etPhoneNumber = (ClearEditText) findViewById(R.id.et_phone_number);
        etCode = (ClearEditText) findViewById(R.id.et_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        cancelButton = (ColorDiologTextView) findViewById(R.id.cancel_button);
        confirmButton = (ColorDiologTextView) findViewById(R.id.confirm_button);
        tvCode.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone number is passed as typed, without any check, so an empty string is possible.
        if (id == R.id.tv_code) {
            if (listener != null) {
               listener.onSendCode(this,etPhoneNumber.getText().toString(),tvCode);
            }
        } else if (id == R.id.cancel_button) {
            if (listener != null) {
                listener.onConfirmResult(this, false, etPhoneNumber.getText().toString(), etCode.getText().toString());
            }
            dismiss();
        } else if (id == R.id.confirm_button) {
            if (listener != null) {
                listener.onConfirmResult(this, true, etPhoneNumber.getText().toString(), etCode.getText().toString());
            }
        }
    }


    public interface onColseListener {
        void onSendCode(Dialog dialog, String phoneNumber, TextView textView);
        void onConfirmResult(Dialog dialog, boolean isOK, String phoneNumber, String code);
    }

}
