/*
 * Declares an empty class with no fields or methods.
 */
package com.welvobex.sslvpn.sdk.action;

public class WolAction {
}
