/*
 * Callbacks the presenter uses to hand loaded rows to the screen.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.fwxyqr;

import java.util.List;

public interface FwxyqrView {
	void initlistview(List data);

	void gllistview(List data,int flag);
}
