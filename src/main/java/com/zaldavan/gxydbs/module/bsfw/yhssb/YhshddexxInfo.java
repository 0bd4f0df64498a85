package com.zaldavan.gxydbs.module.bsfw.yhssb;

/**
 * @功能 印花税核定信息
 */
public class YhshddexxInfo{

}
