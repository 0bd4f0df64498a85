// Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx), not served by any registry.
// Billing is not rebuilt: there is no UnionPay plug-in on this machine, so no payment starts and
// none is ever reported paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    /** What startPay answers when the payment plug-in is not installed. */
    private static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
