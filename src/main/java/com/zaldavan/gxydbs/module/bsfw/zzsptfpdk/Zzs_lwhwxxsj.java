/*
 * One goods or service line of an invoice, with every value held as a string. The constructor
 * fills nine fields in the order given. Spec, salesWithTax, grossAmount and deduction start as ""
 * and change only through their setters. The fields are package-private, so code in the same
 * package can also read or write them directly.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

public class Zzs_lwhwxxsj {
    /**
     * These nine fields have no default and take whatever the constructor receives, including
     * null.
     */
    String itemCode;
    String itemName;
    String unit;
    String quantity;
    String price;
    String amount;
    String taxRate;
    String taxAmount;
    String remark;
    /**
     * These four start as empty strings, and the constructor leaves them alone.
     */
    String spec = "";
    String salesWithTax = "";
    String grossAmount = "";
    String deduction = "";

    /**
     * Arguments are stored without parsing or checks. Since all nine are strings, passing two of
     * them in the wrong order compiles and goes unnoticed.
     */
    public Zzs_lwhwxxsj(String itemCode, String itemName, String unit, String quantity, String price, String amount, String taxRate, String taxAmount, String remark) {
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.unit = unit;
        this.quantity = quantity;
        this.price = price;
        this.amount = amount;
        this.taxRate = taxRate;
        this.taxAmount = taxAmount;
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    /** 规格型号 */
    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }


    /** 含税销售额 (xse) */
    public String getSalesWithTax() {
        return salesWithTax;
    }

    public void setSalesWithTax(String salesWithTax) {
        this.salesWithTax = salesWithTax;
    }

    /** 扣除额 */
    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    /** 含税金额 */
    public void setGrossAmount(String grossAmount) {
        // grossAmount has a setter but no getter. Same-package code can still read the field
        // directly.
        this.grossAmount = grossAmount;
    }
}
