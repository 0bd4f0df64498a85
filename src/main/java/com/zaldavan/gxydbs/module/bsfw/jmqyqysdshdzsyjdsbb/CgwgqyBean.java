/*
 * Groups four data classes for the rows of this form: two five-field row types, a JmmxBean row
 * with a numeric level and a date range, and a GdmxBean row with paired Chinese and English text
 * fields. The classes are inner and non-static, so creating one requires an enclosing CgwgqyBean
 * instance, for example new CgwgqyBean().new GdmxBean(...). Every value except JmmxBean's level is
 * kept as a String, so no number or date format is checked here.
 * MenuOneSfsb_JmqycgwgqyxxbgbActivity keeps one static list of each row type.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

public class CgwgqyBean {

    /**
     * Row with code, name, type, amount and remark; every field can be changed through its setter
     * after construction.
     */
    public class CzwgqymxBean {

        private String code;

        private String name;

        private String type;

        /**
         * Kept as text, so any arithmetic on it needs the caller to parse it.
         */
        private String amount;

        private String remark;


        public CzwgqymxBean(String code, String name, String type,
                            String amount, String remark) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.amount = amount;
            this.remark = remark;
        }


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Has the same five String fields and accessors as CzwgqymxBean, but is a separate type so the
     * two lists cannot mix rows.
     */
    public class SgwgqymxBean {

        private String code;

        private String name;

        private String type;

        private String amount;

        private String remark;


        public SgwgqymxBean(String code, String name, String type, String amount, String remark) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.amount = amount;
            this.remark = remark;
        }


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Row with a numeric level and a start and end date; level can only be set in the constructor,
     * because it has a getter but no setter.
     */
    public class JmmxBean {

        private String code;

        private String name;

        /**
         * The only int field across these classes; the constructor is its only writer.
         */
        private int level;

        private String type;

        /**
         * Stored as a String like the other values, so no numeric range is enforced here.
         */
        private String rate;

        /**
         * startDate and endDate are plain Strings, and no check here ties them to a format or an
         * order.
         */
        private String startDate;

        private String endDate;

        private String remark;

        public JmmxBean(String code, String name, int level, String type,
                        String rate, String startDate, String endDate, String remark) {
            this.code = code;
            this.name = name;
            this.level = level;
            this.type = type;
            this.rate = rate;
            this.startDate = startDate;
            this.endDate = endDate;
            this.remark = remark;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }


    /**
     * Row whose constructor takes its arguments in a different order from the field declarations:
     * cgblDetail comes seventh, after cglxdm, not third.
     */
    public class GdmxBean {

        private String cggdmxChina;

        private String cggdmxEnglish;

        private String cgblDetail;

        private String jzdhcldChina;

        private String jzdhcldEnglish;

        /**
         * cglxmc and cglxdm have no accessors; after construction they can only be seen through
         * toString.
         */
        private String cglxmc;

        private String cglxdm;

        private String cgbl;

        private String dd10qsrq;

        /**
         * Because the argument order differs from the field order, callers must pass cgblDetail
         * between cglxdm and cgbl.
         */
        public GdmxBean(String cggdmxChina, String cggdmxEnglish, String jzdhcldChina,
                        String jzdhcldEnglish, String cglxmc, String cglxdm, String cgblDetail,
                        String cgbl, String dd10qsrq) {
            this.cggdmxChina = cggdmxChina;
            this.cggdmxEnglish = cggdmxEnglish;
            this.jzdhcldChina = jzdhcldChina;
            this.jzdhcldEnglish = jzdhcldEnglish;
            this.cglxmc = cglxmc;
            this.cglxdm = cglxdm;
            this.cgblDetail = cgblDetail;
            this.cgbl = cgbl;
            this.dd10qsrq = dd10qsrq;
        }

        public String getCggdmxChina() {
            return cggdmxChina;
        }

        public void setCggdmxChina(String cggdmxChina) {
            this.cggdmxChina = cggdmxChina;
        }

        public String getCggdmxEnglish() {
            return cggdmxEnglish;
        }

        public void setCggdmxEnglish(String cggdmxEnglish) {
            this.cggdmxEnglish = cggdmxEnglish;
        }

        public String getCgblDetail() {
            return cgblDetail;
        }

        public void setCgblDetail(String cgblDetail) {
            this.cgblDetail = cgblDetail;
        }

        public String getJzdhcldChina() {
            return jzdhcldChina;
        }

        public void setJzdhcldChina(String jzdhcldChina) {
            this.jzdhcldChina = jzdhcldChina;
        }

        public String getJzdhcldEnglish() {
            return jzdhcldEnglish;
        }

        public void setJzdhcldEnglish(String jzdhcldEnglish) {
            this.jzdhcldEnglish = jzdhcldEnglish;
        }

        public String getCgbl() {
            return cgbl;
        }

        public void setCgbl(String cgbl) {
            this.cgbl = cgbl;
        }

        public String getDd10qsrq() {
            return dd10qsrq;
        }

        public void setDd10qsrq(String dd10qsrq) {
            this.dd10qsrq = dd10qsrq;
        }

        /**
         * Prints underscore-style labels under the heading "GdmcBean" and leaves out cgblDetail,
         * so this string does not show every field.
         */
        @Override
        public String toString() {
            return "GdmcBean [cggdmx_china=" + cggdmxChina + ", cggdmx_english=" + cggdmxEnglish
                    + ", jzdhcld_china=" + jzdhcldChina + ", jzdhcld_english=" + jzdhcldEnglish + ", cglxmc="
                    + cglxmc + ", cglxdm=" + cglxdm + ", cgbl=" + cgbl + ", dd10qsrq=" + dd10qsrq + "]";
        }

    }

}
