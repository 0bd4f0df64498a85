package com.zaldavan.gxydbs.module.bsfw.fjsfsb.Utils;

/**
 * Has no fields or methods.
 */
public class fjsfsbBean {
}
