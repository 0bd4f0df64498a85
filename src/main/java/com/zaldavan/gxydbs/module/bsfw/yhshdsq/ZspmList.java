/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

public class ZspmList {
}
