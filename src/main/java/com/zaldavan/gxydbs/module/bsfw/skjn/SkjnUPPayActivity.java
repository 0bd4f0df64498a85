/*
 * Lists the vouchers passed in and, when the pay button is pressed, hands their numbers, joined by
 * commas, to UnionPay's startPay. If the plug-in is missing, a dialog explains and closes the
 * page. Otherwise the result comes back through onActivityResult, where only "success" sets
 * RESULT_OK and closes.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;

import java.util.ArrayList;

/**
 * Pays the chosen tax vouchers ("yzpzxhList") through the UnionPay plug-in. The order number handed
 * to the plug-in is the vouchers' numbers; the plug-in's "pay_result" decides whether they are paid.
 */
public class SkjnUPPayActivity extends BaseActivity {
    /** What UPPayAssistEx.startPay answers when the plug-in is missing. */
    private static final int PLUGIN_NOT_FOUND = -1;
    /**
     * Passed unchanged as startPay's mode argument.
     */
    private static final String MODE = "01";
    private ArrayList<String> voucherIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_skjn_uppay);
        changeTitle("银联缴款");
        // A missing extra becomes an empty list, so the page still opens but startPay refuses to
        // go on.
        voucherIds = getIntent().getStringArrayListExtra("yzpzxhList");
        if (voucherIds == null) {
            voucherIds = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.tv_yzpzxh)).setText("缴款凭证：" + TextUtils.join("，", voucherIds));
        ((Button) findViewById(R.id.btn_pay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });
    }

    private void startPay() {
        // With no vouchers, the plug-in is never started.
        if (voucherIds.isEmpty()) {
            toast("没有需要缴纳的凭证");
            return;
        }
        // Vouchers "A" and "B" are sent as "A,B", while the screen shows them joined by a
        // full-width comma.
        int ret = UPPayAssistEx.startPay(this, null, null, TextUtils.join(",", voucherIds), MODE);
        if (ret == PLUGIN_NOT_FOUND) {
            BaseAlertDialog dialog = BaseAlertDialog.create(this, "未安装银联支付控件，暂时无法完成支付，请选择其他支付方式。");
            // Confirming the dialog closes the page, since no payment can be made here.
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are not checked; only the pay_result extra decides the
        // outcome, and without extras nothing happens.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        // Results are compared ignoring case. A cancel keeps the page open for another try, and
        // anything else, including no value, counts as a failure.
        if ("success".equalsIgnoreCase(result)) {
            toast("支付成功");
            setResult(RESULT_OK);
            finish();
        } else if ("cancel".equalsIgnoreCase(result)) {
            toast("已取消支付");
        } else {
            toast("支付失败");
        }
    }
}
