package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.ZrrGrsdsscjysdnssbJmsxFragment;

/**
 * 减免事项 of the B form: the relief items screen, kept in GrsdsscjyBActivity, which also keeps
 * their total for the declaration page.
 */
public class GrsdsscjyBJmsxFragment extends ZrrGrsdsscjysdnssbJmsxFragment {
}
