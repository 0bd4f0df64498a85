/*
 * Serializable holder for a ticket byte array, a host name, a host MAC string and a result code,
 * each stored and returned without checks.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class Wol implements Serializable {
    private static final long serialVersionUID = 1L;
    private byte[] ticket;
    private String host_name;
    private String host_mac;
    private int result;

    /**
     * Returns the array itself, not a clone, so writing into the result changes the bytes this
     * object holds.
     */
    public byte[] getTicket() {
        return this.ticket;
    }

    public void setTicket(byte[] ticket) {
        this.ticket = ticket;
    }

    public String getHost_name() {
        return this.host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getHost_mac() {
        return this.host_mac;
    }

    public void setHost_mac(String host_mac) {
        this.host_mac = host_mac;
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
