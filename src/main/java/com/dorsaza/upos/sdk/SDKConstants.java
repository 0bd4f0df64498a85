/*
 * Declares an empty public class with no constants, fields or methods.
 */
package com.dorsaza.upos.sdk;

public class SDKConstants {
}
