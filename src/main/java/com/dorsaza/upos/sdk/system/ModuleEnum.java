package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * Modules whose version the device reports; the name is the key in the service's info bundle.
 */
public enum ModuleEnum implements ResultInfo {
    SDK_VER, SERVICE_VER, FIRMWARE_VER, HARDWARE_VER
}
