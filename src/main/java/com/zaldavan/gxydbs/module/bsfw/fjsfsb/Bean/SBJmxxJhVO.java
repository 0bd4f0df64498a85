/*
 * Declares no fields or methods, so an instance carries no data and a clone would copy nothing.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean;

public class SBJmxxJhVO implements Cloneable{
}
