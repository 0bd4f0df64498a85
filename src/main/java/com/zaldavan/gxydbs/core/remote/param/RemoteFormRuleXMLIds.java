package com.zaldavan.gxydbs.core.remote.param;

/**
 * 远程服务请求参数集合--表单规则验证
 */
public abstract class RemoteFormRuleXMLIds {

}
