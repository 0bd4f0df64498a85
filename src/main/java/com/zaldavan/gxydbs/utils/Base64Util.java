/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaldavan.gxydbs.utils;

public class Base64Util {
}
