/*
 * Declares an empty Serializable class whose instances carry no data.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;

public class SBQysdsczzsyjdsbBzssrFbTwoVO   implements Serializable {

}
