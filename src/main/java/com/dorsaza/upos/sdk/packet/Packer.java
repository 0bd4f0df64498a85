package com.dorsaza.upos.sdk.packet;

/**
 * 打包解包公用接口定义，作为所有打包解包工具类公用接口。
 */
public interface Packer {

}
