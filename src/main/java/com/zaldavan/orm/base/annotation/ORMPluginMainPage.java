package com.zaldavan.orm.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 标识用例 最主要的一个用例
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@NotProguard
public @interface ORMPluginMainPage {
    //插件类名
    String clazz() default "";

    //插件id
    String uuid() default "";

}
