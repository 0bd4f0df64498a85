/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldavan.gxydbs.utils;

public class InitPdf {
}
