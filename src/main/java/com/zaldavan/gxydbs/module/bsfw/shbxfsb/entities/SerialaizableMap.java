/*
 * Serializable wrapper that carries two lists together, Nsrwqjxx records and ClfjyqfxxBean
 * records, through plain getters and setters. Both fields are declared as ArrayList, which itself
 * implements Serializable, rather than List. No serialVersionUID is declared, so the JVM derives
 * one from the class structure.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities;

import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfjyqfxxBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SerialaizableMap implements Serializable {

    /**
     * Both lists are null until their setters are called; the setters store the given reference
     * without copying.
     */
    private ArrayList<Nsrwqjxx>  nsrwqjxxArrayList;
    private ArrayList<ClfjyqfxxBean> clfjyqfxxBeanArrayList;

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
