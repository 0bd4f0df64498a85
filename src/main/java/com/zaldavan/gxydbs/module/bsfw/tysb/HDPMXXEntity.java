/*
 * Keeps all forty values of one row as Strings, so numbers stay as text with no parsing: "12.50"
 * is stored as "12.50". Values enter through the seventeen-argument constructor or the setters, or
 * are written straight into the private fields. The no-argument constructor leaves every field
 * null. Nothing here checks, converts or relates one value to another, so any rule that ties
 * fields together must be kept by callers.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

public class HDPMXXEntity {
    /**
     * 申报信息
     */
    public static class SbxxGridlbBean {

        /**
         * Twenty-two of these fields have no constructor argument and no accessor. Inside this
         * class only toString reads them, and nothing writes them, so they stay null unless
         * something sets them by reflection.
         */
        private String zsxm;
        private String ynse;
        private String jsyj;
        /**
         * yjse1 is separate from yjse. The constructor and setYjse only touch yjse.
         */
        private String yjse1;
        private String hdbl;
        private String hztykcjye;
        private String zsdlfsDm;
        private String sbqxDm;
        private String jkqxDm;
        private String skssqz;
        private String ysx;
        private String yslwqzd;
        private String xssr;
        private String sl;
        private String skssqq;
        private String jsx;
        private String nsqxDm;
        private String hdse;
        private String se;
        private String yssdl;
        private String yhsl;
        private String yjze;
        private String zhjzl;
        private String hdynsjye;
        private String djzclxDm;
        private String swjgDm;
        private String xshwqzd;
        private String sfsfzrd;
        private String zsl;
        private String jmse;
        private String yjse;
        private String bqybtse;
        private String zspm;
        private String zszm;
        private String jmxz;
        private String sskcs;
        /**
         * extraCode is the only field outside the constructor that has a getter and a setter. It
         * is also the only field that toString leaves out.
         */
        private String extraCode;
        private String zspmDm;
        private String zszmDm;

        /**
         * All seventeen arguments are Strings, so two swapped arguments still compile. Match call
         * sites to this order, which differs from the field order: sl is fourth here but
         * fourteenth among the fields, and the three Dm codes come last.
         */
        public SbxxGridlbBean(String zsxm, String ynse, String jsyj, String sl, String jsx, String yssdl,

                              String yjse, String jmse, String zszm, String zspm, String jmxz, String sskcs, String ysx, String bqybtse, String zsxmDm, String zspmDm, String zszmDm) {
            this.zsxm = zsxm;
            this.ynse = ynse;
            this.jsyj = jsyj;
            this.sl = sl;
            this.jsx = jsx;
            this.yssdl = yssdl;
            this.yjse = yjse;
            this.jmse = jmse;
            this.zszm = zszm;
            this.zspm = zspm;
            this.jmxz = jmxz;
            this.sskcs = sskcs;
            this.ysx = ysx;
            this.bqybtse = bqybtse;
            this.zszmDm = zszmDm;
            this.zspmDm = zspmDm;
            this.zsxmDm = zsxmDm;
        }

        /**
         * Leaves every field null. toString then prints ynse='null' and the like, because string
         * concatenation turns null into the text null.
         */
        public SbxxGridlbBean() {

        }

        /**
         * Each getter and setter below reads or writes its one field with no check, so null and
         * empty strings pass through unchanged.
         */
        public String getZszmDm() {
            return zszmDm;
        }

        public void setZszmDm(String zszmDm) {
            this.zszmDm = zszmDm;
        }

        public String getJmxz() {
            return jmxz;
        }

        public void setJmxz(String jmxz) {
            this.jmxz = jmxz;
        }

        public String getExtraCode() {
            return extraCode;
        }

        public void setExtraCode(String extraCode) {
            this.extraCode = extraCode;
        }

        public String getSskcs() {
            return sskcs;
        }

        public void setSskcs(String sskcs) {
            this.sskcs = sskcs;
        }

        public String getZszm() {
            return zszm;
        }

        public void setZszm(String zszm) {
            this.zszm = zszm;
        }

        public String getZsxm() {
            return zsxm;
        }

        public void setZsxm(String zsxm) {
            this.zsxm = zsxm;
        }

        public String getZspm() {
            return zspm;
        }

        public void setZspm(String zspm) {
            this.zspm = zspm;
        }

        public String getBqybtse() {
            return bqybtse;
        }

        public void setBqybtse(String bqybtse) {
            this.bqybtse = bqybtse;
        }

        public String getZspmDm() {
            return zspmDm;
        }

        public void setZspmDm(String zspmDm) {
            this.zspmDm = zspmDm;
        }

        public String getZsxmDm() {
            return zsxmDm;
        }

        public void setZsxmDm(String zsxmDm) {
            this.zsxmDm = zsxmDm;
        }

        /**
         * zsxmDm is declared below the constructor that assigns it. Java allows this for instance
         * fields, and it behaves like the fields above.
         */
        private String zsxmDm;

        public String getYnse() {
            return ynse;
        }

        public void setYnse(String ynse) {
            this.ynse = ynse;
        }

        public String getJsyj() {
            return jsyj;
        }

        public void setJsyj(String jsyj) {
            this.jsyj = jsyj;
        }

        public String getYsx() {
            return ysx;
        }

        public void setYsx(String ysx) {
            this.ysx = ysx;
        }

        public String getSl() {
            return sl;
        }

        public void setSl(String sl) {
            this.sl = sl;
        }

        public String getJsx() {
            return jsx;
        }

        public void setJsx(String jsx) {
            this.jsx = jsx;
        }

        public String getYssdl() {
            return yssdl;
        }

        public void setYssdl(String yssdl) {
            this.yssdl = yssdl;
        }

        public String getJmse() {
            return jmse;
        }

        public void setJmse(String jmse) {
            this.jmse = jmse;
        }

        public String getYjse() {
            return yjse;
        }

        public void setYjse(String yjse) {
            this.yjse = yjse;
        }

        @Override
        public String toString() {
            // The order follows the declarations, except that zsxmDm comes first and zsxm moves to
            // just after bqybtse. Values are quoted, so an empty string shows as ''.
            return "SbxxGridlbBean{" +
                    "zsxmDm='" + zsxmDm + '\'' +
                    ", ynse='" + ynse + '\'' +
                    ", jsyj='" + jsyj + '\'' +
                    ", yjse1='" + yjse1 + '\'' +
                    ", hdbl='" + hdbl + '\'' +
                    ", hztykcjye='" + hztykcjye + '\'' +
                    ", zsdlfsDm='" + zsdlfsDm + '\'' +
                    ", sbqxDm='" + sbqxDm + '\'' +
                    ", jkqxDm='" + jkqxDm + '\'' +
                    ", skssqz='" + skssqz + '\'' +
                    ", ysx='" + ysx + '\'' +
                    ", yslwqzd='" + yslwqzd + '\'' +
                    ", xssr='" + xssr + '\'' +
                    ", sl='" + sl + '\'' +
                    ", skssqq='" + skssqq + '\'' +
                    ", jsx='" + jsx + '\'' +
                    ", nsqxDm='" + nsqxDm + '\'' +
                    ", hdse='" + hdse + '\'' +
                    ", se='" + se + '\'' +
                    ", yssdl='" + yssdl + '\'' +
                    ", yhsl='" + yhsl + '\'' +
                    ", yjze='" + yjze + '\'' +
                    ", zhjzl='" + zhjzl + '\'' +
                    ", hdynsjye='" + hdynsjye + '\'' +
                    ", djzclxDm='" + djzclxDm + '\'' +
                    ", swjgDm='" + swjgDm + '\'' +
                    ", xshwqzd='" + xshwqzd + '\'' +
                    ", sfsfzrd='" + sfsfzrd + '\'' +
                    ", zsl='" + zsl + '\'' +
                    ", jmse='" + jmse + '\'' +
                    ", yjse='" + yjse + '\'' +
                    ", bqybtse='" + bqybtse + '\'' +
                    ", zsxm='" + zsxm + '\'' +
                    ", zspm='" + zspm + '\'' +
                    ", zszm='" + zszm + '\'' +
                    ", jmxz='" + jmxz + '\'' +
                    ", sskcs='" + sskcs + '\'' +
                    ", zspmDm='" + zspmDm + '\'' +
                    ", zszmDm='" + zszmDm + '\'' +
                    '}';
        }
    }

}
