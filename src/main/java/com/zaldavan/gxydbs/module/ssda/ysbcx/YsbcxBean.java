/*
 * Holds no fields or methods.
 */
package com.zaldavan.gxydbs.module.ssda.ysbcx;

public class YsbcxBean {
}
