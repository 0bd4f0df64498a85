package com.zaldavan.gxydbs.tools;

import java.util.Map;

/**
 * Reports a change of a row or page back to the fragment that owns it: the row's data and two
 * numbers whose meaning each caller sets (position, action, status...).
 */
public interface FragmentStatuHd {
    void onStatusChanged(Map<String, Object> map, int position, int status);
}
