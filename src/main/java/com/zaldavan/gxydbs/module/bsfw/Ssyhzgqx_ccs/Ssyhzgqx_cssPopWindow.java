/*
 * PopupWindow subclass that holds the listener its option click handlers call with the chosen
 * index and label.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.widget.PopupWindow;

public class Ssyhzgqx_cssPopWindow extends PopupWindow {
    cssOncilick listener;


    public interface cssOncilick {
        public void onOptionSelected(int index, String options);
    }
}
