package com.zaldavan.gxydbs.module.bsfw.idscan;

/**
 * The document capture screen opened from the house information form: RectCameraActivity under
 * the name that form starts. str holds the text the form takes over when it is shown again.
 */
public class ActivityCapture extends RectCameraActivity {
    public static String str = "";
}
