package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.ZrrGrsdsscjysdnssbJmsxFragment;

/**
 * 减免事项报告表 of the 120,000 return: the relief items and tax treaty screen, kept in
 * Grsds12wsbActivity's lists.
 */
public class Grsds12wJmsxbgbFragment extends ZrrGrsdsscjysdnssbJmsxFragment {
}
