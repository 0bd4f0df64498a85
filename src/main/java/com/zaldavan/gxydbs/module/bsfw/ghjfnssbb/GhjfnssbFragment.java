package com.zaldavan.gxydbs.module.bsfw.ghjfnssbb;

import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;

/**
 * 工会经费申报: the trade-union fee is declared on the general return (MenuOneSfsb_TysbFragment),
 * which already knows the fee's own period rule ("工会经费" / "工会筹备金"); this screen is that
 * return.
 */
public class GhjfnssbFragment extends MenuOneSfsb_TysbFragment {
}
