package com.dorsaza.upos.sdk.exception;

/**
 * Thrown when the SDK is not ready for a call (not logged in, not initialised, bad argument).
 */
public class SdkException extends Exception {
}
