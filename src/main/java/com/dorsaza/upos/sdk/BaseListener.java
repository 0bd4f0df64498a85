package com.dorsaza.upos.sdk;

/**
 * Marker for listeners that a caller hands to the SDK.
 */
public interface BaseListener {
}
