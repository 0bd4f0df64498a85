package com.welvobex.sslvpn.sdk.model;

/**
 * A single sign-on rule of the user data; the model only carries it in its list.
 */
public class SsoRule {
}
