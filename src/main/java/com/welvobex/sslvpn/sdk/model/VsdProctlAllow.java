/*
 * Serializable pair of an int type code and a name string, used as the element type of
 * UserDataResponse's vsd_proctl_allow_list; both fields are stored and returned unchanged.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class VsdProctlAllow implements Serializable {
    private static final long serialVersionUID = 1L;
    private int proctl_type;
    private String proctl_name;

    public int getProctl_type() {
        return this.proctl_type;
    }

    public void setProctl_type(int proctl_type) {
        this.proctl_type = proctl_type;
    }

    public String getProctl_name() {
        return this.proctl_name;
    }

    public void setProctl_name(String proctl_name) {
        this.proctl_name = proctl_name;
    }
}
