/*
 * Holds one shared instance that keeps the Context passed on the first getInstance call, plus a
 * single OnOperateLinstener that callers set and read back; later getInstance calls ignore their
 * Context argument.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public class OperateUtil {

    private Context cxt;

    private static OperateUtil util;

    private OnOperateLinstener linstener;

    private OperateUtil(Context cxt) {
        this.cxt = cxt;
    }

    public static OperateUtil getInstance(Context cxt) {
        if (util == null) {
            util = new OperateUtil(cxt);
        }
        return util;
    }

    @NotProguard
    public interface OnOperateLinstener {
        public void onOper();
    }


    public OnOperateLinstener getLinstener() {
        return linstener;
    }

    public void setOnOperateLinstener(OnOperateLinstener linstener) {
        this.linstener = linstener;
    }


}
