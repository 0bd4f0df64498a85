package com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A row of the surcharge return's initial data: the screens read the item and product codes from sbxh and sbrq,
 * the rate from sbbz, the relief from zsxmDm, the amount paid from zspmDm and the assessment's uuid from sbzlDm,
 * so each takes the answer's field of that meaning.
 * Shallow clone is enough because every field is an immutable String.
 */
public class SBSbxxJhVO implements Cloneable{
    @JsonProperty("zsxmDm")
    private String sbxh;//申报序号
    @JsonProperty("zspmDm")
    private String sbrq;//申报日期
    @JsonProperty("jmse")
    private String zsxmDm;
    @JsonProperty("yjse")
    private String zspmDm;
    @JsonProperty("rdpzuuid")
    private String sbzlDm;//申报类型
    @JsonProperty("sl1")
    private String sbbz;//申报标志

    /**
     * Object.clone is protected, so this public override lets callers outside the package copy a
     * row.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Declares CloneNotSupportedException even though this class implements Cloneable, so callers
     * must still handle it.
     */
    public SBSbxxJhVO copy() throws CloneNotSupportedException {
        return (SBSbxxJhVO) super.clone();
    }

    public String getSbxh() {
        return sbxh;
    }

    public void setSbxh(String sbxh) {
        this.sbxh = sbxh;
    }

    public String getSbrq() {
        return sbrq;
    }

    public void setSbrq(String sbrq) {
        this.sbrq = sbrq;
    }

    /**
     * Fields below have only getters; they are filled by JSON parsing, not by callers.
     */
    public String getZsxmDm() {
        return zsxmDm;
    }

    public String getZspmDm() {
        return zspmDm;
    }

    public String getSbzlDm() {
        return sbzlDm;
    }

    public String getSbbz() {
        return sbbz;
    }
}
