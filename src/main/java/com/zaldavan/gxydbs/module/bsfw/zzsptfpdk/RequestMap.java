/*
 * Serializable request holder made of a list of parameter maps, a dname and an operation. It can
 * be filled through the three-argument constructor or through setters after the no-argument one.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RequestMap implements Serializable {
    /**
     * A fixed serial version id keeps previously serialized forms readable as long as it stays
     * unchanged.
     */
    private static final long serialVersionUID = 3811514243088810337L;

    private List<Map<String, Object>> param;
    private String dname;
    private String operation;

    public List<Map<String, Object>> getParam() {
        return param;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     */
    public void setParam(List<Map<String, Object>> param) {
        this.param = param;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    /**
     * The accessors are spelled getoperation and setoperation in lower case, so callers must use
     * exactly these names.
     */
    public String getoperation() {
        return operation;
    }

    public void setoperation(String operation) {
        this.operation = operation;
    }

    public RequestMap(List<Map<String, Object>> param, String dname,
                      String operation) {
        this.param = param;
        this.dname = dname;
        this.operation = operation;
    }

    public RequestMap() {
    }
}
