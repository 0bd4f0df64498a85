package com.zaldavan.orm.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*************************************独立插件声明****************************************************/
/**
 * @ClassName: GlobalPlugin
 * @Description: 独立插件的标识
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@NotProguard
public @interface GlobalPlugin {
}
