/*
 * Marker annotation without members, kept only in source code.
 */
package com.zaldavan.gxydbs.tools.share2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
}
