/*
 * Declares the public class SignUtil with no fields or methods.
 */
package com.zaldavan.gxydbs.utils;

public class SignUtil {
}
