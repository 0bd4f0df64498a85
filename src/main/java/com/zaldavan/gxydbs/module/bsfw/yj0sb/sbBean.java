/*
 * Empty class with no fields or methods, holding no data.
 */
package com.zaldavan.gxydbs.module.bsfw.yj0sb;

public class sbBean {

}
