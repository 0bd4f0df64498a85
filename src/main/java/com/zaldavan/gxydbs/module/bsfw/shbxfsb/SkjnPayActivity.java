package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

/**
 * Choosing how to pay social-insurance fees: the tax payment screen, whose agreement payment goes
 * to this package's screen, which reads the fee vouchers' map.
 */
public class SkjnPayActivity extends com.zaldavan.gxydbs.module.bsfw.skjn.SkjnPayActivity {

    @Override
    protected Class<?> thirdProtocolActivity() {
        return SkjnPayThirdProtocalActivity.class;
    }
}
