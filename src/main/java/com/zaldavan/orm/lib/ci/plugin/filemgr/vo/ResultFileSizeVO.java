/*
 * Plain holder for a size reply. errorCode and unit can only be set here, while id and data can
 * also be read back.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr.vo;

/**
 * The size of a file or folder: errorCode 0 when found, -2 missing, -3 unreadable.
 */
public class ResultFileSizeVO {
    private String id;
    private int errorCode;
    private String data;
    private String unit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
