package com.dorsaza.upos.sdk;

/**
 * Marker for listeners that report a device result code with their data.
 */
public interface SdkListener extends BaseListener {
}
