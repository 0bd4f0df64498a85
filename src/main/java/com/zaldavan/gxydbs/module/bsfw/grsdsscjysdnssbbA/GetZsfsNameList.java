/*
 * Supplies fixed lists of row labels for a tax form, each label ending in its row number in
 * full-width parentheses, in five combinations that differ only in which leading rows they
 * include. Every method builds and returns a new ArrayList on each call, so a caller may add,
 * remove or reorder entries without changing what later calls return. No state is shared between
 * the methods.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:征收方式名称表
 * @FileName: com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GetZsfsNameList.java
 */

public class GetZsfsNameList {

    /**
     * Widest set, thirteen entries: rows (1) through (6), then (8) through (14); row (7) is the
     * one label left out here.
     */
    public static List<String> getFullTaxItemNames() {
        List<String> allTaxItemNames = new ArrayList<String>();
        allTaxItemNames.add("收入总额（1）");
        allTaxItemNames.add("成本费用（2）");
        allTaxItemNames.add("利润总额（3）");
        allTaxItemNames.add("弥补以前年度亏损（4）");
        allTaxItemNames.add("合伙企业合伙人分配比例（%）（5）");
        allTaxItemNames.add("投资者减除费用（6）");
        allTaxItemNames.add("应纳税所得额（8）");
        allTaxItemNames.add("税率（%）（9）");
        allTaxItemNames.add("速算扣除数（10）");
        allTaxItemNames.add("应纳税额（11）");
        allTaxItemNames.add("减免税额（12）");
        allTaxItemNames.add("已预缴税额（13）");
        allTaxItemNames.add("应补（退）税额（14）");
        return allTaxItemNames;
    }

    /**
     * Rows (1) to (3) plus the common tail (8) to (14), ten entries; it drops rows (4) to (6) of
     * the full list.
     */
    public static List<String> getBasicTaxItemNames() {
        List<String> allTaxItemNames = new ArrayList<String>();
        allTaxItemNames.add("收入总额（1）");
        allTaxItemNames.add("成本费用（2）");
        allTaxItemNames.add("利润总额（3）");
        allTaxItemNames.add("应纳税所得额（8）");
        allTaxItemNames.add("税率（%）（9）");
        allTaxItemNames.add("速算扣除数（10）");
        allTaxItemNames.add("应纳税额（11）");
        allTaxItemNames.add("减免税额（12）");
        allTaxItemNames.add("已预缴税额（13）");
        allTaxItemNames.add("应补（退）税额（14）");
        return allTaxItemNames;
    }

    /**
     * Only the shared tail, rows (8) to (14), seven entries, which every other list in this class
     * also ends with.
     */
    public static List<String> getTaxAmountItemNames() {
        List<String> amountTaxItemNames = new ArrayList<String>();
        amountTaxItemNames.add("应纳税所得额（8）");
        amountTaxItemNames.add("税率（%）（9）");
        amountTaxItemNames.add("速算扣除数（10）");
        amountTaxItemNames.add("应纳税额（11）");
        amountTaxItemNames.add("减免税额（12）");
        amountTaxItemNames.add("已预缴税额（13）");
        amountTaxItemNames.add("应补（退）税额（14）");
        return amountTaxItemNames;
    }

    /**
     * The shared tail preceded by row (7), eight entries.
     */
    public static List<String> getTaxRateItemNames() {
        List<String> rateTaxItemNames = new ArrayList<String>();
        rateTaxItemNames.add("应税所得率（%）（7）");
        rateTaxItemNames.add("应纳税所得额（8）");
        rateTaxItemNames.add("税率（%）（9）");
        rateTaxItemNames.add("速算扣除数（10）");
        rateTaxItemNames.add("应纳税额（11）");
        rateTaxItemNames.add("减免税额（12）");
        rateTaxItemNames.add("已预缴税额（13）");
        rateTaxItemNames.add("应补（退）税额（14）");
        return rateTaxItemNames;
    }

    /**
     * Row (2), then row (7) and the shared tail, nine entries; row (7) appears only in this list
     * and the previous one.
     */
    public static List<String> getCostTaxItemNames() {
        List<String> costTaxItemNames = new ArrayList<String>();
        costTaxItemNames.add("成本费用（2）");
        costTaxItemNames.add("应税所得率（%）（7）");
        costTaxItemNames.add("应纳税所得额（8）");
        costTaxItemNames.add("税率（%）（9）");
        costTaxItemNames.add("速算扣除数（10）");
        costTaxItemNames.add("应纳税额（11）");
        costTaxItemNames.add("减免税额（12）");
        costTaxItemNames.add("已预缴税额（13）");
        costTaxItemNames.add("应补（退）税额（14）");
        return costTaxItemNames;
    }
}
