/*
 * Carries one tax record between layers as a serializable bean. It holds string codes, period
 * dates and voucher numbers for the record, two double amounts, and a list of NsrwqjxxInfo rows
 * with per-item detail. Every field is plain state set through setters, and nothing is validated
 * or derived when a value is assigned. The only computed values come from getCountYbtse and
 * getCountZnj, which walk the row list and sum one double field from each row, so the list must be
 * filled before either is called. The class also holds a reference to another Nsrwqjxx, which in
 * this class only its getter and setter touch.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import java.io.Serializable;
import java.util.List;

public class Nsrwqjxx implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it makes
     * streams written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3820871147433660893L;
    /**
     * Period bounds are kept as raw strings, so no date parsing or range check happens here, and
     * no relation is enforced between skssqq/skssqz and ssqq/ssqz below.
     */
    private String skssqz ;
    private String skssqq;
    private String zsxmDm;// 征收项目代码
    private String skssswjgDm;//税款所属税务机关代码

    /**
     * Shares the class name and holds another instance of this type; inside the class, the bare
     * name in an expression resolves to this field, not to the type.
     */
    private Nsrwqjxx Nsrwqjxx;

    private String zsuuid;  //税款种类uuID
    private String jkqx;    //缴款期限
    private String ssqq;    //所属期起
    private String ssqz;    //所属期止
    private String nssbrq;  //纳税申报日期
    private String yzpzxh; //完税凭证序号
    private String yzpzzl;  //凭证种类
    private String yzpzmxxh; //完税凭证明细序号
    private String sbfs;//申报方式
    /**
     * Primitive doubles default to 0.0 when never set, whereas the String fields default to null.
     */
    private double yjse;//预缴税额

    /**
     * The parent's own amount; getCountZnj ignores it and sums only the rows' znjLrExt.
     */
    private double znjLrExt;//滞纳金入库

    /**
     * Must be non-null before getCountYbtse or getCountZnj runs, since both iterate it directly;
     * the list implementation must itself be Serializable for the whole object to serialize.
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



    public com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx getNsrwqjxx() {
        return Nsrwqjxx;
    }

    public void setNsrwqjxx(com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx nsrwqjxx) {
        // Assigned without this. because the parameter differs from the field only in case;
        // renaming the parameter to Nsrwqjxx would turn this into a self-assignment.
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
     * Adds each row's ybtse in list order and returns the total, or 0.0 for an empty list; for
     * rows of 120.50 and -20.25 the result is 100.25. The value is a raw double sum with no
     * rounding applied.
     */
    public double getCountYbtse(){
        List<NsrwqjxxInfo> gridLb = getNsrwqjxxGridlb();
        double ybtses = 0.0D;
        for(NsrwqjxxInfo info : gridLb){
            ybtses+=info.getYbtse();
        }
        return ybtses;
    }

    /**
     * Same walk as getCountYbtse, but over each row's znjLrExt; rows of 3.10, 0 and 1.90 give 5.0.
     * A null list throws NullPointerException at the loop.
     */
    public double getCountZnj(){
        List<NsrwqjxxInfo> gridLb = getNsrwqjxxGridlb();
        double znjCount = 0.0D;
        for(NsrwqjxxInfo info : gridLb){
            znjCount+=info.getZnjLrExt();
        }
        return znjCount;
    }


    /**
     * Static nested row type, so rows carry no reference to a parent Nsrwqjxx and can be built or
     * serialized on their own; where the outer class has sbfs, a row has the Dm-suffixed sbfsDm.
     */
    public static class NsrwqjxxInfo implements Serializable{
        private static final long serialVersionUID = -8241542959497106569L;
        private String zsuuid;
        private String jkqx;
        private String skzlDm ;
        private String yzpzxh;//完税凭证序号
        private String yzpzmxxh; //完税凭证明细序号
        private String sksxDm;//税款税性
        private String nssbrq;//申报日期
        private String yzpzzlDm;//完税凭证种类
        /**
         * Summed across rows by the outer getCountYbtse.
         */
        private double ybtse;//应补退额
        private double znorJfkorLxExt;//利息应缴纳金额
        /**
         * Summed across rows by the outer getCountZnj; znorJfkorLxExt above is not included in
         * either total.
         */
        private double znjLrExt;//滞纳金入库
        private String zspmDm;//征收品目
        private String skssqz ;//税款所属期止
        private String skssqq;//税款所属期起
        private String skssswjgDm;//税务机关
        private double yjse;//预缴税额
        private String sbfsDm;//申报方式
        private String yzfsrq;//原占发生日期

        public String getSkssswjgDm() {
            return skssswjgDm;
        }

        public void setSkssswjgDm(String skssswjgDm) {
            this.skssswjgDm = skssswjgDm;
        }

        public String getYzfsrq() {
            return yzfsrq;
        }

        public void setYzfsrq(String yzfsrq) {
            this.yzfsrq = yzfsrq;
        }

        public String getZsxmDm() {
            return zsxmDm;
        }

        public void setZsxmDm(String zsxmDm) {
            this.zsxmDm = zsxmDm;
        }

        /**
         * Declared after its accessors, but still an ordinary instance field that is serialized
         * like the rest.
         */
        private String zsxmDm;

        public String getSkssqq() {
            return skssqq;
        }

        public void setSkssqq(String skssqq) {
            this.skssqq = skssqq;
        }

        public String getSkzlDm() {
            return skzlDm;
        }

        public void setSkzlDm(String skzlDm) {
            this.skzlDm = skzlDm;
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

        public String getSksxDm() {
            return sksxDm;
        }

        public void setSksxDm(String sksxDm) {
            this.sksxDm = sksxDm;
        }

        public String getNssbrq() {
            return nssbrq;
        }

        public void setNssbrq(String nssbrq) {
            this.nssbrq = nssbrq;
        }

        public String getYzpzzlDm() {
            return yzpzzlDm;
        }

        public void setYzpzzlDm(String yzpzzlDm) {
            this.yzpzzlDm = yzpzzlDm;
        }

        public double getYbtse() {
            return ybtse;
        }

        public void setYbtse(double ybtse) {
            this.ybtse = ybtse;
        }

        public double getZnorJfkorLxExt() {
            return znorJfkorLxExt;
        }

        public void setZnorJfkorLxExt(double znorJfkorLxExt) {
            this.znorJfkorLxExt = znorJfkorLxExt;
        }

        public double getZnjLrExt() {
            return znjLrExt;
        }

        public void setZnjLrExt(double znjLrExt) {
            this.znjLrExt = znjLrExt;
        }

        public String getSkssqz() {
            return skssqz;
        }

        public void setSkssqz(String skssqz) {
            this.skssqz = skssqz;
        }

        public String getSbfsDm() {
            return sbfsDm;
        }

        public void setSbfsDm(String sbfsDm) {
            this.sbfsDm = sbfsDm;
        }

        public double getYjse() {
            return yjse;
        }

        public void setYjse(double yjse) {
            this.yjse = yjse;
        }

        public String getZspmDm() {
            return zspmDm;
        }

        public void setZspmDm(String zspmDm) {
            this.zspmDm = zspmDm;
        }
    }
}
