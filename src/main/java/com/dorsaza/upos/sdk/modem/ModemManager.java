/*
 * Holds a single dialing flag, false at start, and declares no methods.
 */
package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.ResultInfo;

public class ModemManager
        implements ResultInfo {
    private boolean dialing = false;
}
