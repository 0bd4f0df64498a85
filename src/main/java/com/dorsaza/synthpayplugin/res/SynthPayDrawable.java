/*
 * Builds the plugin's background drawables in code from the SynthPayColor palette: rounded
 * GradientDrawables for cards and buttons, a flat input box, and state-dependent tiles. Several
 * methods stack a colorDisabled layer under a second colored layer that is inset 1 pixel on the
 * right and bottom, so a 1-pixel gray line shows along those two edges. The selector methods wrap
 * such layers in a StateListDrawable. Each call builds new drawable objects, so callers do not
 * share drawable state.
 */
package com.dorsaza.synthpayplugin.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dorsaza.synthpayplugin.util.DeviceUtil;

public class SynthPayDrawable {

    /**
     * Card surface: colorSurface fill and a 1-pixel colorBorder outline, with a corner radius of
     * 10 passed through DeviceUtil.dpToPx. The stroke width is given in raw pixels and is not
     * converted.
     */
    public static Drawable createCardBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SynthPayColor.colorSurface);
        drawable.setCornerRadius(DeviceUtil.dpToPx(context, 10.0F));
        drawable.setStroke(1, SynthPayColor.colorBorder);
        return drawable;
    }
    /**
     * Orange fill with a radius of 5 passed through dpToPx and a 1-pixel white outline.
     */
    public static Drawable createOrangeButton(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SynthPayColor.colorAccentOrange);
        drawable.setCornerRadius(DeviceUtil.dpToPx(context, 5.0F));
        drawable.setStroke(1, SynthPayColor.colorWhite);
        return drawable;
    }

    /**
     * No corner radius is set, so the input box has square corners.
     */
    public static Drawable createInputBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SynthPayColor.colorNearWhite);
        drawable.setStroke(1, SynthPayColor.colorBorderLight);
        return drawable;
    }

    /**
     * Press feedback for a white tile: pressing swaps the top fill to colorLightGray, and both
     * states keep the gray bottom-right edge line.
     */
    public static Drawable createPressableBackground(Context context) {
        StateListDrawable drawable = new StateListDrawable();

        GradientDrawable pressedG = new GradientDrawable();
        pressedG.setColor(SynthPayColor.colorDisabled);

        GradientDrawable pressedF = new GradientDrawable();
        pressedF.setColor(SynthPayColor.colorLightGray);

        LayerDrawable pressed = new LayerDrawable(new Drawable[]{
                pressedG,
                pressedF
        });
        // setLayerInset takes pixels in left, top, right, bottom order; insetting the top layer by
        // 1 at right and bottom lets the colorDisabled layer below show through as the edge line.
        pressed.setLayerInset(1, 0, 0, 1, 1);

        GradientDrawable defaultG = new GradientDrawable();
        defaultG.setColor(SynthPayColor.colorDisabled);

        GradientDrawable defaultF = new GradientDrawable();
        defaultF.setColor(SynthPayColor.colorWhite);

        LayerDrawable defaultD = new LayerDrawable(new Drawable[]{
                defaultG,
                defaultF
        });
        defaultD.setLayerInset(1, 0, 0, 1, 1);

        // StateListDrawable uses the first state set that matches, so the empty set, which matches
        // anything, has to be added last.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, defaultD);

        return drawable;
    }
    /**
     * Green look for enabled views, darker green while pressed, and colorStroke fill when
     * disabled; every state keeps the gray edge line.
     */
    public static Drawable createEnabledSelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();

        GradientDrawable pressedG = new GradientDrawable();
        pressedG.setColor(SynthPayColor.colorDisabled);

        GradientDrawable pressedF = new GradientDrawable();
        pressedF.setColor(SynthPayColor.colorGreenDark);

        LayerDrawable pressed = new LayerDrawable(new Drawable[]{
                pressedG,
                pressedF
        });
        pressed.setLayerInset(1, 0, 0, 1, 1);

        GradientDrawable enabledG = new GradientDrawable();
        enabledG.setColor(SynthPayColor.colorDisabled);

        GradientDrawable enabledF = new GradientDrawable();
        enabledF.setColor(SynthPayColor.colorGreen);

        LayerDrawable enabled = new LayerDrawable(new Drawable[]{
                enabledG,
                enabledF
        });
        enabled.setLayerInset(1, 0, 0, 1, 1);

        GradientDrawable defaultG = new GradientDrawable();
        defaultG.setColor(SynthPayColor.colorDisabled);

        GradientDrawable defaultF = new GradientDrawable();
        defaultF.setColor(SynthPayColor.colorStroke);

        LayerDrawable defaultD = new LayerDrawable(new Drawable[]{
                defaultG,
                defaultF
        });
        defaultD.setLayerInset(1, 0, 0, 1, 1);

        // The order decides the result. Any state containing pressed hits the first entry, so
        // enabled plus pressed gives colorGreenDark. An enabled view that is not pressed gets
        // colorGreen. A disabled view falls through to defaultD.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
        drawable.addState(new int[]{}, defaultD);

        return drawable;
    }

    /**
     * Same white-over-gray layering with no state list, for a static tile that has the
     * bottom-right edge line.
     */
    public static Drawable createLayeredBackground(Context context) {

        GradientDrawable colorF = new GradientDrawable();
        colorF.setColor(SynthPayColor.colorDisabled);

        GradientDrawable colorG = new GradientDrawable();
        colorG.setColor(SynthPayColor.colorWhite);

        LayerDrawable layer = new LayerDrawable(new Drawable[]{
                colorF,
                colorG
        });
        layer.setLayerInset(1, 0, 0, 1, 1); // 1px insets

        return layer;
    }

    public static String encodedImage = "iVBORw0KGgoAAAANSUhEUgAAABsAAAAwCAYAAADgvwGgAAAABHNCSVQICAgIfAhkiAAAA7pJREFUWIW1mN1rlmUcxz/XXqrpnLWcw8zojU48i4hKzQSNLSlWRNiLER40qtOgjvsfig4yI6MXFrXoHcVKjKSkEqFXKEJNl3Nbm25rm/t08LsUm89z63Pv6XtyH9z3w+e5fu+/C+ostVG9XX1dPaR+qz6nXt9YZ1ACeoCHgVuBDmAh0A5cV09Qm3qn+qY66H81oR6rF2iBepv6RQXQGdULtlHdoY6pM9VgTXUA9QCbgBuBBUBDhc8GgJ9Lw9RW4KYMWksEQSUNAV8D/WVBLerN6kfqsSpWO5UDY5e6pRQow9arb6sjBT6aUL9SH1DbyoJ61G3qkfzvK2lY3ZNBy8pAFhuV4Q31j2oRl0E71d5SJ8o+WqW+dx4fTeYT9dYMOQu2Xn3N4jw6qe5XH5mPj7rUrerBAtONql+q96tXloFcaoT3VvX3AtCY+pn6lHpJGVCLukZ9Wf2zCmRWnTJayJNquQ6SfbRN/VudrgKbzCferC4pA2lWN6gvWRzeJ9Rv1MfUq9RK9bAQtFi9JYN+KwCdrgxPGz0s1QpqyaAX1L8KfDSj/qA+qy6qGZRha9UXLa51U0ZCP6ouLwvaqD5/HtNNqt+rT6hXW7YPGrXupwLQsNHun1HbS4My7EQ2UTUdMPJoYWlIVgPQCBTZfxwYzc95w/YCRwu+uQa4l2j/81ITsB3oAtYBlSpBB7AGaFYHgX0ppeHSRHWT+onRJoq67751nTHslIa1qt1G9R6tAptRx9X31fmZVF1i5NwH6kBBdA6o/epD6kW1MM7kTEppUN0BtAGzwGrgsgq/WUosDY3AcXVfSun4fE65OZt0osCHI+qHRpe4oBysVg36gTFgEXBDfs5VKzEJT+f379R+rCy1MwfNp+pQgQ+Pqm+p953Ph1XrXEppAPhY7QRmCD9V8mEn4d8GYEQ9kFIqt4sZa+uD6ufqPwU+HDJG8rsu1IfVgKfz8Bcj8Stpxpi0+ow1qrzUpUal2Z0jsZoOG6vuPXNPWEtvGiSitJ3oAKuJ5W9ux7givwM4qX6XUhqqCZZSmgUm1VeItOgAVgLNnLttLge6ibRQ3ZtSqr1FqUm9XL1b/dVI/Eo6Zcydr6pdUNw0i4AN+WQbgC3Eulsp8QEOAjuBvlLzREpp1rjXeJe4VAFYRZh07gFWAHec9V15GfNjb06LKWO+rKh6wJK6zEj8w0bi/z+wDGxSVxhz5R7Pndam1fF5X7oApJRm1CNAH3AxEfIriaCZBg4BP5aKxiIZtwPdwOPAtURO7gK2/wsk2ImeMDa1zQAAAABJRU5ErkJggg==";

}
