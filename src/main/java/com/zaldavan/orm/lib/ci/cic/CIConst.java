/*
 * Holds no constants or members; the class body is empty.
 */
package com.zaldavan.orm.lib.ci.cic;

public class CIConst {
}
