package com.zaldavan.gxydbs.module.bsfw.yhssb;

/**
 * @功能 印花税申报基本信息
 */
public class Yhsjbxx{

}
