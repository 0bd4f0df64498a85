package com.dorsaza.upos.sdk;

/**
 * Marker for the SDK's callback and template interfaces.
 */
public interface BaseInterface {
}
