/*
 * Decides from a server parameter whether FjsfsbLnNewFragment may go on, and reports the answer
 * through monitorListener. The reply must hold a non-empty "value" list whose first entry carries
 * a "data" list; an empty "data" list reports true. Otherwise the first "csz" value is parsed as a
 * month and compared with a date derived from today. If the derived date is not before it, a
 * blocking dialog shows and false is reported; otherwise true is reported.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class FjsfsbLnNewPeriodCheckHandler extends ServiceResponseHandler {
    FjsfsbLnNewFragment fragment;

    /**
     * Must be set by the caller. Each handled result ends in one onResult call.
     */
    FjsfsbLnNewFragment.onMonitorListener monitorListener;

    protected FjsfsbLnNewPeriodCheckHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        Map myMap = (Map) data;
        List<Map<String, Object>> valueList = (ArrayList<Map<String, Object>>) myMap
                .get("value");
        Map<String, Object> dataMap = (Map<String, Object>) valueList.get(0);
        List<Map<String, Object>> csz = (List<Map<String, Object>>) dataMap.get("data");
        if (csz.size() > 0) {
            // String concatenation turns a null "csz" into the text "null" before parsing.
            String sksl = csz.get(0).get("csz") + "";
            // 上月不早于参数给定的属期时，不允许单独申报
            Date formatDate = DateUtils.parseMonth(DateUtils.addDate(DateUtils.getToday(), 2, -1));
            Date presentDate = DateUtils.parseMonth(sksl);
            // "Not before" also covers equal: when both dates are the same, the dialog still
            // blocks.
            if (!formatDate.before(presentDate)) {
                String presentPeriodStr = new SimpleDateFormat("yyyy年MM月").format(presentDate);
                AnimDialogHelper.alertErrorMessage(fragment.mActivity, "根据需求" + presentPeriodStr
                                + "份及以后属期不允许单独申报",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                fragment.mActivity.finish();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning false leaves key handling, including the back key, to the
                        // dialog's default behavior.
                        return false;
                    }
                });
                // false is reported as soon as the dialog appears, without waiting for the user to
                // close it.
                monitorListener.onResult(false);
                return;
            }
        }
        monitorListener.onResult(true);
    }

}
