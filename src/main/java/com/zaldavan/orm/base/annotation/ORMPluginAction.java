/*
 * Runtime annotation on a type that links it to an action value and a plugin id, with Actions
 * grouping several on one type.
 */
package com.zaldavan.orm.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*************************************插件跳转设置****************************************************/
/**
 * @Description: 跳转说明 注解VALUE的值必须与调用jsapi里面的参数一致
 * 如jsapi 的值为 xx.getPlugin("actionValue")
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@NotProguard
public @interface ORMPluginAction {

    /**
     * Both attributes default to an empty string when left out.
     */
    String actionValue() default ""; //通过ap跳转中需要的value

    String actionId() default ""; //在插件中配置的插件id

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Actions {
        ORMPluginAction[] value();
    }

}
