/*
 * Serializable holder for a list of YhsGridlbBean rows; the nested bean declares no fields.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import java.io.Serializable;
import java.util.List;

/**
 * @功能 印花税核定信息
 */
public class Yhshddexx implements Serializable {

    private List<YhsGridlbBean> yhsGridlb;

    public List<YhsGridlbBean> getYhsGridlb() {
        return yhsGridlb;
    }

    public void setYhsGridlb(List<YhsGridlbBean> yhsGridlb) {
        this.yhsGridlb = yhsGridlb;
    }

    public static class YhsGridlbBean {
    }
}
