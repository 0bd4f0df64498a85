/*
 * Declares an empty class that has no fields or methods of its own.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

public class CheckText {
}
