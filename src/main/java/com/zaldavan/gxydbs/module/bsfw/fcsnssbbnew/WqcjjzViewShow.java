package com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew;

import com.zaldavan.gxydbs.R;

/**
 * Shows one past-period property row (either kind): past periods have no reduction, so no jze;
 * a value the row does not carry stays blank.
 */
public class WqcjjzViewShow extends DqcjjzViewShow {

	public WqcjjzViewShow() {
		amountKeys = new String[] { "fcyz", "czwyz", "sbzjsr", "ynse", "jmse", "yjse", "ybtse" };
		amountIds = new int[] { R.id.tv_fcsnssbb_fcyz, R.id.tv_fcsnssbb_czwyz, R.id.tv_fcsnssbb_sbzjsr,
				R.id.tv_fcsnssbb_ynse, R.id.tv_fcsnssbb_jmse, R.id.tv_fcsnssbb_yjse, R.id.tv_fcsnssbb_ybtse };
	}
}
