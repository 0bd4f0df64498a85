/*
 * Holds one flat record of text values, one private String per form entry, and passes them between
 * callers through a getter and setter for each field. Values go in only through the setters and
 * come out through the getters, toString or Java serialization. No method reads one field to
 * compute another, so calls can come in any order and any field may stay null. Most fields come in
 * Bq and Lj pairs grouped by prefix, and toString writes every field by hand in declaration order.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit public no-argument constructor creates each instance
 * with every field null, and frameworks that build objects by reflection can use it. No
 * serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing or
 * renaming a field or accessor therefore makes instances serialized earlier fail to read back with
 * InvalidClassException. No field is transient, so all of them travel with a serialized copy.
 */
public class XgmnssbbBean implements Serializable{
    /**
     * Every field is a String that its setter stores unchecked, so whatever a value stands for, it
     * may hold null, empty or non-numeric text. Any parsing or validation has to happen in the
     * caller.
     */
    private String nsrsbh;//纳税人识别号
    private String nsrmc;//纳税人名称
    /**
     * The class keeps no rule linking skssqq and skssqz: neither is parsed and nothing compares
     * the two, so a reversed or blank pair is stored and returned exactly as given.
     */
    private String skssqq;//所属期起
    private String skssqz;//所属期止
    /**
     * tbrq has no partner field and, like the rest, is kept as raw text with no format enforced.
     */
    private String tbrq;
    /**
     * The first field of each triple here starts with a lowercase p3 and the next two with an
     * uppercase P3, but all their getters read getP3. JavaBeans introspection therefore names all
     * six properties with a lowercase p3, while field reflection and toString show the uppercase
     * spelling. A mapper that binds by field name and one that binds by property name will
     * disagree on the key for the uppercase fields.
     */
    private String p3HwlwYzzzsbhsxseBq;
    private String P3HwlwSwjgdkdzzszyfpbhsxseBq;
    private String P3HwlwSkqjkjdptfpbhsxseBq;
    private String p3FwYzzzsbhsxseBq;
    private String P3FwSwjgdkdzzszyfpbhsxseBq;
    private String P3FwSkqjkjdptfpbhsxseBq;
    /**
     * These six Lj fields repeat the six Bq fields above name for name and in the same order.
     * Nothing here adds a Bq value into its Lj partner, so a caller must set both, and either one
     * can be set alone.
     */
    private String p3HwlwYzzzsbhsxseLj;
    private String P3HwlwSwjgdkdzzszyfpbhsxseLj;
    private String P3HwlwSkqjkjdptfpbhsxseLj;
    private String p3FwYzzzsbhsxseLj;
    private String P3FwSwjgdkdzzszyfpbhsxseLj;
    private String P3FwSkqjkjdptfpbhsxseLj;

    /**
     * Unlike the p3/P3 block, this block has only Fw entries. It keeps the same triple shape and
     * the same lowercase-then-uppercase spelling, so the property-name mismatch described for the
     * p3 group applies here too.
     */
    private String p5FwYzzzsbhsxseBq;
    private String P5FwSwjgdkdzzszyfpbhsxseBq;
    private String P5FwSkqjkjdptfpbhsxseBq;

    /**
     * Lj partners of the three fields above, in matching order, with no link to them kept by the
     * class.
     */
    private String p5FwYzzzsbhsxseLj;
    private String P5FwSwjgdkdzzszyfpbhsxseLj;
    private String P5FwSkqjkjdptfpbhsxseLj;

    /**
     * Each of the two Gdzc names appears once with Bq and once with Lj. This block exists only
     * with the hwlw prefix and has no fw counterpart.
     */
    private String hwlwGdzcXssygdgdzcbhsxseBq;//销售货物及劳务 固定资产
    private String hwlwGdzcSkqjkjdptfpbhsxseBq;//销售货物及劳务 本期 gdzc固定资产
    private String hwlwGdzcXssygdgdzcbhsxseLj;//销售货物及劳务 累计 固定资产
    private String hwlwGdzcSkqjkjdptfpbhsxseLj;

    /**
     * There are four Msxse values per prefix, hwlw first and then fw, each in the order Msxse,
     * Xwqymsxse, Wdqzdxse, Qtmsxse. The class stores no total of the four, so any sum is computed
     * outside it.
     */
    private String hwlwMsxseMsxseBq;//免税销售额 免税销售额本期
    private String hwlwMsxseXwqymsxseBq;
    private String hwlwMsxseWdqzdxseBq;
    private String hwlwMsxseQtmsxseBq;//免税销售 其他免税销售额

    private String fwMsxseMsxseBq;//fw 本期
    private String fwMsxseXwqymsxseBq;//fw 本期
    private String fwMsxseWdqzdxseBq;//fw 本期
    private String fwMsxseQtmsxseBq;//fw 其他免税销售额本期
    /**
     * The Lj block repeats the Bq layout above: four hwlw fields, then four fw fields, in the same
     * name order.
     */
    private String hwlwMsxseMsxseLj;//免税销售 免税销售额 累计
    private String hwlwMsxseXwqymsxseLj;//免税销售 免税销售额 累计
    private String hwlwMsxseWdqzdxseLj;//免税销售 免税销售额 累计
    private String hwlwMsxseQtmsxseLj;//免税销售 免税销售额 累计

    private String fwMsxseMsxseLj;//免税销售 免税销售额 累计
    private String fwMsxseXwqymsxseLj;//免税销售 免税销售额 累计
    private String fwMsxseWdqzdxseLj;//免税销售 免税销售额 累计
    private String fwMsxseQtmsxseLj;//免税销售 免税销售额 累计

    /**
     * Each prefix has two Ckmsxse names. The Bq block declares hwlw before fw, and the Lj block
     * below follows the same order.
     */
    private String hwlwCkmsxseCkmsxseBq;//出口免税销售 出口免税销售额
    private String hwlwCkmsxseSkqjkjdptfpxseBq;
    private String fwCkmsxseCkmsxseBq;//fw 出口免税销售额
    private String fwCkmsxseSkqjkjdptfpxseBq;//fw 免税销售额

    private String hwlwCkmsxseCkmsxseLj;//免税销售 免税销售额 累计
    private String hwlwCkmsxseSkqjkjdptfpxseLj;//出口免税销售 免税销售额 累计
    private String fwCkmsxseCkmsxseLj;//fw 免税销售额
    private String fwCkmsxseSkqjkjdptfpxseLj;//fw 累计
    /**
     * The Hdxse fields sit here in declaration order, but their accessors come near the top of the
     * class, ahead of the identity fields. Only toString follows declaration order, so check it
     * rather than the accessor order when adding a field beside them.
     */
    private String hwlwHdxseBq;
    private String hwlwHdxseLj;
    private String fwHdxseBq;
    private String fwHdxseLj;
    /**
     * In both Skjs groups every value is stored independently and no method derives one from
     * another. Whatever relation a caller expects between these amounts is not enforced here, and
     * the bean holds them exactly as set.
     */
    private String hwlwSkjsBqynseBq;
    private String hwlwSkjsBqynseLj;
    private String hwlwSkjsHdynseBq;
    private String hwlwSkjsHdynseLj;
    private String hwlwSkjsBqjnsejzeBq;
    private String hwlwSkjsBqjnsejzeLj;
    private String hwlwSkjsBqmseBq;
    private String hwlwSkjsBqmseLj;
    private String hwlwSkjsXwqymseBq;
    private String hwlwSkjsXwqymseLj;
    private String hwlwSkjsWdqzdmseBq;
    private String hwlwSkjsWdqzdmseLj;
    private String hwlwSkjsYnsehjBq;
    private String hwlwSkjsYnsehjLj;
    /**
     * These two Skjs fields, and their fw twins near the end of the list, exist only with a Bq
     * suffix. They have no Lj field, getter or setter, and toString lists them without one.
     */
    private String hwlwSkjsBqyjseBq;
    private String hwlwSkjsBqybtseBq;
    /**
     * The fw Skjs block declares Hdynse before Bqynse, the reverse of the hwlw block above.
     * toString keeps that reversed order, so the two halves of its output are not laid out alike.
     */
    private String fwSkjsHdynseBq;
    private String fwSkjsHdynseLj;
    private String fwSkjsBqynseBq;
    private String fwSkjsBqynseLj;
    private String fwSkjsBqjnsejzeBq;
    private String fwSkjsBqjnsejzeLj;
    private String fwSkjsBqmseBq;
    private String fwSkjsBqmseLj;
    private String fwSkjsXwqymseBq;
    private String fwSkjsXwqymseLj;
    private String fwSkjsWdqzdmseBq;
    private String fwSkjsWdqzdmseLj;
    private String fwSkjsYnsehjBq;
    private String fwSkjsYnsehjLj;
    private String fwSkjsBqyjseBq;
    private String fwSkjsBqybtseBq;
    /**
     * This is the only field with neither a hwlw/fw prefix nor a Bq/Lj suffix, and its accessors
     * are the first methods in the class.
     */
    private String bqsjdjse;

    /**
     * Accessors are not in declaration order. bqsjdjse, the Hdynse and Hdxse pairs and the
     * identity fields come first, then the Skjs groups, then the p3/P3, P5, Gdzc, Msxse and
     * Ckmsxse groups. Method order does not change behaviour, so new accessors can go anywhere.
     */
    public String getBqsjdjse() {
        return bqsjdjse;
    }

    /**
     * Each setter stores the reference it is given without trimming or checking. Passing null
     * returns the field to its initial state, and a second call simply replaces the first value.
     */
    public void setBqsjdjse(String bqsjdjse) {
        this.bqsjdjse = bqsjdjse;
    }

    /**
     * The Hdynse pair for each prefix is grouped here with the Hdxse accessors, though the fields
     * themselves are declared inside the Skjs blocks.
     */
    public String getHwlwSkjsHdynseBq() {
        return hwlwSkjsHdynseBq;
    }

    public void setHwlwSkjsHdynseBq(String hwlwSkjsHdynseBq) {
        this.hwlwSkjsHdynseBq = hwlwSkjsHdynseBq;
    }

    public String getHwlwSkjsHdynseLj() {
        return hwlwSkjsHdynseLj;
    }

    public void setHwlwSkjsHdynseLj(String hwlwSkjsHdynseLj) {
        this.hwlwSkjsHdynseLj = hwlwSkjsHdynseLj;
    }

    public String getFwSkjsHdynseBq() {
        return fwSkjsHdynseBq;
    }

    public void setFwSkjsHdynseBq(String fwSkjsHdynseBq) {
        this.fwSkjsHdynseBq = fwSkjsHdynseBq;
    }

    public String getFwSkjsHdynseLj() {
        return fwSkjsHdynseLj;
    }

    public void setFwSkjsHdynseLj(String fwSkjsHdynseLj) {
        this.fwSkjsHdynseLj = fwSkjsHdynseLj;
    }

    public String getHwlwHdxseBq() {
        return hwlwHdxseBq;
    }

    public void setHwlwHdxseBq(String hwlwHdxseBq) {
        this.hwlwHdxseBq = hwlwHdxseBq;
    }

    public String getHwlwHdxseLj() {
        return hwlwHdxseLj;
    }

    public void setHwlwHdxseLj(String hwlwHdxseLj) {
        this.hwlwHdxseLj = hwlwHdxseLj;
    }

    public String getFwHdxseBq() {
        return fwHdxseBq;
    }

    public void setFwHdxseBq(String fwHdxseBq) {
        this.fwHdxseBq = fwHdxseBq;
    }

    public String getFwHdxseLj() {
        return fwHdxseLj;
    }

    public void setFwHdxseLj(String fwHdxseLj) {
        this.fwHdxseLj = fwHdxseLj;
    }

    /**
     * The identity and period getters return whatever was last set, or null if it was never set;
     * no default is substituted.
     */
    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public String getTbrq() {
        return tbrq;
    }

    public void setTbrq(String tbrq) {
        this.tbrq = tbrq;
    }

    /**
     * The hwlw Skjs accessors follow field order for Bqynse, Bqjnsejze, Bqmse, Xwqymse, Wdqzdmse,
     * Ynsehj, Bqyjse and Bqybtse. Hdynse is absent here because its accessors sit near the top.
     */
    public String getHwlwSkjsBqynseBq() {
        return hwlwSkjsBqynseBq;
    }

    public void setHwlwSkjsBqynseBq(String hwlwSkjsBqynseBq) {
        this.hwlwSkjsBqynseBq = hwlwSkjsBqynseBq;
    }

    public String getHwlwSkjsBqynseLj() {
        return hwlwSkjsBqynseLj;
    }

    public void setHwlwSkjsBqynseLj(String hwlwSkjsBqynseLj) {
        this.hwlwSkjsBqynseLj = hwlwSkjsBqynseLj;
    }

    public String getHwlwSkjsBqjnsejzeBq() {
        return hwlwSkjsBqjnsejzeBq;
    }

    public void setHwlwSkjsBqjnsejzeBq(String hwlwSkjsBqjnsejzeBq) {
        this.hwlwSkjsBqjnsejzeBq = hwlwSkjsBqjnsejzeBq;
    }

    public String getHwlwSkjsBqjnsejzeLj() {
        return hwlwSkjsBqjnsejzeLj;
    }

    public void setHwlwSkjsBqjnsejzeLj(String hwlwSkjsBqjnsejzeLj) {
        this.hwlwSkjsBqjnsejzeLj = hwlwSkjsBqjnsejzeLj;
    }

    public String getHwlwSkjsBqmseBq() {
        return hwlwSkjsBqmseBq;
    }

    public void setHwlwSkjsBqmseBq(String hwlwSkjsBqmseBq) {
        this.hwlwSkjsBqmseBq = hwlwSkjsBqmseBq;
    }

    public String getHwlwSkjsBqmseLj() {
        return hwlwSkjsBqmseLj;
    }

    public void setHwlwSkjsBqmseLj(String hwlwSkjsBqmseLj) {
        this.hwlwSkjsBqmseLj = hwlwSkjsBqmseLj;
    }

    public String getHwlwSkjsXwqymseBq() {
        return hwlwSkjsXwqymseBq;
    }

    public void setHwlwSkjsXwqymseBq(String hwlwSkjsXwqymseBq) {
        this.hwlwSkjsXwqymseBq = hwlwSkjsXwqymseBq;
    }

    public String getHwlwSkjsXwqymseLj() {
        return hwlwSkjsXwqymseLj;
    }

    public void setHwlwSkjsXwqymseLj(String hwlwSkjsXwqymseLj) {
        this.hwlwSkjsXwqymseLj = hwlwSkjsXwqymseLj;
    }

    public String getHwlwSkjsWdqzdmseBq() {
        return hwlwSkjsWdqzdmseBq;
    }

    public void setHwlwSkjsWdqzdmseBq(String hwlwSkjsWdqzdmseBq) {
        this.hwlwSkjsWdqzdmseBq = hwlwSkjsWdqzdmseBq;
    }

    public String getHwlwSkjsWdqzdmseLj() {
        return hwlwSkjsWdqzdmseLj;
    }

    public void setHwlwSkjsWdqzdmseLj(String hwlwSkjsWdqzdmseLj) {
        this.hwlwSkjsWdqzdmseLj = hwlwSkjsWdqzdmseLj;
    }

    public String getHwlwSkjsYnsehjBq() {
        return hwlwSkjsYnsehjBq;
    }

    public void setHwlwSkjsYnsehjBq(String hwlwSkjsYnsehjBq) {
        this.hwlwSkjsYnsehjBq = hwlwSkjsYnsehjBq;
    }

    public String getHwlwSkjsYnsehjLj() {
        return hwlwSkjsYnsehjLj;
    }

    public void setHwlwSkjsYnsehjLj(String hwlwSkjsYnsehjLj) {
        this.hwlwSkjsYnsehjLj = hwlwSkjsYnsehjLj;
    }

    public String getHwlwSkjsBqyjseBq() {
        return hwlwSkjsBqyjseBq;
    }

    public void setHwlwSkjsBqyjseBq(String hwlwSkjsBqyjseBq) {
        this.hwlwSkjsBqyjseBq = hwlwSkjsBqyjseBq;
    }

    public String getHwlwSkjsBqybtseBq() {
        return hwlwSkjsBqybtseBq;
    }

    public void setHwlwSkjsBqybtseBq(String hwlwSkjsBqybtseBq) {
        this.hwlwSkjsBqybtseBq = hwlwSkjsBqybtseBq;
    }

    /**
     * The fw Skjs accessors mirror the hwlw run above, again without Hdynse.
     */
    public String getFwSkjsBqynseBq() {
        return fwSkjsBqynseBq;
    }

    public void setFwSkjsBqynseBq(String fwSkjsBqynseBq) {
        this.fwSkjsBqynseBq = fwSkjsBqynseBq;
    }

    public String getFwSkjsBqynseLj() {
        return fwSkjsBqynseLj;
    }

    public void setFwSkjsBqynseLj(String fwSkjsBqynseLj) {
        this.fwSkjsBqynseLj = fwSkjsBqynseLj;
    }

    public String getFwSkjsBqjnsejzeBq() {
        return fwSkjsBqjnsejzeBq;
    }

    public void setFwSkjsBqjnsejzeBq(String fwSkjsBqjnsejzeBq) {
        this.fwSkjsBqjnsejzeBq = fwSkjsBqjnsejzeBq;
    }

    public String getFwSkjsBqjnsejzeLj() {
        return fwSkjsBqjnsejzeLj;
    }

    public void setFwSkjsBqjnsejzeLj(String fwSkjsBqjnsejzeLj) {
        this.fwSkjsBqjnsejzeLj = fwSkjsBqjnsejzeLj;
    }

    public String getFwSkjsBqmseBq() {
        return fwSkjsBqmseBq;
    }

    public void setFwSkjsBqmseBq(String fwSkjsBqmseBq) {
        this.fwSkjsBqmseBq = fwSkjsBqmseBq;
    }

    public String getFwSkjsBqmseLj() {
        return fwSkjsBqmseLj;
    }

    public void setFwSkjsBqmseLj(String fwSkjsBqmseLj) {
        this.fwSkjsBqmseLj = fwSkjsBqmseLj;
    }

    public String getFwSkjsXwqymseBq() {
        return fwSkjsXwqymseBq;
    }

    public void setFwSkjsXwqymseBq(String fwSkjsXwqymseBq) {
        this.fwSkjsXwqymseBq = fwSkjsXwqymseBq;
    }

    public String getFwSkjsXwqymseLj() {
        return fwSkjsXwqymseLj;
    }

    public void setFwSkjsXwqymseLj(String fwSkjsXwqymseLj) {
        this.fwSkjsXwqymseLj = fwSkjsXwqymseLj;
    }

    public String getFwSkjsWdqzdmseBq() {
        return fwSkjsWdqzdmseBq;
    }

    public void setFwSkjsWdqzdmseBq(String fwSkjsWdqzdmseBq) {
        this.fwSkjsWdqzdmseBq = fwSkjsWdqzdmseBq;
    }

    public String getFwSkjsWdqzdmseLj() {
        return fwSkjsWdqzdmseLj;
    }

    public void setFwSkjsWdqzdmseLj(String fwSkjsWdqzdmseLj) {
        this.fwSkjsWdqzdmseLj = fwSkjsWdqzdmseLj;
    }

    public String getFwSkjsYnsehjBq() {
        return fwSkjsYnsehjBq;
    }

    public void setFwSkjsYnsehjBq(String fwSkjsYnsehjBq) {
        this.fwSkjsYnsehjBq = fwSkjsYnsehjBq;
    }

    public String getFwSkjsYnsehjLj() {
        return fwSkjsYnsehjLj;
    }

    public void setFwSkjsYnsehjLj(String fwSkjsYnsehjLj) {
        this.fwSkjsYnsehjLj = fwSkjsYnsehjLj;
    }

    public String getFwSkjsBqyjseBq() {
        return fwSkjsBqyjseBq;
    }

    public void setFwSkjsBqyjseBq(String fwSkjsBqyjseBq) {
        this.fwSkjsBqyjseBq = fwSkjsBqyjseBq;
    }

    public String getFwSkjsBqybtseBq() {
        return fwSkjsBqybtseBq;
    }

    public void setFwSkjsBqybtseBq(String fwSkjsBqybtseBq) {
        this.fwSkjsBqybtseBq = fwSkjsBqybtseBq;
    }

    /**
     * The p3 accessors come in getter-setter pairs, six Bq fields first and then six Lj fields. In
     * this group only the setters of the lowercase fields use this.
     */
    public String getP3HwlwYzzzsbhsxseBq() {
        return p3HwlwYzzzsbhsxseBq;
    }

    public void setP3HwlwYzzzsbhsxseBq(String p3HwlwYzzzsbhsxseBq) {
        this.p3HwlwYzzzsbhsxseBq = p3HwlwYzzzsbhsxseBq;
    }

    /**
     * The getter name drives the JavaBeans property. Stripping get leaves
     * P3HwlwSwjgdkdzzszyfpbhsxseBq; since only the first of its first two characters is uppercase,
     * decapitalizing yields p3HwlwSwjgdkdzzszyfpbhsxseBq. That name differs from the field name
     * only in the case of its first letter.
     */
    public String getP3HwlwSwjgdkdzzszyfpbhsxseBq() {
        return P3HwlwSwjgdkdzzszyfpbhsxseBq;
    }

    /**
     * The parameter starts with a lowercase p and the field with an uppercase P, so the bare name
     * on the left resolves to the field. Renaming the parameter to the exact field name would make
     * this a self-assignment that leaves the field null. The same holds for every uppercase P3 and
     * P5 setter below.
     */
    public void setP3HwlwSwjgdkdzzszyfpbhsxseBq(String p3HwlwSwjgdkdzzszyfpbhsxseBq) {
        P3HwlwSwjgdkdzzszyfpbhsxseBq = p3HwlwSwjgdkdzzszyfpbhsxseBq;
    }

    public String getP3HwlwSkqjkjdptfpbhsxseBq() {
        return P3HwlwSkqjkjdptfpbhsxseBq;
    }

    public void setP3HwlwSkqjkjdptfpbhsxseBq(String p3HwlwSkqjkjdptfpbhsxseBq) {
        P3HwlwSkqjkjdptfpbhsxseBq = p3HwlwSkqjkjdptfpbhsxseBq;
    }

    /**
     * Here the field and the parameter share a name, so this is what makes the assignment reach
     * the field; dropping it would assign the parameter to itself.
     */
    public String getP3FwYzzzsbhsxseBq() {
        return p3FwYzzzsbhsxseBq;
    }

    public void setP3FwYzzzsbhsxseBq(String p3FwYzzzsbhsxseBq) {
        this.p3FwYzzzsbhsxseBq = p3FwYzzzsbhsxseBq;
    }

    public String getP3FwSwjgdkdzzszyfpbhsxseBq() {
        return P3FwSwjgdkdzzszyfpbhsxseBq;
    }

    public void setP3FwSwjgdkdzzszyfpbhsxseBq(String p3FwSwjgdkdzzszyfpbhsxseBq) {
        P3FwSwjgdkdzzszyfpbhsxseBq = p3FwSwjgdkdzzszyfpbhsxseBq;
    }

    public String getP3FwSkqjkjdptfpbhsxseBq() {
        return P3FwSkqjkjdptfpbhsxseBq;
    }

    public void setP3FwSkqjkjdptfpbhsxseBq(String p3FwSkqjkjdptfpbhsxseBq) {
        P3FwSkqjkjdptfpbhsxseBq = p3FwSkqjkjdptfpbhsxseBq;
    }

    public String getP3HwlwYzzzsbhsxseLj() {
        return p3HwlwYzzzsbhsxseLj;
    }

    public void setP3HwlwYzzzsbhsxseLj(String p3HwlwYzzzsbhsxseLj) {
        this.p3HwlwYzzzsbhsxseLj = p3HwlwYzzzsbhsxseLj;
    }

    public String getP3HwlwSwjgdkdzzszyfpbhsxseLj() {
        return P3HwlwSwjgdkdzzszyfpbhsxseLj;
    }

    /**
     * This setter has the same case-only difference between parameter and field as the Bq setters
     * above. Keep the parameter spelled with a lowercase p, or add this.
     */
    public void setP3HwlwSwjgdkdzzszyfpbhsxseLj(String p3HwlwSwjgdkdzzszyfpbhsxseLj) {
        P3HwlwSwjgdkdzzszyfpbhsxseLj = p3HwlwSwjgdkdzzszyfpbhsxseLj;
    }

    public String getP3HwlwSkqjkjdptfpbhsxseLj() {
        return P3HwlwSkqjkjdptfpbhsxseLj;
    }

    public void setP3HwlwSkqjkjdptfpbhsxseLj(String p3HwlwSkqjkjdptfpbhsxseLj) {
        P3HwlwSkqjkjdptfpbhsxseLj = p3HwlwSkqjkjdptfpbhsxseLj;
    }

    public String getP3FwYzzzsbhsxseLj() {
        return p3FwYzzzsbhsxseLj;
    }

    public void setP3FwYzzzsbhsxseLj(String p3FwYzzzsbhsxseLj) {
        this.p3FwYzzzsbhsxseLj = p3FwYzzzsbhsxseLj;
    }

    public String getP3FwSwjgdkdzzszyfpbhsxseLj() {
        return P3FwSwjgdkdzzszyfpbhsxseLj;
    }

    public void setP3FwSwjgdkdzzszyfpbhsxseLj(String p3FwSwjgdkdzzszyfpbhsxseLj) {
        P3FwSwjgdkdzzszyfpbhsxseLj = p3FwSwjgdkdzzszyfpbhsxseLj;
    }

    public String getP3FwSkqjkjdptfpbhsxseLj() {
        return P3FwSkqjkjdptfpbhsxseLj;
    }

    public void setP3FwSkqjkjdptfpbhsxseLj(String p3FwSkqjkjdptfpbhsxseLj) {
        P3FwSkqjkjdptfpbhsxseLj = p3FwSkqjkjdptfpbhsxseLj;
    }

    /**
     * The P5 accessors cover only the Fw triple, in Bq and then Lj form, matching the P5 fields.
     */
    public String getP5FwYzzzsbhsxseBq() {
        return p5FwYzzzsbhsxseBq;
    }

    public void setP5FwYzzzsbhsxseBq(String p5FwYzzzsbhsxseBq) {
        this.p5FwYzzzsbhsxseBq = p5FwYzzzsbhsxseBq;
    }

    public String getP5FwSwjgdkdzzszyfpbhsxseBq() {
        return P5FwSwjgdkdzzszyfpbhsxseBq;
    }

    /**
     * Assigns the uppercase field through its case difference from the parameter, as the P3
     * setters do.
     */
    public void setP5FwSwjgdkdzzszyfpbhsxseBq(String p5FwSwjgdkdzzszyfpbhsxseBq) {
        P5FwSwjgdkdzzszyfpbhsxseBq = p5FwSwjgdkdzzszyfpbhsxseBq;
    }

    public String getP5FwSkqjkjdptfpbhsxseBq() {
        return P5FwSkqjkjdptfpbhsxseBq;
    }

    public void setP5FwSkqjkjdptfpbhsxseBq(String p5FwSkqjkjdptfpbhsxseBq) {
        P5FwSkqjkjdptfpbhsxseBq = p5FwSkqjkjdptfpbhsxseBq;
    }

    public String getP5FwYzzzsbhsxseLj() {
        return p5FwYzzzsbhsxseLj;
    }

    public void setP5FwYzzzsbhsxseLj(String p5FwYzzzsbhsxseLj) {
        this.p5FwYzzzsbhsxseLj = p5FwYzzzsbhsxseLj;
    }

    public String getP5FwSwjgdkdzzszyfpbhsxseLj() {
        return P5FwSwjgdkdzzszyfpbhsxseLj;
    }

    public void setP5FwSwjgdkdzzszyfpbhsxseLj(String p5FwSwjgdkdzzszyfpbhsxseLj) {
        P5FwSwjgdkdzzszyfpbhsxseLj = p5FwSwjgdkdzzszyfpbhsxseLj;
    }

    public String getP5FwSkqjkjdptfpbhsxseLj() {
        return P5FwSkqjkjdptfpbhsxseLj;
    }

    public void setP5FwSkqjkjdptfpbhsxseLj(String p5FwSkqjkjdptfpbhsxseLj) {
        P5FwSkqjkjdptfpbhsxseLj = p5FwSkqjkjdptfpbhsxseLj;
    }

    /**
     * The Gdzc accessors follow field order: the Xssygdgdzc and Skqj Bq values, then their Lj
     * partners.
     */
    public String getHwlwGdzcXssygdgdzcbhsxseBq() {
        return hwlwGdzcXssygdgdzcbhsxseBq;
    }

    public void setHwlwGdzcXssygdgdzcbhsxseBq(String hwlwGdzcXssygdgdzcbhsxseBq) {
        this.hwlwGdzcXssygdgdzcbhsxseBq = hwlwGdzcXssygdgdzcbhsxseBq;
    }

    public String getHwlwGdzcSkqjkjdptfpbhsxseBq() {
        return hwlwGdzcSkqjkjdptfpbhsxseBq;
    }

    public void setHwlwGdzcSkqjkjdptfpbhsxseBq(String hwlwGdzcSkqjkjdptfpbhsxseBq) {
        this.hwlwGdzcSkqjkjdptfpbhsxseBq = hwlwGdzcSkqjkjdptfpbhsxseBq;
    }

    public String getHwlwGdzcXssygdgdzcbhsxseLj() {
        return hwlwGdzcXssygdgdzcbhsxseLj;
    }

    public void setHwlwGdzcXssygdgdzcbhsxseLj(String hwlwGdzcXssygdgdzcbhsxseLj) {
        this.hwlwGdzcXssygdgdzcbhsxseLj = hwlwGdzcXssygdgdzcbhsxseLj;
    }

    public String getHwlwGdzcSkqjkjdptfpbhsxseLj() {
        return hwlwGdzcSkqjkjdptfpbhsxseLj;
    }

    public void setHwlwGdzcSkqjkjdptfpbhsxseLj(String hwlwGdzcSkqjkjdptfpbhsxseLj) {
        this.hwlwGdzcSkqjkjdptfpbhsxseLj = hwlwGdzcSkqjkjdptfpbhsxseLj;
    }

    /**
     * The Msxse accessors run hwlw Bq, fw Bq, hwlw Lj and fw Lj. Each run is in Msxse, Xwqymsxse,
     * Wdqzdxse, Qtmsxse order, matching the field blocks.
     */
    public String getHwlwMsxseMsxseBq() {
        return hwlwMsxseMsxseBq;
    }

    public void setHwlwMsxseMsxseBq(String hwlwMsxseMsxseBq) {
        this.hwlwMsxseMsxseBq = hwlwMsxseMsxseBq;
    }

    public String getHwlwMsxseXwqymsxseBq() {
        return hwlwMsxseXwqymsxseBq;
    }

    public void setHwlwMsxseXwqymsxseBq(String hwlwMsxseXwqymsxseBq) {
        this.hwlwMsxseXwqymsxseBq = hwlwMsxseXwqymsxseBq;
    }

    public String getHwlwMsxseWdqzdxseBq() {
        return hwlwMsxseWdqzdxseBq;
    }

    public void setHwlwMsxseWdqzdxseBq(String hwlwMsxseWdqzdxseBq) {
        this.hwlwMsxseWdqzdxseBq = hwlwMsxseWdqzdxseBq;
    }

    public String getHwlwMsxseQtmsxseBq() {
        return hwlwMsxseQtmsxseBq;
    }

    public void setHwlwMsxseQtmsxseBq(String hwlwMsxseQtmsxseBq) {
        this.hwlwMsxseQtmsxseBq = hwlwMsxseQtmsxseBq;
    }

    public String getFwMsxseMsxseBq() {
        return fwMsxseMsxseBq;
    }

    public void setFwMsxseMsxseBq(String fwMsxseMsxseBq) {
        this.fwMsxseMsxseBq = fwMsxseMsxseBq;
    }

    public String getFwMsxseXwqymsxseBq() {
        return fwMsxseXwqymsxseBq;
    }

    public void setFwMsxseXwqymsxseBq(String fwMsxseXwqymsxseBq) {
        this.fwMsxseXwqymsxseBq = fwMsxseXwqymsxseBq;
    }

    public String getFwMsxseWdqzdxseBq() {
        return fwMsxseWdqzdxseBq;
    }

    public void setFwMsxseWdqzdxseBq(String fwMsxseWdqzdxseBq) {
        this.fwMsxseWdqzdxseBq = fwMsxseWdqzdxseBq;
    }

    public String getFwMsxseQtmsxseBq() {
        return fwMsxseQtmsxseBq;
    }

    public void setFwMsxseQtmsxseBq(String fwMsxseQtmsxseBq) {
        this.fwMsxseQtmsxseBq = fwMsxseQtmsxseBq;
    }

    public String getHwlwMsxseMsxseLj() {
        return hwlwMsxseMsxseLj;
    }

    public void setHwlwMsxseMsxseLj(String hwlwMsxseMsxseLj) {
        this.hwlwMsxseMsxseLj = hwlwMsxseMsxseLj;
    }

    public String getHwlwMsxseXwqymsxseLj() {
        return hwlwMsxseXwqymsxseLj;
    }

    public void setHwlwMsxseXwqymsxseLj(String hwlwMsxseXwqymsxseLj) {
        this.hwlwMsxseXwqymsxseLj = hwlwMsxseXwqymsxseLj;
    }

    public String getHwlwMsxseWdqzdxseLj() {
        return hwlwMsxseWdqzdxseLj;
    }

    public void setHwlwMsxseWdqzdxseLj(String hwlwMsxseWdqzdxseLj) {
        this.hwlwMsxseWdqzdxseLj = hwlwMsxseWdqzdxseLj;
    }

    public String getHwlwMsxseQtmsxseLj() {
        return hwlwMsxseQtmsxseLj;
    }

    public void setHwlwMsxseQtmsxseLj(String hwlwMsxseQtmsxseLj) {
        this.hwlwMsxseQtmsxseLj = hwlwMsxseQtmsxseLj;
    }

    public String getFwMsxseMsxseLj() {
        return fwMsxseMsxseLj;
    }

    public void setFwMsxseMsxseLj(String fwMsxseMsxseLj) {
        this.fwMsxseMsxseLj = fwMsxseMsxseLj;
    }

    public String getFwMsxseXwqymsxseLj() {
        return fwMsxseXwqymsxseLj;
    }

    public void setFwMsxseXwqymsxseLj(String fwMsxseXwqymsxseLj) {
        this.fwMsxseXwqymsxseLj = fwMsxseXwqymsxseLj;
    }

    public String getFwMsxseWdqzdxseLj() {
        return fwMsxseWdqzdxseLj;
    }

    public void setFwMsxseWdqzdxseLj(String fwMsxseWdqzdxseLj) {
        this.fwMsxseWdqzdxseLj = fwMsxseWdqzdxseLj;
    }

    public String getFwMsxseQtmsxseLj() {
        return fwMsxseQtmsxseLj;
    }

    public void setFwMsxseQtmsxseLj(String fwMsxseQtmsxseLj) {
        this.fwMsxseQtmsxseLj = fwMsxseQtmsxseLj;
    }

    /**
     * The Ckmsxse accessors end the list and follow field order: hwlw Bq, fw Bq, hwlw Lj, fw Lj.
     */
    public String getHwlwCkmsxseCkmsxseBq() {
        return hwlwCkmsxseCkmsxseBq;
    }

    public void setHwlwCkmsxseCkmsxseBq(String hwlwCkmsxseCkmsxseBq) {
        this.hwlwCkmsxseCkmsxseBq = hwlwCkmsxseCkmsxseBq;
    }

    public String getHwlwCkmsxseSkqjkjdptfpxseBq() {
        return hwlwCkmsxseSkqjkjdptfpxseBq;
    }

    public void setHwlwCkmsxseSkqjkjdptfpxseBq(String hwlwCkmsxseSkqjkjdptfpxseBq) {
        this.hwlwCkmsxseSkqjkjdptfpxseBq = hwlwCkmsxseSkqjkjdptfpxseBq;
    }

    public String getFwCkmsxseCkmsxseBq() {
        return fwCkmsxseCkmsxseBq;
    }

    public void setFwCkmsxseCkmsxseBq(String fwCkmsxseCkmsxseBq) {
        this.fwCkmsxseCkmsxseBq = fwCkmsxseCkmsxseBq;
    }

    public String getFwCkmsxseSkqjkjdptfpxseBq() {
        return fwCkmsxseSkqjkjdptfpxseBq;
    }

    public void setFwCkmsxseSkqjkjdptfpxseBq(String fwCkmsxseSkqjkjdptfpxseBq) {
        this.fwCkmsxseSkqjkjdptfpxseBq = fwCkmsxseSkqjkjdptfpxseBq;
    }

    public String getHwlwCkmsxseCkmsxseLj() {
        return hwlwCkmsxseCkmsxseLj;
    }

    public void setHwlwCkmsxseCkmsxseLj(String hwlwCkmsxseCkmsxseLj) {
        this.hwlwCkmsxseCkmsxseLj = hwlwCkmsxseCkmsxseLj;
    }

    public String getHwlwCkmsxseSkqjkjdptfpxseLj() {
        return hwlwCkmsxseSkqjkjdptfpxseLj;
    }

    public void setHwlwCkmsxseSkqjkjdptfpxseLj(String hwlwCkmsxseSkqjkjdptfpxseLj) {
        this.hwlwCkmsxseSkqjkjdptfpxseLj = hwlwCkmsxseSkqjkjdptfpxseLj;
    }

    public String getFwCkmsxseCkmsxseLj() {
        return fwCkmsxseCkmsxseLj;
    }

    public void setFwCkmsxseCkmsxseLj(String fwCkmsxseCkmsxseLj) {
        this.fwCkmsxseCkmsxseLj = fwCkmsxseCkmsxseLj;
    }

    public String getFwCkmsxseSkqjkjdptfpxseLj() {
        return fwCkmsxseSkqjkjdptfpxseLj;
    }

    public void setFwCkmsxseSkqjkjdptfpxseLj(String fwCkmsxseSkqjkjdptfpxseLj) {
        this.fwCkmsxseSkqjkjdptfpxseLj = fwCkmsxseSkqjkjdptfpxseLj;
    }

    /**
     * Builds the text by plain concatenation, so a field that was never set prints as 'null' and
     * cannot be told apart from one set to the string "null". Quotes inside a value are copied as
     * is. For a fresh bean with only nsrsbh set to "A1", the result starts
     * XgmnssbbBean{nsrsbh='A1', nsrmc='null', skssqq='null' and runs the same way to
     * bqsjdjse='null'}.
     */
    @Override
    public String toString() {
        // Each field is listed by hand in declaration order and labelled with its exact field
        // name, including the uppercase P3 and P5 spellings rather than the bean property names. A
        // new field that is not added here still has its accessors and is serialized, but never
        // shows in this text.
        return "XgmnssbbBean{" +
                "nsrsbh='" + nsrsbh + '\'' +
                ", nsrmc='" + nsrmc + '\'' +
                ", skssqq='" + skssqq + '\'' +
                ", skssqz='" + skssqz + '\'' +
                ", tbrq='" + tbrq + '\'' +
                ", p3HwlwYzzzsbhsxseBq='" + p3HwlwYzzzsbhsxseBq + '\'' +
                ", P3HwlwSwjgdkdzzszyfpbhsxseBq='" + P3HwlwSwjgdkdzzszyfpbhsxseBq + '\'' +
                ", P3HwlwSkqjkjdptfpbhsxseBq='" + P3HwlwSkqjkjdptfpbhsxseBq + '\'' +
                ", p3FwYzzzsbhsxseBq='" + p3FwYzzzsbhsxseBq + '\'' +
                ", P3FwSwjgdkdzzszyfpbhsxseBq='" + P3FwSwjgdkdzzszyfpbhsxseBq + '\'' +
                ", P3FwSkqjkjdptfpbhsxseBq='" + P3FwSkqjkjdptfpbhsxseBq + '\'' +
                ", p3HwlwYzzzsbhsxseLj='" + p3HwlwYzzzsbhsxseLj + '\'' +
                ", P3HwlwSwjgdkdzzszyfpbhsxseLj='" + P3HwlwSwjgdkdzzszyfpbhsxseLj + '\'' +
                ", P3HwlwSkqjkjdptfpbhsxseLj='" + P3HwlwSkqjkjdptfpbhsxseLj + '\'' +
                ", p3FwYzzzsbhsxseLj='" + p3FwYzzzsbhsxseLj + '\'' +
                ", P3FwSwjgdkdzzszyfpbhsxseLj='" + P3FwSwjgdkdzzszyfpbhsxseLj + '\'' +
                ", P3FwSkqjkjdptfpbhsxseLj='" + P3FwSkqjkjdptfpbhsxseLj + '\'' +
                ", p5FwYzzzsbhsxseBq='" + p5FwYzzzsbhsxseBq + '\'' +
                ", P5FwSwjgdkdzzszyfpbhsxseBq='" + P5FwSwjgdkdzzszyfpbhsxseBq + '\'' +
                ", P5FwSkqjkjdptfpbhsxseBq='" + P5FwSkqjkjdptfpbhsxseBq + '\'' +
                ", p5FwYzzzsbhsxseLj='" + p5FwYzzzsbhsxseLj + '\'' +
                ", P5FwSwjgdkdzzszyfpbhsxseLj='" + P5FwSwjgdkdzzszyfpbhsxseLj + '\'' +
                ", P5FwSkqjkjdptfpbhsxseLj='" + P5FwSkqjkjdptfpbhsxseLj + '\'' +
                ", hwlwGdzcXssygdgdzcbhsxseBq='" + hwlwGdzcXssygdgdzcbhsxseBq + '\'' +
                ", hwlwGdzcSkqjkjdptfpbhsxseBq='" + hwlwGdzcSkqjkjdptfpbhsxseBq + '\'' +
                ", hwlwGdzcXssygdgdzcbhsxseLj='" + hwlwGdzcXssygdgdzcbhsxseLj + '\'' +
                ", hwlwGdzcSkqjkjdptfpbhsxseLj='" + hwlwGdzcSkqjkjdptfpbhsxseLj + '\'' +
                ", hwlwMsxseMsxseBq='" + hwlwMsxseMsxseBq + '\'' +
                ", hwlwMsxseXwqymsxseBq='" + hwlwMsxseXwqymsxseBq + '\'' +
                ", hwlwMsxseWdqzdxseBq='" + hwlwMsxseWdqzdxseBq + '\'' +
                ", hwlwMsxseQtmsxseBq='" + hwlwMsxseQtmsxseBq + '\'' +
                ", fwMsxseMsxseBq='" + fwMsxseMsxseBq + '\'' +
                ", fwMsxseXwqymsxseBq='" + fwMsxseXwqymsxseBq + '\'' +
                ", fwMsxseWdqzdxseBq='" + fwMsxseWdqzdxseBq + '\'' +
                ", fwMsxseQtmsxseBq='" + fwMsxseQtmsxseBq + '\'' +
                ", hwlwMsxseMsxseLj='" + hwlwMsxseMsxseLj + '\'' +
                ", hwlwMsxseXwqymsxseLj='" + hwlwMsxseXwqymsxseLj + '\'' +
                ", hwlwMsxseWdqzdxseLj='" + hwlwMsxseWdqzdxseLj + '\'' +
                ", hwlwMsxseQtmsxseLj='" + hwlwMsxseQtmsxseLj + '\'' +
                ", fwMsxseMsxseLj='" + fwMsxseMsxseLj + '\'' +
                ", fwMsxseXwqymsxseLj='" + fwMsxseXwqymsxseLj + '\'' +
                ", fwMsxseWdqzdxseLj='" + fwMsxseWdqzdxseLj + '\'' +
                ", fwMsxseQtmsxseLj='" + fwMsxseQtmsxseLj + '\'' +
                ", hwlwCkmsxseCkmsxseBq='" + hwlwCkmsxseCkmsxseBq + '\'' +
                ", hwlwCkmsxseSkqjkjdptfpxseBq='" + hwlwCkmsxseSkqjkjdptfpxseBq + '\'' +
                ", fwCkmsxseCkmsxseBq='" + fwCkmsxseCkmsxseBq + '\'' +
                ", fwCkmsxseSkqjkjdptfpxseBq='" + fwCkmsxseSkqjkjdptfpxseBq + '\'' +
                ", hwlwCkmsxseCkmsxseLj='" + hwlwCkmsxseCkmsxseLj + '\'' +
                ", hwlwCkmsxseSkqjkjdptfpxseLj='" + hwlwCkmsxseSkqjkjdptfpxseLj + '\'' +
                ", fwCkmsxseCkmsxseLj='" + fwCkmsxseCkmsxseLj + '\'' +
                ", fwCkmsxseSkqjkjdptfpxseLj='" + fwCkmsxseSkqjkjdptfpxseLj + '\'' +
                ", hwlwHdxseBq='" + hwlwHdxseBq + '\'' +
                ", hwlwHdxseLj='" + hwlwHdxseLj + '\'' +
                ", fwHdxseBq='" + fwHdxseBq + '\'' +
                ", fwHdxseLj='" + fwHdxseLj + '\'' +
                ", hwlwSkjsBqynseBq='" + hwlwSkjsBqynseBq + '\'' +
                ", hwlwSkjsBqynseLj='" + hwlwSkjsBqynseLj + '\'' +
                ", hwlwSkjsHdynseBq='" + hwlwSkjsHdynseBq + '\'' +
                ", hwlwSkjsHdynseLj='" + hwlwSkjsHdynseLj + '\'' +
                ", hwlwSkjsBqjnsejzeBq='" + hwlwSkjsBqjnsejzeBq + '\'' +
                ", hwlwSkjsBqjnsejzeLj='" + hwlwSkjsBqjnsejzeLj + '\'' +
                ", hwlwSkjsBqmseBq='" + hwlwSkjsBqmseBq + '\'' +
                ", hwlwSkjsBqmseLj='" + hwlwSkjsBqmseLj + '\'' +
                ", hwlwSkjsXwqymseBq='" + hwlwSkjsXwqymseBq + '\'' +
                ", hwlwSkjsXwqymseLj='" + hwlwSkjsXwqymseLj + '\'' +
                ", hwlwSkjsWdqzdmseBq='" + hwlwSkjsWdqzdmseBq + '\'' +
                ", hwlwSkjsWdqzdmseLj='" + hwlwSkjsWdqzdmseLj + '\'' +
                ", hwlwSkjsYnsehjBq='" + hwlwSkjsYnsehjBq + '\'' +
                ", hwlwSkjsYnsehjLj='" + hwlwSkjsYnsehjLj + '\'' +
                ", hwlwSkjsBqyjseBq='" + hwlwSkjsBqyjseBq + '\'' +
                ", hwlwSkjsBqybtseBq='" + hwlwSkjsBqybtseBq + '\'' +
                ", fwSkjsHdynseBq='" + fwSkjsHdynseBq + '\'' +
                ", fwSkjsHdynseLj='" + fwSkjsHdynseLj + '\'' +
                ", fwSkjsBqynseBq='" + fwSkjsBqynseBq + '\'' +
                ", fwSkjsBqynseLj='" + fwSkjsBqynseLj + '\'' +
                ", fwSkjsBqjnsejzeBq='" + fwSkjsBqjnsejzeBq + '\'' +
                ", fwSkjsBqjnsejzeLj='" + fwSkjsBqjnsejzeLj + '\'' +
                ", fwSkjsBqmseBq='" + fwSkjsBqmseBq + '\'' +
                ", fwSkjsBqmseLj='" + fwSkjsBqmseLj + '\'' +
                ", fwSkjsXwqymseBq='" + fwSkjsXwqymseBq + '\'' +
                ", fwSkjsXwqymseLj='" + fwSkjsXwqymseLj + '\'' +
                ", fwSkjsWdqzdmseBq='" + fwSkjsWdqzdmseBq + '\'' +
                ", fwSkjsWdqzdmseLj='" + fwSkjsWdqzdmseLj + '\'' +
                ", fwSkjsYnsehjBq='" + fwSkjsYnsehjBq + '\'' +
                ", fwSkjsYnsehjLj='" + fwSkjsYnsehjLj + '\'' +
                ", fwSkjsBqyjseBq='" + fwSkjsBqyjseBq + '\'' +
                ", fwSkjsBqybtseBq='" + fwSkjsBqybtseBq + '\'' +
                ", bqsjdjse='" + bqsjdjse + '\'' +
                '}';
    }
}
