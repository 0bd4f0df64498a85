/*
 * Callback through which the color-aware views receive a color mode.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

/**
 * 颜色变化监听
 */
public interface OnColorChangedListener {
     void onColorChanged(int colorMode);
}
