package com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew;

import com.zaldavan.gxydbs.R;

/**
 * Shows one current-period property row taxed on rent (从租计征): the declared rent income in
 * place of the property values.
 */
public class DqczjzViewShow extends DqcjjzViewShow {

	public DqczjzViewShow() {
		amountKeys = new String[] { "sbzjsr", "ynse", "jmse", "jze", "yjse", "ybtse" };
		amountIds = new int[] { R.id.tv_fcsnssbb_sbzjsr, R.id.tv_fcsnssbb_ynse, R.id.tv_fcsnssbb_jmse,
				R.id.tv_fcsnssbb_jze, R.id.tv_fcsnssbb_yjse, R.id.tv_fcsnssbb_ybtse };
	}
}
