package com.welvobex.sslvpn.sdk.model;

/**
 * An entry of the heartbeat's address list; the models only carry it in their lists.
 */
public class Ha {
}
