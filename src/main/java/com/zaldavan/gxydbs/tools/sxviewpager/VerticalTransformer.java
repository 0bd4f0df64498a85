/*
 * Turns a ViewPager's horizontal slide into a vertical one by cancelling the horizontal offset and
 * moving the page along Y in proportion to its position.
 */
package com.zaldavan.gxydbs.tools.sxviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class VerticalTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
//          position 取值范围
//           ^
//    -1.0   |        1.0
//     滑出 <————— 滑入
        view.setTranslationX(view.getWidth() * -position);
        // Position 0.5 shifts the page down by half its height; -1 puts it one full height above.
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
    }
}
