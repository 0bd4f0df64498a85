// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the method annotation that
// ViewUtils.inject reads to wire the method to a checked-change listener of a CompoundButton on each view id given.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
    int[] value();
}
