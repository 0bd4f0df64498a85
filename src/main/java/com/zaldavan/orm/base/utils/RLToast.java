/*
 * Shows toasts through one shared static Toast: each new message cancels the previous one, is
 * built from the application context, and is placed at the requested gravity with a vertical
 * offset of 100. All public show methods go through makeRLText, and closeToast cancels and clears
 * whatever is current.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * Toast utils
 *
 */
@NotProguard
public class RLToast extends Toast {
    /**
     * Single shared slot for the visible toast; it is public, so other code can read or replace
     * it.
     */
    public static Toast toast = null;
    /**
     * Copies of the Toast duration constants, left non-final and so reassignable.
     */
    public static int LENGTH_LONG = Toast.LENGTH_LONG;
    public static int LENGTH_SHORT = Toast.LENGTH_SHORT;

    /**
     * @param context
     */
    public RLToast(Context context) {
        super(context);
    }

    /**
     * close Toast
     */
    public static void closeToast() {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * createToast
     *
     * @param context
     * @param text
     * @param duration
     * @param gravity
     *
     */
    private static Toast createToast(Context context, final String text, int duration, int gravity) {
        try {
            // Cancelling first keeps at most one toast from this class on screen.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

        } catch (Exception e) {
            logger.e(e);
        }
        try{
            toast = Toast.makeText(context, text, duration);
            toast.setGravity(gravity, 0, 100);
        }catch(Exception e){
            logger.e(e);
        }
        // Null if makeText threw, because the slot was cleared above; if only setGravity threw,
        // the toast is returned with default placement.
        return toast;
    }

    /**
     * makeRLText
     *
     * @param context
     * @param text
     * @param duration
     * @param gravity
     */
    private static void makeRLText(Context context, final String text, int duration, int gravity) {
        if (context == null) return;
        try {
            // The application context is used so the shared static toast is not tied to the
            // caller's Activity.
            context = context.getApplicationContext();
            Toast toast = createToast(context, text, duration, gravity);

            if (toast != null) {
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showRLToast
     *
     * @param context
     * @param text
     */
    public static void showRLToast(Context context, String text) {
        // Defaults to a short toast centred on the screen.
        makeRLText(context, text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * showRLToast
     *
     * @param context
     * @param text
     * @param duration
     * @param gravity
     */
    public static void showRLToast(Context context, String text, int duration, int gravity) {
        makeRLText(context, text, duration, gravity);
    }

    /**
     * showRLToastGravity
     *
     * @param context
     * @param text
     * @param gravity
     */
    public static void showRLToastGravity(Context context, String text, int gravity) {
        makeRLText(context, text, Toast.LENGTH_SHORT, gravity);
    }
}
