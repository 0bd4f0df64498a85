/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean;

public class SBKdqsssrfpblqkbVO {
}
