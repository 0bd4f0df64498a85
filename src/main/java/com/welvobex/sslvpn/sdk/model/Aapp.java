package com.welvobex.sslvpn.sdk.model;

/**
 * An application entry of a service; the service models only carry it in their lists.
 */
public class Aapp {
}
