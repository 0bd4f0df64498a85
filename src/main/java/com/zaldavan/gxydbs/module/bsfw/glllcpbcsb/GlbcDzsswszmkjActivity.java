package com.zaldavan.gxydbs.module.bsfw.glllcpbcsb;

import com.zaldavan.gxydbs.module.bsfw.dzsswszm.DzsswszmkjActivity;

/**
 * 开具电子缴款凭证 after a road property compensation fee has been paid: the payment certificate
 * screens of {@link DzsswszmkjActivity}, opened from the payment result.
 */
public class GlbcDzsswszmkjActivity extends DzsswszmkjActivity {
}
