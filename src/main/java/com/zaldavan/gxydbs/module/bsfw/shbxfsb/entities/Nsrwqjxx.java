/*
 * Serializable record made of a header (period dates, codes, two amounts, and a nested instance of
 * the same type) plus a list of NsrwqjxxInfo detail rows held in nsrwqjxxGridlb. Apart from plain
 * accessors, the only logic is getCountYbtse and getCountZnj. They walk that list and add up each
 * row's qfje or znjje. Both totals are recomputed on every call rather than stored, so they
 * reflect whatever rows are in the list at that moment, and the list must be set before either is
 * called.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities;

import java.io.Serializable;
import java.util.List;

public class Nsrwqjxx  implements Serializable {

    /**
     * Fixed stream version id; changing it makes previously serialized Nsrwqjxx data fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3820871147433660893L;

    /**
     * Field of this same type, named exactly like the class; it is serialized along with the outer
     * object, and Java serialization copes with the object graph even if it points back to this
     * instance.
     */
    private Nsrwqjxx Nsrwqjxx;

    private String skssqz;

    /**
     * Primitive double, so an unset value reads as 0.0 rather than null; the same holds for
     * znjLrExt below.
     */
    private double yjse;

    private String skssqq;

    private String zsxmDm;

    private String skssswjgDm;

    private double znjLrExt;

    private String jkqx;
    private String nssbrq;
    private String zsuuid;

    private String yzpzmxxh;

    private String yzpzxh;
    private String yzpzzl;

    private String ssqq;
    private String ssqz;
    private String sbfs;

    /**
     * Detail rows that both summing methods iterate; it stays null until setNsrwqjxxGridlb is
     * called, and the setter stores the reference it is given, so later changes to that list show
     * up in the totals.
     */
    private List<NsrwqjxxInfo> nsrwqjxxGridlb;

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }



    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getZsxmDm() {
        return zsxmDm;
    }

    public void setZsxmDm(String zsxmDm) {
        this.zsxmDm = zsxmDm;
    }


    public String getSkssswjgDm() {
        return skssswjgDm;
    }

    public void setSkssswjgDm(String skssswjgDm) {
        this.skssswjgDm = skssswjgDm;
    }

    public double getZnjLrExt() {
        return znjLrExt;
    }

    public void setZnjLrExt(double znjLrExt) {
        this.znjLrExt = znjLrExt;
    }

    public Nsrwqjxx getNsrwqjxx() {
        return Nsrwqjxx;
    }

    /**
     * The parameter differs from the field only in letter case, so this assignment without this.
     * still targets the field Nsrwqjxx.
     */
    public void setNsrwqjxx(Nsrwqjxx nsrwqjxx) {
        Nsrwqjxx = nsrwqjxx;
    }

    public String getNssbrq() {
        return nssbrq;
    }

    public void setNssbrq(String nssbrq) {
        this.nssbrq = nssbrq;
    }

    public String getZsuuid() {
        return zsuuid;
    }

    public void setZsuuid(String zsuuid) {
        this.zsuuid = zsuuid;
    }

    public String getYzpzmxxh() {
        return yzpzmxxh;
    }

    public void setYzpzmxxh(String yzpzmxxh) {
        this.yzpzmxxh = yzpzmxxh;
    }

    public String getJkqx() {
        return jkqx;
    }

    public void setJkqx(String jkqx) {
        this.jkqx = jkqx;
    }

    public String getYzpzzl() {
        return yzpzzl;
    }

    public void setYzpzzl(String yzpzzl) {
        this.yzpzzl = yzpzzl;
    }

    public String getSsqq() {
        return ssqq;
    }

    public void setSsqq(String ssqq) {
        this.ssqq = ssqq;
    }

    public String getSsqz() {
        return ssqz;
    }

    public void setSsqz(String ssqz) {
        this.ssqz = ssqz;
    }

    public String getSbfs() {
        return sbfs;
    }

    public void setSbfs(String sbfs) {
        this.sbfs = sbfs;
    }

    public List<NsrwqjxxInfo> getNsrwqjxxGridlb() {
        return nsrwqjxxGridlb;
    }

    public void setNsrwqjxxGridlb(List<NsrwqjxxInfo> nsrwqjxxGridlb) {
        this.nsrwqjxxGridlb = nsrwqjxxGridlb;
    }

    public String getYzpzxh() {
        return yzpzxh;
    }

    public void setYzpzxh(String yzpzxh) {
        this.yzpzxh = yzpzxh;
    }

    public double getYjse() {
        return yjse;
    }

    public void setYjse(double yjse) {
        this.yjse = yjse;
    }

    /**
     * 获取明细欠费金额合计
     *
     * @return 所有明细 qfje 之和
     */
    public double getCountYbtse() {
        // Starts from zero, so an empty list yields 0.0; a null list makes the for-each loop throw
        // NullPointerException.
        double countysse = 0.0D;
        for (NsrwqjxxInfo mx : this.getNsrwqjxxGridlb()) {
            // Plain double addition with no rounding: rows with qfje 10.5 and 2.25 give 12.75, but
            // decimal amounts such as 0.1 and 0.2 give 0.30000000000000004.
            countysse += mx.getQfje();
        }
        return countysse;
    }

    /**
     * 获取应扣缴的总滞纳金
     *
     * @return 所有明细 znjje 之和
     */
    public double getCountZnj() {
        double countznj = 0.0D;
        // Same walk as getCountYbtse but over znjje, with the same empty-list and null-list
        // behaviour; rows with znjje 3.0 and 1.5 give 4.5.
        for (NsrwqjxxInfo mx : this
                .getNsrwqjxxGridlb()) {
            countznj += mx.getZnjje();
        }
        return countznj;
    }


    /**
     * One detail row; as a static nested class it holds no reference to an outer Nsrwqjxx, so it
     * can be created and serialized on its own.
     */
    public static class NsrwqjxxInfo implements Serializable {
        /**
         * Stream version id for the row type, independent of the outer class's id.
         */
        private static final long serialVersionUID = -8241542959497106569L;

        //税种
        private String zsxmDm;
        //品目
        private String zspmDm;
        //科目
        private String yskmDm;
        private String zgswskfjDm;
        // 完税凭证号
        private String yzpzxh;
        // 完税凭证明细号
        private String yzpzmxxh;
        //类型代码
        private String skcllxDm;
        /**
         * Per-row amount that getCountYbtse adds up; it defaults to 0.0, so a row where it was
         * never set adds nothing to the total.
         */
        private double qfje;
        //滞纳金
        private double znjje;
        // 纳税所属期起
        private String skssqq;
        // 纳税所属期止
        private String skssqz;
        // 纳税人名称
        private String nsrmc;
        private String ysfpblDm;
        private String sbjbjgDm;
        // 申报编码
        private String sbbm;
        // 缴款期限
        private String jkqx;
        //征收uuid
        private String zsuuid;
        private String skgkDm;
        private String hsjg;


        public String getNsrmc() {
            return nsrmc;
        }

        public void setNsrmc(String nsrmc) {
            this.nsrmc = nsrmc;
        }

        public String getHsjg() {
            return hsjg;
        }

        public void setHsjg(String hsjg) {
            this.hsjg = hsjg;
        }

        public String getZgswskfjDm() {
            return zgswskfjDm;
        }

        public void setZgswskfjDm(String zgswskfjDm) {
            this.zgswskfjDm = zgswskfjDm;
        }

        public String getSkcllxDm() {
            return skcllxDm;
        }

        public void setSkcllxDm(String skcllxDm) {
            this.skcllxDm = skcllxDm;
        }

        public String getYskmDm() {
            return yskmDm;
        }

        public void setYskmDm(String yskmDm) {
            this.yskmDm = yskmDm;
        }

        public String getSkssqq() {
            return skssqq;
        }

        public void setSkssqq(String skssqq) {
            this.skssqq = skssqq;
        }

        public String getSbbm() {
            return sbbm;
        }

        public void setSbbm(String sbbm) {
            this.sbbm = sbbm;
        }

        public String getJkqx() {
            return jkqx;
        }

        public void setJkqx(String jkqx) {
            this.jkqx = jkqx;
        }

        public String getZsuuid() {
            return zsuuid;
        }

        public void setZsuuid(String zsuuid) {
            this.zsuuid = zsuuid;
        }

        public String getYzpzxh() {
            return yzpzxh;
        }

        public void setYzpzxh(String yzpzxh) {
            this.yzpzxh = yzpzxh;
        }

        public String getYzpzmxxh() {
            return yzpzmxxh;
        }

        public void setYzpzmxxh(String yzpzmxxh) {
            this.yzpzmxxh = yzpzmxxh;
        }

        public String getSbjbjgDm() {
            return sbjbjgDm;
        }

        public void setSbjbjgDm(String sbjbjgDm) {
            this.sbjbjgDm = sbjbjgDm;
        }

        public String getYsfpblDm() {
            return ysfpblDm;
        }

        public void setYsfpblDm(String ysfpblDm) {
            this.ysfpblDm = ysfpblDm;
        }

        public String getSkgkDm() {
            return skgkDm;
        }

        public void setSkgkDm(String skgkDm) {
            this.skgkDm = skgkDm;
        }

        public double getZnjje() {
            return znjje;
        }

        public void setZnjje(double znjje) {
            this.znjje = znjje;
        }

        public String getSkssqz() {
            return skssqz;
        }

        public void setSkssqz(String skssqz) {
            this.skssqz = skssqz;
        }

        public String getZsxmDm() {
            return zsxmDm;
        }

        public void setZsxmDm(String zsxmDm) {
            this.zsxmDm = zsxmDm;
        }

        public double getQfje() {
            return qfje;
        }

        public void setQfje(double qfje) {
            this.qfje = qfje;
        }

        public String getZspmDm() {
            return zspmDm;
        }

        public void setZspmDm(String zspmDm) {
            this.zspmDm = zspmDm;
        }
    }
}
