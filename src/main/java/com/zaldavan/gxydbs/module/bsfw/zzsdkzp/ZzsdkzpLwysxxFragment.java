/*
 * Declares a class with no fields or methods, so it holds no state and has no behavior.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

public class ZzsdkzpLwysxxFragment {
}
