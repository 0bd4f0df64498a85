/*
 * Bundles two ArrayList fields into one Serializable object so that both lists can be stored or
 * passed together.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfjyqfxxBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassNmae SerialaizableMap
 * @Desc Serializable 序列化对象
 */
public class SerialaizableMap implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * renaming a field breaks reading earlier streams.
     */
    private ArrayList<ClfjyqfxxBean> clfjyqfxxBeanArrayList;

    /**
     * Declared as ArrayList rather than List, so the container is known to be Serializable;
     * Nsrwqjxx elements are Serializable too.
     */
    private ArrayList<Nsrwqjxx> nsrwqjxxArrayList;

    public ArrayList<ClfjyqfxxBean> getClfjyqfxxBeanArrayList() {
        return clfjyqfxxBeanArrayList;
    }

    public void setClfjyqfxxBeanArrayList(ArrayList<ClfjyqfxxBean> clfjyqfxxBeanArrayList) {
        this.clfjyqfxxBeanArrayList = clfjyqfxxBeanArrayList;
    }

    public ArrayList<Nsrwqjxx> getNsrwqjxxArrayList() {
        return nsrwqjxxArrayList;
    }

    public void setNsrwqjxxArrayList(ArrayList<Nsrwqjxx> nsrwqjxxArrayList) {
        this.nsrwqjxxArrayList = nsrwqjxxArrayList;
    }
}
