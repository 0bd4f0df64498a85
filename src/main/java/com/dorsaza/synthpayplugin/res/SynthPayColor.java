/*
 * Fixed palette of ARGB color ints built with Color.rgb and Color.argb, plus one pressed-state
 * ColorStateList; SynthPayDrawable reads these constants to fill and stroke its shapes.
 */
package com.dorsaza.synthpayplugin.res;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class SynthPayColor {

    public static final int colorPrimary = Color.rgb(0, 70, 132);        // #004684
    /**
     * The trailing 00 is an octal literal equal to zero, so the blue channel is 0.
     */
    public static final int colorAccentOrange = Color.rgb(255, 137, 00);

    // Neutral colors
    public static final int colorWhite = Color.rgb(255, 255, 255);       // #FFFFFF
    public static final int colorTransparent = Color.argb(0, 0, 0, 0);   // Transparent

    public static final int colorBackgroundGray = Color.rgb(239, 239, 239);  // #EFEFEF

    public static final int colorTextGray = Color.rgb(102, 102, 102);    // #666666
    public static final int colorTextDark = Color.rgb(51, 51, 51);       // #333333

    public static final int colorBorder = Color.rgb(164, 160, 155);
    public static final int colorBorderLight = Color.rgb(211, 208, 203);

    public static final int colorSurface = Color.rgb(246, 245, 244);
    public static final int colorNearWhite = Color.rgb(250, 250, 249);

    public static final int colorGreen = Color.rgb(0, 152, 42);
    public static final int colorGreenDark = Color.rgb(0, 129, 34);

    public static final int colorDisabled = Color.rgb(178, 178, 178);
    public static final int colorOrange = Color.rgb(255, 127, 39);

    // Light gray
    public static final int colorLightGray = Color.rgb(238, 238, 238);
    public static final int colorStroke = Color.rgb(208, 204, 199);

    /**
     * Same RGB values as colorStroke, but kept as a separate constant.
     */
    public static final int colorStrokePressed = Color.rgb(208, 204, 199);
    /**
     * ColorStateList takes the first state set that matches, so the pressed entry must come before
     * the empty set, which matches every state: pressed gives colorStrokePressed, and any other
     * state gives white.
     */
    public static ColorStateList createPressedColorList() {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{colorStrokePressed, Color.WHITE}
        );
    }


}
