/*
 * Serializable source of a single image URL, read through getImageUrl.
 */
package com.zaldavan.orm.lib.cibase.image;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public interface IImageUrl extends Serializable {
    String getImageUrl();
}
