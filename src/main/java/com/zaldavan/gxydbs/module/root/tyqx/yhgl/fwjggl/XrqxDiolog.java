/*
 * Dialog subclass whose only constructor passes null to BaseDialog.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import com.zaldavan.gxydbs.base.dialog.BaseDialog;

public class XrqxDiolog extends BaseDialog {

	protected XrqxDiolog() {
		super(null);
	}

}
