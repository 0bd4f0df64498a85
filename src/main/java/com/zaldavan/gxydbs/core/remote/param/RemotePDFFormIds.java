package com.zaldavan.gxydbs.core.remote.param;

/**
 * 远程服务请求参数集合--PDF表单申报Id
 */
public abstract class RemotePDFFormIds {

}
