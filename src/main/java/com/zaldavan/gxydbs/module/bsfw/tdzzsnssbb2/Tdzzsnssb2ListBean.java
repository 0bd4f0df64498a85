/*
 * Holds one land appreciation tax annual return as plain data: income, deduction items, the tax
 * computation and relief, plus a list of relief detail beans. Every amount is a String that starts
 * as "0", so an untouched field reads and serializes as "0" rather than null. The bean does no
 * arithmetic. Totals, the appreciation amount, the ratio, the rate, the quick deduction and the
 * tax due are stored exactly as set, so whoever fills the bean must keep them consistent. Java
 * serialization of the bean succeeds only if every element in jmxxList is serializable too.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 土地增值税年度纳税申报表
 */
public class Tdzzsnssb2ListBean implements Serializable {
    /**
     * 转让房地产收入总额
     */
    private String zrfdcsrze = "0";
    /**
     * 其中：货币收入
     */
    private String qzhbsr = "0";
    /**
     * 其中：实物收入及其他收入
     */
    private String swsrjqtsr = "0";
    /**
     * 其中：视同销售收入
     */
    private String stxssr = "0";

    /**
     * 扣除项目金额合计
     */
    private String kcxmjehj = "0";
    /**
     * 取得土地使用权所支付的金额
     */
    private String qdtdsyqszfje = "0";
    /**
     * 房地产开发成本
     */
    private String fdckfcb = "0";
    /**
     * 土地征用及拆迁补偿费
     */
    private String tdzyjcjbcf = "0";
    /**
     * 前期工程费
     */
    private String qqgcf = "0";
    /**
     * 建筑安装工程费
     */
    private String jzazgcf = "0";
    /**
     * 基础设施费
     */
    private String jcssf = "0";
    /**
     * 公共配套设施费
     */
    private String ggptssf = "0";
    /**
     * 开发间接费用
     */
    private String kfjjfy = "0";
    /**
     * 房地产开发费用
     */
    private String fdckffy = "0";
    /**
     * 利息支出
     */
    private String lxzc = "0";
    /**
     * 其他房地产开发费用
     */
    private String qtfdckffy = "0";
    /**
     * 与转让房地产有关的税金
     */
    private String yzrfdcygdsjd = "0";
    /**
     * 营业税
     */
    private String yys = "0";
    /**
     * 城市维护建设税
     */
    private String cswhjss = "0";
    /**
     * 教育费附加
     */
    private String jyfjs = "0";
    /**
     * 财政部规定的其他扣除项目
     */
    private String czbgddqtkcxm = "0";
    /**
     * 代收费用
     */
    private String dsfy = "0";
    /**
     * 增值额
     */
    private String zze = "0";
    /**
     * 增值额与扣除项目金额之比
     */
    private String zzeykcxmjezb = "0";
    /**
     * 适用税率
     */
    private String sysl = "0";
    /**
     * 速算扣除系数
     */
    private String sskcxs = "0";
    /**
     * 应缴纳土地增值税税额
     */
    private String yjndtdzzsse = "0";
    /**
     * 减免税性质
     */
    private String jmsxz = "0";
    /**
     * 减免税额
     */
    private String jmsje = "0";
    /**
     * 已缴土地增值税税额
     */
    private String yijtdzzsse = "0";
    /**
     * 应补(退)土地增值税税额
     */
    private String ybttdzzsse = "0";
    /**
     * 减免信息列表
     */
    public List<Tdzzsnssb2JmxxBean> jmxxList = new ArrayList<>();

    /**
     * Lists every field in declaration order as name='value'. jmxxList is rendered by the list's
     * own toString, so each relief bean appears through its own toString.
     */
    @Override
    public String toString() {
        // The label for yijtdzzsse is written yjtdzzsse, so log output shows that spelling and not
        // the field name. It is a different value from yjndtdzzsse, the tax due.
        return "Tdzzsnssb2ListBean{" +
                "zrfdcsrze='" + zrfdcsrze + '\'' +
                ", qzhbsr='" + qzhbsr + '\'' +
                ", swsrjqtsr='" + swsrjqtsr + '\'' +
                ", stxssr='" + stxssr + '\'' +
                ", kcxmjehj='" + kcxmjehj + '\'' +
                ", qdtdsyqszfje='" + qdtdsyqszfje + '\'' +
                ", fdckfcb='" + fdckfcb + '\'' +
                ", tdzyjcjbcf='" + tdzyjcjbcf + '\'' +
                ", qqgcf='" + qqgcf + '\'' +
                ", jzazgcf='" + jzazgcf + '\'' +
                ", jcssf='" + jcssf + '\'' +
                ", ggptssf='" + ggptssf + '\'' +
                ", kfjjfy='" + kfjjfy + '\'' +
                ", fdckffy='" + fdckffy + '\'' +
                ", lxzc='" + lxzc + '\'' +
                ", qtfdckffy='" + qtfdckffy + '\'' +
                ", yzrfdcygdsjd='" + yzrfdcygdsjd + '\'' +
                ", yys='" + yys + '\'' +
                ", cswhjss='" + cswhjss + '\'' +
                ", jyfjs='" + jyfjs + '\'' +
                ", czbgddqtkcxm='" + czbgddqtkcxm + '\'' +
                ", dsfy='" + dsfy + '\'' +
                ", zze='" + zze + '\'' +
                ", zzeykcxmjezb='" + zzeykcxmjezb + '\'' +
                ", sysl='" + sysl + '\'' +
                ", sskcxs='" + sskcxs + '\'' +
                ", yjndtdzzsse='" + yjndtdzzsse + '\'' +
                ", jmsxz='" + jmsxz + '\'' +
                ", jmsje='" + jmsje + '\'' +
                ", yjtdzzsse='" + yijtdzzsse + '\'' +
                ", ybttdzzsse='" + ybttdzzsse + '\'' +
                ", jmxxList=" + jmxxList +
                '}';
    }

    /**
     * Each getter returns the stored string as is. No default is put back if a setter stored null.
     */
    public String getZrfdcsrze() {
        return zrfdcsrze;
    }

    /**
     * Stored as given. The total is not derived from qzhbsr, swsrjqtsr and stxssr, so a caller
     * that changes one part must also set this total again itself.
     */
    public void setZrfdcsrze(String zrfdcsrze) {
        this.zrfdcsrze = zrfdcsrze;
    }

    public String getQzhbsr() {
        return qzhbsr;
    }

    public void setQzhbsr(String qzhbsr) {
        this.qzhbsr = qzhbsr;
    }

    public String getSwsrjqtsr() {
        return swsrjqtsr;
    }

    public void setSwsrjqtsr(String swsrjqtsr) {
        this.swsrjqtsr = swsrjqtsr;
    }

    public String getStxssr() {
        return stxssr;
    }

    public void setStxssr(String stxssr) {
        this.stxssr = stxssr;
    }

    public String getKcxmjehj() {
        return kcxmjehj;
    }

    /**
     * Kept independent of the deduction item fields. No setter here recomputes it, so it only
     * reflects what the caller last set.
     */
    public void setKcxmjehj(String kcxmjehj) {
        this.kcxmjehj = kcxmjehj;
    }

    public String getQdtdsyqszfje() {
        return qdtdsyqszfje;
    }

    public void setQdtdsyqszfje(String qdtdsyqszfje) {
        this.qdtdsyqszfje = qdtdsyqszfje;
    }

    public String getFdckfcb() {
        return fdckfcb;
    }

    /**
     * Stored as given. tdzyjcjbcf, qqgcf, jzazgcf, jcssf, ggptssf and kfjjfy are not summed into
     * it.
     */
    public void setFdckfcb(String fdckfcb) {
        this.fdckfcb = fdckfcb;
    }

    public String getTdzyjcjbcf() {
        return tdzyjcjbcf;
    }

    public void setTdzyjcjbcf(String tdzyjcjbcf) {
        this.tdzyjcjbcf = tdzyjcjbcf;
    }

    public String getQqgcf() {
        return qqgcf;
    }

    public void setQqgcf(String qqgcf) {
        this.qqgcf = qqgcf;
    }

    public String getJzazgcf() {
        return jzazgcf;
    }

    public void setJzazgcf(String jzazgcf) {
        this.jzazgcf = jzazgcf;
    }

    public String getJcssf() {
        return jcssf;
    }

    public void setJcssf(String jcssf) {
        this.jcssf = jcssf;
    }

    public String getGgptssf() {
        return ggptssf;
    }

    public void setGgptssf(String ggptssf) {
        this.ggptssf = ggptssf;
    }

    public String getKfjjfy() {
        return kfjjfy;
    }

    public void setKfjjfy(String kfjjfy) {
        this.kfjjfy = kfjjfy;
    }

    public String getFdckffy() {
        return fdckffy;
    }

    /**
     * Stored as given. lxzc and qtfdckffy are not added into it.
     */
    public void setFdckffy(String fdckffy) {
        this.fdckffy = fdckffy;
    }

    public String getLxzc() {
        return lxzc;
    }

    public void setLxzc(String lxzc) {
        this.lxzc = lxzc;
    }

    public String getQtfdckffy() {
        return qtfdckffy;
    }

    public void setQtfdckffy(String qtfdckffy) {
        this.qtfdckffy = qtfdckffy;
    }

    public String getYzrfdcygdsjd() {
        return yzrfdcygdsjd;
    }

    /**
     * Stored as given. yys, cswhjss and jyfjs are not added into it.
     */
    public void setYzrfdcygdsjd(String yzrfdcygdsjd) {
        this.yzrfdcygdsjd = yzrfdcygdsjd;
    }

    public String getYys() {
        return yys;
    }

    public void setYys(String yys) {
        this.yys = yys;
    }

    public String getCswhjss() {
        return cswhjss;
    }

    public void setCswhjss(String cswhjss) {
        this.cswhjss = cswhjss;
    }

    public String getJyfjs() {
        return jyfjs;
    }

    public void setJyfjs(String jyfjs) {
        this.jyfjs = jyfjs;
    }

    public String getCzbgddqtkcxm() {
        return czbgddqtkcxm;
    }

    public void setCzbgddqtkcxm(String czbgddqtkcxm) {
        this.czbgddqtkcxm = czbgddqtkcxm;
    }

    public String getDsfy() {
        return dsfy;
    }

    public void setDsfy(String dsfy) {
        this.dsfy = dsfy;
    }

    public String getZze() {
        return zze;
    }

    /**
     * zze, zzeykcxmjezb, sysl, sskcxs and yjndtdzzsse are the steps of one computation, but each
     * setter only replaces its own string. Changing an input therefore leaves these values stale
     * until each is set again.
     */
    public void setZze(String zze) {
        this.zze = zze;
    }

    public String getZzeykcxmjezb() {
        return zzeykcxmjezb;
    }

    public void setZzeykcxmjezb(String zzeykcxmjezb) {
        this.zzeykcxmjezb = zzeykcxmjezb;
    }

    public String getSysl() {
        return sysl;
    }

    public void setSysl(String sysl) {
        this.sysl = sysl;
    }

    public String getSskcxs() {
        return sskcxs;
    }

    public void setSskcxs(String sskcxs) {
        this.sskcxs = sskcxs;
    }

    public String getYjndtdzzsse() {
        return yjndtdzzsse;
    }

    public void setYjndtdzzsse(String yjndtdzzsse) {
        this.yjndtdzzsse = yjndtdzzsse;
    }

    public String getJmsxz() {
        return jmsxz;
    }

    /**
     * Starts as "0" like the amounts even though it is not an amount. A reader cannot tell an
     * unset value from one set to "0".
     */
    public void setJmsxz(String jmsxz) {
        this.jmsxz = jmsxz;
    }

    public String getJmsje() {
        return jmsje;
    }

    /**
     * Like every setter here, it accepts null or non-numeric text unchanged. After setJmsje(null),
     * for example, toString prints jmsje='null'.
     */
    public void setJmsje(String jmsje) {
        this.jmsje = jmsje;
    }

    public String getYijtdzzsse() {
        return yijtdzzsse;
    }

    /**
     * Sets the amount already paid. ybttdzzsse, the amount to pay or refund, is not recomputed
     * from it.
     */
    public void setYijtdzzsse(String yijtdzzsse) {
        this.yijtdzzsse = yijtdzzsse;
    }

    public String getYbttdzzsse() {
        return ybttdzzsse;
    }

    public void setYbttdzzsse(String ybttdzzsse) {
        this.ybttdzzsse = ybttdzzsse;
    }

    /**
     * Returns the live list, not a copy, so items a caller adds go straight into this bean. The
     * public field gives the same access without the getter.
     */
    public List<Tdzzsnssb2JmxxBean> getJmxxList() {
        return jmxxList;
    }

    /**
     * Replaces the reference instead of copying the list. Passing null makes getJmxxList return
     * null and toString print jmxxList=null.
     */
    public void setJmxxList(List<Tdzzsnssb2JmxxBean> jmxxList) {
        this.jmxxList = jmxxList;
    }
}
