/*
 * Maps an IM status code to a short toast: 0 shows nothing, a few known codes get their own text,
 * and any other code is shown with its number.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Tells the user why a chat request failed, from the IM service's answer code.
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean isCenter) {
        String text;
        switch (status) {
            case 0:
                return;
            case 803008:
                text = "对方已将您拉入黑名单，消息发送失败";
                break;
            case 871300:
            case 871310:
                text = "网络连接失败，请检查网络";
                break;
            default:
                text = "发送失败（" + status + "）";
                break;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The toast is centered only when asked; otherwise it keeps its default place.
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
