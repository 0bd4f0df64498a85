/*
 * Holds one record of 76 string values and does nothing beyond storing them: 34 fields ending in
 * Bq, 34 fields ending in Lj that repeat the same stems in the same order, and 8 fields with no
 * suffix. Every field has a plain getter and setter pair, so data goes in only through a setter
 * and comes out only through the matching getter, with no computation, validation or conversion in
 * between. Instances share no state and the calls can come in any order; a getter called before
 * its setter returns null. The class is Serializable and every field is a String, so default Java
 * serialization writes the whole record.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-arg constructor is the only way to build one and
 * every field starts as null. No serialVersionUID is declared either, so the JVM computes one from
 * the class shape: adding, removing or renaming a field changes it, and bytes written before such
 * a change fail to deserialize afterwards. Without equals, hashCode or toString overrides, two
 * records with identical values are unequal under equals and print as the class name plus a hash.
 */
public class SBQysdsczzsyjdsbBzssrFbOneVO   implements Serializable {

    /**
     * The Bq group: each of its 34 stems has a partner in the Lj group with the same stem and
     * position, so adding a row here means adding the Lj field and both accessor pairs as well, or
     * the two groups fall out of step.
     */
    private String bzzsrBq;
    private String  fhtjdhjbhjnjsxmBq;
    private String  zgqjfzjzjjqddsrBq   ;
    /**
     * Stored like every other field: the class sums nothing, so this value is whatever a caller
     * set and is never checked against the other Bq fields.
     */
    private String  hjBq;
    /**
     * The stem mssrqt2 appears three times, as this field, as mssrqt2Lj and as the unsuffixed
     * mssrqt2, and the three are independent: setting one leaves the others untouched.
     */
    private String  mssrqt2Bq   ;
    private String  xcpxgyxjsyffyjjkcBq   ;
    private String   sdjmqt2Bq;
    private String  gjzdfcdggjcssxmBq ;
    private String   fhtjdjszrxmBq    ;
    private String   ssqjfzjzxmBq ;
    private String  qt2Bq ;
    private String  sdjmBq ;
    private String  msxmBq ;
    private String  qt3Bq ;
    private String   sdjmqt1Bq  ;
    private String   jnfwgssshtnyglxmBq  ;
    private String  jjsrBq;
    private String  dfzfzqlxsrBq  ;
    private String   zqtzjjtzzqddmssrBq  ;
    private String  qt1Bq ;
    /**
     * Amounts are kept as text, so comparing or adding them means parsing first; for example "10"
     * and "10.00" are different strings and equals returns false for them, while both parse to the
     * same number.
     */
    private String   dkynssdeBq;
    private String  gzlxsrBq  ;
    private String  jjsrqtBq  ;
    private String   mssrqt1Bq;
    private String   szdqqyqddjzhzhhfcjkxdsrBq ;
    private String   mssrBq ;
    private String  fhtjdfylzzdsrBq ;
    private String  zqtzjjglrqddmssrBq ;
    private String  zhlyzysccpqddsrBq ;
    private String  fhtjdjmqyzjdgxhldqyxsyBq ;
    private String  llmyyxmBq ;
    private String   jbzsxmBq ;
    private String  qddzgtljszqlxsrBq ;
    private String   jrbxdjgqddsllxbfsrBq ;

    /**
     * The eight unsuffixed fields reuse stems from the Bq and Lj groups (mssrqt1, mssrqt2, jjsrqt,
     * sdjmqt1, sdjmqt2, qt1, qt2, qt3) but carry no link to them; each has its own accessor pair,
     * placed after the Bq accessors except mssrqt1's.
     */
    private String   mssrqt1;
    private String   mssrqt2;
    private String  jjsrqt  ;
    private String  sdjmqt1  ;
    private String  sdjmqt2 ;
    private String   qt1;
    private String   qt2;
    private String   qt3;

    /**
     * The Lj group mirrors the Bq group stem for stem and in the same order, so a caller can fill
     * both from one list of stems by switching the suffix.
     */
    private String bzzsrLj;
    private String  fhtjdhjbhjnjsxmLj;
    private String  zgqjfzjzjjqddsrLj   ;
    private String  hjLj;
    private String  mssrqt2Lj   ;
    private String  xcpxgyxjsyffyjjkcLj   ;
    private String   sdjmqt2Lj;
    private String  gjzdfcdggjcssxmLj ;
    private String   fhtjdjszrxmLj    ;
    private String   ssqjfzjzxmLj ;
    private String  qt2Lj ;
    private String  sdjmLj ;
    private String  msxmLj ;
    private String  qt3Lj ;
    private String   sdjmqt1Lj  ;
    private String   jnfwgssshtnyglxmLj  ;
    private String  jjsrLj;
    private String  dfzfzqlxsrLj  ;
    private String   zqtzjjtzzqddmssrLj  ;
    private String  qt1Lj ;
    private String   dkynssdeLj;
    private String  gzlxsrLj  ;
    private String  jjsrqtLj  ;
    private String   mssrqt1Lj;
    private String   szdqqyqddjzhzhhfcjkxdsrLj ;
    private String   mssrLj ;
    private String  fhtjdfylzzdsrLj ;
    private String  zqtzjjglrqddmssrLj ;
    private String  zhlyzysccpqddsrLj ;
    private String  fhtjdjmqyzjdgxhldqyxsyLj ;
    private String  llmyyxmLj ;
    private String   jbzsxmLj ;
    private String  qddzgtljszqlxsrLj ;
    private String   jrbxdjgqddsllxbfsrLj ;


    /**
     * Each accessor is a direct field read or write: no trimming, no null check and no default, so
     * null or an empty string passes through unchanged, and a second setter call replaces the
     * first value.
     */
    public String getBzzsrBq() {
        return bzzsrBq;
    }

    public void setBzzsrBq(String bzzsrBq) {
        this.bzzsrBq = bzzsrBq;
    }

    public String getFhtjdhjbhjnjsxmBq() {
        return fhtjdhjbhjnjsxmBq;
    }

    public void setFhtjdhjbhjnjsxmBq(String fhtjdhjbhjnjsxmBq) {
        this.fhtjdhjbhjnjsxmBq = fhtjdhjbhjnjsxmBq;
    }

    public String getZgqjfzjzjjqddsrBq() {
        return zgqjfzjzjjqddsrBq;
    }

    public void setZgqjfzjzjjqddsrBq(String zgqjfzjzjjqddsrBq) {
        this.zgqjfzjzjjqddsrBq = zgqjfzjzjjqddsrBq;
    }

    public String getHjBq() {
        return hjBq;
    }

    public void setHjBq(String hjBq) {
        this.hjBq = hjBq;
    }

    public String getMssrqt2Bq() {
        return mssrqt2Bq;
    }

    public void setMssrqt2Bq(String mssrqt2Bq) {
        this.mssrqt2Bq = mssrqt2Bq;
    }

    public String getXcpxgyxjsyffyjjkcBq() {
        return xcpxgyxjsyffyjjkcBq;
    }

    public void setXcpxgyxjsyffyjjkcBq(String xcpxgyxjsyffyjjkcBq) {
        this.xcpxgyxjsyffyjjkcBq = xcpxgyxjsyffyjjkcBq;
    }

    public String getSdjmqt2Bq() {
        return sdjmqt2Bq;
    }

    public void setSdjmqt2Bq(String sdjmqt2Bq) {
        this.sdjmqt2Bq = sdjmqt2Bq;
    }

    public String getGjzdfcdggjcssxmBq() {
        return gjzdfcdggjcssxmBq;
    }

    public void setGjzdfcdggjcssxmBq(String gjzdfcdggjcssxmBq) {
        this.gjzdfcdggjcssxmBq = gjzdfcdggjcssxmBq;
    }

    public String getFhtjdjszrxmBq() {
        return fhtjdjszrxmBq;
    }

    public void setFhtjdjszrxmBq(String fhtjdjszrxmBq) {
        this.fhtjdjszrxmBq = fhtjdjszrxmBq;
    }

    public String getSsqjfzjzxmBq() {
        return ssqjfzjzxmBq;
    }

    public void setSsqjfzjzxmBq(String ssqjfzjzxmBq) {
        this.ssqjfzjzxmBq = ssqjfzjzxmBq;
    }

    public String getQt2Bq() {
        return qt2Bq;
    }

    public void setQt2Bq(String qt2Bq) {
        this.qt2Bq = qt2Bq;
    }

    public String getSdjmBq() {
        return sdjmBq;
    }

    public void setSdjmBq(String sdjmBq) {
        this.sdjmBq = sdjmBq;
    }

    public String getMsxmBq() {
        return msxmBq;
    }

    public void setMsxmBq(String msxmBq) {
        this.msxmBq = msxmBq;
    }

    public String getQt3Bq() {
        return qt3Bq;
    }

    public void setQt3Bq(String qt3Bq) {
        this.qt3Bq = qt3Bq;
    }

    public String getSdjmqt1Bq() {
        return sdjmqt1Bq;
    }

    public void setSdjmqt1Bq(String sdjmqt1Bq) {
        this.sdjmqt1Bq = sdjmqt1Bq;
    }

    public String getJnfwgssshtnyglxmBq() {
        return jnfwgssshtnyglxmBq;
    }

    public void setJnfwgssshtnyglxmBq(String jnfwgssshtnyglxmBq) {
        this.jnfwgssshtnyglxmBq = jnfwgssshtnyglxmBq;
    }

    public String getJjsrBq() {
        return jjsrBq;
    }

    public void setJjsrBq(String jjsrBq) {
        this.jjsrBq = jjsrBq;
    }

    public String getDfzfzqlxsrBq() {
        return dfzfzqlxsrBq;
    }

    public void setDfzfzqlxsrBq(String dfzfzqlxsrBq) {
        this.dfzfzqlxsrBq = dfzfzqlxsrBq;
    }

    public String getZqtzjjtzzqddmssrBq() {
        return zqtzjjtzzqddmssrBq;
    }

    public void setZqtzjjtzzqddmssrBq(String zqtzjjtzzqddmssrBq) {
        this.zqtzjjtzzqddmssrBq = zqtzjjtzzqddmssrBq;
    }

    public String getQt1Bq() {
        return qt1Bq;
    }

    public void setQt1Bq(String qt1Bq) {
        this.qt1Bq = qt1Bq;
    }

    /**
     * Like every getter here, this returns null until its setter runs, so callers that parse the
     * value must handle null as well as an empty string.
     */
    public String getDkynssdeBq() {
        return dkynssdeBq;
    }

    public void setDkynssdeBq(String dkynssdeBq) {
        this.dkynssdeBq = dkynssdeBq;
    }

    public String getGzlxsrBq() {
        return gzlxsrBq;
    }

    public void setGzlxsrBq(String gzlxsrBq) {
        this.gzlxsrBq = gzlxsrBq;
    }

    public String getJjsrqtBq() {
        return jjsrqtBq;
    }

    public void setJjsrqtBq(String jjsrqtBq) {
        this.jjsrqtBq = jjsrqtBq;
    }

    public String getMssrqt1Bq() {
        return mssrqt1Bq;
    }

    public void setMssrqt1Bq(String mssrqt1Bq) {
        this.mssrqt1Bq = mssrqt1Bq;
    }

    public String getSzdqqyqddjzhzhhfcjkxdsrBq() {
        return szdqqyqddjzhzhhfcjkxdsrBq;
    }

    public void setSzdqqyqddjzhzhhfcjkxdsrBq(String szdqqyqddjzhzhhfcjkxdsrBq) {
        this.szdqqyqddjzhzhhfcjkxdsrBq = szdqqyqddjzhzhhfcjkxdsrBq;
    }

    public String getMssrBq() {
        return mssrBq;
    }

    public void setMssrBq(String mssrBq) {
        this.mssrBq = mssrBq;
    }

    public String getFhtjdfylzzdsrBq() {
        return fhtjdfylzzdsrBq;
    }

    public void setFhtjdfylzzdsrBq(String fhtjdfylzzdsrBq) {
        this.fhtjdfylzzdsrBq = fhtjdfylzzdsrBq;
    }

    public String getZqtzjjglrqddmssrBq() {
        return zqtzjjglrqddmssrBq;
    }

    public void setZqtzjjglrqddmssrBq(String zqtzjjglrqddmssrBq) {
        this.zqtzjjglrqddmssrBq = zqtzjjglrqddmssrBq;
    }

    public String getZhlyzysccpqddsrBq() {
        return zhlyzysccpqddsrBq;
    }

    public void setZhlyzysccpqddsrBq(String zhlyzysccpqddsrBq) {
        this.zhlyzysccpqddsrBq = zhlyzysccpqddsrBq;
    }

    public String getFhtjdjmqyzjdgxhldqyxsyBq() {
        return fhtjdjmqyzjdgxhldqyxsyBq;
    }

    public void setFhtjdjmqyzjdgxhldqyxsyBq(String fhtjdjmqyzjdgxhldqyxsyBq) {
        this.fhtjdjmqyzjdgxhldqyxsyBq = fhtjdjmqyzjdgxhldqyxsyBq;
    }

    public String getLlmyyxmBq() {
        return llmyyxmBq;
    }

    public void setLlmyyxmBq(String llmyyxmBq) {
        this.llmyyxmBq = llmyyxmBq;
    }

    public String getJbzsxmBq() {
        return jbzsxmBq;
    }

    public void setJbzsxmBq(String jbzsxmBq) {
        this.jbzsxmBq = jbzsxmBq;
    }

    public String getQddzgtljszqlxsrBq() {
        return qddzgtljszqlxsrBq;
    }

    public void setQddzgtljszqlxsrBq(String qddzgtljszqlxsrBq) {
        this.qddzgtljszqlxsrBq = qddzgtljszqlxsrBq;
    }

    public String getJrbxdjgqddsllxbfsrBq() {
        return jrbxdjgqddsllxbfsrBq;
    }

    public void setJrbxdjgqddsllxbfsrBq(String jrbxdjgqddsllxbfsrBq) {
        this.jrbxdjgqddsllxbfsrBq = jrbxdjgqddsllxbfsrBq;
    }

    /**
     * Accessors for the unsuffixed fields start here and run in a different order from their
     * declarations, so look them up by name rather than by position.
     */
    public String getMssrqt2() {
        return mssrqt2;
    }

    public void setMssrqt2(String mssrqt2) {
        this.mssrqt2 = mssrqt2;
    }

    public String getJjsrqt() {
        return jjsrqt;
    }

    public void setJjsrqt(String jjsrqt) {
        this.jjsrqt = jjsrqt;
    }

    public String getSdjmqt1() {
        return sdjmqt1;
    }

    public void setSdjmqt1(String sdjmqt1) {
        this.sdjmqt1 = sdjmqt1;
    }

    public String getSdjmqt2() {
        return sdjmqt2;
    }

    public void setSdjmqt2(String sdjmqt2) {
        this.sdjmqt2 = sdjmqt2;
    }

    public String getQt1() {
        return qt1;
    }

    public void setQt1(String qt1) {
        this.qt1 = qt1;
    }

    public String getQt2() {
        return qt2;
    }

    public void setQt2(String qt2) {
        this.qt2 = qt2;
    }

    public String getQt3() {
        return qt3;
    }

    public void setQt3(String qt3) {
        this.qt3 = qt3;
    }

    /**
     * The Lj accessors follow the same order as the Bq accessors above, pair for pair.
     */
    public String getBzzsrLj() {
        return bzzsrLj;
    }

    public void setBzzsrLj(String bzzsrLj) {
        this.bzzsrLj = bzzsrLj;
    }

    public String getFhtjdhjbhjnjsxmLj() {
        return fhtjdhjbhjnjsxmLj;
    }

    public void setFhtjdhjbhjnjsxmLj(String fhtjdhjbhjnjsxmLj) {
        this.fhtjdhjbhjnjsxmLj = fhtjdhjbhjnjsxmLj;
    }

    public String getZgqjfzjzjjqddsrLj() {
        return zgqjfzjzjjqddsrLj;
    }

    public void setZgqjfzjzjjqddsrLj(String zgqjfzjzjjqddsrLj) {
        this.zgqjfzjzjjqddsrLj = zgqjfzjzjjqddsrLj;
    }

    public String getHjLj() {
        return hjLj;
    }

    public void setHjLj(String hjLj) {
        this.hjLj = hjLj;
    }

    public String getMssrqt2Lj() {
        return mssrqt2Lj;
    }

    public void setMssrqt2Lj(String mssrqt2Lj) {
        this.mssrqt2Lj = mssrqt2Lj;
    }

    public String getXcpxgyxjsyffyjjkcLj() {
        return xcpxgyxjsyffyjjkcLj;
    }

    public void setXcpxgyxjsyffyjjkcLj(String xcpxgyxjsyffyjjkcLj) {
        this.xcpxgyxjsyffyjjkcLj = xcpxgyxjsyffyjjkcLj;
    }

    public String getSdjmqt2Lj() {
        return sdjmqt2Lj;
    }

    public void setSdjmqt2Lj(String sdjmqt2Lj) {
        this.sdjmqt2Lj = sdjmqt2Lj;
    }

    public String getGjzdfcdggjcssxmLj() {
        return gjzdfcdggjcssxmLj;
    }

    public void setGjzdfcdggjcssxmLj(String gjzdfcdggjcssxmLj) {
        this.gjzdfcdggjcssxmLj = gjzdfcdggjcssxmLj;
    }

    public String getFhtjdjszrxmLj() {
        return fhtjdjszrxmLj;
    }

    public void setFhtjdjszrxmLj(String fhtjdjszrxmLj) {
        this.fhtjdjszrxmLj = fhtjdjszrxmLj;
    }

    public String getSsqjfzjzxmLj() {
        return ssqjfzjzxmLj;
    }

    public void setSsqjfzjzxmLj(String ssqjfzjzxmLj) {
        this.ssqjfzjzxmLj = ssqjfzjzxmLj;
    }

    public String getQt2Lj() {
        return qt2Lj;
    }

    public void setQt2Lj(String qt2Lj) {
        this.qt2Lj = qt2Lj;
    }

    public String getSdjmLj() {
        return sdjmLj;
    }

    public void setSdjmLj(String sdjmLj) {
        this.sdjmLj = sdjmLj;
    }

    public String getMsxmLj() {
        return msxmLj;
    }

    public void setMsxmLj(String msxmLj) {
        this.msxmLj = msxmLj;
    }

    public String getQt3Lj() {
        return qt3Lj;
    }

    public void setQt3Lj(String qt3Lj) {
        this.qt3Lj = qt3Lj;
    }

    public String getSdjmqt1Lj() {
        return sdjmqt1Lj;
    }

    public void setSdjmqt1Lj(String sdjmqt1Lj) {
        this.sdjmqt1Lj = sdjmqt1Lj;
    }

    public String getJnfwgssshtnyglxmLj() {
        return jnfwgssshtnyglxmLj;
    }

    public void setJnfwgssshtnyglxmLj(String jnfwgssshtnyglxmLj) {
        this.jnfwgssshtnyglxmLj = jnfwgssshtnyglxmLj;
    }

    public String getJjsrLj() {
        return jjsrLj;
    }

    public void setJjsrLj(String jjsrLj) {
        this.jjsrLj = jjsrLj;
    }

    public String getDfzfzqlxsrLj() {
        return dfzfzqlxsrLj;
    }

    public void setDfzfzqlxsrLj(String dfzfzqlxsrLj) {
        this.dfzfzqlxsrLj = dfzfzqlxsrLj;
    }

    public String getZqtzjjtzzqddmssrLj() {
        return zqtzjjtzzqddmssrLj;
    }

    public void setZqtzjjtzzqddmssrLj(String zqtzjjtzzqddmssrLj) {
        this.zqtzjjtzzqddmssrLj = zqtzjjtzzqddmssrLj;
    }

    public String getQt1Lj() {
        return qt1Lj;
    }

    public void setQt1Lj(String qt1Lj) {
        this.qt1Lj = qt1Lj;
    }

    public String getDkynssdeLj() {
        return dkynssdeLj;
    }

    public void setDkynssdeLj(String dkynssdeLj) {
        this.dkynssdeLj = dkynssdeLj;
    }

    public String getGzlxsrLj() {
        return gzlxsrLj;
    }

    public void setGzlxsrLj(String gzlxsrLj) {
        this.gzlxsrLj = gzlxsrLj;
    }

    public String getJjsrqtLj() {
        return jjsrqtLj;
    }

    public void setJjsrqtLj(String jjsrqtLj) {
        this.jjsrqtLj = jjsrqtLj;
    }

    public String getMssrqt1Lj() {
        return mssrqt1Lj;
    }

    public void setMssrqt1Lj(String mssrqt1Lj) {
        this.mssrqt1Lj = mssrqt1Lj;
    }

    public String getSzdqqyqddjzhzhhfcjkxdsrLj() {
        return szdqqyqddjzhzhhfcjkxdsrLj;
    }

    public void setSzdqqyqddjzhzhhfcjkxdsrLj(String szdqqyqddjzhzhhfcjkxdsrLj) {
        this.szdqqyqddjzhzhhfcjkxdsrLj = szdqqyqddjzhzhhfcjkxdsrLj;
    }

    public String getMssrLj() {
        return mssrLj;
    }

    public void setMssrLj(String mssrLj) {
        this.mssrLj = mssrLj;
    }

    public String getFhtjdfylzzdsrLj() {
        return fhtjdfylzzdsrLj;
    }

    public void setFhtjdfylzzdsrLj(String fhtjdfylzzdsrLj) {
        this.fhtjdfylzzdsrLj = fhtjdfylzzdsrLj;
    }

    public String getZqtzjjglrqddmssrLj() {
        return zqtzjjglrqddmssrLj;
    }

    public void setZqtzjjglrqddmssrLj(String zqtzjjglrqddmssrLj) {
        this.zqtzjjglrqddmssrLj = zqtzjjglrqddmssrLj;
    }

    public String getZhlyzysccpqddsrLj() {
        return zhlyzysccpqddsrLj;
    }

    public void setZhlyzysccpqddsrLj(String zhlyzysccpqddsrLj) {
        this.zhlyzysccpqddsrLj = zhlyzysccpqddsrLj;
    }

    public String getFhtjdjmqyzjdgxhldqyxsyLj() {
        return fhtjdjmqyzjdgxhldqyxsyLj;
    }

    public void setFhtjdjmqyzjdgxhldqyxsyLj(String fhtjdjmqyzjdgxhldqyxsyLj) {
        this.fhtjdjmqyzjdgxhldqyxsyLj = fhtjdjmqyzjdgxhldqyxsyLj;
    }

    public String getLlmyyxmLj() {
        return llmyyxmLj;
    }

    public void setLlmyyxmLj(String llmyyxmLj) {
        this.llmyyxmLj = llmyyxmLj;
    }

    public String getJbzsxmLj() {
        return jbzsxmLj;
    }

    public void setJbzsxmLj(String jbzsxmLj) {
        this.jbzsxmLj = jbzsxmLj;
    }

    public String getQddzgtljszqlxsrLj() {
        return qddzgtljszqlxsrLj;
    }

    public void setQddzgtljszqlxsrLj(String qddzgtljszqlxsrLj) {
        this.qddzgtljszqlxsrLj = qddzgtljszqlxsrLj;
    }

    /**
     * The mssrqt1 accessor pair sits among the Lj accessors rather than with the other unsuffixed
     * fields; it reads and writes only the unsuffixed mssrqt1 field.
     */
    public String getMssrqt1() {
        return mssrqt1;
    }

    public void setMssrqt1(String mssrqt1) {
        this.mssrqt1 = mssrqt1;
    }

    /**
     * Last accessor pair of the Lj group, matching jrbxdjgqddsllxbfsrBq in the Bq group.
     */
    public String getJrbxdjgqddsllxbfsrLj() {
        return jrbxdjgqddsllxbfsrLj;
    }

    public void setJrbxdjgqddsllxbfsrLj(String jrbxdjgqddsllxbfsrLj) {
        this.jrbxdjgqddsllxbfsrLj = jrbxdjgqddsllxbfsrLj;
    }

}
