/*
 * Declares an empty class with no state or behaviour, and it is not Serializable.
 */
package com.welvobex.sslvpn.sdk.model;

public class Setting {

}
