/*
 * Collects one typed value in BaseDialog's frame and reports it through the listener. Confirm
 * accepts only input of at least five characters, the optional clear button reports an empty
 * string, and cancel closes without a callback. The title and close button come from the base
 * constructor.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;

/**
 * Description:输入纳税人识别号或信用代码的dialog
 */

public class InputContentDialog extends BaseDialog {
    public InputContentDialog(final Context context, String title, boolean closable, final onInputCompletedListener listener) {
        super(context, title, closable);
        // Inflated first so that the lookups below find the body's edit box and buttons.
        setBodyLayout(R.layout.dialog_input_content);
        final EditText contentEdit=(EditText) findViewById(R.id.et_content);
        TextView suerButton=(TextView) findViewById(R.id.tv_sure);
        TextView cancleButton=(TextView) findViewById(R.id.tv_cancel);
        TextView dele=(TextView) findViewById(R.id.tv_clear);
        dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports an empty string rather than the typed text, then closes.
                listener.onInputCompleted("");
                InputContentDialog.this.dismiss();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputContentDialog.this.dismiss();
            }
        });
        suerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts raw characters without trimming: "1234" shows the toast and keeps the
                // dialog open, while "12345" or five spaces closes it and is passed on.
                if (contentEdit.getText().toString().length()<5){
                    Toast.makeText(context,"您需要输入正确的纳税人识别号或信用代码！",Toast.LENGTH_SHORT).show();
                }else {
                    // Dismiss is requested before the callback, so the listener is called with the
                    // accepted text after the close starts.
                    InputContentDialog.this.dismiss();
                    listener.onInputCompleted(contentEdit.getText().toString());
                }
            }
        });

    }

    /**
     * Toggles the divider and the clear button together and returns this, so it can be chained
     * after construction.
     */
    public InputContentDialog setClearVisible(boolean visible) {
        if (visible) {
            View greyView = findViewById(R.id.view_split_clear);
            greyView.setVisibility(View.VISIBLE);
            View clear = findViewById(R.id.tv_clear);
            clear.setVisibility(View.VISIBLE);
        } else {
            View greyView = findViewById(R.id.view_split_clear);
            greyView.setVisibility(View.GONE);
            View clear = findViewById(R.id.tv_clear);
            clear.setVisibility(View.GONE);
        }
        return this;
    }


    public interface onInputCompletedListener {
        void onInputCompleted(String result);
    }
}
