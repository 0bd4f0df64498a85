package com.dorsaza.upos.sdk.exception;

/**
 * Thrown when a call to the device service fails remotely.
 */
public class CallServiceException extends Exception {
}
