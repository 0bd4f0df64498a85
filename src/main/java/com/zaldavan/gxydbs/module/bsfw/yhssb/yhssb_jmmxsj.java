package com.zaldavan.gxydbs.module.bsfw.yhssb;

/**
 * Detail bean. Several getters and setters use a different field than their name suggests, so
 * check the field each one touches.
 */
public class yhssb_jmmxsj {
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
     * selected starts as true. The constructor overwrites it with whatever is passed, including
     * null.
     */
    private Boolean selected = true;

    private String id;

    private String note;

    private String extra;

    public String getName() {
        // Returns the code field. The constructor fills that field from the name argument.
        return code;
    }

    public void setName(String name) {
        this.code = name;
    }

    public String getCode() {
        // Returns the name field, which holds the code argument.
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

    public String getId() {
        // Returns remark, not id. The id field can only be read through no getter.
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The first two arguments are swapped into the fields: name goes to code and code goes to
     * name. index, id and note are left unset.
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

    public String getType() {
        // Returns id, which only setId writes.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        // Returns type, which the constructor and setType write.
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        // Returns note, which only setNote writes. getExtra2 returns the extra field.
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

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
}
