/*
 * Serializable holder for one certificate entry: the server certificate's file, type and password,
 * a client certificate's file, type and password, and the host the entry applies to.
 */
package com.zaldavan.orm.base.utils;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class Cert implements Serializable {


    public String file;
    public String type;
    public String pwd;
    public String clientFile;
    public String clientType;
    public String clientPwd;
    /**
     * Matched against request hosts by CertUtils.checkOneHost, where a leading *. makes it a
     * suffix pattern.
     */
    public String host;

    public Cert(String file, String type, String pwd, String clientFile, String clientType, String clientPwd, String host) {
        this.file = file;
        this.type = type;
        this.pwd = pwd;
        this.clientFile = clientFile;
        this.clientType = clientType;
        this.clientPwd = clientPwd;
        this.host = host;
    }

    @Override
    public String toString() {
        return "Cert{" +
                "file='" + file + '\'' +
                ", type='" + type + '\'' +
                ", pwd='" + pwd + '\'' +
                ", clientFile='" + clientFile + '\'' +
                ", clientType='" + clientType + '\'' +
                ", clientPwd='" + clientPwd + '\'' +
                ", host='" + host + '\'' +
                '}';
    }
}
