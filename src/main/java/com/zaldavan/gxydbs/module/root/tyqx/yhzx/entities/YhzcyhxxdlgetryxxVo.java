package com.zaldavan.gxydbs.module.root.tyqx.yhzx.entities;

import java.io.Serializable;

/**
 * A taxpayer (enterprise or individual business) that the logged-in user is linked to.
 */
public class YhzcyhxxdlgetryxxVo implements Serializable {
    private String nsrlxDm;//纳税人类型代码
    private String nsrmc;//纳税人名称

    public String getNsrlxDm() {
        return nsrlxDm;
    }

    public String getNsrmc() {
        return nsrmc;
    }
}
