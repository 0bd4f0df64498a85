/*
 * Runtime-retained method annotation that lists the PermissionUtils request codes a method needs,
 * readable by reflection because its retention is RUNTIME.
 */
package com.zaldavan.orm.base.annotation;

import com.zaldavan.orm.base.utils.PermissionUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*************************************权限申请声明****************************************************/
/**
 * 权限获取说明 在你需要的权限的方法上添加 注解 如 @ORMPermission(value = {PermissionUtils.REQUESTCODE.STORAGE})
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@NotProguard
public @interface ORMPermission {
    /**
     * Defaults to an empty array, so an annotation without codes lists no permissions.
     */
    PermissionUtils.REQUESTCODE[] value() default {};
}
