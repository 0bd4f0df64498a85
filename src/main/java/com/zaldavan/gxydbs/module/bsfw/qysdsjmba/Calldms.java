/*
 * Callback contract: receives an old and a new position string plus an integer id.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

public interface Calldms {
	void invoke(String oldPosition, String NewPosition, int id);
}
