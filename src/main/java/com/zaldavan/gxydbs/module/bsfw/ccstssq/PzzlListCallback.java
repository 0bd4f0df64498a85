/*
 * Stores the list it receives as the voucher type rows of the CcstssqActivity held in its activity
 * field.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.util.List;
import java.util.Map;

class PzzlListCallback extends CallbackWithObjectHandler {
    CcstssqActivity activity;
    @Override
    public void onCallback(Object obj) {
        activity.setPzzlList((List<Map<String,Object>>)obj);
    }
}
