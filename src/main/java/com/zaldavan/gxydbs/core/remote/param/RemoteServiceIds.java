package com.zaldavan.gxydbs.core.remote.param;

/**
 * 远程服务请求参数集合--serviceId
 */
public abstract class RemoteServiceIds {

}
