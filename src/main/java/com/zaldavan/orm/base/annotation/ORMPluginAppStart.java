package com.zaldavan.orm.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: ORMPluginAppStart
 * @Description: 标识用例 其名称必须与插件MainActivity中的参数一致 如
 * <param key="loadType" value="1"></param>
 * <param key="plugin" value="example_plugin"></param>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@NotProguard
public @interface ORMPluginAppStart {
    //插件类名
    String clazz() default "";

    //插件id
    String uuid() default "";
}
