package com.dorsaza.upos.sdk;

/**
 * Marker for the SDK's public result and data types.
 */
public interface ResultInfo {
}
