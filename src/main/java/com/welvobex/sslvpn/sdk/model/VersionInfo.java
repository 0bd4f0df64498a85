/*
 * Holds version details of one component as mutable fields; name, version, buildDate, description
 * and code can only be set through this class, while level and revision also have getters.
 */
package com.welvobex.sslvpn.sdk.model;

/**
 * Unlike the other model classes it does not implement Serializable, so Java serialization of an
 * object that holds one in a non-transient field fails with NotSerializableException.
 */
public class VersionInfo {

    private int code;
    private String name;
    private String version;
    private String buildDate;
    private String description;
    private int level;
    private String revision;

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
