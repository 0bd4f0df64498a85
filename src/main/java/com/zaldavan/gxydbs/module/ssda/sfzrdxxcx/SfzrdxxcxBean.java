/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldavan.gxydbs.module.ssda.sfzrdxxcx;

public class SfzrdxxcxBean {
}
