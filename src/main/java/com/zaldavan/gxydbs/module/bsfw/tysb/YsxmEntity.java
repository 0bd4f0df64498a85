/*
 * Holds one grid row of seven string fields. toString lists each field as name='value' in
 * declaration order, and a null field appears as 'null' between the quotes.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

public class YsxmEntity {
    public static class YsxmGridlbBean {
        private String zsxm;
        private String zspm;
        private String hdjsyjxm;
        private String hdyjsyjje;
        private String slhzsl;
        private String nsqx;
        private String hdse;

        @Override
        public String toString() {
            return "YsxmGridlbBean{" +
                    "zsxm='" + zsxm + '\'' +
                    ", zspm='" + zspm + '\'' +
                    ", hdjsyjxm='" + hdjsyjxm + '\'' +
                    ", hdyjsyjje='" + hdyjsyjje + '\'' +
                    ", slhzsl='" + slhzsl + '\'' +
                    ", nsqx='" + nsqx + '\'' +
                    ", hdse='" + hdse + '\'' +
                    '}';
        }
    }
}
