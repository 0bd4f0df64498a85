package com.zaldavan.orm.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 需在插件流程之内调用的方法上添加此注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@NotProguard
public @interface ORMPluginInteface {
}
