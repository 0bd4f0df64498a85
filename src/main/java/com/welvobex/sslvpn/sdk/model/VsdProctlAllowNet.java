/*
 * Serializable entry of UserDataResponse's vsd_proctl_allow_list_net, holding a type code, an IP
 * string, a port string and a net type code, each with a plain getter and setter.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class VsdProctlAllowNet implements Serializable {
    private static final long serialVersionUID = 1L;
    private int proctl_type;
    private String proctl_ip;
    /**
     * The port is kept as a String rather than an int, so no numeric or range check applies and
     * whatever text is set is returned as is.
     */
    private String proctl_port;
    private int proctl_net_type;

    public int getProctl_type() {
        return this.proctl_type;
    }

    public void setProctl_type(int proctl_type) {
        this.proctl_type = proctl_type;
    }

    public String getProctl_ip() {
        return this.proctl_ip;
    }

    public void setProctl_ip(String proctl_ip) {
        this.proctl_ip = proctl_ip;
    }

    public String getProctl_port() {
        return this.proctl_port;
    }

    public void setProctl_port(String proctl_port) {
        this.proctl_port = proctl_port;
    }

    public int getProctl_net_type() {
        return this.proctl_net_type;
    }

    public void setProctl_net_type(int proctl_net_type) {
        this.proctl_net_type = proctl_net_type;
    }
}
