/*
 * Holds one grid row as string fields. toString lists every field as name='value' in declaration
 * order, so a null field prints as 'null' inside the quotes.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

public class YhsZsxmEntity {
    public static class YhsZsxmGridlbBean {

        private String zspm;
        private String hdzspzzl;
        private String hdlx;//核定类型
        private String hdde;
        private String hdbl;//核定比例
        private String bz;

        @Override
        public String toString() {
            return "YhsZsxmGridlbBean{" +
                    "zspm='" + zspm + '\'' +
                    ", hdzspzzl='" + hdzspzzl + '\'' +
                    ", hdlx='" + hdlx + '\'' +
                    ", hdde='" + hdde + '\'' +
                    ", hdbl='" + hdbl + '\'' +
                    ", bz='" + bz + '\'' +
                    '}';
        }
    }
}
