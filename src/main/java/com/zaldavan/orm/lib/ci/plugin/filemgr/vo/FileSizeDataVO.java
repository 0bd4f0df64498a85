/*
 * Plain holder for a size request's id, path and unit, with bare getters and setters; nothing here
 * checks or converts the values.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr.vo;

/**
 * A request for the size of a file or folder.
 */
public class FileSizeDataVO {
    private String id;
    private String path;
    private String unit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
