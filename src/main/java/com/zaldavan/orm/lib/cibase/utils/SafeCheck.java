package com.zaldavan.orm.lib.cibase.utils;

import android.content.Context;

import com.zaldavan.orm.base.safe.CheckHook;
import com.zaldavan.orm.base.safe.CheckRoot;
import com.zaldavan.orm.base.safe.CheckVirtual;
import com.zaldavan.orm.base.safe.EmulatorDetector;
import com.zaldavan.orm.base.utils.logger;

/**
 * The start-up safety check: notes in the log whether the device is rooted, hooked, an emulator
 * or a virtual container (the start screen warns the user).
 */
public class SafeCheck {

    public static void check(Context context) {
        if (CheckRoot.isDeviceRooted()) logger.w("device is rooted");
        if (CheckHook.isHook(context)) logger.w("hook framework found");
        if (EmulatorDetector.isEmulator(context) || CheckVirtual.isRunInVirtual()) logger.w("emulator or virtual app");
    }
}
