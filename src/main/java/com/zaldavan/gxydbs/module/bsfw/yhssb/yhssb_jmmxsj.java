/*
 * Data holder for one declaration detail row, built through a long constructor and then read
 * through two sets of accessors: generic names such as getName, getAmount and getType, and column
 * names such as getJsje, getHdyj and getBqybtse. Several accessor names resolve to the same field,
 * so a write through one name shows up through every other name on that field. Accessor names and
 * field names often differ, so a maintainer must trace each call to its field before relying on
 * it.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

public class yhssb_jmmxsj {
    /**
     * Row number, read and written both as getIndex/setIndex and as getXh/setXh; 0 unless set,
     * because the constructor leaves it alone.
     */
    private int index;

    private String code;

    private String name;

    private String amount;

    private String rate;

    private String startDate;

    private String endDate;

    private String period;

    private String status;

    private String reason;

    private String remark;

    private String type;

    /**
     * Defaults to true, but the constructor always overwrites it; it backs getSelected, isJsjeMode
     * and isEditable.
     */
    private Boolean selected = true;

    private String id;

    private String note;

    private String extra;

    private String zspmDm;

    private String jze;

    private String zzsxgmnsrjze;

    /**
     * Returns field code, which holds the constructor's first argument (name); getYspzmc reads the
     * same field.
     */
    public String getName() {
        return code;
    }

    public void setName(String name) {
        this.code = name;
    }

    /**
     * Returns field name, which holds the constructor's second argument; getJsje and getJsjehjs
     * read it too.
     */
    public String getCode() {
        return name;
    }

    public void setCode(String code) {
        this.name = code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * rate has no setter, so it comes only from the constructor's fourth argument; getHdbl reads
     * the same field.
     */
    public String getRate() {
        return rate;
    }


    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns remark, the constructor's tenth argument and the value getBqybtse returns; setId
     * writes field id, not this one.
     */
    public String getId() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The first two arguments are stored crosswise, name into field code and code into field name.
     * The rest go to fields of their own name, and index, id, note, zspmDm, jze and zzsxgmnsrjze
     * keep their defaults (0 or null).
     */
    public yhssb_jmmxsj(String name, String code,
                        String amount, String rate, String startDate, String endDate,
                        String period, String status, String reason, String remark,
                        String type, Boolean selected, String extra) {
        this.code = name;
        this.name = code;
        this.amount = amount;
        this.rate = rate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.period = period;
        this.status = status;
        this.reason = reason;
        this.remark = remark;
        this.type = type;
        this.selected = selected;
        this.extra = extra;
    }

    /**
     * Returns id, which only setId writes; the constructor's type argument is read instead by
     * getNote and the expand getters.
     */
    public String getType() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns type, the constructor's eleventh argument, which also serves as the expand state.
     */
    public String getNote() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns note, which only setNote writes; the constructor's extra argument is read by
     * getExtra2.
     */
    public String getExtra() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Boxed, so null if the constructor got null; isJsjeMode and isEditable count null as false.
     */
    public Boolean getSelected() {
        return selected;
    }

    public String getExtra2() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // 申报明细的栏目名：构造参数依次为征收品目、计税金额合计、核定依据、核定比例、税率、本期应纳税额、
    // 本期已缴税额、减免性质代码、减免额、本期应补（退）税额、展开状态、计税金额方式（可编辑）、减免性质名称

    public String getJsje() {
        // Both jsje getter and setter pairs share field name with getCode and setCode, so a write
        // through any of them changes all four readings.
        return name;
    }

    public void setJsje(String value) {
        this.name = value;
    }

    public String getJsjehjs() {
        return name;
    }

    public void setJsjehjs(String value) {
        this.name = value;
    }

    public String getHdyj() {
        return amount;
    }

    public void setHdyj(String value) {
        this.amount = value;
    }

    public String getHdbl() {
        return rate;
    }

    public String getSl() {
        return startDate;
    }

    public void setSl(String value) {
        this.startDate = value;
    }

    public String getBqynse() {
        return endDate;
    }

    public void setBqynse(String value) {
        this.endDate = value;
    }

    public String getBqyjse() {
        return period;
    }

    public void setBqyjse(String value) {
        this.period = value;
    }

    public String getJmxzDm() {
        return status;
    }

    public void setJmxzDm(String value) {
        this.status = value;
    }

    public String getJme() {
        return reason;
    }

    public void setJme(String value) {
        this.reason = value;
    }

    public String getBqybtse() {
        return remark;
    }

    public void setBqybtse(String value) {
        this.remark = value;
    }

    /**
     * The three expand getter and setter pairs all share field type with getNote and setType, so
     * setting any one changes every reading.
     */
    public String getExpand() {
        return type;
    }

    public void setExpand(String value) {
        this.type = value;
    }

    public String getExpandState() {
        return type;
    }

    public void setExpandState(String value) {
        this.type = value;
    }

    public String getExpanded() {
        return type;
    }

    public void setExpanded(String value) {
        this.type = value;
    }

    /**
     * Writes extra, the constructor's last argument, which getExtra2 reads and setExtra also
     * writes.
     */
    public void setJmxzMc(String value) {
        this.extra = value;
    }

    /**
     * isJsjeMode and isEditable both read selected, so they always return the same value;
     * Boolean.TRUE.equals turns a null into false rather than throwing.
     */
    public boolean isJsjeMode() {
        return Boolean.TRUE.equals(selected);
    }

    public boolean isEditable() {
        return Boolean.TRUE.equals(selected);
    }

    public int getXh() {
        return index;
    }

    public void setXh(int xh) {
        this.index = xh;
    }

    /**
     * zspmDm, jze and zzsxgmnsrjze have accessors that pair by name and are set only through their
     * setters.
     */
    public String getZspmDm() {
        return zspmDm;
    }

    public void setZspmDm(String zspmDm) {
        this.zspmDm = zspmDm;
    }

    public String getJze() {
        return jze;
    }

    public void setJze(String jze) {
        this.jze = jze;
    }

    // 适用税率: the rate, which the constructor's fifth argument gives and getSl reads
    public String getSysl() {
        return startDate;
    }

    public void setSysl(String sysl) {
        this.startDate = sysl;
    }

    // 应税凭证名称: the item's name, which the constructor's first argument gives and getName reads
    public String getYspzmc() {
        return code;
    }

    public void setYspzmc(String yspzmc) {
        this.code = yspzmc;
    }

    public String getZzsxgmnsrjze() {
        return zzsxgmnsrjze;
    }

    public void setZzsxgmnsrjze(String zzsxgmnsrjze) {
        this.zzsxgmnsrjze = zzsxgmnsrjze;
    }
}
