/*
 * Holds one set of return amounts as doubles plus one jmxzDM code as a String, reached only
 * through plain getters and setters. No method computes or checks anything: each setter stores its
 * value as given and each getter returns it, so callers must keep any relation between the
 * amounts. Unset amounts read as 0.0 and jmxzDM reads as null. The amounts are binary doubles, so
 * sums of them can differ in the last digits from exact decimal totals. The class is Serializable,
 * so renaming or retyping a field changes its serialized form.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean;

import java.io.Serializable;

public class FjsfBean implements Serializable,Cloneable{

    private double ybzzs;//应补增值税

    private double zzsmdse;//增值税免抵税额

    private double xfs;//消费税

    private double yys;//营业税

    private double jsfyjhj;//计征附加税费

    private double bqynsfe;//本期应纳税费额

    private double bqjmsfe;//本期减免税费额

    private double bqyjssfe;//本期应减税费额

    private double bqybtse;//本期应补（退）税额

    private String jmxzDM;//减免性质代码

    public double getYbzzs() {
        return ybzzs;
    }

    public void setYbzzs(double ybzzs) {
        this.ybzzs = ybzzs;
    }

    public double getZzsmdse() {
        return zzsmdse;
    }

    public void setZzsmdse(double zzsmdse) {
        this.zzsmdse = zzsmdse;
    }

    public double getXfs() {
        return xfs;
    }

    public void setXfs(double xfs) {
        this.xfs = xfs;
    }

    public double getYys() {
        return yys;
    }

    public void setYys(double yys) {
        this.yys = yys;
    }

    public double getJsfyjhj() {
        return jsfyjhj;
    }

    public void setJsfyjhj(double jsfyjhj) {
        this.jsfyjhj = jsfyjhj;
    }

    public double getBqynsfe() {
        return bqynsfe;
    }

    public void setBqynsfe(double bqynsfe) {
        this.bqynsfe = bqynsfe;
    }

    public double getBqjmsfe() {
        return bqjmsfe;
    }

    public void setBqjmsfe(double bqjmsfe) {
        this.bqjmsfe = bqjmsfe;
    }

    public double getBqyjssfe() {
        return bqyjssfe;
    }

    public void setBqyjssfe(double bqyjssfe) {
        this.bqyjssfe = bqyjssfe;
    }

    public double getBqybtse() {
        return bqybtse;
    }

    public void setBqybtse(double bqybtse) {
        this.bqybtse = bqybtse;
    }

    public String getJmxzDM() {
        return jmxzDM;
    }

    public void setJmxzDM(String jmxzDM) {
        this.jmxzDM = jmxzDM;
    }
}
