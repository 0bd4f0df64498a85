package com.dorsaza.upos.sdk.action.system;

/**
 * Login state of the device service binding.
 */
public enum LoginStatus {
    LOGINING, LOGINED, LOGOUTING, LOGOUTED
}
